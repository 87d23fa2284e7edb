package com.lannono.sdk.internal;

import h.a.n;

/**
 * Support check whose isSupported answer is the constant false.
 */
@SuppressWarnings("WeakerAccess")
final class AlwaysFalseSource implements SupportCheck {

    AlwaysFalseSource() {}

    @Override
    public n<Boolean> isSupported() {
        return n.u(false);
    }
}
