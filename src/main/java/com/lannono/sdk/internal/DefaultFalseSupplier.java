package com.lannono.sdk.internal;

import io.reactivex.Single;

// Flag source that always emits false
final class DefaultFalseSupplier implements FlagSource {

    /**
     * The result never depends on instance state, and this class holds no fields.
     */
    @Override
    public final Single<Boolean> observe() {
        return Single.just(Boolean.FALSE);
    }
}
