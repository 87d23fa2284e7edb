/*
 * Holds one location reading as a Gson-serialisable object: coordinates, address parts, free-form
 * extra context and a timestamp. Instances can only be made through the nested Builder because the
 * constructor is private. Unset numeric fields keep Java defaults, so a Location built without
 * setLatitude, setLongitude or setTimestamp reports 0.0, 0.0 and 0, which cannot be told apart
 * from values deliberately set to zero.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Location.
 * <p>
 * Describes the location information.
 */
public class Location {
    @Expose
    @SerializedName("additionalLocationContext")
    private Map<String, String> mAdditionalLocationContext;
    @Expose
    @SerializedName("city")
    private String mCity;
    @Expose
    @SerializedName("country")
    private String mCountry;
    @Expose
    @SerializedName("countryCode")
    private String mCountryCode;
    /**
     * A primitive double can never be null, so a missing coordinate is serialised as 0.0 rather
     * than being left out.
     */
    @Expose
    @SerializedName("latitude")
    private double mLatitude;
    @Expose
    @SerializedName("longitude")
    private double mLongitude;
    @Expose
    @SerializedName("postCode")
    private String mPostCode;
    @Expose
    @SerializedName("region")
    private String mRegion;
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * Takes latitude and longitude first and the timestamp last, unlike the field declaration
     * order; build passes its values in this same order, and because five parameters are Strings a
     * swap there would compile without error.
     */
    private Location(
            double _latitude,
            double _longitude,
            String _countryCode,
            String _country,
            String _city,
            String _region,
            String _postCode,
            Map<String, String> _additionalLocationContext,
            final long _timestamp) {
        mLatitude = _latitude;
        mLongitude = _longitude;
        mCountryCode = _countryCode;
        mCountry = _country;
        mCity = _city;
        mRegion = _region;
        mPostCode = _postCode;
        mAdditionalLocationContext = _additionalLocationContext;
        mTimestamp = _timestamp;
    }

    /**
     * Returns the stored map reference, not a copy.
     */
    public Map<String, String> getAdditionalLocationContext() {
        return mAdditionalLocationContext;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getPostCode() {
        return mPostCode;
    }

    public String getRegion() {
        return mRegion;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * build can be called more than once, each time making a new Location from the Builder's
     * current values; those Locations share the same additional-context map.
     */
    public static final class Builder {
        private Map<String, String> mAdditionalLocationContext;
        private String mCity;
        private String mCountry;
        private String mCountryCode;
        private double mLatitude;
        private double mLongitude;
        private String mPostCode;
        private String mRegion;
        private long mTimestamp;

        public final Location build() {
            return new Location(this.mLatitude,
                    this.mLongitude,
                    this.mCountryCode,
                    this.mCountry,
                    this.mCity,
                    this.mRegion,
                    this.mPostCode,
                    this.mAdditionalLocationContext,
                    this.mTimestamp
            );
        }

        /**
         * Keeps the caller's map by reference, so later changes to it show up in every Location
         * built from this Builder, before or after the change.
         */
        public final Builder setAdditionalLocationContext(Map<String, String> _latitude) {
            mAdditionalLocationContext = _latitude;
            return this;
        }

        public final Builder setCity(String _latitude) {
            mCity = _latitude;
            return this;
        }

        public final Builder setCountry(String _latitude) {
            mCountry = _latitude;
            return this;
        }

        public final Builder setCountryCode(String _latitude) {
            mCountryCode = _latitude;
            return this;
        }

        public final Builder setLatitude(double _latitude) {
            mLatitude = _latitude;
            return this;
        }

        public final Builder setLongitude(double _latitude) {
            mLongitude = _latitude;
            return this;
        }

        public final Builder setPostCode(String _postCode) {
            mPostCode = _postCode;
            return this;
        }

        public final Builder setRegion(String _latitude) {
            mRegion = _latitude;
            return this;
        }

        /**
         * The timestamp is a plain long with no unit conversion; whatever the caller passes is
         * stored and serialised unchanged.
         */
        public final Builder setTimestamp(long _timestamp) {
            mTimestamp = _timestamp;
            return this;
        }
    }
}
