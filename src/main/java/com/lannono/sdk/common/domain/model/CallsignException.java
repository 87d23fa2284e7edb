/*
 * Checked exception that carries a CallsignError code, with a message built from that code.
 */
package com.lannono.sdk.common.domain.model;

public class CallsignException extends Exception {

    private final CallsignError mErrorCode;

    public CallsignException(CallsignError mErrorCode) {
        this(mErrorCode, null);
    }

    public CallsignException(CallsignError mErrorCode, String message) {
        super(getMessage(mErrorCode, message));
        this.mErrorCode = mErrorCode;
    }

    /**
     * The message is the code's name, followed by ": " and the text only when the text is non-null
     * and non-empty. For example, PERMISSION_REQUIRED with "x" gives "PERMISSION_REQUIRED: x", and
     * with null or "" gives just "PERMISSION_REQUIRED".
     */
    private static String getMessage(CallsignError errorCode, String message) {
        StringBuilder sb = new StringBuilder(errorCode.name());
        if (message != null && message.length() != 0) {
            sb.append(": ").append(message);
        }
        return sb.toString();
    }

    public CallsignError getErrorCode() {
        return mErrorCode;
    }
}
