package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a PSD2 check: an optional SCA authorization code, the consent, and lists of
 * exemption reasons and failure codes. It is built only through Builder.
 */
public class Psd2Result {

    @Expose
    @SerializedName("scaAuthorizationCode")
    private String mScaAuthorizationCode;

    @Expose
    @SerializedName("consent")
    private Consent mConsent;

    @Expose
    @SerializedName("scaExemptionReasons")
    private List<Psd2ScaExemptionType> mScaExemptionReasons;

    @Expose
    @SerializedName("failureCodes")
    private List<Psd2FailureCode> mFailureCode;

    private Psd2Result(final String scaAuthorizationCode,
                       final Consent consent,
                       final List<Psd2ScaExemptionType> scaExemptionReasons,
                       final List<Psd2FailureCode> failureCode) {
        mScaAuthorizationCode = scaAuthorizationCode;
        mConsent = consent;
        mScaExemptionReasons = scaExemptionReasons;
        mFailureCode = failureCode;
    }

    /**
     * Get the consent
     */
    public Consent getConsent() {
        return mConsent;
    }

    /**
     * Get the failure code list
     */
    public List<Psd2FailureCode> getFailureCode() {
        return mFailureCode;
    }

    /**
     * Get the scaAuthorizationCode
     */
    public String getScaAuthorizationCode() {
        return mScaAuthorizationCode;
    }

    /**
     * Get the scaExemptionReason list
     */
    public List<Psd2ScaExemptionType> getScaExemptionReasons() {
        return mScaExemptionReasons;
    }

    /**
     * The Builder of Psd2Result
     */
    public static final class Builder {
        private String mScaAuthorizationCode;

        private final Consent mConsent;

        /**
         * Both lists start empty, so a built result has empty lists rather than null unless a
         * setter replaced them.
         */
        private List<Psd2ScaExemptionType> mScaExemptionReasons = new ArrayList<>();

        private List<Psd2FailureCode> mFailureCode = new ArrayList<>();

        public Builder(final Consent consent) {
            mConsent = consent;
        }

        /**
         * Add a FailureCode to the failure code list
         *
         * @param failureCode the failure code
         */
        public final Builder addFailureCode(final Psd2FailureCode failureCode) {
            // Appends to whatever list is current. That is either the builder's own list or the
            // one passed to setFailureCode, which is then changed in place. After
            // setFailureCode(null), this throws NullPointerException.
            mFailureCode.add(failureCode);
            return this;
        }

        /**
         * Add a Psd2ScaExemptionType to the scaExemptionReason list
         *
         * @param psd2ScaExemptionType the exemption type
         */
        public final Builder addScaExemptionReason(final Psd2ScaExemptionType psd2ScaExemptionType) {
            // Follows the same rules as addFailureCode, applied to the exemption reason list.
            mScaExemptionReasons.add(psd2ScaExemptionType);
            return this;
        }

        /**
         * Build the Psd2Result
         */
        public final Psd2Result build() {
            // The lists are handed over by reference, so adding through this builder after build()
            // also changes the result already built.
            return new Psd2Result(mScaAuthorizationCode,
                                  mConsent,
                                  mScaExemptionReasons,
                                  mFailureCode);
        }

        /**
         * Set the failure code list
         *
         * @param failureCode the failure code list
         */
        public final Builder setFailureCode(final List<Psd2FailureCode> failureCode) {
            // Replaces the list and drops any codes added before. Later addFailureCode calls write
            // into the list passed here.
            mFailureCode = failureCode;
            return this;
        }

        /**
         * Set the scaAuthorizationCode
         */
        public final Builder setScaAuthorizationCode(final String scaAuthorizationCode) {
            mScaAuthorizationCode = scaAuthorizationCode;
            return this;
        }

        /**
         * Set the scaExemptionReason list
         *
         * @param scaExemptionReasons the sca exemption reasons list
         */
        public final Builder setScaExemptionReasons(final List<Psd2ScaExemptionType> scaExemptionReasons) {
            // Replaces the list and drops earlier additions, as setFailureCode does for failure
            // codes.
            mScaExemptionReasons = scaExemptionReasons;
            return this;
        }
    }
}
