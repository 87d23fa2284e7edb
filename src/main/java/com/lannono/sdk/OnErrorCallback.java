package com.lannono.sdk;

import com.lannono.sdk.common.domain.model.CallsignError;

/**
 * Callback to represent an error.
 */
public interface OnErrorCallback {

  /**
   * Receives the error value together with a text description of it.
   */
  void onError(CallsignError error, String errorStr);

}
