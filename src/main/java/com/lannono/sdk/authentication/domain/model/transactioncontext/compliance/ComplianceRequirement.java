/*
 * Pairs a regulation type with its PSD2 requirement details as a Gson-mapped value. The public
 * constructor is the only place either field is set, and both getters return them unchanged.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a compliance requirement
 */
public class ComplianceRequirement {

    /**
     * Written to JSON under the key "type", not "regulationType".
     */
    @Expose
    @SerializedName("type")
    private RegulationType mRegulationType;

    @Expose
    @SerializedName("psd2Requirement")
    private Psd2Requirement mPsd2Requirement;

    public ComplianceRequirement(final RegulationType regulationType,
                                 final Psd2Requirement psd2Requirement) {
        mRegulationType = regulationType;
        mPsd2Requirement = psd2Requirement;
    }

    /**
     * Get the Psd2Requirement
     */
    public Psd2Requirement getPsd2Requirement() {
        return mPsd2Requirement;
    }

    /**
     * Get the regulation type
     */
    public RegulationType getRegulationType() {
        return mRegulationType;
    }
}
