package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

/**
 * Outcome of a regulatory compliance check.
 */
public enum ComplianceResultType {
    COMPLIANT,

    NON_COMPLIANT,

    EXEMPT,

    NOT_APPLICABLE;
}
