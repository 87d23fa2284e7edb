package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;

import f.b.c.y.a;
import f.b.c.y.c;

import java.util.List;

/**
 * One requirement node of a policy. An entry can nest further entries in
 * mRequirementsCombinations, with mCombinationType alongside them.
 */
public class RequirementEntry {
    @a
    @c("combinationType")
    private RequirementsCombinationType mCombinationType;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    @a
    @c("metadata")
    private Metadata mMetadata;
    @a
    @c("requirement")
    private PolicyRequirement mRequirement;
    @a
    @c("requirementId")
    private String mRequirementId;
    @a
    @c("requirementsCombination")
    private List<RequirementEntry> mRequirementsCombinations;
    /**
     * Integer rather than int, so an absent priority stays null instead of becoming 0.
     */
    @a
    @c("priority")
    private Integer mPriority;

    @a
    @c("selectionData")
    private SelectionDataPayload mSelectionData;

    /**
     * A primitive long, so an entry without a timestamp reads as 0.
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    @a
    @c("timestamp")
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
