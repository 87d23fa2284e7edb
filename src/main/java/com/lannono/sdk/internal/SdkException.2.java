package com.lannono.sdk.internal;

/**
 * Checked exception with a message and no cause.
 */
public final class SdkException extends Exception {
   public SdkException(String msg) {
      super(msg);
   }
}
