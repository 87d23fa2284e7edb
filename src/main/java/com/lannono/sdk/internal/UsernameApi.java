package com.lannono.sdk.internal;

import f.b.c.l_2;

import h.a.n;

import l.x.a;
import l.x.o;

/**
 * The path is relative. The body is the envelope itself.
 */
public interface UsernameApi {

    @o("mo/v1/username/available")
    n<ApiResponse<UsernameAvailabilityHolder>> checkUsernameAvailable(@a MinervaEnvelope<l_2> body);
}
