/*
 * Maps each ProcessState constant, by its ordinal, to a case number 1 to 5, in the order RUNNING,
 * SUCCESS, NETWORK_ERROR, ERROR, then the reinitialization state; any other state reads 0.
 */
package com.lannono.whitelabel.activityItems;

import com.lannono.sdk.activityitems.model.ProcessState;

public final class ProcessStateSwitchMap {
    /**
     * The array length equals the constant count, so any state's ordinal indexes it, and the
     * zero-filled new array marks unlisted states as 0.
     */
    public static final int[] $SwitchMap$com$callsign$sdk$activityitems$model$ProcessState = new int[ProcessState.values().length];

    static {
        $SwitchMap$com$callsign$sdk$activityitems$model$ProcessState[ProcessState.RUNNING.ordinal()] = 1;
        $SwitchMap$com$callsign$sdk$activityitems$model$ProcessState[ProcessState.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$callsign$sdk$activityitems$model$ProcessState[ProcessState.NETWORK_ERROR.ordinal()] = 3;
        $SwitchMap$com$callsign$sdk$activityitems$model$ProcessState[ProcessState.ERROR.ordinal()] = 4;
        $SwitchMap$com$callsign$sdk$activityitems$model$ProcessState[ProcessState.SDK_REINITILIZATION_REQUIRED.ordinal()] = 5;
    }
}
