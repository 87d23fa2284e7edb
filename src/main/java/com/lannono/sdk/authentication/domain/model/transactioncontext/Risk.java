/*
 * Holds one risk assessment for Gson serialisation: a numeric score, a result string, a list of
 * codes, named boolean flags, metadata, extra context and a timestamp. Objects are made only
 * through the nested Builder. It starts with an empty code list that addCodes appends to, while
 * every other reference field stays null until set.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.lannono.arocontroller.model.policy.Metadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Risk.
 * <p>
 * Describes risk values for the transaction.
 */
public class Risk {
    @Expose
    @SerializedName("additionalRiskContext")
    private Map<String, String> mAdditionalRiskContext;
    @Expose
    @SerializedName("codes")
    private List<String> mCodes;
    @Expose
    @SerializedName("flags")
    private Map<String, Boolean> mFlags;
    @Expose
    @SerializedName("metadata")
    private Metadata mMetadata;
    @Expose
    @SerializedName("result")
    private String mResult;
    @Expose
    @SerializedName("score")
    private double mScore;
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * The double parameter _result is stored as the score and the String _categoryResult as the
     * result; build passes mScore and mResult in exactly those positions, so the two must stay
     * paired if either signature changes.
     */
    private Risk(
            Metadata _metadata,
            double _result,
            String _categoryResult,
            List<String> _codes,
            Map<String, Boolean> _flags,
            Map<String, String> _additionalRiskContext,
            final long _timestamp) {
        mMetadata = _metadata;
        mScore = _result;
        mResult = _categoryResult;
        mCodes = _codes;
        mFlags = _flags;
        mAdditionalRiskContext = _additionalRiskContext;
        mTimestamp = _timestamp;
    }

    public Map<String, String> getAdditionalRiskContext() {
        return mAdditionalRiskContext;
    }

    public List<String> getCodes() {
        return mCodes;
    }

    public Map<String, Boolean> getFlags() {
        return mFlags;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public String getResult() {
        return mResult;
    }

    public double getScore() {
        return mScore;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public static final class Builder {
        private Map<String, String> mAdditionalRiskContext;
        /**
         * Starts as an empty ArrayList so addCodes works without a prior setCodes; a Risk built
         * with no codes therefore has an empty list, not null.
         */
        private List<String> mCodes = new ArrayList<>();
        private Map<String, Boolean> mFlags;
        private Metadata mMetadata;
        private String mResult;
        private double mScore;
        private long mTimestamp;

        public final Builder addCodes(String _container) {
            mCodes.add(_container);
            return this;
        }

        /**
         * The code list is handed over by reference, not copied, so calling addCodes after build
         * also adds to the codes of the Risk already built.
         */
        public final Risk build() {
            return new Risk(this.mMetadata,
                    this.mScore,
                    this.mResult,
                    this.mCodes,
                    this.mFlags,
                    this.mAdditionalRiskContext,
                    this.mTimestamp
            );
        }

        public final Builder setAdditionalRiskContext(Map<String, String> _latitude) {
            mAdditionalRiskContext = _latitude;
            return this;
        }

        /**
         * Replaces the list outright and drops codes added earlier. For example, addCodes("a")
         * then setCodes(list) leaves only list's entries, and later addCodes calls append to that
         * list, which must then be mutable and non-null.
         */
        public final Builder setCodes(List<String> _latitude) {
            mCodes = _latitude;
            return this;
        }

        public final Builder setFlags(Map<String, Boolean> _latitude) {
            mFlags = _latitude;
            return this;
        }

        public final Builder setMetadata(Metadata _latitude) {
            mMetadata = _latitude;
            return this;
        }

        public final Builder setResult(String _latitude) {
            mResult = _latitude;
            return this;
        }

        public final Builder setScore(double _latitude) {
            mScore = _latitude;
            return this;
        }

        public final Builder setTimestamp(long _timestamp) {
            mTimestamp = _timestamp;
            return this;
        }
    }
}
