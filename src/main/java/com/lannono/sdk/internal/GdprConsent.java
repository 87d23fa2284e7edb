/*
 * Consent record for Gson. The three version fields start at the fixed 1.0.0 value, consent is set
 * at construction, and the instance ID is set either then or later through setInstanceId.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GdprConsent {
    private static final String GDPR_CONSENT_VERSION = "1.0.0";

    @Expose @SerializedName("versionTerms")             private String mVersionTerms = GDPR_CONSENT_VERSION;
    @Expose @SerializedName("versionDataCollect")       private String mVersionDataCollect = GDPR_CONSENT_VERSION;
    @Expose @SerializedName("versionPrivacy")           private String mVersionPrivacy = GDPR_CONSENT_VERSION;
    /**
     * Boxed, but both constructors assign it from a primitive, so a constructed instance never
     * holds null here.
     */
    @Expose @SerializedName("consentGiven")             private Boolean mConsentGiven;
    @Expose @SerializedName("instanceId")               private String mInstanceId;

    public GdprConsent(boolean userConsent) {
        mConsentGiven = userConsent;
    }

    public GdprConsent(boolean userConsent, String instanceId) {
        mConsentGiven = userConsent;
        mInstanceId = instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.mInstanceId = instanceId;
    }
}
