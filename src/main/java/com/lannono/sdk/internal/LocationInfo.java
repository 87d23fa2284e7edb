/*
 * Holds one location reading as a mutable bean. Its fields carry @Expose and @SerializedName,
 * which give the JSON keys Gson uses. Each field is written by a setter and read by a getter, with
 * no checks or conversion. Any field never set keeps its Java default (0, false, or null), except
 * the provider, which starts as "NO_LOCATION". So a zero latitude, speed, or timestamp can mean
 * either a real value or one never filled in.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "Unused"})
public class LocationInfo {

    @Expose
    @SerializedName("latitude")
    private double mLatitude;

    @Expose
    @SerializedName("longitude")
    private double mLongitude;

    @Expose
    @SerializedName("obfuscatedLatitude")
    private double mObfuscatedLatitude;

    @Expose
    @SerializedName("obfuscatedLongitude")
    private double mObfuscatedLongitude;

    @Expose
    @SerializedName("latitudeAccuracy")
    private double mLatitudeAccuracy;

    @Expose
    @SerializedName("longitudeAccuracy")
    private double mLongitudeAccuracy;

    @Expose
    @SerializedName("altitude")
    private double mAltitude;

    @Expose
    @SerializedName("altitudeAccuracy")
    private double mAltitudeAccuracy;

    @Expose
    @SerializedName("speed")
    private float mSpeed;

    @Expose
    @SerializedName("heading")
    private float mHeading;

    @Expose
    @SerializedName("locationTimestamp")
    private long mTimestamp;

    // Keeps "NO_LOCATION" until setProvider is called, so a reading without a provider still
    // serializes a non-null value. setProvider(null) replaces it with null.
    @Expose
    @SerializedName("provider")
    private String mProvider = "NO_LOCATION";

    // A plain flag stored as given, with false as the default.
    @Expose
    @SerializedName("deviceFakeLocation")
    private boolean mDeviceFakeLocation;

    @Expose
    @SerializedName("deviceLocationMethod")
    private String mDeviceLocationMethod;

    // No setter for altitude accuracy is shown, so it stays 0 unless set by reflection.
    public double getAltitude() {

        return mAltitude;
    }

    public double getAltitudeAccuracy() {
        return mAltitudeAccuracy;
    }

    public String getDeviceLocationMethod() {
        return mDeviceLocationMethod;
    }

    public float getHeading() {
        return mHeading;
    }

    public double getLatitude() {

        return mLatitude;
    }

    public double getLatitudeAccuracy() {
        return mLatitudeAccuracy;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLongitudeAccuracy() {
        return mLongitudeAccuracy;
    }

    public double getObfuscatedLatitude() {
        return mObfuscatedLatitude;
    }

    public double getObfuscatedLongitude() {
        return mObfuscatedLongitude;
    }

    public String getProvider() {
        return mProvider;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isDeviceFakeLocation() {
        return mDeviceFakeLocation;
    }



    // Writes the same value to both latitude and longitude accuracy. Order matters: calling
    // setLatitudeAccuracy or setLongitudeAccuracy afterwards overwrites just that one.
    public void setAccuracy(double accuracy) {
        mLatitudeAccuracy = accuracy;
        mLongitudeAccuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public void setDeviceFakeLocation(boolean deviceFakeLocation) {
        mDeviceFakeLocation = deviceFakeLocation;
    }

    public void setDeviceLocationMethod(String deviceLocationMethod) {
        mDeviceLocationMethod = deviceLocationMethod;
    }

    public void setHeading(float heading) {
        mHeading = heading;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    // Changes only latitude accuracy; longitude accuracy keeps whatever setAccuracy or its own
    // setter last stored.
    public void setLatitudeAccuracy(double latitudeAccuracy) {
        mLatitudeAccuracy = latitudeAccuracy;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setLongitudeAccuracy(double longitudeAccuracy) {
        mLongitudeAccuracy = longitudeAccuracy;
    }

    public void setObfuscatedLatitude(double obfuscatedLatitude) {
        mObfuscatedLatitude = obfuscatedLatitude;
    }

    public void setObfuscatedLongitude(double obfuscatedLongitude) {
        mObfuscatedLongitude = obfuscatedLongitude;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    // Builds a readable dump of every field, where null strings print as "null". It is separate
    // from the Gson mapping and does not use the JSON key names.
    @Override
    public String toString() {
        return "LocationInfo{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mObfuscatedLatitude=" + mObfuscatedLatitude +
                ", mObfuscatedLongitude=" + mObfuscatedLongitude +
                ", mLatitudeAccuracy=" + mLatitudeAccuracy +
                ", mLongitudeAccuracy=" + mLongitudeAccuracy +
                ", mAltitude=" + mAltitude +
                ", mAltitudeAccuracy=" + mAltitudeAccuracy +
                ", mSpeed=" + mSpeed +
                ", mHeading=" + mHeading +
                ", mTimestamp=" + mTimestamp +
                ", mProvider='" + mProvider + '\'' +
                ", mDeviceFakeLocation=" + mDeviceFakeLocation +
                ", mDeviceLocationMethod='" + mDeviceLocationMethod + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }
}
