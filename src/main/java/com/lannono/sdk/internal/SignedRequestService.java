package com.lannono.sdk.internal;

import f.b.c.q;

import h.a.n;
import h.a.p;

public final class SignedRequestService extends ResponseHandler {

    private final KeyExchangeApi api;

    public SignedRequestService(final KeyExchangeApi api, final ActivationState sessionManager) {
        super(sessionManager);
        this.api = api;
    }

    /**
     * This does the same conversion as wrapVerificationError and toErrorObservable: any throwable
     * becomes ApiErrors.
     */
    private static p wrapError(Throwable t) {
        return n.m(ApiErrors.fromThrowable(t));
    }

    private static p wrapVerificationError(Throwable t) {
        return n.m(ApiErrors.fromThrowable(t));
    }

    public final n<String> fetchSignedToken(String signingPublicKey) {
        return api.requestKeyExchange1(new q().c(signingPublicKey))
            .D(schedulers.io())
            .x(SignedRequestService::wrapError);
    }

    /**
     * Unlike the other two fetches, errors here are not converted to ApiErrors.
     */
    public final n<String> fetchRawToken(final String issuingPublicKey) {
        return api.requestInit(new q().c(issuingPublicKey)).D(schedulers.io());
    }

    public final n<String> fetchVerifiedToken(final String firebaseCallToken) {
        return api.requestKeyExchange2(new q().c(firebaseCallToken))
            .D(schedulers.io())
            .x(SignedRequestService::wrapVerificationError);
    }
}
