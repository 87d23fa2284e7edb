package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Hierarchy.
 * <p>
 * Describes an entry in a hierarchical structure, as used by callsign in transaction context details.
 */
public class Hierarchy {
    @Expose
    @SerializedName("subType")
    private Hierarchy mSubType;
    @Expose
    @SerializedName("value")
    private String mValue;

    /**
     * Levels nest through subType. A null subType ends the chain, so code walking it must stop on
     * null.
     */
    public Hierarchy(final String _value, final Hierarchy _subType) {
        mValue = _value;
        mSubType = _subType;
    }

    public Hierarchy getSubType() {
        return mSubType;
    }

    public String getValue() {
        return mValue;
    }
}
