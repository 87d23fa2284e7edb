package com.lannono.sdk.activation.model;

/**
 * Represents the state as a returned from an "isRegistered" call.
 */
public enum UsernameAvailability {

  /**
   * Username is available to register as a new account
   */
  AVAILABLE_TO_REGISTER,
  /**
   * Username is available to bind to an existing account
   */
  AVAILABLE_TO_BIND

}
