package com.lannono.sdk.internal;

public final class ThresholdUpdater {
    final TouchState touchState;

    public ThresholdUpdater(TouchState target) {
        this.touchState = target;
    }

    /**
     * Raw (screen) coordinates come first in the arguments but are assigned after the local ones.
     * All four values are overwritten on the shared target.
     */
    final void updatePosition(float xCurrentRaw, float yCurrentRaw, float xCurrent, float yCurrent) {
        TouchState targetToUpdate = this.touchState;
        targetToUpdate.xCurrent = xCurrent;
        targetToUpdate.yCurrent = yCurrent;
        targetToUpdate.xCurrentRaw = xCurrentRaw;
        targetToUpdate.yCurrentRaw = yCurrentRaw;
    }
}
