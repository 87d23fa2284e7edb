/*
 * Gson data holder for a rationale record with cause, id, timestamp and type. It is read only
 * through getters, and no code here assigns its fields, so they are filled by deserialization.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RationaleModel {

    /**
     * SerializedName maps each JSON key to its field, and Expose keeps the field when Gson is set
     * to include only exposed fields.
     */
    @SerializedName("cause")
    @Expose
    private String mCause;
    @SerializedName("id")
    @Expose
    private String mId;
    @SerializedName("timestamp")
    @Expose
    private long mTimestamp;
    @SerializedName("type")
    @Expose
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
        // A null string field prints as null inside the quotes.
        return "Rationale{" +
                    "mId='" + mId + '\'' +
                    ", mType='" + mType + '\'' +
                    ", mCause='" + mCause + '\'' +
                    ", mTimestamp=" + mTimestamp +
                '}';
    }
}
