/*
 * Records the outcome of a compliance check: the regulation type, the result type, optional PSD2
 * details and a timestamp, all mapped to JSON keys by Gson. The nested Builder takes the three
 * required values in its constructor. setPsd2Result may add the optional PSD2 part, and build()
 * passes everything to the private constructor.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The compliance result
 */
public class ComplianceResult {

    @Expose
    @SerializedName("type")
    private RegulationType mRegulationType;

    @Expose
    @SerializedName("result")
    private ComplianceResultType mComplianceResultType;

    /**
     * Uses the short key "psd2". It stays null when setPsd2Result was not called before build().
     */
    @Expose
    @SerializedName("psd2")
    private Psd2Result mPsd2Result;

    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * Private, so code gets instances only from Builder.build().
     */
    private ComplianceResult(final RegulationType regulationType,
                             final ComplianceResultType complianceResultType,
                             final Psd2Result psd2Result,
                             final long timestamp) {
        mRegulationType = regulationType;
        mComplianceResultType = complianceResultType;
        mPsd2Result = psd2Result;
        mTimestamp = timestamp;
    }

    /**
     * Get the compliance result type
     */
    public ComplianceResultType getComplianceResultType() {
        return mComplianceResultType;
    }

    /**
     * Get the psd2 result
     */
    public Psd2Result getPsd2Result() {
        return mPsd2Result;
    }

    /**
     * Get the regulation type
     */
    public RegulationType getRegulationType() {
        return mRegulationType;
    }

    /**
     * Get the timestamp
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * The builder for ComplianceResult
     */
    public static final class Builder {
        private RegulationType mRegulationType;
        private ComplianceResultType mComplianceResultType;
        private Psd2Result mPsd2Result;
        private long mTimestamp;

        /**
         * Create the Builder
         *
         * @param regulationType the RegulationType
         * @param complianceResultType the ComplianceResultType
         */
        public Builder(final RegulationType regulationType,
                       final ComplianceResultType complianceResultType,
                       final long timestamp) {
            // The required values are set only here and have no setters, so each builder is tied
            // to one regulation type, result type and timestamp.
            mRegulationType = regulationType;
            mComplianceResultType = complianceResultType;
            mTimestamp = timestamp;
        }

        /**
         * Build the ComplianceResult
         */
        public final ComplianceResult build() {
            // Each call returns a new object from the builder's current state, so a later
            // setPsd2Result call affects only later builds.
            return new ComplianceResult(mRegulationType,
                            mComplianceResultType,
                            mPsd2Result,
                            mTimestamp);
        }

        /**
         * Set the psd2Result
         */
        public final Builder setPsd2Result(final Psd2Result psd2Result) {
            mPsd2Result = psd2Result;
            return this;
        }
    }
}
