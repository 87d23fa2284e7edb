/*
 * A scheduled task that reads the screen lock state from the device source and wraps it in a
 * BooleanResult. call returns that result, and doWork writes it into a payload together with how
 * long the read took.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

public final class ScreenLockCollector extends ScheduledTask {
    private DeviceSource deviceSource;
    private final LongValueHolder timer;

    public ScreenLockCollector(DeviceSource deviceSource) {
        this.deviceSource = deviceSource;
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        this.timer = new LongValueHolder();
    }

    @Override
    public final String getTaskName() {
        return "screenLockSet";
    }

    @Override
    public final Object call() {
        return BooleanResult.fromValue(this.deviceSource.screenLockProvider.getState());
    }

    @Override
    public final void doWork(AndroidSdkPayload payload) {
        // uptimeMillis is read before and after the provider call. For example, readings of 1000
        // and 1004 record 4 ms under "screenLockSet".
        this.timer.value = SystemClock.uptimeMillis();
        payload.setIsScreenLockEnabled(BooleanResult.fromValue(this.deviceSource.screenLockProvider.getState()));
        LongValueHolder longValueHolder = this.timer;
        payload.setFeatureDuration("screenLockSet", SystemClock.uptimeMillis() - longValueHolder.value);
    }
}
