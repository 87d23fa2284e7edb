/*
 * Configuration for data collection that Gson maps under the platform, sdkId, collectionSettings
 * and tenantId names. Its constructors build an empty object, wrap given settings, or create
 * settings from an enabled flag, a maximum duration and a quantisation config along with tenant
 * and request IDs.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class CollectionConfigData {
    @SerializedName("platform")                 private String mPlatform;
    @SerializedName("sdkId")                    private String mSdkId;
    @SerializedName("collectionSettings")       private CollectionSettings mCollectionSettings;
    @SerializedName("tenantId")                 private String mTenantId;

    private String mRequestId;

    /**
     * Leaves every field null, for Gson or a caller to fill in later.
     */
    public CollectionConfigData(){
    }

    public CollectionConfigData(CollectionSettings collectionSettings) {
        this.mCollectionSettings = collectionSettings;
    }

    public CollectionConfigData(boolean enabled,
                                String tenantId,
                                String requestId,
                                float maxDuration,
                                QuantisationConfig quantisationConfig) {
        this.mTenantId = tenantId;
        this.mRequestId = requestId;
        this.mCollectionSettings = new CollectionSettings(enabled, maxDuration, quantisationConfig);
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getSdkId() {
        return mSdkId;
    }

    public CollectionSettings getSettings() {
        return mCollectionSettings;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    @Override
    public String toString() {
        // The request ID is left out of this text.
        return "CollectionConfig{" +
                "mCollectionSettings=" + mCollectionSettings +
                ", mPlatform='" + mPlatform + '\'' +
                ", mSdkId='" + mSdkId + '\'' +
                ", mTenantId='" + mTenantId + '\'' +
                '}';
    }
}
