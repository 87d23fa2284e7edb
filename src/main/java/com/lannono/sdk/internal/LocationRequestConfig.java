/*
 * Supplies location-collection settings: a duration set in the constructor, a fixed location
 * request, and a radius and epsilon taken from a QuantisationConfig.
 */
package com.lannono.sdk.internal;

import com.google.android.gms.location.LocationRequest;

import java.util.Map;

public final class LocationRequestConfig
  implements DeviceLocationCollector.LocationParams {
  private final long intervalMillis;
  private final QuantisationConfig settings;

  LocationRequestConfig(long interval, QuantisationConfig settings) {
    this.intervalMillis = interval;
    this.settings = settings;
  }

  /**
   * Returns the default when the map is null, the key is missing or the value is not an int, e.g.
   * "12" gives 12 but "12.5" gives the default.
   */
  static int parseIntOrDefault(Map<String, String> params, String name, int defaultValue) {
    if (params != null) {
      try {
        String val = params.get(name);
        if (val != null) {
          return Integer.parseInt(val);
        }
        return defaultValue;
      } catch (NumberFormatException e) {
      }
    }
    return defaultValue;
  }

  @Override
  public final long getDurationMillis() {
    return this.intervalMillis;
  }

  @Override
  public final LocationRequest getLocationRequest() {
    // The interval held by this class is not used here: updates use a fixed 5000 ms interval, 500
    // ms as the fastest, and priority 100, which is PRIORITY_HIGH_ACCURACY.
    LocationRequest request = new LocationRequest();
    request.setInterval(5000L);
    request.setFastestInterval(500L);
    request.setPriority(100);
    return request;
  }

  @Override
  public final double getRadius() {
    return this.settings.getNoise();
  }

  @Override
  public final double getEpsilon() {
    return this.settings.getStepSize();
  }
}
