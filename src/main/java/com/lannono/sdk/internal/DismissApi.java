package com.lannono.sdk.internal;

import h.a.n;

import l.r;
import l.x.a;
import l.x.o;

public interface DismissApi {
    /**
     * The request path is /mo/v1/dismiss, and the envelope is the only argument.
     */
    @o("/mo/v1/dismiss")
    n<r<Void>> dismiss(@a MinervaEnvelope<InstanceRequest> instance);
}
