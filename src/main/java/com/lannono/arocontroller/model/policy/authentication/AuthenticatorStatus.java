package com.lannono.arocontroller.model.policy.authentication;

/**
 * Status of an authenticator bound to a device.
 */
public enum AuthenticatorStatus {
    ACTIVE,

    INACTIVE,

    LOCKED,

    SUSPENDED;
}
