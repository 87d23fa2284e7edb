package com.lannono.sdk.internal;

import h.a.n;

import l.x.a;
import l.x.p;

/**
 * Push Token Registration API.
 *
 */
public interface PushTokenApi {

    /**
     * The response carries no body value, so only the status and envelope matter.
     */
    @p("mo/v1/push/token")
    n<ApiResponse<Void>> postPushToken(@a MinervaEnvelope<PushTokenPayload> payloadMinervaEnvelope);
}
