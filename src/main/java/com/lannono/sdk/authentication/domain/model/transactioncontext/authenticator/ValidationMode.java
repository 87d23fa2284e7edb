package com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator;

/**
 * Where the result of an authenticator is validated.
 */
public enum ValidationMode {
    LOCAL,

    REMOTE;
}
