package com.lannono.sdk.activation.model;

/**
 * NOT_REQUIRED means no check ran; SUCCEEDED means one ran and passed.
 */
public enum VerificationStatus {

  /**
   * verification is required
   */
  REQUIRED,

  /**
   * verification has succeeded
   */
  SUCCEEDED,

  /**
   * verification is not required
   */
  NOT_REQUIRED

}
