/*
 * Holds the outcome of one requirements combination in a form Gson can serialise: the combination
 * entry, its overall response, responses keyed by string, the selected data choice indices and a
 * completion timestamp. Builder takes the entry and timestamp in its constructor and the rest
 * through chained setters, and build() passes them to the private constructor, the only way Java
 * code can create one. The annotations fix each field's JSON key.
 */
package com.lannono.arocontroller.model.policy.requirements;

import com.lannono.sdk.internal.RequirementEntry;
import com.lannono.sdk.internal.RequirementResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class RequirementsCombinationResult {
    @SerializedName(value = "requirementsCombination")
    @Expose
    private final RequirementEntry mRequirementsCombination;

    @SerializedName(value = "completedTimestamp")
    @Expose
    private final long mCompletedTimestamp;

    @Expose @SerializedName(value = "result") private final RequirementResponse mResult;

    /**
     * Not final, unlike the other fields, because getResultMap replaces a null value with an empty
     * map the first time it is read.
     */
    @Expose @SerializedName(value = "resultsMap") private Map<String, RequirementResponse> mResultMap;

    @SerializedName(value = "selectedDataChoiceIndices")
    @Expose
    private final Map<String, Integer> mSelectedDataChoiceIndices;

    private RequirementsCombinationResult(  RequirementEntry requirementsCombination
                                            , RequirementResponse result
                                            , Map<String, RequirementResponse> resultMap
                                            , Map<String, Integer> selectedDataChoiceIndices
                                            , long completedTimestamp){
        mRequirementsCombination = requirementsCombination;
        mResult = result;
        // Copies into a new HashMap so later changes to the map given to setResultMap don't reach
        // this object, and a null map becomes empty; the copy is shallow, so the
        // RequirementResponse values are shared.
        mResultMap = new HashMap<>();
        if (resultMap != null) {
            mResultMap.putAll(resultMap);
        }
        // Kept by reference without a copy, so it may be null and reflects later changes to the
        // caller's map.
        mSelectedDataChoiceIndices = selectedDataChoiceIndices;
        mCompletedTimestamp = completedTimestamp;
    }

    public long getCompletedTimestamp() {
        return mCompletedTimestamp;
    }

    public RequirementEntry getRequirementsCombination() {
        return mRequirementsCombination;
    }

    public RequirementResponse getResult() {
        return mResult;
    }

    public Map<String, RequirementResponse> getResultMap() {
        // Gson fills fields reflectively when reading JSON and doesn't run the constructor, so a
        // missing resultsMap key leaves this field null; the check turns that into an empty map.
        if(mResultMap == null){
            mResultMap = new HashMap<>();
        }
        // Returns the internal map itself, so adding or removing entries changes this result.
        return mResultMap;
    }

    public Map<String, Integer> getSelectedDataChoiceIndices() {
        return mSelectedDataChoiceIndices;
    }

    /**
     * Does no validation: build accepts a null entry, a null result and null maps.
     */
    public static class Builder  {

        private final RequirementEntry mRequirementsCombination;
        private RequirementResponse mResult;
        private Map<String, RequirementResponse> mResultMap;
        private Map<String, Integer> mSelectedDataChoiceIndices;
        private final long mCompletedTimestamp;

        /**
         * Create Requirements Combination Result builder.
         * @param requirementsCombination Requirements combination.
         * @param completed Requirements combination completed timestamp.
         */
        public Builder(RequirementEntry requirementsCombination, long completed) {
            mRequirementsCombination = requirementsCombination;
            mCompletedTimestamp = completed;
        }

        /**
         * Build Requirements Combination Result.
         * @return Requirements combination result.
         */
        public RequirementsCombinationResult build() {
            // Each call makes a new result with its own copy of the result map but the same
            // selected indices map, so one builder can produce several results.
            return new RequirementsCombinationResult(mRequirementsCombination, mResult, mResultMap, mSelectedDataChoiceIndices, mCompletedTimestamp);
        }

        /**
         * Set requirements combination result.
         * @param result Result.
         */
        public Builder setResult(RequirementResponse result) {
            mResult = result;
            return this;
        }

        /**
         * Set requirements required results.
         * @param resultMap Map of results.
         */
        @SuppressWarnings("UnusedReturnValue")
        public Builder setResultMap(Map<String, RequirementResponse> resultMap) {
            // Only the reference is stored; the copy happens in build, so entries added to this
            // map before build are included.
            mResultMap = resultMap;
            return this;
        }

        /**
         * Set requirements selected data choices.
         * @param selectedDataChoiceIndices Map of selected data choice indices.
         */
        @SuppressWarnings("UnusedReturnValue")
        public Builder setSelectedDataChoiceIndices(Map<String, Integer> selectedDataChoiceIndices) {
            mSelectedDataChoiceIndices = selectedDataChoiceIndices;
            return this;
        }

    }

}
