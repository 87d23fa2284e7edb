package com.lannono.sdk.internal;

/**
 * Defines a method for readiness check.
 */
public interface ReadyCheck {

    /**
     * @return whether the implementation is ready
     */
    boolean isReady();
}
