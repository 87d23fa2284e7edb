package com.lannono.sdk.activityitems.model;

/**
 * Refers to the process type of an activity item.
 */
public enum ProcessState {
    /**
     * Declaration order sets ordinal(), so reordering changes ordinal values.
     */
    RUNNING,
    SUCCESS,
    NETWORK_ERROR,
    ERROR,
    SDK_REINITILIZATION_REQUIRED
}
