/*
 * Announces a view as focused to accessibility services by posting a TYPE_VIEW_FOCUSED event to
 * the main thread one second after the request.
 */
package com.lannono.util;

import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

public class Accessibility {

    private static final int ACCESSIBILITY_EVENT_DELAY_MS = 1000;

    /**
     * Read once when this class is initialized, so a provider installed later through setInstance
     * does not change this handler.
     */
    private static Handler mUiHandler =
            DependencyProvider.getInstance().createUiHandler();

    // Private constructor prevents instantiation
    private Accessibility() {
    }

    public static void requestFocus(@NonNull final View view) {
        mUiHandler.postDelayed(() -> {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }, ACCESSIBILITY_EVENT_DELAY_MS);
    }
}
