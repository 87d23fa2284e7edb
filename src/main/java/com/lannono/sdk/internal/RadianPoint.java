package com.lannono.sdk.internal;

/**
 * A position in radians, used for the spherical formulas of DestinationPointCalculator.
 */
final class RadianPoint {

    /** Latitude in radians. */
    double latitude;
    /** Longitude in radians. */
    double longitude;

    /**
     * A point at 0, 0, to be filled in by the caller.
     */
    RadianPoint() {
    }

    /**
     * The same position as the given point, converted from degrees to radians.
     */
    RadianPoint(GeoPoint point) {
        this.latitude = Math.toRadians(point.latitude);
        this.longitude = Math.toRadians(point.longitude);
    }
}
