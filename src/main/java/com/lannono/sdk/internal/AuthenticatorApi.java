/*
 * Retrofit endpoint that lists authenticators with a GET, sending the subscriber id in a request
 * header and returning the wrapped list as a Single.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface AuthenticatorApi {

    @GET("mo/v1/authenticator")
    Single<ApiResponse<List<Authenticator>>> getAuthenticators(
            @Header("X-Callsign-SubscriberId") String subscriberId);

}
