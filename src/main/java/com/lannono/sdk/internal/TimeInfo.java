/*
 * Gson-mapped pair of a timestamp and a timezone string, set once in the constructor and read
 * through getters; the constructor takes the timezone first.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeInfo {

    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    @Expose
    @SerializedName("timezone")
    private String mTimezone;

    public TimeInfo(String timezone, long timestamp) {
        this.mTimezone = timezone;
        this.mTimestamp = timestamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getTimezone() {
        return mTimezone;
    }
}
