package com.lannono.sdk.authentication.domain.model.transactioncontext.device;

/**
 * Kind of device taking part in a transaction.
 */
public enum DeviceType {
    MOBILE,

    TABLET,

    DESKTOP,

    OTHER;
}
