/*
 * Holds two accessibility flags of the device as a Gson model, read and written under the JSON
 * names given in @SerializedName; with a Gson built to require @Expose, only these two marked
 * fields take part.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Incapsulates data on accessibility features applied at device.
 */
public class AccessibilitySettings {

    @Expose
    @SerializedName("accessibilityEnabled")
    private boolean mAccessibilityEnabled;

    /**
     * Starts as false until it is set or deserialized, like the flag above.
     */
    @Expose
    @SerializedName("touchExplorationEnabled")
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
