/*
 * Gson model for the metadata attached to a collection event: tenant, profile, user, session and
 * transaction identifiers, a timestamp and free-form attributes. Each setter returns the same
 * instance, so values can be filled in one chain, and toString renders every field on one line.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CollectionEventMetadata {

    @Expose
    @SerializedName("tenantId")
    private String mTenantId;

    @Expose
    @SerializedName("profileId")
    private String mProfileId;

    /**
     * List of earlier profile ids; null when never set or absent from the JSON, which toString
     * prints as an empty value.
     */
    @Expose
    @SerializedName("profileIdOld")
    private List<String> mProfileIdOld;

    @Expose
    @SerializedName("orgUserId")
    private String mOrgUserId;

    @Expose
    @SerializedName("tenantSessionId")
    private String mTenantSessionId;

    @Expose
    @SerializedName("deviceSessionId")
    private String mDeviceSessionId;

    @Expose
    @SerializedName("deviceSessionType")
    private String mDeviceSessionType;

    /**
     * Primitive long, so an absent JSON key or an unset value reads as 0 rather than null.
     */
    @Expose
    @SerializedName("collectionEventTimestamp")
    private long mCollectionEventTimestamp;

    @Expose
    @SerializedName("collectionEventId")
    private String mCollectionEventId;

    @Expose
    @SerializedName("transactionId")
    private String mTransactionId;

    @Expose
    @SerializedName("transactionType")
    private String mTransactionType;

    @Expose
    @SerializedName("transactionTypeId")
    private String mTransactionTypeId;

    @Expose
    @SerializedName("transactionChannel")
    private String mTransactionChannel;

    /**
     * String attributes serialized as a JSON object under customAttributes; null when absent.
     */
    @Expose
    @SerializedName("customAttributes")
    private Map<String, String> mCustomAttributes;

    public String getCollectionEventId() {
        return mCollectionEventId;
    }

    public long getCollectionEventTimestamp() {
        return mCollectionEventTimestamp;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by this object.
     */
    public Map<String, String> getCustomAttributes() {
        return mCustomAttributes;
    }

    public String getDeviceSessionId() {
        return mDeviceSessionId;
    }

    public String getDeviceSessionType() {
        return mDeviceSessionType;
    }

    public String getOrgUserId() {
        return mOrgUserId;
    }

    public String getProfileId() {
        return mProfileId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getProfileIdOld() {
        return mProfileIdOld;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public String getTenantSessionId() {
        return mTenantSessionId;
    }

    public String getTransactionChannel() {
        return mTransactionChannel;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public String getTransactionTypeId() {
        return mTransactionTypeId;
    }

    /**
     * Fluent setter: new CollectionEventMetadata().setCollectionEventId(a).setTransactionId(b)
     * sets both fields on one instance and yields that instance.
     */
    public CollectionEventMetadata setCollectionEventId(String collectionEventId) {
        this.mCollectionEventId = collectionEventId;
        return this;
    }

    /**
     * Stores the raw long as given; no unit or range is checked here.
     */
    public CollectionEventMetadata setCollectionEventTimestamp(long collectionEventTimestamp) {
        this.mCollectionEventTimestamp = collectionEventTimestamp;
        return this;
    }

    /**
     * Stores the caller's map reference, so later edits to that map show up in this object.
     */
    public CollectionEventMetadata setCustomAttributes(Map<String, String> customAttributes) {
        this.mCustomAttributes = customAttributes;
        return this;
    }

    public CollectionEventMetadata setDeviceSessionId(String deviceSessionId) {
        this.mDeviceSessionId = deviceSessionId;
        return this;
    }

    public CollectionEventMetadata setDeviceSessionType(String deviceSessionType) {
        this.mDeviceSessionType = deviceSessionType;
        return this;
    }

    public CollectionEventMetadata setOrgUserId(String orgUserId) {
        this.mOrgUserId = orgUserId;
        return this;
    }

    public CollectionEventMetadata setProfileId(String profileId) {
        this.mProfileId = profileId;
        return this;
    }

    /**
     * Stores the caller's list reference, like setCustomAttributes.
     */
    public CollectionEventMetadata setProfileIdOld(List<String> profileIdOld) {
        this.mProfileIdOld = profileIdOld;
        return this;
    }

    public CollectionEventMetadata setTenantId(String tenantId) {
        this.mTenantId = tenantId;
        return this;
    }

    public CollectionEventMetadata setTenantSessionId(String tenantSessionId) {
        this.mTenantSessionId = tenantSessionId;
        return this;
    }

    public CollectionEventMetadata setTransactionChannel(String transactionChannel) {
        this.mTransactionChannel = transactionChannel;
        return this;
    }

    public CollectionEventMetadata setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
        return this;
    }

    public CollectionEventMetadata setTransactionType(String transactionType) {
        this.mTransactionType = transactionType;
        return this;
    }

    public CollectionEventMetadata setTransactionTypeId(String transactionTypeId) {
        this.mTransactionTypeId = transactionTypeId;
        return this;
    }

    @Override
    public String toString() {
        // Builds a one-line dump in field order; string fields are quoted, so a null one prints as
        // 'null' inside the quotes.
        final StringBuilder sb = new StringBuilder("CollectionEventMetadata{");
        sb.append("mTenantId='").append(mTenantId).append('\'');
        sb.append(", mProfileId='").append(mProfileId).append('\'');
        // Only this field swaps null for an empty string, giving mProfileIdOld='' instead of
        // 'null'; a set list prints through the list's toString, e.g. '[a, b]'.
        sb.append(", mProfileIdOld='").append(mProfileIdOld != null ? mProfileIdOld : "").append('\'');
        sb.append(", mOrgUserId='").append(mOrgUserId).append('\'');
        sb.append(", mTenantSessionId='").append(mTenantSessionId).append('\'');
        sb.append(", mDeviceSessionId='").append(mDeviceSessionId).append('\'');
        sb.append(", mDeviceSessionType='").append(mDeviceSessionType).append('\'');
        sb.append(", mCollectionEventTimestamp=").append(mCollectionEventTimestamp);
        sb.append(", mCollectionEventId='").append(mCollectionEventId).append('\'');
        sb.append(", mTransactionId='").append(mTransactionId).append('\'');
        sb.append(", mTransactionType='").append(mTransactionType).append('\'');
        sb.append(", mTransactionTypeId='").append(mTransactionTypeId).append('\'');
        sb.append(", mTransactionChannel='").append(mTransactionChannel).append('\'');
        // The map is appended unquoted through its own toString, e.g. {k=v}, or null when unset.
        sb.append(", mCustomAttributes=").append(mCustomAttributes);
        sb.append('}');
        return sb.toString();
    }
}
