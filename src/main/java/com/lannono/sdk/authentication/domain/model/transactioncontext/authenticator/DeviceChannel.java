package com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator;

/**
 * Channel through which a device or an authenticator is reached.
 */
public enum DeviceChannel {
    MOBILE_APP,

    MOBILE_WEB,

    WEB,

    PHONE,

    SMS,

    EMAIL;
}
