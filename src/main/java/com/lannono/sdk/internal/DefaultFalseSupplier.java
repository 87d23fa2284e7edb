package com.lannono.sdk.internal;

import h.a.n;

// Flag source that always emits false
final class DefaultFalseSupplier implements FlagSource {

    /**
     * The result never depends on instance state, and this class holds no fields.
     */
    @Override
    public final n<Boolean> observe() {
        return n.u(Boolean.FALSE);
    }
}
