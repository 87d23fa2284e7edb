/*
 * Reports the OS as "Android " plus Build.VERSION.RELEASE, wrapped by AuthResult.fromValue. For
 * example, release "13" gives "Android 13". The value is either returned from call() or written
 * into the payload by doWork.
 */
package com.lannono.sdk.internal;

import android.os.Build;

public final class OsFieldCollector extends ScheduledTask {

    @Override
    public final String getTaskName() {
        return "os";
    }

    @Override
    public final Object call() {
        return AuthResult.fromValue("Android " + Build.VERSION.RELEASE);
    }

    @Override
    public final void doWork(AndroidSdkPayload pPayload) {
        pPayload.setOs(AuthResult.fromValue("Android " + Build.VERSION.RELEASE));
    }
}
