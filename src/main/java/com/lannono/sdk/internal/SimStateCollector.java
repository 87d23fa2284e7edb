/*
 * Scheduled task that reports the SIM state as a readable name. It maps TelephonyManager state
 * codes to labels and returns an error result for a missing service or an unmapped code.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.lannono.util.VersionUtils;

import androidx.collection.SparseArrayCompat;

public final class SimStateCollector extends ScheduledTask {

    private final TelephonyManager telephony;

    /**
     * Maps each TelephonyManager state code to the label reported for it; it is filled once, in
     * the constructor.
     */
    private final SparseArrayCompat<String> simStateNames = new SparseArrayCompat<>();

    /**
     * Holds the start time for doWork. It is shared by all calls, so overlapping doWork calls
     * would overwrite each other's start.
     */
    private final LongValueHolder timer;

    public SimStateCollector(Context context) {
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final VersionUtils versionUtils = DeviceInfoHolder.Holder.INSTANCE.versionUtils;

        this.simStateNames.put( TelephonyManager.SIM_STATE_ABSENT, "SIM_STATE_ABSENT");
        this.simStateNames.put(TelephonyManager.SIM_STATE_PIN_REQUIRED, "SIM_STATE_PIN_REQUIRED");
        this.simStateNames.put(TelephonyManager.SIM_STATE_PUK_REQUIRED, "SIM_STATE_PUK_REQUIRED");
        this.simStateNames.put(TelephonyManager.SIM_STATE_NETWORK_LOCKED, "SIM_STATE_NETWORK_LOCKED");
        this.simStateNames.put(TelephonyManager.SIM_STATE_READY, "SIM_STATE_READY");
        this.simStateNames.put(TelephonyManager.SIM_STATE_UNKNOWN, "SIM_STATE_UNKNOWN");

        // Four more codes are mapped only on Oreo and later. On older versions those codes fall
        // through to the "Unexpected value" error.
        if (versionUtils.isAtLeastOreo()) {
            this.simStateNames.put(TelephonyManager.SIM_STATE_NOT_READY, "SIM_STATE_NOT_READY");
            this.simStateNames.put(TelephonyManager.SIM_STATE_PERM_DISABLED, "SIM_STATE_PERM_DISABLED");
            // This code's label is "SIM_STATE_IO_ERROR", which differs from the constant's name.
            this.simStateNames.put(TelephonyManager.SIM_STATE_CARD_IO_ERROR, "SIM_STATE_IO_ERROR");
            this.simStateNames.put(TelephonyManager.SIM_STATE_CARD_RESTRICTED, "SIM_STATE_CARD_RESTRICTED");

        }
        final DeviceInfoHolder locator = DeviceInfoHolder.Holder.INSTANCE;
        this.timer = new LongValueHolder();
    }

    /**
     * Never throws for a missing service or unknown code; both come back as AuthResult errors. For
     * example, an unmapped code 42 gives "Unexpected value: 42".
     */
    private AuthResult readSimState() {
        if (telephony == null) {
            return AuthResult.fromError("TelephonyManager not available");
        }

        final int serialized = telephony.getSimState();
        final String simState = simStateNames.get(serialized);

        return simState != null ?
                AuthResult.fromValue(simState) :
                AuthResult.fromError("Unexpected value: " + serialized);

    }

    @Override
    public final String getTaskName() {
        return "simState";
    }

    @Override
    public final Object call() {
        // Returns the result without timing it; only doWork records a duration.
        return readSimState();
    }

    @Override
    public final void doWork(AndroidSdkPayload data) {
        // Uses uptimeMillis, which changes to the wall clock do not affect, so the recorded
        // duration is the time spent in readSimState and setSimState, under the task name
        // "simState".
        timer.value = SystemClock.uptimeMillis();
        data.setSimState(readSimState());
        data.setFeatureDuration(getTaskName(), SystemClock.uptimeMillis() - timer.value);
    }
}
