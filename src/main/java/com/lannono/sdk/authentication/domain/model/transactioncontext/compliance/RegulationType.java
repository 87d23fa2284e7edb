package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

/**
 * Regulation that a compliance requirement or result refers to.
 */
public enum RegulationType {
    PSD2;
}
