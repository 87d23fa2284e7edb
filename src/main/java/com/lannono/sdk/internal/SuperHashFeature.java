/*
 * A read-only pair of a feature name and a bit count, filled by Gson from the JSON keys feature
 * and bits, with toString printing both.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

class SuperHashFeature {

    @SerializedName("feature")
    private String mFeature;

    @SerializedName("bits")
    private int mBits;

    public int getBits() {
        return mBits;
    }

    public String getFeature() {
        return mFeature;
    }

    @Override
    public String toString() {
        return "SuperHashFeature{" +
                "mFeature='" + mFeature + '\'' +
                ", mBits=" + mBits +
                '}';
    }
}
