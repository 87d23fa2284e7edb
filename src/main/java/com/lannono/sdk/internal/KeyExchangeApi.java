/*
 * Retrofit interface for three POST calls under mo/v1 (init, kex1, kex2); each sends a JSON body
 * with the same fixed header and emits the raw response body as a String through an RxJava Single.
 */
package com.lannono.sdk.internal;

import com.google.gson.JsonElement;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface KeyExchangeApi {
    @Headers("cygnuMk: jolokmz")
    @POST("mo/v1/init")
    Single<String> requestInit(@Body JsonElement body);

    @Headers("cygnuMk: jolokmz")
    @POST("mo/v1/kex1")
    Single<String> requestKeyExchange1(@Body JsonElement body);

    @Headers("cygnuMk: jolokmz")
    @POST("mo/v1/kex2")
    Single<String> requestKeyExchange2(@Body JsonElement body);
}
