/*
 * Callback interface that receives a RequirementResponse.
 */
package com.lannono.sdk.internal;

public interface ResultCallback {

    /**
     * Takes a finished RequirementResponse as a single argument.
     */
    void deliver(RequirementResponse result);
}
