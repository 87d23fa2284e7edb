package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;

/**
 * Wraps a throwable into an {@link ApiErrors} with a given code.
 */
public final class ErrorWrapper {

    private ErrorWrapper() {
    }

    /**
     * An ApiErrors is kept as it is; any other throwable becomes {@code code}, with the
     * throwable's message and the throwable as cause.
     */
    public static ApiErrors wrap(CallsignError code, Throwable throwable) {
        if (throwable instanceof ApiErrors) {
            return (ApiErrors) throwable;
        }
        ApiErrors.Builder builder = new ApiErrors.Builder(code);
        builder.message = throwable != null ? throwable.getMessage() : null;
        builder.cause = throwable;
        return builder.build();
    }
}
