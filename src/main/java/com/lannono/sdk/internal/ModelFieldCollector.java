/*
 * Reports the device model: Build.MODEL is wrapped by AuthResult.fromValue, and is either returned
 * from call() or written into the payload by doWork.
 */
package com.lannono.sdk.internal;

import android.os.Build;

public final class ModelFieldCollector extends ScheduledTask {

    @Override
    public final String getTaskName() {
        return "model";
    }

    @Override
    public final Object call() {
        return AuthResult.fromValue(Build.MODEL);
    }

    @Override
    public final void doWork(AndroidSdkPayload pPayload) {
        pPayload.setModel(AuthResult.fromValue(Build.MODEL));
    }
}
