/*
 * Runs root checks each time the returned Single is subscribed: it looks at the build tags, known
 * su paths, a Superuser APK and installed root-manager packages. Each indicator found adds one
 * label to an insertion-ordered set.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Single;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Root detection: reports the names of the root indicators found on the device, or the single
 * entry "NONE" when there are none (the same answer as the disabled check).
 */
final class RootFeatureFlagSource implements FeatureFlagSource {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su",
            "/vendor/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su", "/cache/su", "/data/su", "/dev/su"};

    private static final String[] ROOT_APPS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.noshufou.android.su", "com.thirdparty.superuser", "com.kingroot.kinguser"};

    private final Context context;

    RootFeatureFlagSource(Context context) {
        // Keeps the application context when there is one, so this long-lived source does not hold
        // on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public final Single<Set<String>> observeEnabledFeatures(BlockedKeysFilter.KeyState filter) {
        // fromCallable defers the file and package checks until subscription, runs them on the
        // subscriber's scheduler, and repeats them for every subscription.
        return Single.fromCallable(this::findRootIndicators);
    }

    private Set<String> findRootIndicators() {
        final Set<String> found = new LinkedHashSet<>();
        final String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            found.add("TEST_KEYS");
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                found.add("SU_BINARY");
                // Stops at the first su binary found, since further paths could not add anything.
                break;
            }
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            found.add("SUPERUSER_APK");
        }
        final PackageManager packageManager = context.getPackageManager();
        for (String packageName : ROOT_APPS) {
            try {
                // A missing package throws NameNotFoundException, so reaching the next line means
                // the package is installed.
                packageManager.getPackageInfo(packageName, 0);
                found.add("ROOT_APP");
                break;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        // With nothing found the result is the single label NONE; otherwise the labels keep their
        // order, e.g. TEST_KEYS then SU_BINARY, in a read-only view.
        return found.isEmpty() ? Collections.singleton("NONE") : Collections.unmodifiableSet(found);
    }
}
