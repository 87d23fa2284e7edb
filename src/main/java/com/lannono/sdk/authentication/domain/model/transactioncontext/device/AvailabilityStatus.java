package com.lannono.sdk.authentication.domain.model.transactioncontext.device;

/**
 * Whether a device can currently be reached.
 */
public enum AvailabilityStatus {
    AVAILABLE,

    UNAVAILABLE;
}
