/*
 * Parcelable record of one named device feature with its value or error, also mapped for Gson.
 * writeToParcel emits name, value and error as three strings, and the private constructor reads
 * them back in that same order.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class NamedFeatureValue implements Parcelable {

    /**
     * Android's Parcelable contract needs this static CREATOR; it rebuilds each instance through
     * the private Parcel constructor and sizes arrays on request.
     */
    public static final Creator<NamedFeatureValue> CREATOR = new Creator<NamedFeatureValue>() {
        @Override
        public NamedFeatureValue createFromParcel(Parcel source) {
            return new NamedFeatureValue(source);
        }

        @Override
        public NamedFeatureValue[] newArray(int size) {
            return new NamedFeatureValue[size];
        }
    };

    @Expose
    @SerializedName("deviceFeatureName")
    private String mName;

    @Expose
    @SerializedName("deviceFeatureValue")
    private String mValue;

    @Expose
    @SerializedName("deviceFeatureError")
    private String mError;

    /**
     * Only the name is set; value and error stay null until their setters run.
     */
    public NamedFeatureValue(String name) {
        this.mName = name;
    }

    /**
     * The read order must match writeToParcel exactly, name then value then error, or the fields
     * come back swapped.
     */
    private NamedFeatureValue(Parcel source) {
        mName = source.readString();
        mValue = source.readString();
        mError = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mValue);
        dest.writeString(mError);
    }

    public String getError() {
        return mError;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return "NamedFeatureValue{" +
                "mName='" + mName + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mError='" + mError + '\'' +
                '}';
    }
}
