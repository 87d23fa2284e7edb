/*
 * Gson model for one policy requirement. Each field maps to the JSON key in its SerializedName and
 * is exposed for both reading and writing, with plain getters and setters.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PolicyRequirement {

    @Expose
    @SerializedName("authenticator")
    private Authenticator mAuthenticator;

    @Expose
    @SerializedName("challengeData")
    private List<ChallengeItem> mChallengeData;

    @Expose
    @SerializedName("collector")
    private CollectionConfig mDataCollector;

    @Expose
    @SerializedName("intervention")
    private InterventionTemplate mIntervention;

    @Expose
    @SerializedName("other")
    private ClassAttributes mOtherRequirement;

    /**
     * This is a primitive long, so a missing "timestamp" key leaves 0 instead of null. The object
     * fields stay null when their key is absent.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * Gson's default enum handling yields null when the JSON "type" value matches no
     * RequirementType name.
     */
    @Expose
    @SerializedName("type")
    private RequirementType mType;

    public Authenticator getAuthenticator() {
        return mAuthenticator;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.mAuthenticator = authenticator;
    }

    /**
     * The list is returned and stored by reference, so the caller and this object share it.
     */
    public List<ChallengeItem> getChallengeData() {
        return mChallengeData;
    }

    public void setChallengeData(List<ChallengeItem> challengeData) {
        this.mChallengeData = challengeData;
    }

    public CollectionConfig getDataCollector() {
        return mDataCollector;
    }

    public void setDataCollector(CollectionConfig dataCollector) {
        this.mDataCollector = dataCollector;
    }

    public InterventionTemplate getIntervention() {
        return mIntervention;
    }

    public void setIntervention(InterventionTemplate intervention) {
        this.mIntervention = intervention;
    }

    public ClassAttributes getOtherRequirement() {
        return mOtherRequirement;
    }

    public void setOtherRequirement(ClassAttributes otherRequirement) {
        this.mOtherRequirement = otherRequirement;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public RequirementType getType() {
        return mType;
    }

    public void setType(RequirementType type) {
        this.mType = type;
    }
}
