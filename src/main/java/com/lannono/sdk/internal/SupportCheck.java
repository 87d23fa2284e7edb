package com.lannono.sdk.internal;

import h.a.n;

public interface SupportCheck {
    n<Boolean> isSupported();
}
