/*
 * Implements a fixed-capacity stack of ints behind the RetryPolicy interface: setAttempts pushes,
 * reset pops, getAttempts is the depth and getCount the capacity. isEnabled means full and isReady
 * means empty. For example, capacity 4 with 1 and 2 pushed has size 2, and a push onto a full
 * stack is ignored.
 */
package com.lannono.sdk.internal;

import java.util.Arrays;

public final class IntStack implements RetryPolicy {
   public int size;
   public int capacity;
   public int[] data;

   public IntStack(int capacity) {
      this.capacity = capacity;
      this.data = new int[capacity];
   }

   @Override
   public final int lookup(int index) {
      return this.data[index];
   }

   @Override
   public final boolean isEnabled() {
      return this.size == this.capacity;
   }

   @Override
   public final int getCount() {
      return this.capacity;
   }

   @Override
   public final boolean isReady() {
      return this.size == 0;
   }

   @Override
   public final int getAttempts() {
      return this.size;
   }

   @Override
   public final void setAttempts(int value) {
      if (!this.isEnabled()) {
         this.data[this.size++] = value;   
      }

   }
   @Override
   public final void reset() {
      // Expects at least one stored value; the popped slot is zeroed so equals and hashCode, which
      // read the whole array, ignore removed values.
      this.data[--this.size] = 0;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof IntStack)) {
         return false;
      } else {
         IntStack stack = (IntStack)other;
         if (this.capacity != stack.capacity) {
            return false;
         } else if (this.size != stack.size) {
            return false;
         } else {
            return Arrays.equals(this.data, stack.data);
         }
      }
   }

   @Override
   public final int hashCode() {
      return (Arrays.hashCode(this.data) * 31 + this.capacity) * 31 + this.size;
   }

   // Clears every stored value, emptying the stack.
   @Override
   public final void onAuthenticate() {
      while(this.size > 0) {
         int[] values = this.data;
         int index = --this.size;
         values[index] = 0;
      }
   }
}
