/*
 * Holds a mutable latitude and longitude in degrees, built directly or by converting a
 * RadianPoint's radians. normalizeLongitude wraps the longitude in place into (-180, 180] and
 * returns this, while validateLongitude only checks it and throws.
 */
package com.lannono.sdk.internal;

/**
 * A GPS coordinates, containing a latitude and a longitude.
 */
final class GeoPoint implements Coordinate {

    static String latitudeError = "Latitude out of valid range";
    private static String longitudeError = "Longitude out of valid range";
    double latitude;
    double longitude;

    /**
     * Create a new Coordinate.
     *
     * @param latitude  In degrees
     * @param longitude In degrees
     */
    GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    GeoPoint(RadianPoint cheapExpectedLatLng) {
        this.latitude = Math.toDegrees(cheapExpectedLatLng.latitude);
        this.longitude = Math.toDegrees(cheapExpectedLatLng.longitude);
    }

    @Override
    public final double getLatitude() {
        return this.latitude;
    }

    @Override
    public final double getLongitude() {
        return this.longitude;
    }

    final GeoPoint normalizeLongitude() {
        // Java's % keeps the dividend's sign, so adding 360 and taking % again yields [0, 360);
        // for example -190 becomes 170, and 540 becomes 180, which stays because only values above
        // 180 are shifted down.
        this.longitude = ((this.longitude % 360.0) + 360.0) % 360.0;

        if (this.longitude > 180.0) {
            this.longitude -= 360.0;
        }

        return this;
    }

    final void validateLongitude() {
        if (this.longitude < -180.0 || this.longitude > 180.0) {
            throw new IllegalArgumentException(longitudeError);
        }
    }
}
