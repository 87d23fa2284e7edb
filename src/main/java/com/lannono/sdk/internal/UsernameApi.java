/*
 * Retrofit declaration of a POST to mo/v1/username/available whose body is an envelope of a
 * JsonElement, answered as a Single ApiResponse.
 */
package com.lannono.sdk.internal;

import com.google.gson.JsonElement;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UsernameApi {

    @POST("mo/v1/username/available")
    Single<ApiResponse<UsernameAvailabilityHolder>> checkUsernameAvailable(@Body MinervaEnvelope<JsonElement> body);
}
