/*
 * Tracks the results for a tree of requirement entries and decides which entry runs next.
 * getNextRequirement walks the tree in combinationResult depth-first and returns the first
 * REQUIREMENT leaf that lacks a done result, paired with any response already stored for it.
 * setResult records each response in results and sets processingState to FINISHED on a cancelling
 * result, or once nothing remains pending. buildResult then packs the map into a
 * RequirementsCombinationResult. Callers must assign combinationResult and move processingState
 * off NOT_PROCESSING before calling setResult, and must reach FINISHED before calling buildResult.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.AroProcessingState;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

import java.util.HashMap;
import java.util.List;

final class RequirementsCombinationProcessor {
    RequirementsCombinationResult combinationResult;
    final HashMap<String, RequirementResponse> results = new HashMap<>();
    AroProcessingState processingState = AroProcessingState.NOT_PROCESSING;

    /**
     * A missing response or a null result counts as pending. A stored result outside these six
     * types, such as CANCELLED, also leaves the entry pending, so getNextRequirement would offer
     * it again.
     */
    private boolean isRequirementDone(RequirementEntry entry) {
        final RequirementResponse response = results.get(entry.getRequirementId());
        if (response == null || response.getResult() == null) {
            return false;
        }
        final RequirementResultType resultType = response.getResult();
        return resultType == RequirementResultType.CREDENTIAL_CHANGED ||
                resultType == RequirementResultType.COMPLETED_UNKNOWN_OUTCOME ||
                resultType == RequirementResultType.SUCCESS || resultType == RequirementResultType.NOT_POSSIBLE || resultType == RequirementResultType.NOT_CHOSEN ||
                resultType == RequirementResultType.FAILURE;
    }

    /**
     * Children are tried in list order and the first pending leaf wins. For example, with [A, B]
     * where A holds SUCCESS and B has no result, B is returned. Null means every child is done,
     * but a sequence with no children throws rather than counting as done.
     */
    private RequirementEntry resolveSequence(RequirementEntry entry) {
        final List<RequirementEntry> requirementEntries = entry.getRequirementsCombinations();
        if (requirementEntries == null || requirementEntries.isEmpty()) {
            throw new IllegalArgumentException("Requirement " + entry.getRequirementId() + " is with type SEQUENCE but does not contain requirement combinations");
        }

        for (RequirementEntry requirement : requirementEntries) {
            RequirementEntry resolved = resolveCombination(requirement);
            if (resolved != null) {
                return resolved;
            }

        }
        return null;
    }

    /**
     * Any combination type other than REQUIREMENT or SEQUENCE falls through to null and so counts
     * as already done.
     */
    private RequirementEntry resolveCombination(RequirementEntry entry) {
        switch (entry.getCombinationType()) {
            case REQUIREMENT:
                if (!isRequirementDone(entry)) {
                    return entry;
                }
                break;
            case SEQUENCE:
                return resolveSequence(entry);
        }
        return null;
    }

    final CoordinatePair getNextRequirement() {
        if (combinationResult == null) {
            throw new IllegalStateException("startProcessing method should be called first");
        }
        // FINISHED stops the walk, so no further requirement is offered even if some leaves are
        // still pending.
        if (processingState == AroProcessingState.FINISHED || combinationResult.getRequirementsCombination() == null) {
            return null;
        }

        final RequirementEntry resultEntry = resolveCombination(combinationResult.getRequirementsCombination());

        if (resultEntry != null) {
            // The stored response can be non-null when the entry's previous result was not one of
            // the done types.
            final RequirementResponse response = results.get(resultEntry.getRequirementId());
            return new CoordinatePair(resultEntry, response);
        }

        return null;
    }


    /**
     * This calls getNextRequirement, so it throws IllegalStateException when combinationResult is
     * unset.
     */
    private boolean isTerminalResult(RequirementResultType resultType) {
        return ((resultType == RequirementResultType.CANCELLED) || (resultType == RequirementResultType.REJECT) || (resultType == RequirementResultType.CREDENTIAL_FORGOT)
                ||  getNextRequirement() == null);
    }

    final void setResult(String requirementId, RequirementResponse response) {
        if (processingState == AroProcessingState.NOT_PROCESSING) {
            throw new IllegalStateException("Setting result for requirementId " + requirementId + " but the processing state is " + processingState);
        }
        // The response is stored before the terminal check so that getNextRequirement sees it; a
        // repeated id overwrites the earlier response.
        results.put(requirementId, response);

        if (isTerminalResult(response.getResult())) {
            processingState = AroProcessingState.FINISHED;
        }
    }


    final RequirementsCombinationResult buildResult() {
        if (!(processingState == AroProcessingState.FINISHED)) {
            throw new IllegalStateException("Processing state is " + processingState.name());
        }
        // System.nanoTime is monotonic rather than wall-clock time, so it is only meaningful for
        // ordering or measuring intervals.
        long timeStamp = System.nanoTime();
        final RequirementEntry entry = combinationResult.getRequirementsCombination();
        if (entry == null) {
            throw new IllegalStateException("Request does not contain requirementsCombination");
        }

        return new RequirementsCombinationResult.Builder(entry, timeStamp)
                .setResultMap(results).build();
    }

}
