package com.lannono.sdk.internal;

import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds a subscription together with a counter and its owner.
 */
public final class SubscriptionHolder {

    /**
     * The contained subscription.
     */
    public ReplaySubject<KeystrokeData> keystrokeSubject;

    /**
     * Pending count.
     */
    public final AtomicInteger keystrokeCount = new AtomicInteger();

    /**
     * The long value holder
     */
    public final LongValueHolder owner;

    /**
     * Constructs the subscription holder.
     * @param owner the owning value holder
     */
    public SubscriptionHolder(LongValueHolder owner) {
        // Only owner is set here. subscription starts as null and pendingCount starts at zero
        // until callers assign them.
        this.owner = owner;
    }
}
