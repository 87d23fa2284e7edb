/*
 * Base for network services. It converts failures of response Singles into ApiErrors and resets
 * the SDK when the server asks for reinitialisation. It also unwraps response envelopes, and its
 * schedulers set the threading for subclasses.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.network.model.ResponseResultType;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import lombok.SneakyThrows;

public class ResponseHandler {

    private final ActivationState sessionManager;

    public final RxSchedulers schedulers = DependencyProvider.getInstance().createRxSchedulers();

    public ResponseHandler(ActivationState sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Only an ApiErrors with code SDK_REINITIALIZATION_REQUIRED triggers resetSdk(false); every
     * other throwable is ignored here.
     */
    private void handleSessionError(Throwable t) {
        ApiErrors error = t instanceof ApiErrors ? (ApiErrors) t : null;
        if (error != null && error.code.equals(CallsignError.SDK_REINITIALIZATION_REQUIRED)) {
            sessionManager.resetSdk(false);
        }
    }

    private static <T> SingleSource<T> toErrorObservable(Throwable t) {
        return Single.error(ApiErrors.fromThrowable(t));
    }

    @SneakyThrows
    protected <T> T unwrapResponse(final ApiResponse<T> response) {
        if (response == null || response.getResult() == null || response.getResult().getResult() == null) {
            throw new ApiErrors.ErrorBuilder(CallsignError.SERVER_ERROR).build();
        }
        ResponseResult wrapper = response.getResult();
        if (wrapper.getResult() == ResponseResultType.SUCCESS) {
            return response.getResponse();
        }
        ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.SERVER_ERROR);
        builder.error = wrapper.getError();
        builder.errorRef = wrapper.getErrorRef();
        builder.message = "Unexpected response result returned from the server. Response is: " + wrapper;
        throw builder.build();
    }

    public <R> SingleSource<R> handleErrors(Single<R> n) {
        // Errors are converted before doOnError runs, so handleSessionError receives the ApiErrors
        // produced by fromThrowable.
        return n.onErrorResumeNext(ResponseHandler::toErrorObservable).doOnError(this::handleSessionError);
    }
}
