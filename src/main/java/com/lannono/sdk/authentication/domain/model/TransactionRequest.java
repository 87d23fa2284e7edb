/*
 * Holds the data for a transaction authentication request as a Gson-serialisable object. It is
 * built either directly through the ten-argument constructor or through the nested Builder, which
 * fixes the transaction type up front and lets every other field be set in any order before
 * buildRequest. Every field is final and assigned once, so a built request changes only through
 * the maps, list and context it shares with the caller. The nested TransactionContext carries the
 * structured context and is written under the JSON key "context".
 */
package com.lannono.sdk.authentication.domain.model;

import com.lannono.sdk.authentication.domain.model.transactioncontext.TransactionContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * TransactionRequest.
 * <p>
 * Describes a request for callsign to perform the transaction authentication.
 * Contains the information about the transaction.
 */
public class TransactionRequest {

    /**
     * The SerializedName values, not the m-prefixed field names, become the JSON keys, so renaming
     * a Java field leaves the wire format unchanged while editing an annotation changes it.
     */
    @Expose
    @SerializedName("additionalMetadata")
    final Map<String, String> mAdditionalMetadata;
    @Expose
    @SerializedName("additionalTransactionInformation")
    final Map<String, String> mAdditionalTransactionInformation;
    @Expose
    @SerializedName("externalSessionId")
    final String mExternalSessionId;
    @Expose
    @SerializedName("segment")
    final String mSegment;
    @Expose
    @SerializedName("service")
    final String mService;
    /**
     * Written under "context" rather than a key matching the field name; null when the Builder's
     * setTransactionContext is never called.
     */
    @Expose
    @SerializedName("context")
    final TransactionContext mTransactionContext;
    @Expose
    @SerializedName("transactionChannel")
    final String mTransactionChannel;
    @Expose
    @SerializedName("transactionId")
    final String mTransactionId;
    @Expose
    @SerializedName("transactionTags")
    final List<String> mTransactionTags;
    @Expose
    @SerializedName("transactionType")
    final String mTransactionType;

    /**
     * Parameters arrive in a different order from the field declarations, and six of them are
     * Strings (type, channel, id, external session, service, segment), so two swapped String
     * arguments still compile; every argument, null included, is stored as given with no checks.
     */
    public TransactionRequest(final String _transactionType,
                               final String _transactionChannel,
                               final String _transactionId,
                               final String _externalSessionId,
                               final String _service,
                               final String _segment,
                               final List<String> _transactionTags,
                               final Map<String, String> _additionalMetadata,
                               final Map<String, String> _additionalTransactionInformation,
                               final TransactionContext _transactionContext) {
        mTransactionType = _transactionType;
        mTransactionContext = _transactionContext;
        mTransactionChannel = _transactionChannel;
        mTransactionId = _transactionId;
        mExternalSessionId = _externalSessionId;
        mService = _service;
        mSegment = _segment;
        mTransactionTags = _transactionTags;
        mAdditionalMetadata = _additionalMetadata;
        mAdditionalTransactionInformation = _additionalTransactionInformation;
    }

    /**
     * Getters return the stored references directly, not copies, so changes the caller makes to a
     * returned map or list show up in the request.
     */
    public Map<String, String> getAdditionalMetadata() {
        return mAdditionalMetadata;
    }

    public Map<String, String> getAdditionalTransactionInformation() {
        return mAdditionalTransactionInformation;
    }

    public String getExternalSessionId() {
        return mExternalSessionId;
    }

    public String getSegment() {
        return mSegment;
    }

    public String getService() {
        return mService;
    }

    public String getTransactionChannel() {
        return mTransactionChannel;
    }

    public TransactionContext getTransactionContext() {
        return mTransactionContext;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public List<String> getTransactionTags() {
        return mTransactionTags;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    /**
     * Only the transaction type is required, through the constructor; every other field stays null
     * unless its setter is called. Setters return the same Builder so calls can be chained, and
     * calling one setter twice keeps the last value.
     */
    public static class Builder {
        private final String mTransactionType;
        private Map<String, String> mAdditionalMetadata;
        private Map<String, String> mAdditionalTransactionInformation;
        private String mExternalSessionId;
        private String mSegment;
        private String mService;
        private String mTransactionChannel;
        private TransactionContext mTransactionContext;
        private String mTransactionId;
        private List<String> mTransactionTags;

        public Builder(final String _transactionType) {
            mTransactionType = _transactionType;
        }

        /**
         * Passes values in the constructor's parameter order, not the field order; for example
         * mTransactionChannel goes second and mTransactionId third, both Strings, so reordering
         * here would silently swap them. The Builder can be reused, and each call makes a new
         * request sharing the same map, list and context references.
         */
        public TransactionRequest buildRequest() {
            return new TransactionRequest(mTransactionType,
                    mTransactionChannel,
                    mTransactionId,
                    mExternalSessionId,
                    mService,
                    mSegment,
                    mTransactionTags,
                    mAdditionalMetadata,
                    mAdditionalTransactionInformation,
                    mTransactionContext);
        }

        /**
         * Stores the map reference itself, so later edits to it by the caller also appear in any
         * request built from this Builder.
         */
        public Builder setAdditionalMetadata(final Map<String, String> _additionalMetadata) {
            mAdditionalMetadata = _additionalMetadata;
            return this;
        }

        public Builder setAdditionalTransactionInformation(final Map<String, String> _additionalTransactionInformation) {
            mAdditionalTransactionInformation = _additionalTransactionInformation;
            return this;
        }

        public Builder setExternalSessionId(final String _externalSessionId) {
            mExternalSessionId = _externalSessionId;
            return this;
        }

        public Builder setSegment(final String _segment) {
            mSegment = _segment;
            return this;
        }

        public Builder setService(final String _service) {
            mService = _service;
            return this;
        }

        public Builder setTransactionChannel(final String _transactionChannel) {
            mTransactionChannel = _transactionChannel;
            return this;
        }

        public Builder setTransactionContext(final TransactionContext _transactionContext) {
            mTransactionContext = _transactionContext;
            return this;
        }

        public Builder setTransactionId(final String _transactionId) {
            mTransactionId = _transactionId;
            return this;
        }

        public Builder setTransactionTags(final List<String> _transactionTags) {
            mTransactionTags = _transactionTags;
            return this;
        }
    }
}
