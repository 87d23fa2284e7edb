/*
 * SDK lifecycle states, with a lenient parser from strings.
 */
package com.lannono.sdk.common.domain.state;

public enum CallsignSdkState {

    INITIALIZATION_REQUIRED,

    NOT_ACTIVATED,

    ACTIVATED;

    public static CallsignSdkState toCallsignSdkState(String state) {
        CallsignSdkState value;
        // valueOf matches names exactly and case-sensitively. Null or unknown text throws here and
        // falls back to INITIALIZATION_REQUIRED.
        try {
            value = CallsignSdkState.valueOf(state);
        } catch (Exception e) {
            value = INITIALIZATION_REQUIRED;
        }
        return value;
    }
}
