package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Incapsulates data on accessibility features applied at device.
 */
public class AccessibilitySettings {

    @a
    @c("accessibilityEnabled")
    private boolean mAccessibilityEnabled;

    @a
    @c("touchExplorationEnabled")
    private boolean mTouchExplorationEnabled;

    public boolean isAccessibilityEnabled() {
        return mAccessibilityEnabled;
    }

    public boolean isTouchExplorationEnabled() {
        return mTouchExplorationEnabled;
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        mAccessibilityEnabled = accessibilityEnabled;
    }

    public void setTouchExplorationEnabled(boolean touchExplorationEnabled) {
        mTouchExplorationEnabled = touchExplorationEnabled;
    }
}
