package com.lannono.datacollector.keystroke;

import com.lannono.sdk.common.domain.model.CallsignError;

/**
 * This interface is used to provide a callback for completion of keystroke collection
 */
public interface KeystrokeCollectionCallback {
    /**
     * Called when the keystroke collection has completed
     */
    void onComplete();

    /**
     * Called if an error was encountered during keystroke collection
     *
     * @param reason  error code
     * @param message message string
     */
    void onError(CallsignError reason, String message);
}
