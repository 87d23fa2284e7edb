package com.lannono.whitelabel.profile2;

import h.a.u.f_2;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to the reactive library's single-argument function interface.
final class FunctionAdapter implements f_2 {
   private final Function1 function;

   FunctionAdapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final Object a(Object p1) {
      return this.function.invoke(p1);
   }
}
