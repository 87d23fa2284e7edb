/*
 * Global RxJava error handler for errors that have no subscriber left to receive them. A missing
 * biometric permission is mapped to a PERMISSION_REQUIRED error; any other error is logged and
 * rethrown inside a plain Exception.
 */
package com.lannono.sdk.initialization.domain;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.internal.ApiErrors;
import com.lannono.util.Logger;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

/**
 * accept never returns normally: every path throws.
 */
public final class ErrorConsumer implements Consumer {

    public final Logger logger;

    public ErrorConsumer(Logger logger) {
        this.logger = logger;
    }

    @Override
    public final void accept(Object value) throws Exception {
        Throwable throwable = (Throwable) value;

        // Unwrap the undeliverable-error wrapper to inspect the original cause
        if (throwable instanceof UndeliverableException) {
            throwable = throwable.getCause();
        }

        // Matches a SecurityException whose message mentions USE_BIOMETRIC or USE_FINGERPRINT. The
        // built error takes the SecurityException's own cause, not the exception itself.
        if (throwable instanceof SecurityException && throwable.getMessage() != null && (throwable.getMessage().contains("permission.USE_BIOMETRIC")
                || throwable.getMessage().contains("permission.USE_FINGERPRINT"))) {
            ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.PERMISSION_REQUIRED);
            builder.cause = throwable.getCause();
            builder.message = "You must declare android.permission.USE_FINGERPRINT to enable fingerprint authentication";
            throw builder.build().build();
        }

        // Every other error reaches this point, including a SecurityException about some other
        // permission.
        logger.error("Undeliverable Exception", throwable.getMessage(), throwable);
        throw new Exception(throwable);
    }
}
