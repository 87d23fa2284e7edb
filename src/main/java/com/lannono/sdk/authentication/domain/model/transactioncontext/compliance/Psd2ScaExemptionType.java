/*
 * Six PSD2 exemption kinds as enum constants; ordinal() follows this declaration order, so
 * reordering shifts ordinals.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

/**
 * PSD2 exemption from strong customer authentication.
 */
public enum Psd2ScaExemptionType {
    LOW_VALUE,

    TRUSTED_BENEFICIARY,

    RECURRING_TRANSACTION,

    CORPORATE_PAYMENT,

    TRANSACTION_RISK_ANALYSIS,

    UNATTENDED_TERMINAL;
}
