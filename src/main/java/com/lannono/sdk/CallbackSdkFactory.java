package com.lannono.sdk;

import com.lannono.sdk.internal.CallsignSdkImpl2;

public final class CallbackSdkFactory {

  /**
   * Callback-style counterpart of CallsignSdkFactory.getSdk.
   */
  public static CallbackSdk getCallbackSdk() {
    return CallsignSdkImpl2.getInstance();

  }

}
