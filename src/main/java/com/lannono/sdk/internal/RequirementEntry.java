/*
 * Gson-mapped model of one policy requirement entry. It can hold a single PolicyRequirement, a
 * list of nested entries joined by a combination type, or both, plus an id, priority, selection
 * data, metadata and timestamp. Every field carries @Expose and @SerializedName, so the JSON keys
 * are the serialized names rather than the m-prefixed field names.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequirementEntry {
    @Expose
    @SerializedName("combinationType")
    private RequirementsCombinationType mCombinationType;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    @Expose
    @SerializedName("metadata")
    private Metadata mMetadata;
    @Expose
    @SerializedName("requirement")
    private PolicyRequirement mRequirement;
    @Expose
    @SerializedName("requirementId")
    private String mRequirementId;
    /**
     * Recursive, because each element is itself an entry, so combinations can nest to any depth;
     * it is null when the key is missing from the JSON.
     */
    @Expose
    @SerializedName("requirementsCombination")
    private List<RequirementEntry> mRequirementsCombinations;
    /**
     * Boxed Integer, so a missing priority stays null instead of becoming 0. It has no accessor
     * here and is reached only through Gson.
     */
    @Expose
    @SerializedName("priority")
    private Integer mPriority;

    /**
     * Has a getter but no setter, so it is set only when Gson fills the object.
     */
    @Expose
    @SerializedName("selectionData")
    private SelectionDataPayload mSelectionData;

    /**
     * Primitive long, so a timestamp missing from the JSON reads as 0.
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    public RequirementsCombinationType getCombinationType() {
        return mCombinationType;
    }

    @SuppressWarnings("unused")
    public Metadata getMetadata() {
        return mMetadata;
    }

    public PolicyRequirement getRequirement() {
        return mRequirement;
    }

    public String getRequirementId() {
        return mRequirementId;
    }

    @SuppressWarnings("unused")
    public List<RequirementEntry> getRequirementsCombinations() {
        return mRequirementsCombinations;
    }

    public SelectionDataPayload getSelectionData() {
        return mSelectionData;
    }

    @SuppressWarnings("unused")
    public long getTimestamp() {
        return mTimestamp;
    }

    @SuppressWarnings("unused")
    public void setCombinationType(RequirementsCombinationType combinationType) {
        this.mCombinationType = combinationType;
    }

    @SuppressWarnings("unused")
    public void setMetadata(Metadata metadata) {
        this.mMetadata = metadata;
    }

    public void setRequirement(PolicyRequirement requirement) {
        this.mRequirement = requirement;
    }

    public void setRequirementId(String requirementId) {
        this.mRequirementId = requirementId;
    }

    @SuppressWarnings("unused")
    public void setRequirementsCombinations(List<RequirementEntry> requirementsCombinations) {
        this.mRequirementsCombinations = requirementsCombinations;
    }

}
