/*
 * Reports whether the app holds a given permission, checked against the stored context through
 * ContextCompat.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public final boolean isPermissionGranted(String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; a denied permission gives -1.
        return ContextCompat.checkSelfPermission(this.context, permission) == 0;
    }
}
