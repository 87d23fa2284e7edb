/*
 * Static helpers that read the display density and turn a pixel offset into density-independent
 * units, centring an edge of the given width on that offset.
 */
package com.lannono.sdk.internal;

import android.content.res.Resources;

import com.lannono.util.DependencyProvider;

public class DisplayUtils {
    private static final String logTag = "";

    public static float normalizeStart(int rectOffset, float visualOffset, float edge, float density) {
        // Example: rectOffset 100, visualOffset 20, edge 40 and density 2 give (100+20-20)/2 = 50.
        return (rectOffset + visualOffset - edge / 2) / density;
    }

    public static float getDensity(Resources resources) {
        if (resources == null || resources.getDisplayMetrics() == null) {
            DependencyProvider.getInstance().getLogger().debug(logTag, "Device density could not be obtained");
            // A real density is positive, so -1 marks it as unavailable.
            return -1f;
        }

        return resources.getDisplayMetrics().density;
    }

    public static float normalizeEnd(int rectOffset, float visualOffset, float edge, float density) {
        // Mirrors normalizeStart: the half edge is added and the visual offset is subtracted.
        return (rectOffset + edge / 2 - visualOffset) / density;
    }
}
