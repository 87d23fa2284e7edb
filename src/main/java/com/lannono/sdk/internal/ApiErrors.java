package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.model.CallsignException;
import com.lannono.sdk.common.network.model.ResponseResultType;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * The error of an SDK operation or API call, as a throwable the Rx chains carry.
 *
 * <p>{@link #code} (also read as {@link #error}) is the {@link CallsignError} the app sees. A
 * server error code ({@code "ERR_…"}, see ServerErrorCode) is mapped onto it: most names match
 * without the ERR_ prefix. Transport failures ({@link IOException}) become NETWORK_ERROR, other
 * throwables SERVER_ERROR. {@link #toException()} gives the public {@link CallsignException}.
 */
public class ApiErrors extends CallsignException {

    /**
     * Server error codes whose CallsignError is not the same name without the ERR_ prefix. A
     * device the server no longer knows means the SDK must be set up again.
     */
    private static final Map<String, CallsignError> SERVER_CODES = new HashMap<>();

    static {
        SERVER_CODES.put("ERR_DEVICE_NOT_FOUND", CallsignError.SDK_REINITIALIZATION_REQUIRED);
        SERVER_CODES.put("ERR_DEVICE_ALREADY_BOUND", CallsignError.ACCOUNT_ALREADY_ACTIVATED);
        SERVER_CODES.put("ERR_LIMIT_DEVICES_PER_USER_REACHED", CallsignError.MAX_NUMBER_OF_DEVICES_REACHED);
        SERVER_CODES.put("ERR_TRANSACTION_ALREADY_IN_PROGRESS", CallsignError.REQUEST_IN_PROGRESS);
        SERVER_CODES.put("ERR_TRANSACTION_EXPIRED", CallsignError.REQUEST_EXPIRED);
        SERVER_CODES.put("ERR_RESOURCE_NOT_FOUND", CallsignError.REQUEST_NOT_FOUND);
        SERVER_CODES.put("ERR_PERMISSION_DENIED", CallsignError.REQUEST_NOT_ALLOWED);
        SERVER_CODES.put("ERR_AUTHENTICATION_FAILED", CallsignError.OPERATION_DENIED);
        SERVER_CODES.put("ERR_AUTH_CONFIGURATION_ERROR", CallsignError.POLICY_ERROR);
        SERVER_CODES.put("ERR_OTP_REQUIRED", CallsignError.USER_ACTION_REQUIRED);
        SERVER_CODES.put("ERR_FIELD_ALREADY_EXISTS", CallsignError.FIELD_VALIDATION_FAILED);
        SERVER_CODES.put("ERR_FIELD_TYPE_UNKNOWN", CallsignError.INVALID_PROFILE_DATA);
        SERVER_CODES.put("ERR_VALIDATION_FAILED", CallsignError.INVALID_DATA);
        SERVER_CODES.put("ERR_BAD_REQUEST", CallsignError.INVALID_DATA);
        SERVER_CODES.put("ERR_NO_RESULT", CallsignError.OPERATION_FAILED);
        SERVER_CODES.put("ERR_SERVER_FAILURE", CallsignError.SERVER_ERROR);
        SERVER_CODES.put("ERR_GATEWAY_TIMEOUT", CallsignError.NETWORK_ERROR);
    }

    /** The error the app sees. */
    public final CallsignError code;

    /** The same value as {@link #code}. */
    public final CallsignError error;

    /** The server's error code ({@code "ERR_…"}), when the server sent one. */
    public final String serverError;

    /** The server's reference for the error, when it sent one. */
    public final String errorRef;

    /** The fields the server named in the error details (for example {@code "userName"}). */
    public final String[] fields;

    /** The message of a denied decision, shown to the user. */
    public final String denyMessage;

    /** Extra text for developers. */
    public final String details;

    ApiErrors(Builder builder) {
        super(codeOf(builder), builder.message != null ? builder.message : builder.description);
        if (builder.cause != null) {
            initCause(builder.cause);
        }
        this.code = codeOf(builder);
        this.error = this.code;
        this.serverError = builder.error;
        this.errorRef = builder.errorRef;
        this.fields = builder.fields != null ? builder.fields : new String[0];
        this.denyMessage = builder.denyMessage;
        this.details = builder.details;
    }

    /**
     * The public form of this error: its code and message.
     */
    public CallsignException toException() {
        return this;
    }

    /**
     * Same as {@link #toException()}.
     */
    public CallsignException build() {
        return toException();
    }

    private static CallsignError codeOf(Builder builder) {
        CallsignError mapped = mapServerError(builder.error);
        return mapped != null ? mapped : builder.code;
    }

    /**
     * The CallsignError for a server error code, or null when the code is empty or unknown.
     */
    static CallsignError mapServerError(String serverError) {
        if (serverError == null || serverError.isEmpty()) {
            return null;
        }
        CallsignError mapped = SERVER_CODES.get(serverError);
        if (mapped != null) {
            return mapped;
        }
        String name = serverError.startsWith("ERR_") ? serverError.substring(4) : serverError;
        try {
            return CallsignError.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Converts any throwable: an ApiErrors is returned as it is, a CallsignException keeps its
     * code, an IOException is NETWORK_ERROR, an HTTP error response is read for the server's
     * error, anything else is SERVER_ERROR.
     */
    public static ApiErrors fromThrowable(Throwable throwable) {
        if (throwable instanceof ApiErrors) {
            return (ApiErrors) throwable;
        }
        if (throwable instanceof CallsignException) {
            Builder builder = new Builder(((CallsignException) throwable).getErrorCode());
            builder.message = throwable.getMessage();
            builder.cause = throwable;
            return builder.build();
        }
        if (throwable instanceof IOException) {
            Builder builder = new Builder(CallsignError.NETWORK_ERROR);
            builder.message = throwable.getMessage();
            builder.cause = throwable;
            return builder.build();
        }
        if (throwable instanceof HttpException) {
            return fromHttpException((HttpException) throwable);
        }
        Builder builder = new Builder(CallsignError.SERVER_ERROR);
        builder.message = throwable != null ? throwable.getMessage() : null;
        builder.cause = throwable;
        return builder.build();
    }

    /** Same as {@link #fromThrowable(Throwable)}. */
    public static ApiErrors wrap(Throwable throwable) {
        return fromThrowable(throwable);
    }

    /** Same as {@link #fromThrowable(Throwable)}. */
    public static ApiErrors from(Throwable throwable) {
        return fromThrowable(throwable);
    }

    /** Same as {@link #fromThrowable(Throwable)}. */
    public static ApiErrors convert(Throwable throwable) {
        return fromThrowable(throwable);
    }

    /**
     * An error reported as text, usually a server error code such as {@code "ERR_PIN_INVALID"}.
     * Text that is no known code gives OPERATION_FAILED with the text as message.
     */
    public static ApiErrors fromMessage(String message) {
        Builder builder = new Builder(CallsignError.OPERATION_FAILED);
        builder.error = message;
        builder.message = message;
        return builder.build();
    }

    /**
     * Same as {@link #fromMessage(String)}: the failure a requirement reported.
     */
    public static ApiErrors fromResponse(String response) {
        return fromMessage(response);
    }

    /**
     * The error of an answer that is not a success: the server's error code, reference and
     * details, and the message of a denied decision. Without a known server code, DENIED gives
     * OPERATION_DENIED, FAILED gives OPERATION_FAILED and anything else SERVER_ERROR.
     */
    public static ApiErrors fromResponse(ApiResponse<?> response) {
        ResponseResult result = response != null ? response.getResult() : null;
        CallsignError fallback = CallsignError.SERVER_ERROR;
        if (result != null && result.getResult() == ResponseResultType.DENIED) {
            fallback = CallsignError.OPERATION_DENIED;
        } else if (result != null && result.getResult() == ResponseResultType.FAILED) {
            fallback = CallsignError.OPERATION_FAILED;
        }
        Builder builder = new Builder(fallback);
        if (result != null) {
            builder.error = result.getError();
            builder.errorRef = result.getErrorRef();
            builder.fields = result.getErrorDetails();
        }
        Object body = response != null ? response.getResponse() : null;
        if (body instanceof DecisionResponse) {
            builder.denyMessage = ((DecisionResponse) body).getMessage();
        }
        builder.message = "Request was not successful. Response is: " + response;
        return builder.build();
    }

    /**
     * An HTTP error answer: its body is read as an ApiResponse for the server's error, if it has
     * one; otherwise the error is SERVER_ERROR with the status code.
     */
    private static ApiErrors fromHttpException(HttpException exception) {
        Builder builder = new Builder(CallsignError.SERVER_ERROR);
        builder.message = "HTTP " + exception.code() + " " + exception.message();
        builder.cause = exception;
        retrofit2.Response<?> response = exception.response();
        ResponseBody errorBody = response != null ? response.errorBody() : null;
        if (errorBody != null) {
            try {
                ApiResponse<?> body = new Gson().fromJson(errorBody.charStream(), ApiResponse.class);
                ResponseResult result = body != null ? body.getResult() : null;
                if (result != null) {
                    builder.error = result.getError();
                    builder.errorRef = result.getErrorRef();
                    builder.fields = result.getErrorDetails();
                }
            } catch (RuntimeException ignored) {
                // Not an ApiResponse body: the status code is all there is.
            }
        }
        return builder.build();
    }

    /**
     * Builds an ApiErrors for a CallsignError. A server error code set in {@link #error} that is
     * known takes the place of the code given here.
     */
    public static class Builder {
        final CallsignError code;
        public String message;
        public String description;
        public String details;
        public String error;
        public String errorRef;
        public String[] fields;
        public String denyMessage;
        public Throwable cause;

        public Builder(CallsignError code) {
            this.code = code;
        }

        public ApiErrors build() {
            return new ApiErrors(this);
        }
    }

    /** The builder under the name most callers use. */
    public static class ErrorBuilder extends Builder {
        public ErrorBuilder(CallsignError code) {
            super(code);
        }
    }

    /** The builder under the name the activation flow uses. */
    public static class ApiErrorBuilder extends Builder {
        public ApiErrorBuilder(CallsignError code) {
            super(code);
        }
    }

    /** The builder under the name CryptoManager uses. */
    public static class ApiError extends Builder {
        public ApiError(CallsignError code) {
            super(code);
        }
    }
}
