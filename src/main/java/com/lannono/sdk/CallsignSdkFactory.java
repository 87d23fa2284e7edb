package com.lannono.sdk;

import com.lannono.sdk.internal.CallsignSdkImpl;

public final class CallsignSdkFactory {

  /**
   * Facade function to be used by client code to access
   * callsign sdk methods
   */
  public static CallsignSdk getSdk() {
    // Client code reaches the implementation only through this method.
    return CallsignSdkImpl.getInstance();
  }

}
