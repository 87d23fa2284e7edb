package com.lannono.sdk;

/**
 * Callback to receive the variable of the requested type.
 */
public interface OnSuccessCallback<T> {

  /**
   * When T is Void, as in CallbackSdk.initializeWithSdn, result can only be null.
   */
  void onSuccess(T result);

}
