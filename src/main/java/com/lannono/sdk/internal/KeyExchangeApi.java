package com.lannono.sdk.internal;

import f.b.c.l_2;

import h.a.n;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * All three POST calls send the same fixed header and take the same body type.
 */
public interface KeyExchangeApi {
    @Headers("cygnuMk: jolokmz")
    @POST("mo/v1/init")
    n<String> requestInit(@Body l_2 body);

    @Headers("cygnuMk: jolokmz")
    @POST("mo/v1/kex1")
    n<String> requestKeyExchange1(@Body l_2 body);

    @Headers("cygnuMk: jolokmz")
    @POST("mo/v1/kex2")
    n<String> requestKeyExchange2(@Body l_2 body);
}
