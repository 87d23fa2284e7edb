/*
 * Gson model for one challenge entry whose challengeData holds nested entries of the same type, so
 * entries form a tree; only id and displayValue can be changed after parsing.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChallengeItem {

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("displayValue")
    private String mDisplayValue;

    @Expose
    @SerializedName("challengeData")
    private List<ChallengeItem> mChallengeData;

    public List<ChallengeItem> getChallengeData() {
        return mChallengeData;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public String getId() {
        return mId;
    }

    public void setDisplayValue(String displayValue) {
        this.mDisplayValue = displayValue;
    }

    public void setId(String id) {
        this.mId = id;
    }
}
