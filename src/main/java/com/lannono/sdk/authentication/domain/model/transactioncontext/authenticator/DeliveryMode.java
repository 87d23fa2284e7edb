package com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator;

/**
 * How a challenge (e.g. a one-time password) is delivered to the user.
 */
public enum DeliveryMode {
    PUSH,

    SMS,

    EMAIL,

    VOICE,

    IN_APP;
}
