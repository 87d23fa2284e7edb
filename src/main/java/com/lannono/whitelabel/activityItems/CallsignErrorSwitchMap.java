/*
 * Maps each CallsignError constant, by its ordinal, to a case number: three errors get 1 to 3, and
 * every other constant reads 0.
 */
package com.lannono.whitelabel.activityItems;

import com.lannono.sdk.common.domain.model.CallsignError;

public final class CallsignErrorSwitchMap {
    /**
     * Sized from values().length, so every constant's ordinal is in range, including constants
     * with no case listed.
     */
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError = new int[CallsignError.values().length];

    static {
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.SDK_REINITIALIZATION_REQUIRED.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.ACCOUNT_NOT_ACTIVATED.ordinal()] = 2;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.NETWORK_ERROR.ordinal()] = 3;
    }
}
