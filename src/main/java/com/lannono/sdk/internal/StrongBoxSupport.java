/*
 * Reports whether the device declares the StrongBox keystore system feature, reading nothing
 * except the package manager.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;

public final class StrongBoxSupport {

    public static boolean isStrongBoxAvailable(Context context) {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
    }
}
