package com.lannono.sdk.internal;

/**
 * Carries no cause; a message where one is given, else callers learn only the exception type.
 */
public final class SdkException extends Exception {
   public SdkException() {
   }

   public SdkException(String msg) {
      super(msg);
   }
}
