/*
 * Wraps a single Consent as a PSD2 requirement, which Gson maps under the key "consent". The
 * constructor and getter store and return that Consent unchanged, including null.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a PSD2 compliance requirement
 */
public class Psd2Requirement {

    @Expose
    @SerializedName("consent")
    private Consent mConsent;

    public Psd2Requirement(final Consent consent) {
        mConsent = consent;
    }

    /**
     * Get the consent
     */
    public Consent getConsent() {
        return mConsent;
    }
}
