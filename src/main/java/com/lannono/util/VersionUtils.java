/*
 * Compares a stored API level against Android version codes, so version checks can be tested with
 * any level instead of the device's.
 */
package com.lannono.util;

import android.os.Build;

public class VersionUtils {

    private final int mCurrentVersion;

    /**
     * DependencyProvider passes Build.VERSION.SDK_INT; any int is accepted without validation.
     */
    public VersionUtils(final int currentVersion) {
        mCurrentVersion = currentVersion;
    }

    public boolean isAtLeastJellyBeanMr2() {
        return mCurrentVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public boolean isAtLeastKitkat() {
        return mCurrentVersion >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isAtLeastLollipop() {
        return mCurrentVersion >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isAtLeastLollipopMr1() {
        return mCurrentVersion >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public boolean isAtLeastMarshmallow() {
        return mCurrentVersion >= Build.VERSION_CODES.M;
    }

    public boolean isAtLeastNougat() {
        return mCurrentVersion >= Build.VERSION_CODES.N;
    }

    public boolean isAtLeastOreo() {
        return mCurrentVersion >= Build.VERSION_CODES.O;
    }

    public boolean isAtLeastPie() {
        return mCurrentVersion >= Build.VERSION_CODES.P;
    }

    public boolean isBelowMarshmallow() {
        // Always the opposite of isAtLeastMarshmallow: level 22 gives true here and false there,
        // and level 23 gives the reverse.
        return mCurrentVersion < Build.VERSION_CODES.M;
    }
}
