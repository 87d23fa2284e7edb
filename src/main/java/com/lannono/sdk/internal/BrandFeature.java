/*
 * Scheduled task that reports the device brand from Build.BRAND as a value-only AuthResult, either
 * returned by call() or written into the payload by doWork.
 */
package com.lannono.sdk.internal;

import android.os.Build;

public final class BrandFeature extends ScheduledTask {

    @Override
    public final String getTaskName() {
        return "brand";
    }

    @Override
    public final Object call() {
        return AuthResult.fromValue(Build.BRAND);
    }

    @Override
    public final void doWork(AndroidSdkPayload deviceInfo) {
        deviceInfo.setBrand(AuthResult.fromValue(Build.BRAND));
    }
}
