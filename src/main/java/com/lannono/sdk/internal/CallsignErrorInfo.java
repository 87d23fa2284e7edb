/*
 * Carries one error code with a developer message, plus the deny message when built from
 * ApiErrors; the first constructor leaves the deny message null.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.model.CallsignException;

public class CallsignErrorInfo extends Consumable {
    private final CallsignError mError;
    private final String mDeveloperMessage;
    private String mDenyMessage = null;

    public CallsignErrorInfo(CallsignError error, String developerMessage) {
        this.mError = error;
        this.mDeveloperMessage = developerMessage;
    }

    public CallsignErrorInfo(ApiErrors errors) {
        // Code and message are both read from the exception that ApiErrors converts to, keeping
        // the two in step.
        CallsignException error = errors.toException();
        this.mError = error.getErrorCode();
        this.mDeveloperMessage = error.getMessage();
        this.mDenyMessage = errors.denyMessage;
    }

    public CallsignError getError() {
        return this.mError;
    }

    public String getDeveloperMessage() {
        return this.mDeveloperMessage;
    }

    public String getDenyMessage() {
        return this.mDenyMessage;
    }

    /**
     * True for exactly eight codes: the network error and the PIN, security code and pattern
     * validation errors; every other code, null included, gives false.
     */
    public static boolean isHandledInternally(CallsignError error) {
        return error == CallsignError.NETWORK_ERROR || error == CallsignError.PIN_INVALID || error == CallsignError.PIN_CONSECUTIVE_DIGITS || error == CallsignError.PIN_IDENTICAL_DIGITS || error == CallsignError.PIN_NON_MATCHING || error == CallsignError.SECURITY_CODE_INVALID || error == CallsignError.PATTERN_INVALID || error == CallsignError.PATTERN_MISMATCH;
    }
}
