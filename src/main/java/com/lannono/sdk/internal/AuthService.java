package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Network definitions for the user behavioural profile and associated requests.
 */
public interface AuthService {

    /**
     * Get an existing user profile.
     *
     * @param authToken value used as the userId path segment
     * @return a network observable which will return the user profile response.
     */
    @GET("mo/v1/subscriber/{userId}")
    Single<ApiResponse<UserProfile>> fetchSubscriber(@Path("userId") String authToken);


    /**
     * Sends the profile wrapped in a MinervaEnvelope; the reply carries a DecisionResponse, not
     * the profile.
     */
    @POST("mo/v1/subscriber")
    Single<ApiResponse<DecisionResponse>> createSubscriber(@Body MinervaEnvelope<UserProfile> miObject);


    /**
     * Same body and reply type as createSubscriber, posted to the bind path.
     */
    @POST("mo/v1/subscriber/bind")
    Single<ApiResponse<DecisionResponse>> bindSubscriber(@Body MinervaEnvelope<UserProfile> miObject);
}
