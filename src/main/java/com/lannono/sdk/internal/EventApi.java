/*
 * Retrofit endpoint that posts an analytics envelope as JSON to a path holding the SDK id. Because
 * it returns the raw Response with a String body, the caller sees the HTTP status and the unparsed
 * text through a Single that emits once.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EventApi {

    @Headers("Content-Type: application/json")
    @POST("mo/v2/event/{sdkId}")
    Single<Response<String>> postEvent(
            @Path("sdkId") String sdkId,
            @Body MinervaEnvelope<AnalyticsPayload> requestEntity);
}
