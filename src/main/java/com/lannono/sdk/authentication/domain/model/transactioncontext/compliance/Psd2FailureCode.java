package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

/**
 * Reason why a transaction failed the PSD2 strong customer authentication rules.
 */
public enum Psd2FailureCode {
    INSUFFICIENT_FACTORS,

    SAME_FACTOR_CATEGORY,

    NO_DYNAMIC_LINKING,

    AUTHENTICATION_EXPIRED;
}
