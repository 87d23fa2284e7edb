package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.network.model.ResponseResultType;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import h.a.b;
import h.a.d_2;

public final class PushTokenRegistrar extends BaseApiRequest {

    private final PushTokenApi api;

    private final RxSchedulers schedulers2;

    public PushTokenRegistrar(PushTokenApi api, SdkStateManager sessionState) {
        super(sessionState);
        this.api = api;
        // Schedulers come from DependencyProvider for each instance, not from the constructor.
        schedulers2 = DependencyProvider.getInstance().createRxSchedulers();
    }

    /**
     * Success needs a present result, status 200 and type SUCCESS. A missing result or any other
     * status or type builds PUSH_TOKEN_REGISTRATION_FAILED.
     */
    private b validateResponse(ApiResponse<Void> response) {
        final ResponseResult result = response.getResult();
        if (result != null && result.getStatus() == 200 &&
                result.getResult() == ResponseResultType.SUCCESS) {
            return b.g();
        }

        return b.q(new ApiErrors.ErrorBuilder(CallsignError.PUSH_TOKEN_REGISTRATION_FAILED).build());
    }

    private static d_2 toErrorCompletable(Throwable throwable) {
        return b.q(ApiErrors.wrap(throwable));
    }

    public final b registerPushToken(String token) {
        final SubscriberRequest.Builder<PushTokenPayload> builder = new SubscriberRequest.Builder<>();
        builder.request = new PushTokenPayload(token);
        final SubscriberRequest request = builder.build();
        // Responses go through validateResponse; the error lambda converts throwables with
        // ApiErrors.wrap.
        return api.postPushToken(request).D(schedulers2.io()).q(response -> this.validateResponse(response)).x(e -> toErrorCompletable(e));
    }
}
