package com.lannono.sdk.internal;

import f.b.c.f_2;

import h.a.n;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public final class ResponseBodyParser extends BaseRepository {
    private final ActionsApi api;
    private final f_2 gson;

    public ResponseBodyParser(ActionsApi actionsApi, f_2 gson, RepositoryConfig config) {
        super(config);
        this.api = actionsApi;
        this.gson = gson;
    }

    private ApiResponse parseBody(Type type, ResponseBody responseBody) {
        return (ApiResponse) this.gson.i(responseBody.charStream(), type);
    }

    public final <T> n<ApiResponse<DecisionResponse>> fetchParsed(SubscriberRequest<T> subscriberRequest, Type type) {
        return this.api.postActions(subscriberRequest).v(responseBody -> parseBody(type, responseBody)).D(AppSchedulers.io());
    }
}
