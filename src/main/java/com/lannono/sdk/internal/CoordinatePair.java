/*
 * Holds a requirement entry with its response as a mutable pair, and builds coordinates by
 * range-checking latitude, wrapping longitude, then optionally quantising and adding Gaussian
 * noise, in that order.
 */
package com.lannono.sdk.internal;

public class CoordinatePair {
  public RequirementEntry first;
  public RequirementResponse second;

  public CoordinatePair() {
  }

  public CoordinatePair(RequirementEntry a, RequirementResponse b) {
    this.first = a;
    this.second = b;
  }

  /**
   * Precision and stdDev are each optional, and null skips that step. The quantised point feeds
   * the noise step, so noise lands on top of the quantised position. The bounds are inclusive:
   * -80.0 and 84.0 pass, while -80.1 throws before anything is normalised.
   */
  public static Coordinate fromLatLon(double latDeg, double lonDeg, Double precision, Double stdDev) {
    GeoPoint sourceCoordinate = new GeoPoint(latDeg, lonDeg);

    // only latitudes between 80 degrees south and 84 degrees north are accepted
    double latitude = sourceCoordinate.latitude;
    if (latitude < -80.0 || latitude > 84.0) {
      throw new IllegalArgumentException(GeoPoint.latitudeError);
    }
    sourceCoordinate.normalizeLongitude();

    if (precision != null) {
      CoordinateQuantiser quantiser = new CoordinateQuantiser(precision.doubleValue());
      GeoPoint result = quantiser.transform(sourceCoordinate);
      sourceCoordinate.latitude = result.latitude;
      sourceCoordinate.longitude = result.longitude;
    }

    if (stdDev != null) {
      GaussianNoiseFilter noiseFilter = new GaussianNoiseFilter(stdDev.doubleValue());
      GeoPoint result = noiseFilter.transform(sourceCoordinate);
      sourceCoordinate.latitude = result.latitude;
      sourceCoordinate.longitude = result.longitude;
    }

    return sourceCoordinate;
  }

}
