/*
 * Reports the free bytes on the device's data partition as measured by StatFs; call returns the
 * count and doWork stores it in the payload.
 */
package com.lannono.sdk.internal;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class InternalStorageTask extends ScheduledTask {
    public InternalStorageTask(EmptyMarker v) {
    }

    @Override
    public final String getTaskName() {
        return "internalStorageFree";
    }

    @Override
    public final Object call() {
        File dataDirectory = Environment.getDataDirectory();
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        String path = dataDirectory.getPath();
        // getAvailableBytes counts only blocks available to apps and returns a long; each method
        // queries StatFs afresh, so values can differ between calls.
        return new StatFs(path).getAvailableBytes();
    }

    @Override
    public final void doWork(AndroidSdkPayload payload) {
        File dataDirectory = Environment.getDataDirectory();
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        String path = dataDirectory.getPath();
        payload.setInternalStorageFree(new StatFs(path).getAvailableBytes());
    }
}
