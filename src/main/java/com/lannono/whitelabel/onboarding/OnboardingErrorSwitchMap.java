/*
 * Maps CallsignError ordinals to case numbers; only SERVICE_CONFIGURATION_NOT_FOUND gets case 1,
 * and every other error reads 0.
 */
package com.lannono.whitelabel.onboarding;

import com.lannono.sdk.common.domain.model.CallsignError;

public final class OnboardingErrorSwitchMap {
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError = new int[CallsignError.values().length];

    static {
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.SERVICE_CONFIGURATION_NOT_FOUND.ordinal()] = 1;
    }
}
