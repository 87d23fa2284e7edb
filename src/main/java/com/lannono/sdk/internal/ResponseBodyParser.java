/*
 * Posts an envelope through ActionsApi and deserializes the raw body with Gson into an ApiResponse
 * of DecisionResponse. The caller passes the full generic Type so the nested parameters survive
 * erasure, and the request is subscribed on the io scheduler.
 */
package com.lannono.sdk.internal;

import com.google.gson.Gson;

import io.reactivex.Single;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public final class ResponseBodyParser extends ResponseHandler {
    private final ActionsApi api;
    private final Gson gson;

    public ResponseBodyParser(ActionsApi actionsApi, Gson gson, SdkStateManager config) {
        super(config);
        this.api = actionsApi;
        this.gson = gson;
    }

    private ApiResponse<DecisionResponse> parseBody(Type type, ResponseBody responseBody) {
        // The cast is unchecked, because Gson builds whatever object the given Type describes.
        return (ApiResponse) this.gson.fromJson(responseBody.charStream(), type);
    }

    public final <T> Single<ApiResponse<DecisionResponse>> fetchParsed(MinervaEnvelope<T> subscriberRequest, Type type) {
        return this.api.postActions(subscriberRequest).map(responseBody -> parseBody(type, responseBody)).subscribeOn(AppSchedulers.io());
    }
}
