package com.andrognito.patternlockview.f;

import android.content.Context;

public class b {

    // Resolves a color resource for the given context.
    public static int a(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    /**
     * Returns the dimension as a float in pixels, scaled by the current display metrics.
     */
    public static float b(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }
}
