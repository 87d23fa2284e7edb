/*
 * Static helpers that read a color or a dimension from a Context's resources.
 */
package com.andrognito.patternlockview.utils;

import android.content.Context;

public class ResourceUtils {

    // Resolves a color resource for the given context.
    public static int getColor(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    /**
     * getDimension returns the value already scaled to pixels for the current display, as a float
     * that may hold a fraction.
     */
    public static float getDimensionInPx(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }
}
