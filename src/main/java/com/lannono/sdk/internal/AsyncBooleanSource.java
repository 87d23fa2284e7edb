package com.lannono.sdk.internal;

import io.reactivex.Single;

/**
 * Implementations hand back their Boolean through the returned Single instead of returning it directly.
 */
public interface AsyncBooleanSource {
    Single<Boolean> observeResult();
}
