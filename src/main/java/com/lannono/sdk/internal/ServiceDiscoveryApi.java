/*
 * Retrofit GET for service-discovery settings, passing subscriber id, bundle id and OS as query
 * parameters plus two fixed headers on every call.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ServiceDiscoveryApi {
    @GET("mo/v1/service-discovery/")
    @Headers({"cygnuMk: jolokmz", "SERVICE_DISCOVERY_REQUEST: True"})
    Single<ApiResponse<SdkSettings>> getServiceDiscovery(@Query("sdn") String subscriberId, @Query("bundleId") String bundleId, @Query("os") String os);
}
