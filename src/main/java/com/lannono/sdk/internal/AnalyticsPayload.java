/*
 * Builds one analytics record that Gson turns into JSON, holding version strings, collection
 * metadata, device details, one behavior event and a location. The fluent setters return the same
 * instance so calls can be chained. The behavior setters wrap a single BehaviorData in a new
 * EventConfig and stamp it with the value held in mLastBound, so setLastBound has to run before
 * them for that timestamp to be included.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsPayload {

    @SerializedName("schemaVersion")
    @Expose
    private String mSchemaVersion;

    @SerializedName("sdkType")
    @Expose
    private String mSdkType;

    @SerializedName("sdkVersion")
    @Expose
    private String mSdkVersion;

    @SerializedName("sdkSchemaVersion")
    @Expose
    private String mSdkSchemaVersion;

    @SerializedName("collectionEventMetadata")
    @Expose
    private CollectionEventMetadata mCollectionEventMetadata;

    @SerializedName("androidSdkPayload")
    @Expose
    private AndroidSdkPayload mDeviceInfo;

    @SerializedName("mobileBehavior")
    @Expose
    private EventConfig mBehavior;

    @SerializedName("geoLocation")
    @Expose
    private LocationInfo mLocationInfo;

    public Long mLastBound;

    public AnalyticsPayload setDeviceInfo(AndroidSdkPayload deviceInfo) {
        this.mDeviceInfo = deviceInfo;
        return this;
    }

    /**
     * Each of the three behavior setters builds a fresh EventConfig, so a call replaces whatever
     * behavior an earlier call stored and only the last event survives. The argument must be
     * non-null, because its timestamp setter is called on it.
     */
    public AnalyticsPayload setPinBehavior(BehaviorData pinData) {
        EventConfig payload = new EventConfig();
        pinData.setLastBoundTimestamp(mLastBound);
        payload.setPinEvent(pinData);
        setBehavior(payload);
        return this;
    }

    public AnalyticsPayload setSwipeBehavior(BehaviorData swipeData) {
        EventConfig payload = new EventConfig();
        swipeData.setLastBoundTimestamp(mLastBound);
        payload.setSwipeEvent(swipeData);
        setBehavior(payload);
        return this;
    }

    /**
     * Same pattern for events other than pin and swipe, stored under eventId inside the new
     * EventConfig.
     */
    public AnalyticsPayload setBehaviorEvent(String eventId, BehaviorData behaviorData) {
        EventConfig payload = new EventConfig();
        behaviorData.setLastBoundTimestamp(mLastBound);
        payload.setOtherEvent(eventId, behaviorData);
        setBehavior(payload);
        return this;
    }

    public AnalyticsPayload setCollectionEventMetadata(CollectionEventMetadata collectionEventMetadata) {
        this.mCollectionEventMetadata = collectionEventMetadata;
        return this;
    }

    /**
     * Package-private, unlike the other getters, so only code in this package can read the schema
     * version back.
     */
    String getSchemaVersion() {
        return mSchemaVersion;
    }

    public String getSdkType() {
        return mSdkType;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public String getSdkSchemaVersion() {
        return mSdkSchemaVersion;
    }

    public CollectionEventMetadata getCollectionEventMetadata() {
        return mCollectionEventMetadata;
    }

    public AndroidSdkPayload getDeviceInfo() {
        return mDeviceInfo;
    }

    public EventConfig getBehavior() {
        return mBehavior;
    }

    public void setBehavior(EventConfig eventConfig) {
        this.mBehavior = eventConfig;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    /**
     * Only affects behavior set after this call; an event already stored keeps the timestamp it
     * was given.
     */
    public AnalyticsPayload setLastBound(Long lastBound) {
        mLastBound = lastBound;
        return this;
    }

    public void setSchemaVersion(String schemaVersion) {
        this.mSchemaVersion = schemaVersion;
    }

    public void setSdkType(String sdkType) {
        this.mSdkType = sdkType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.mSdkVersion = sdkVersion;
    }

    public void setSdkSchemaVersion(String sdkSchemaVersion) {
        this.mSdkSchemaVersion = sdkSchemaVersion;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.mLocationInfo = locationInfo;
    }
}
