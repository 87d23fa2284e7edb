/*
 * Scheduled task that reads screen size and density from the Context's resources. call returns
 * that snapshot, and doWork stores it in the payload.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenInfoCollector extends ScheduledTask {

    /**
     * Taken once in the constructor, so later resource changes show up only through the same
     * Resources object.
     */
    private final Resources resources;

    public ScreenInfoCollector(Context context) {
        this.resources = context.getResources();
    }

    @Override
    public final String getTaskName() {
        return "screenInfo";
    }

    @Override
    public final Object call() {
        return buildScreenInfo();
    }

    @Override
    public final void doWork(AndroidSdkPayload data) {
        data.setScreenInfo(buildScreenInfo());
    }

    /**
     * With null resources it returns an empty ScreenInfo instead of throwing. Otherwise it records
     * pixel width, height, and density together with the wall-clock time of this call.
     */
    private ScreenInfo buildScreenInfo() {
        if (resources == null) {
            return new ScreenInfo();
        }

        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final long timestamp = System.currentTimeMillis();

        return new ScreenInfo(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                displayMetrics.density,
                timestamp
        );
    }
}
