package com.lannono.arocontroller.model.policy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Class containing additional context pertaining to the policy call.
 */
public class Metadata {

    @Expose
    @SerializedName("tenantId")
    private String mTenantId;

    @Expose
    @SerializedName("userId")
    private String mUserId;

    @Expose
    @SerializedName("transactionId")
    private String mTransactionId;

    @Expose
    @SerializedName("externalSessionId")
    private String mExternalSessionId;

    @Expose
    @SerializedName("additionalMetadata")
    private Map<String, String> mAdditionalMetadata;

    /**
     * No setter exists. Only the full constructor sets it, and the no-arg constructor leaves it 0.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * Leaves every string and the map null and the timestamp 0.
     */
    public Metadata() {
    }

    /**
     * The map is stored as passed, not copied, so the caller and this object share it.
     */
    public Metadata(String tenantId,
             String userId,
             String transactionId,
             String externalSessionId,
             Map<String, String> additionalMetadata,
             long timestamp) {
        mTenantId = tenantId;
        mUserId = userId;
        mTransactionId = transactionId;
        mExternalSessionId = externalSessionId;
        mAdditionalMetadata = additionalMetadata;
        mTimestamp = timestamp;
    }

    /**
     * Returns the tenant id.
     *
     * @return the associated tenant id.
     */
    public String getTenantId() {
        return mTenantId;
    }

    /**
     * Sets the tenant Id.
     *
     * @param tenantId the tenant id.
     */
    public void setTenantId(String tenantId) {
        mTenantId = tenantId;
    }

    /**
     * Returns the user id.
     *
     * @return the associated user id.
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Sets the user Id.
     *
     * @param userId the user id.
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Returns the transaction id.
     *
     * @return the associated transaction id.
     */
    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Sets the transaction id.
     *
     * @param transactionId the transaction id.
     */
    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    /**
     * Returns the external session id.
     *
     * @return the associated external session id.
     */
    public String getExternalSessionId() {
        return mExternalSessionId;
    }

    /**
     * Sets the external session id.
     *
     * @param externalSessionId the external session id.
     */
    public void setExternalSessionId(String externalSessionId) {
        mExternalSessionId = externalSessionId;
    }

    /**
     * Returns the held map itself, or null if never set. Changes to it change this object.
     */
    public Map<String, String> getAdditionalMetadata() {
        return mAdditionalMetadata;
    }

    /**
     * Replaces the reference. Null is accepted.
     */
    public void setAdditionalMetadata(Map<String, String> additionalMetadata) {
        mAdditionalMetadata = additionalMetadata;
    }

    /**
     * Returns the stored timestamp.
     *
     * @return the timestamp.
     */
    public long getTimestamp() {
        return mTimestamp;
    }
}
