/*
 * Registers a push token with the server. The token is wrapped in an envelope and posted on the io
 * scheduler, and the reply is accepted only when it reports status 200 with a SUCCESS result.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.network.model.ResponseResultType;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

public final class PushTokenRegistrar extends ResponseHandler {

    private final PushTokenApi api;

    private final RxSchedulers schedulers2;

    public PushTokenRegistrar(PushTokenApi api, SdkStateManager sessionState) {
        super(sessionState);
        this.api = api;
        schedulers2 = DependencyProvider.getInstance().createRxSchedulers();
    }

    private Completable validateResponse(ApiResponse<Void> response) {
        final ResponseResult result = response.getResult();
        // A missing result, any other status, or any other result type such as WAIT gives
        // PUSH_TOKEN_REGISTRATION_FAILED, even when the status is 200.
        if (result != null && result.getStatus() == 200 &&
                result.getResult() == ResponseResultType.SUCCESS) {
            return Completable.complete();
        }

        return Completable.error(new ApiErrors.ErrorBuilder(CallsignError.PUSH_TOKEN_REGISTRATION_FAILED).build());
    }

    private static CompletableSource toErrorCompletable(Throwable throwable) {
        return Completable.error(ApiErrors.wrap(throwable));
    }

    public final Completable registerPushToken(String token) {
        final MinervaEnvelope.Builder<PushTokenPayload> builder = new MinervaEnvelope.Builder<>();
        builder.request = new PushTokenPayload(token);
        final MinervaEnvelope<PushTokenPayload> request = builder.build();
        // onErrorResumeNext comes after flatMapCompletable, so network failures and the validation
        // error both pass through ApiErrors.wrap. No observeOn follows, so completion arrives on
        // an io thread.
        return api.postPushToken(request).subscribeOn(schedulers2.io()).flatMapCompletable(response -> this.validateResponse(response)).onErrorResumeNext(e -> toErrorCompletable(e));
    }
}
