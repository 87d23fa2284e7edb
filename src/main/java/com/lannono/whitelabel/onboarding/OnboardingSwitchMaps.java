/*
 * Builds two CallsignError-ordinal lookup tables in one static block. The first numbers seven
 * errors 1 to 7. The second, created after the first is filled, numbers seven errors 1 to 7, some
 * of them different. NETWORK_ERROR and the reinitialization error appear in both tables, held in
 * locals so each table indexes by the same constant. Errors not listed read 0 in either table.
 */
package com.lannono.whitelabel.onboarding;

import com.lannono.sdk.common.domain.model.CallsignError;

public final class OnboardingSwitchMaps {
    /**
     * Sized to the constant count, so any error's ordinal is in range.
     */
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError = new int[CallsignError.values().length];
    /**
     * Assigned once inside the static block, after the first table is filled.
     */
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$;

    static {
        CallsignError networkError = CallsignError.NETWORK_ERROR;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[networkError.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.FIELD_VALIDATION_FAILED.ordinal()] = 2;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.MAX_NUMBER_OF_DEVICES_REACHED.ordinal()] = 3;
        CallsignError reinitializationRequired = CallsignError.SDK_REINITIALIZATION_REQUIRED;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[reinitializationRequired.ordinal()] = 4;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.ACCOUNT_ALREADY_ACTIVATED.ordinal()] = 5;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.DEVICE_ERROR.ordinal()] = 6;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.INITIALIZATION_ERROR.ordinal()] = 7;
        // Example: NETWORK_ERROR is case 1 in the first table but case 3 here, and
        // SDK_REINITIALIZATION_REQUIRED is 4 there but 7 here, so the tables are not
        // interchangeable.
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$ = new int[CallsignError.values().length];
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[CallsignError.INVALID_DATA.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[CallsignError.SERVER_ERROR.ordinal()] = 2;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[networkError.ordinal()] = 3;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[CallsignError.SECURITY_CODE_BLOCKED.ordinal()] = 4;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[CallsignError.ACCOUNT_ACTIVATION_ERROR.ordinal()] = 5;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[CallsignError.REQUEST_EXPIRED.ordinal()] = 6;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[reinitializationRequired.ordinal()] = 7;
    }
}
