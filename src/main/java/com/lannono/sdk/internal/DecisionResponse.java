/*
 * Gson-mapped decision reply carrying a DecisionType, a message and a list of rationale entries.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.model.DecisionType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DecisionResponse{

    @SerializedName("decision")
    private DecisionType mDecision;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stays null when the JSON has no "rationale" key, so callers must check before iterating.
     */
    @SerializedName("rationale")
    @Expose
    private List<RationaleModel> mRationale = null;

    public DecisionType getDecision() {
        return mDecision;
    }

    public String getMessage(){
        return message;
    }
    public List<RationaleModel> getRationale() {
        return mRationale;
    }

}
