/*
 * Pairs a flow id with a short name, both fixed by the constructor since there are no setters;
 * Gson writes them under "flowId" and "shortName", and null is accepted for either.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Flow {
    @Expose
    @SerializedName("flowId")
    private String mFlowId;
    @Expose
    @SerializedName("shortName")
    private String mShortName;

    public Flow(String flowId, String shortName) {
        mFlowId = flowId;
        mShortName = shortName;
    }

    public String getFlowId() {
        return mFlowId;
    }

    public String getShortName() {
        return mShortName;
    }
}
