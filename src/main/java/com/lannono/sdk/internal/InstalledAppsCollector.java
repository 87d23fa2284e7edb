/*
 * Scheduled task that lists installed packages as AppVersionInfo entries, each pairing a package
 * name passed through a ResourceStringDecoder with its version code. call returns the list
 * directly. doWork stores it in the payload and records, under the installedApplications name, how
 * many uptime milliseconds the collection took. With no PackageManager, the result is an empty
 * list.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects installed applications.
 */
public final class InstalledAppsCollector extends ScheduledTask {
    private final PackageManager packageManager;
    private final LongValueHolder timingTracker;
    private final ResourceStringDecoder packageNameMapper;

    public InstalledAppsCollector(final Context context,
                                  final ResourceStringDecoder packageNameMapper
    ) {
        this.packageManager = context.getPackageManager();
        this.packageNameMapper = packageNameMapper;
        final DeviceInfoHolder deviceInfoHolder = DeviceInfoHolder.Holder.INSTANCE;
        this.timingTracker =
                new LongValueHolder();
    }

    @Override
    public final String getTaskName() {
        return "installedApplications";
    }

    @Override
    public final Object call() {
        return this.collectInstalledApps();
    }

    @Override
    public final void doWork(final AndroidSdkPayload payload) {
        // Uptime is unaffected by wall-clock changes; for example, a start of 5000 and an end of
        // 5120 record a duration of 120.
        this.timingTracker.value = SystemClock.uptimeMillis();
        payload.setInstalledApplications(this.collectInstalledApps());
        payload.setFeatureDuration("installedApplications",
                                   SystemClock.uptimeMillis() - this.timingTracker.value);
    }

    /**
     * Returns the installed packages, with names passed through the mapper, and their version codes.
     */
    private List<AppVersionInfo> collectInstalledApps() {
        if (this.packageManager != null) {
            final List<PackageInfo> packages = this.packageManager.getInstalledPackages(0);
            // Presized to the package count, then wrapped unmodifiable so holders of the list
            // cannot add or remove entries.
            final List<AppVersionInfo> results = new ArrayList<>(packages.size());
            for (final PackageInfo pkg : packages) {
                results.add(
                        new AppVersionInfo(this.packageNameMapper.resolveString(pkg.packageName), pkg.versionCode));
            }
            return Collections.unmodifiableList(results);
        } else {
            return Collections.emptyList();
        }
    }
}
