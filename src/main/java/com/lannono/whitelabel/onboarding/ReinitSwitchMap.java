/*
 * Maps CallsignError ordinals to case numbers: INVALID_DATA is 1, SDK_REINITIALIZATION_REQUIRED is
 * 2, and every other error reads 0.
 */
package com.lannono.whitelabel.onboarding;

import com.lannono.sdk.common.domain.model.CallsignError;

public final class ReinitSwitchMap {
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError = new int[CallsignError.values().length];

    static {
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.INVALID_DATA.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.SDK_REINITIALIZATION_REQUIRED.ordinal()] = 2;
    }
}
