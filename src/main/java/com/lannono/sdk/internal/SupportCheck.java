package com.lannono.sdk.internal;

import io.reactivex.Single;

/**
 * Asynchronous yes/no check, delivered through a single emitted Boolean.
 */
public interface SupportCheck {
    Single<Boolean> isSupported();
}
