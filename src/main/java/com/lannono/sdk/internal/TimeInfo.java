package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * The constructor takes the timezone first, opposite to the field order.
 */
public class TimeInfo {

    @a
    @c("timestamp")
    private long mTimestamp;

    @a
    @c("timezone")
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
