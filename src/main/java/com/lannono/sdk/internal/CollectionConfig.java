/*
 * Gson-mapped collection settings: a mode, a timestamp, a target class name, a maximum duration
 * and extra string attributes. Gson builds it through the empty constructor. Timestamp and
 * attributes have getters only, so they come only from deserialized JSON.
 */
package com.lannono.sdk.internal;

import com.lannono.datacollector.CollectionMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CollectionConfig {
    @SerializedName("collectionMode")
    @Expose
    private CollectionMode mMode;
    /**
     * This is a boxed Long, so a missing "timestamp" key leaves it null and unboxing it throws
     * NullPointerException, whereas a missing "maxDuration" leaves mMaxDuration at 0.
     */
    @SerializedName("timestamp")
    @Expose
    private Long mTimestamp;
    @SerializedName("className")
    @Expose
    private String mClassName;
    @SerializedName("maxDuration")
    @Expose
    private long mMaxDuration;
    @SerializedName("additionalAttributes")
    @Expose
    private Map<String,String> mAdditionalAttributes;

    public CollectionConfig() {
    }



    /**
     * Returns the deserialized map itself, or null when the JSON had no "additionalAttributes"
     * key.
     */
    public Map<String, String> getAdditionalAttributes() {
        return mAdditionalAttributes;
    }



    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public long getMaxDuration() {
        return mMaxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        mMaxDuration = maxDuration;
    }

    public CollectionMode getMode() {
        return mMode;
    }

    public void setMode(CollectionMode mode) {
        mMode = mode;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }
}
