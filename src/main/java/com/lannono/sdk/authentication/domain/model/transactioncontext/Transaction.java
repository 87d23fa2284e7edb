/*
 * Describes one transaction for Gson serialisation as a set of Hierarchy values (type, channel,
 * brand, service, segment) plus tags, extra information and a timestamp. The only way to make one
 * is the nested Builder, whose constructor takes the timestamp so it is always supplied. Every
 * Hierarchy, the tag list and the information map stay null unless their setters are called.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Transaction.
 * <p>
 * Describes the transaction.
 */
public class Transaction {
    @Expose
    @SerializedName("additionalTransactionInformation")
    private Map<String, String> mAdditionalTransactionInformation;
    /**
     * Each Hierarchy holds a value with an optional nested subType of the same class, so one field
     * can carry a chain of values linked through subType.
     */
    @Expose
    @SerializedName("brand")
    private Hierarchy mBrand;
    @Expose
    @SerializedName("channel")
    private Hierarchy mChannel;
    @Expose
    @SerializedName("segment")
    private Hierarchy mSegment;
    @Expose
    @SerializedName("service")
    private Hierarchy mService;
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;
    @Expose
    @SerializedName("transactionTags")
    private List<String> mTransactionTags;
    @Expose
    @SerializedName("type")
    private Hierarchy mType;

    /**
     * Parameter order is type, tags, channel, brand, service, segment, information, timestamp;
     * five of these are Hierarchy values, so build must pass them in this exact order or fields
     * would be swapped without a compile error.
     */
    private Transaction(Hierarchy _transactionType, List<String> _tags, Hierarchy _channel, Hierarchy _brand, Hierarchy _service, Hierarchy _segment, Map<String, String> _additionalTransactionInformation, final long _timestamp) {
        mType = _transactionType;
        mTransactionTags = _tags;
        mChannel = _channel;
        mBrand = _brand;
        mService = _service;
        mSegment = _segment;
        mAdditionalTransactionInformation = _additionalTransactionInformation;
        mTimestamp = _timestamp;
    }

    public Map<String, String> getAdditionalTransactionInformation() {
        return mAdditionalTransactionInformation;
    }

    public Hierarchy getBrand() {
        return mBrand;
    }

    public Hierarchy getChannel() {
        return mChannel;
    }

    public Hierarchy getSegment() {
        return mSegment;
    }

    public Hierarchy getService() {
        return mService;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public List<String> getTransactionTags() {
        return mTransactionTags;
    }

    public Hierarchy getType() {
        return mType;
    }

    public static final class Builder {
        private Map<String, String> mAdditionalTransactionInformation;
        private Hierarchy mBrand;
        private Hierarchy mChannel;
        private Hierarchy mSegment;
        private Hierarchy mService;
        private long mTimestamp;
        private List<String> mTransactionTags;
        private Hierarchy mType;

        /**
         * The timestamp is fixed here and the Builder has no setter for it, so every Transaction
         * built from this Builder shares the same timestamp.
         */
        public Builder(final long _timestamp) {
            mTimestamp = _timestamp;
        }

        public final Transaction build() {
            return new Transaction(this.mType,
                    this.mTransactionTags,
                    this.mChannel,
                    this.mBrand,
                    this.mService,
                    this.mSegment,
                    this.mAdditionalTransactionInformation,
                    this.mTimestamp
            );
        }

        /**
         * Setters store references as given, not copies; a map or list changed by the caller after
         * build also changes the built Transaction.
         */
        public final Builder setAdditionalTransactionInformation(Map<String, String> _latitude) {
            mAdditionalTransactionInformation = _latitude;
            return this;
        }

        public final Builder setBrand(Hierarchy _latitude) {
            mBrand = _latitude;
            return this;
        }

        public final Builder setChannel(Hierarchy _latitude) {
            mChannel = _latitude;
            return this;
        }

        public final Builder setSegment(Hierarchy _latitude) {
            mSegment = _latitude;
            return this;
        }

        public final Builder setService(Hierarchy _latitude) {
            mService = _latitude;
            return this;
        }

        public final Builder setTransactionTags(List<String> _latitude) {
            mTransactionTags = _latitude;
            return this;
        }

        public final Builder setType(Hierarchy _latitude) {
            mType = _latitude;
            return this;
        }
    }
}
