/*
 * Retrofit endpoint that posts a wrapped instance request to dismiss it and emits the bare HTTP
 * response.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DismissApi {
    @POST("/mo/v1/dismiss")
    Single<Response<Void>> dismiss(@Body MinervaEnvelope<InstanceRequest> instance);
}
