/*
 * Maps CallsignError ordinals to case numbers, with only SDK_REINITIALIZATION_REQUIRED set to 1
 * and all others left at 0.
 */
package com.lannono.whitelabel.settings;

import com.lannono.sdk.common.domain.model.CallsignError;

public final class SettingsErrorSwitchMap {
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError = new int[CallsignError.values().length];

    static {
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.SDK_REINITIALIZATION_REQUIRED.ordinal()] = 1;
    }
}
