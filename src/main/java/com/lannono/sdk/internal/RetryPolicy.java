/*
 * Contract for a retry policy: enabled and ready checks, an attempt count that can be read, set
 * and reset, a count getter, a lookup and an authenticate hook.
 */
package com.lannono.sdk.internal;

public interface RetryPolicy {

    int lookup(final int htmlEntity);

    boolean isEnabled();

    int getCount();

    boolean isReady();

    int getAttempts();

    void setAttempts(final int attempts);

    void reset();

    void onAuthenticate();

}
