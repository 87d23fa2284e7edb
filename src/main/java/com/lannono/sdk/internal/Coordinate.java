/*
 * Read-only contract for a point given by latitude and longitude.
 */
package com.lannono.sdk.internal;

public interface Coordinate {
  double getLatitude();

  double getLongitude();
}
