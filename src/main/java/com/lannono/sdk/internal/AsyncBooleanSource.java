package com.lannono.sdk.internal;

import h.a.n;

/**
 * Implementations hand back their Boolean through the returned n instead of returning it directly.
 */
public interface AsyncBooleanSource {
    n<Boolean> observeResult();
}
