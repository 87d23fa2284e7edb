/*
 * Gives one shared object whose version helper is built from the running platform's SDK level.
 */
package com.lannono.sdk.internal;

import android.os.Build;

import com.lannono.util.VersionUtils;

public final class DeviceInfoHolder {
    public final VersionUtils versionUtils = new VersionUtils(Build.VERSION.SDK_INT);

    /**
     * The shared instance, {@link Holder#INSTANCE}.
     */
    public static DeviceInfoHolder getInstance() {
        return Holder.INSTANCE;
    }

    // Holds the shared instance.
    public static final class Holder {
        /**
         * Created when Holder is first initialized; the field is volatile and not final, so
         * getInstance returns whatever it holds at that moment.
         */
        public static volatile DeviceInfoHolder INSTANCE = new DeviceInfoHolder();
    }
}
