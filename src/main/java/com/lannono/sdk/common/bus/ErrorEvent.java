/*
 * Factories that build error info from a CallsignError or from ApiErrors. Errors accepted by
 * isHandledInternally become a plain CallsignErrorInfo, and all others become an ErrorEvent, so
 * the runtime type tells which case applied.
 */
package com.lannono.sdk.common.bus;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.internal.ApiErrors;
import com.lannono.sdk.internal.CallsignErrorInfo;

@SuppressWarnings("WeakerAccess")
public class ErrorEvent extends CallsignErrorInfo {

    public static CallsignErrorInfo create(CallsignError error) {
        // Delegates with a null message.
        return create(error, null);
    }

    public static CallsignErrorInfo create(ApiErrors errors) {
        if (isHandledInternally(errors.error)) {
            return new CallsignErrorInfo(errors);
        }
        return new ErrorEvent(errors);
    }

    public static CallsignErrorInfo create(CallsignError error, String errorMessage) {
        if (isHandledInternally(error)) {
            return new CallsignErrorInfo(error, errorMessage);
        }
        return new ErrorEvent(error, errorMessage);
    }

    private ErrorEvent(CallsignError error, String errorMessage) {
        super(error, errorMessage);
    }

    private ErrorEvent(ApiErrors errors) {
        super(errors);
    }
}
