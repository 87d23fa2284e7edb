package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

public class RationaleModel {

    @c("cause")
    @a
    private String mCause;
    @c("id")
    @a
    private String mId;
    @c("timestamp")
    @a
    private long mTimestamp;
    @c("type")
    @a
    private String mType;

    public String getCause() {
        return mCause;
    }

    public String getId() {
        return mId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "Rationale{" +
                    "mId='" + mId + '\'' +
                    ", mType='" + mType + '\'' +
                    ", mCause='" + mCause + '\'' +
                    ", mTimestamp=" + mTimestamp +
                '}';
    }
}
