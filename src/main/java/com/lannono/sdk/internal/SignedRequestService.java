/*
 * Sends three requests through KeyExchangeApi. Each takes a string that Gson's JsonParser parses
 * into a JSON element to form the request body, and each is subscribed on the io scheduler
 * inherited from ResponseHandler.
 */
package com.lannono.sdk.internal;

import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class SignedRequestService extends ResponseHandler {

    private final KeyExchangeApi api;

    public SignedRequestService(final KeyExchangeApi api, final ActivationState sessionManager) {
        super(sessionManager);
        this.api = api;
    }

    private static SingleSource wrapError(Throwable t) {
        return Single.error(ApiErrors.fromThrowable(t));
    }

    private static SingleSource wrapVerificationError(Throwable t) {
        return Single.error(ApiErrors.fromThrowable(t));
    }

    /**
     * JsonParser.parse runs at call time, so malformed JSON throws at once instead of erroring the
     * Single. Request errors are turned into ApiErrors.
     */
    public final Single<String> fetchSignedToken(String signingPublicKey) {
        return api.requestKeyExchange1(new JsonParser().parse(signingPublicKey))
            .subscribeOn(schedulers.io())
            .onErrorResumeNext(SignedRequestService::wrapError);
    }

    /**
     * Unlike the other two requests, errors from this one are passed on without conversion.
     */
    public final Single<String> fetchRawToken(final String issuingPublicKey) {
        return api.requestInit(new JsonParser().parse(issuingPublicKey)).subscribeOn(schedulers.io());
    }

    public final Single<String> fetchVerifiedToken(final String firebaseCallToken) {
        return api.requestKeyExchange2(new JsonParser().parse(firebaseCallToken))
            .subscribeOn(schedulers.io())
            .onErrorResumeNext(SignedRequestService::wrapVerificationError);
    }
}
