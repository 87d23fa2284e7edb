/*
 * Computes the point reached after travelling a fixed distance on a fixed compass bearing from a
 * given GeoPoint, treating the earth as a sphere. The bearing and distance are fixed at
 * construction, so one instance applies the same move to every start point passed to transform.
 */
package com.lannono.sdk.internal;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

final class DestinationPointCalculator implements PayloadTransformer {

    private final double bearingDegrees;
    private final double distanceMeters;
    private static String bearingErrorMessage = "Bearing out of valid range";

    DestinationPointCalculator(double bearingDegrees, double distanceMeters) {
        this.bearingDegrees = bearingDegrees;
        this.distanceMeters = distanceMeters;
    }

    @Override
    public final GeoPoint transform(GeoPoint startPoint) {
        // Latitude is checked here, while longitude range is left to GeoPoint's own validation.
        if (startPoint.latitude < -90.0 || startPoint.latitude > 90.0)
            throw new IllegalArgumentException(GeoPoint.latitudeError);
        startPoint.validateLongitude();
        // The bearing must lie in [0, 360), so 360 is rejected rather than wrapped to 0.
        if (this.bearingDegrees < 0 || this.bearingDegrees >= 360) {
            throw new IllegalArgumentException(bearingErrorMessage);
        }

        RadianPoint start = new RadianPoint(startPoint);
        RadianPoint destinationPoint = new RadianPoint();

        // With bearing 0, the cosine is 1 and the sine is 0, so the latitude grows by exactly
        // angularDist and the longitude is unchanged.
        double radianBearing = Math.toRadians(bearingDegrees);
        // angular distance over the mean earth radius in meters
        double angularDist = distanceMeters / 6.371E06;

        // destination point from start, bearing and angular distance on a sphere
        destinationPoint.latitude = asin(sin(start.latitude) * cos(angularDist) + cos(start.latitude) * sin(angularDist) * cos(radianBearing));
        // Adding the atan2 offset can carry the longitude past ±π. For example, starting near
        // 179°E and heading east does this, which is why the result is normalized before it is
        // returned.
        destinationPoint.longitude = start.longitude + (atan2(sin(radianBearing) * sin(angularDist) * cos(start.latitude), cos(angularDist) - sin(start.latitude) * sin(destinationPoint.latitude)));

        GeoPoint toReturn = new GeoPoint(destinationPoint);

        return toReturn.normalizeLongitude();
    }
}
