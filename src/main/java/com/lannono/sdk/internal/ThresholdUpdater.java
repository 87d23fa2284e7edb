package com.lannono.sdk.internal;

public final class ThresholdUpdater {
    final TouchState target;

    public ThresholdUpdater(TouchState target) {
        this.target = target;
    }

    /**
     * Thresholds come first in the arguments but are assigned after the current values. All four
     * values are overwritten on the shared target.
     */
    final void setThresholds(float xThreshold, float yThreshold, float xCurrent, float yCurrent) {
        TouchState targetToUpdate = this.target;
        targetToUpdate.xCurrent = xCurrent;
        targetToUpdate.yCurrent = yCurrent;
        targetToUpdate.xThreshold = xThreshold;
        targetToUpdate.yThreshold = yThreshold;
    }
}
