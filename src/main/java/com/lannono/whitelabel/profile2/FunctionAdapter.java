package com.lannono.whitelabel.profile2;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to the reactive library's single-argument function interface.
final class FunctionAdapter implements Function {
   private final Function1 function;

   FunctionAdapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final Object apply(Object p1) {
      return this.function.invoke(p1);
   }
}
