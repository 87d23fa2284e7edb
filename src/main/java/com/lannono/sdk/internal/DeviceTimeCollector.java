/*
 * Scheduled task that pairs the default time zone id with the current epoch milliseconds. call
 * returns a fresh TimeInfo and doWork stores another in the payload, so each reads the clock
 * separately.
 */
package com.lannono.sdk.internal;

import java.util.TimeZone;

/**
 * Collects the default time zone and the current device time
 */

public final class DeviceTimeCollector extends ScheduledTask {


    @Override
    public final String getTaskName() {
        return "deviceTime";
    }

    @Override
    public final Object call() {
        return new TimeInfo(TimeZone.getDefault().getID(), System.currentTimeMillis());
    }

    @Override
    public final void doWork(AndroidSdkPayload deviceInfo) {
        deviceInfo.setDeviceTime(new TimeInfo(TimeZone.getDefault().getID(), System.currentTimeMillis()));
    }
}
