/*
 * Immutable holder for two response strings that Gson can map from responseOne and responseTwo and
 * that Android can pass in a Parcel.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponsePair implements Parcelable {

    @Expose
    @SerializedName("responseOne")
    private final String mResponseOne;

    @Expose
    @SerializedName("responseTwo")
    private final String mResponseTwo;

    public ResponsePair(String responseOne, String responseTwo) {
        mResponseOne = responseOne;
        mResponseTwo = responseTwo;
    }

    /**
     * Reads in the same order that writeToParcel writes, one then two; changing either order would
     * swap the values.
     */
    public ResponsePair(Parcel in) {
        mResponseOne = in.readString();
        mResponseTwo = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances and arrays.
     */
    public static final Creator<ResponsePair> CREATOR = new Creator<ResponsePair>() {
        @Override
        public ResponsePair createFromParcel(Parcel in) {
            return new ResponsePair(in);
        }

        @Override
        public ResponsePair[] newArray(int size) {
            return new ResponsePair[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getResponseOne() {
        return mResponseOne;
    }

    public String getResponseTwo() {
        return mResponseTwo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResponseOne);
        dest.writeString(mResponseTwo);
    }
}
