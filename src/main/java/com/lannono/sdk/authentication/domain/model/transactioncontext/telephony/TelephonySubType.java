package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

/**
 * Kind of telephony interaction of a transaction.
 */
public enum TelephonySubType {
    CALL,

    SMS,

    IVR;
}
