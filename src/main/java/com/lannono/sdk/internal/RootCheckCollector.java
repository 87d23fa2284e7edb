/*
 * Runs the root-check feature query as a scheduled task. call returns the result directly. doWork
 * stores the result on the payload and records how long it took, under the same "rootCheckResults"
 * name that getTaskName returns. Both block the calling thread until the query completes, and both
 * pass dataKey as it is currently set.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

public final class RootCheckCollector extends ScheduledTask {

    private final LongValueHolder timer;
    private final DeviceSource dependencies;
    public BlockedKeysFilter.KeyState dataKey;

    public RootCheckCollector(DeviceSource dependencies) {
        this.dependencies = dependencies;
        // forces initialisation of the shared component
        DeviceInfoHolder component = DeviceInfoHolder.Holder.INSTANCE;
        this.timer = new LongValueHolder();
    }

    @Override
    public final Object call() {
        return dependencies.rootChecker.observeEnabledFeatures(dataKey).blockingGet();
    }

    @Override
    public final String getTaskName() {
        return "rootCheckResults";
    }

    @Override
    public final void doWork(AndroidSdkPayload payload) {
        // uptimeMillis ignores wall-clock changes, so the recorded duration is elapsed time; for
        // example, a start of 1000 and an end of 1250 records 250.
        timer.value = SystemClock.uptimeMillis();
        payload.setRootCheckResults(dependencies.rootChecker.observeEnabledFeatures(dataKey).blockingGet());
        payload.setFeatureDuration("rootCheckResults",
                SystemClock.uptimeMillis() - timer.value);
    }
}
