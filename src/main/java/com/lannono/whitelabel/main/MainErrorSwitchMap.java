/*
 * Builds two lookup tables from CallsignError ordinals to case numbers, both filled in one static
 * block. The first numbers nine errors 1 to 9. The second is created only after the first is
 * filled and numbers four errors 1 to 4, reusing constants held in locals. In each table an error
 * that is not listed reads 0, so a reader can treat 0 as the fallback case.
 */
package com.lannono.whitelabel.main;

import com.lannono.sdk.common.domain.model.CallsignError;

public final class MainErrorSwitchMap {
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError = new int[CallsignError.values().length];
    /**
     * Left unassigned here and assigned exactly once inside the static block, as a blank final
     * field allows.
     */
    public static final int[] $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$;

    static {
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.INVALID_DATA.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.SERVER_ERROR.ordinal()] = 2;
        // Kept in a local because the same constant gets a second, different case number in the
        // second table: 3 here, 2 there.
        CallsignError networkError = CallsignError.NETWORK_ERROR;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[networkError.ordinal()] = 3;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.SECURITY_CODE_BLOCKED.ordinal()] = 4;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.ACCOUNT_ACTIVATION_ERROR.ordinal()] = 5;
        CallsignError pinBlocked = CallsignError.PIN_BLOCKED;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[pinBlocked.ordinal()] = 6;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.OPERATION_DENIED.ordinal()] = 7;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[CallsignError.REQUEST_EXPIRED.ordinal()] = 8;
        CallsignError reinitializationRequired = CallsignError.SDK_REINITIALIZATION_REQUIRED;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError[reinitializationRequired.ordinal()] = 9;
        // Example: PIN_BLOCKED is case 6 in the first table but case 1 in this one, so the two
        // tables give different numbers for the same error and must not be swapped.
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$ = new int[CallsignError.values().length];
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[pinBlocked.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[networkError.ordinal()] = 2;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[CallsignError.ACCOUNT_NOT_ACTIVATED.ordinal()] = 3;
        $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$[reinitializationRequired.ordinal()] = 4;
    }

    /**
     * The names PinChangePresenter reads the tables by: map is the first table (nine cases, for
     * ErrorEvents), exceptionMap the second (four cases, for CallsignExceptions of the PIN
     * requests). Declared after the static block, so both tables are filled when these are set.
     */
    public static final int[] map = $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError;
    public static final int[] exceptionMap = $SwitchMap$com$callsign$sdk$common$domain$model$CallsignError$;
}
