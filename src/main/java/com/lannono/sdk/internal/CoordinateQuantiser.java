package com.lannono.sdk.internal;

import java.math.BigDecimal;

/**
 * Moves a coordinate to the centre of a grid cell about step metres across, so nearby points give
 * the same output. The coordinate passed in is modified in place.
 */
final class CoordinateQuantiser implements PayloadTransformer {

    private static final double EARTH_RADIUS = 6_371_000d;

    private static String INVALID_STEP_MESSAGE = "Invalid quantisation step";

    private final double step;

    CoordinateQuantiser(final double step) {
        this.step = step;
    }

    @Override
    public GeoPoint transform(GeoPoint coordinate) {

        //Check if requested quantisation step is within limits
        if (step < 10 || step > 100000) {
            // Accepted steps are 10 to 100000 metres inclusive. This is checked on every call, not
            // in the constructor.
            throw new IllegalArgumentException(INVALID_STEP_MESSAGE);
        }

        //Validate
        if (coordinate.latitude < -80 || coordinate.latitude > 84) {
            // Latitudes outside -80 to 84 are rejected, which keeps cos(latitude) well away from
            // zero in the longitude step.
            throw new IllegalArgumentException(GeoPoint.latitudeError);
        }
        coordinate.validateLongitude();
        // Longitude is normalised before snapping and again afterwards, because adding half a step
        // can move it out of the normalised range.
        coordinate.normalizeLongitude();

        //Quantise

        //Latitude step in degrees for an arc of the given length on the earth's surface
        final double latitudeStep = BigDecimal.valueOf(step / EARTH_RADIUS)
                .multiply(BigDecimal.valueOf(180d).divide(BigDecimal.valueOf(Math.PI), 15, BigDecimal.ROUND_CEILING))
                .doubleValue();

        //Move latitude to the middle of its grid cell
        coordinate.latitude = Math.floor(coordinate.latitude / latitudeStep) * latitudeStep + latitudeStep / 2;

        //Longitude step in degrees grows as the parallel at this latitude shrinks
        final double longitudeStep = BigDecimal.valueOf(step / (Math.cos(BigDecimal.valueOf(coordinate.latitude)
                .divide(BigDecimal.valueOf(180d), 24, BigDecimal.ROUND_CEILING)
                .multiply(BigDecimal.valueOf(Math.PI)).doubleValue()) * EARTH_RADIUS))
                .multiply(BigDecimal.valueOf(180d).divide(BigDecimal.valueOf(Math.PI), 15, BigDecimal.ROUND_CEILING))
                .doubleValue();

        // The longitude step uses the already snapped latitude, so every point in one latitude
        // band shares it. For example, step 1000 gives 1000/6371000 × 57.2958 ≈ 0.008993° of
        // latitude; where cos is 0.5, the longitude step is about 0.017986°.
        coordinate.longitude = Math.floor(coordinate.longitude / longitudeStep) * longitudeStep + longitudeStep / 2;

        //Finally normalise longitude
        return coordinate.normalizeLongitude();
    }
}
