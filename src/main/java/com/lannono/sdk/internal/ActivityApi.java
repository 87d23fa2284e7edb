/*
 * Declares one Retrofit GET call that returns a Single of wrapped activity entries, filtered by a
 * subscriber header, a result limit and before/after date bounds.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.activityfeed.model.ActivityResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ActivityApi {
    @GET("mo/v1/activity")
    Single<ApiResponse<ActivityResponse>> getActivities(@Header("X-Callsign-SubscriberId") String str, @Query("limit") Integer num, @Query("before_date") Long l, @Query("after_date") Long l2);
}
