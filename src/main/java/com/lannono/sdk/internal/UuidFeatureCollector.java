/*
 * Scheduled task that reads the device's ANDROID_ID setting, runs it through the given decoder's
 * resolveString and wraps the result in an AuthResult. call returns that value. doWork stores it
 * in the payload as the uuid and records how long the lookup took, under the same "uuid" name the
 * task reports.
 */
package com.lannono.sdk.internal;

import android.content.ContentResolver;
import android.os.SystemClock;
import android.provider.Settings;

public final class UuidFeatureCollector extends ScheduledTask {

    private final ResourceStringDecoder hasher;
    private final LongValueHolder timing;
    private ContentResolver resolver;

    public UuidFeatureCollector(ResourceStringDecoder hasher, ContentResolver resolver) {
        this.hasher = hasher;
        this.resolver = resolver;
        DeviceInfoHolder deviceInfo = DeviceInfoHolder.Holder.INSTANCE;
        this.timing = new LongValueHolder();
    }

    @Override
    public final String getTaskName() {
        return "uuid";
    }

    @Override
    public final Object call() {
        return AuthResult.fromValue(hasher.resolveString(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)));
    }

    @Override
    public final void doWork(AndroidSdkPayload target) {
        // Uptime milliseconds exclude deep sleep and are unaffected by wall-clock changes, which
        // suits measuring a duration.
        timing.value = SystemClock.uptimeMillis();
        target.setUuid(AuthResult.fromValue(hasher.resolveString(android.provider.Settings.Secure.getString(this.resolver, android.provider.Settings.Secure.ANDROID_ID))));
        // The duration covers the settings read, the resolution and the payload update.
        target.setFeatureDuration("uuid", SystemClock.uptimeMillis() - timing.value);
    }
}
