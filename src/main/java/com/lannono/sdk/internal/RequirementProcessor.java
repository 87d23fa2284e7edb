package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

/**
 * Processes the requirements of a transaction and reports the combined result to a listener.
 */
public interface RequirementProcessor extends ProcessorComponents {

    /**
     * Starts processing the requirements of the combination; the listener gets the combined
     * result once every requirement is done.
     */
    void startProcessing(RequirementsCombinationResult combinationResult, RequirementsListener callback);
}
