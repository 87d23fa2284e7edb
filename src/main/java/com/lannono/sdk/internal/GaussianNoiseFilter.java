/*
 * Blurs a location by shifting it twice by Gaussian random distances, first on bearing 0 and then
 * on bearing 90. Each move starts from the point the previous move produced. The input GeoPoint is
 * validated, overwritten in place and returned, so any caller still holding it sees the noisy
 * coordinates.
 */
package com.lannono.sdk.internal;

import java.security.SecureRandom;

final class GaussianNoiseFilter implements PayloadTransformer {
    private static String varianceErrorMessage =  "Invalid additive noise variance";

    private final double variance;

    GaussianNoiseFilter(double variance) {
        this.variance = variance;
    }

    @Override
    public final GeoPoint transform(GeoPoint input) {
        // Latitudes outside -80 to 84 are rejected, which is narrower than the full ±90 range.
        double latitude = input.latitude;
        if (latitude < -80.0 || latitude > 84.0) {
            throw new IllegalArgumentException(GeoPoint.latitudeError);
        }
        input.validateLongitude();

        // Variance is accepted only from 100 to 100000 inclusive, and it is checked after the
        // coordinates, so a bad point fails first.
        if (variance < 100.0 || variance > 100000.0) {
            throw new IllegalArgumentException(varianceErrorMessage);
        }

        // standard deviation of the random shift applied along each axis
        final double distanceBetweenPoints = Math.sqrt(Math.pow(variance, 2) * 0.5);
        // The deviation computed above equals variance divided by √2; for example, a variance of
        // 200 gives sqrt(20000) ≈ 141.4.
        DestinationPointCalculator destPointTransform;
        double deviateFactor;
        ///  NORTH
        deviateFactor = new SecureRandom().nextGaussian() * distanceBetweenPoints + 0.0;
        destPointTransform = new DestinationPointCalculator(0.0, deviateFactor);
        GeoPoint point = destPointTransform.transform(input);
        // The result is copied back into input so that the east shift starts from the
        // north-shifted point.
        input.latitude = point.latitude;
        input.longitude = point.longitude;
        ///  EAST
        deviateFactor = new SecureRandom().nextGaussian() * distanceBetweenPoints + 0.0;
        destPointTransform = new DestinationPointCalculator(90.0, deviateFactor);
        point = destPointTransform.transform(input);
        input.latitude = point.latitude;
        input.longitude = point.longitude;

        return input;
    }
}
