/*
 * Retrofit endpoint that PUTs a wrapped batch of actions and emits the raw response body.
 */
package com.lannono.sdk.internal;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.PUT;

import okhttp3.ResponseBody;

public interface ActionsApi {
    @PUT("mo/v1/actions")
    Single<ResponseBody> postActions(

            @Body MinervaEnvelope batchRequest);

}
