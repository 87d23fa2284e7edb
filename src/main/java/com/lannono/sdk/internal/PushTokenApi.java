/*
 * Retrofit endpoint that sends an enveloped push-token payload by HTTP PUT and emits one
 * ApiResponse without a body.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.PUT;

/**
 * Push Token Registration API.
 *
 */
public interface PushTokenApi {

    @PUT("mo/v1/push/token")
    Single<ApiResponse<Void>> postPushToken(@Body MinervaEnvelope<PushTokenPayload> payloadMinervaEnvelope);
}
