/*
 * Holds one snapshot of screen width and height in pixels, density and a timestamp, serialized by
 * Gson under the keys width, height, scale and timestamp; nothing changes the values after
 * construction.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScreenInfo {

    @SerializedName("scale")
    @Expose
    private float mScreenDensity;

    @SerializedName("height")
    @Expose
    private int mScreenHeightPixels;

    @SerializedName("width")
    @Expose
    private int mScreenWidthPixels;

    @SerializedName("timestamp")
    @Expose
    private long mTimestamp;


    public ScreenInfo(int screenWidthPixels, int screenHeightPixels, float screenDensity, long timestamp) {
        mScreenWidthPixels = screenWidthPixels;
        mScreenHeightPixels = screenHeightPixels;
        mScreenDensity = screenDensity;
        mTimestamp = timestamp;
    }

    /**
     * Lets Gson create instances when reading JSON, leaving every field zero until filled.
     */
    public ScreenInfo() {
    }

    public float getScreenDensity() {
        return mScreenDensity;
    }

    public int getScreenHeightPixels() {
        return mScreenHeightPixels;
    }

    public int getScreenWidthPixels() {
        return mScreenWidthPixels;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
