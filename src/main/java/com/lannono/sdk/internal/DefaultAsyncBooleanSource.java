package com.lannono.sdk.internal;

import io.reactivex.Single;

/**
 * Async check of the disabled security environment: it always reports false.
 */
final class DefaultAsyncBooleanSource implements AsyncBooleanSource {

    DefaultAsyncBooleanSource() {}

    @Override
    public final Single<Boolean> observeResult() {
        return Single.just(Boolean.FALSE);
    }
}
