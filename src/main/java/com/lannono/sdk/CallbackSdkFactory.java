/*
 * Returns whatever CallbackSdkImpl.getInstance() supplies as the callback-based SDK entry point.
 */
package com.lannono.sdk;

import com.lannono.sdk.internal.CallbackSdkImpl;

public final class CallbackSdkFactory {

  public static CallbackSdk getCallbackSdk() {
    return CallbackSdkImpl.getInstance();

  }

}
