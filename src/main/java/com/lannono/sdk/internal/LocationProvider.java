/*
 * Reports the device's location settings and starts fused location updates. getLocationMode turns
 * the secure location setting into one of the fixed names on KitKat and later. Below KitKat it
 * reports the allowed-providers string instead. isMockLocation reads the mock flag of a location.
 * startLocationUpdates returns a Completable that registers the callback only when it is
 * subscribed, and it logs once the action has ended.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.TextUtils;
import com.lannono.util.VersionUtils;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Completable;

public class LocationProvider {
    public static final String TAG = "com.lannono.sdk.internal.NANM01d3mN7CM8q";
    // names reported for the device location mode
    private static String mModeOff = "LOCATION_MODE_OFF";
    private static String mModeBatterySaving = "LOCATION_MODE_BATTERY_SAVING";
    private static String mModeSensorsOnly = "LOCATION_MODE_SENSORS_ONLY";
    private static String mModeHighAccuracy = "LOCATION_MODE_HIGH_ACCURACY";
    /**
     * This value is returned when the LOCATION_MODE setting does not exist.
     */
    private static String mUnavailableValue = "Value not available";

    final Logger logger;
    private final VersionUtils versionUtils;
    private final ContentResolver contentResolver;
    private final TextUtils textUtils;

    /**
     * A single fused client is created in the constructor and used for every update request.
     */
    final FusedLocationProviderClient locationClient;

    public LocationProvider(Context context, VersionUtils versionUtils, TextUtils textUtils) {
        contentResolver = context.getContentResolver();
        this.versionUtils = versionUtils;
        this.textUtils = textUtils;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        logger = DependencyProvider.getInstance().getLogger();
    }

    /**
     * Retrieves the current state of the device location mode.
     */
    final String getLocationMode() {
        // Every branch below overwrites this value, so the empty string is never returned.
        String locationMode = "";
        if (versionUtils.isAtLeastKitkat()) {
            try {
                // If the setting is absent, this throws SettingNotFoundException, which becomes
                // mUnavailableValue.
                int locationModeId = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE);
                switch (locationModeId) {
                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                        locationMode = mModeHighAccuracy;
                        break;

                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        locationMode = mModeSensorsOnly;
                        break;

                    case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                        locationMode = mModeBatterySaving;
                        break;

                    case Settings.Secure.LOCATION_MODE_OFF:
                    // Any code outside the four known constants also reports as off. For example,
                    // an unexpected value of 7 yields "LOCATION_MODE_OFF".
                    default:
                        locationMode = mModeOff;
                        break;
                }
            } catch (Settings.SettingNotFoundException e) {
                locationMode = mUnavailableValue;
            }

        } else {
            // Below KitKat, the provider list is returned exactly as stored, for example
            // "gps,network". Only an empty value maps to off.
            String locationModeString = Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (textUtils.isEmpty(locationModeString)) {
                locationMode = mModeOff;
            } else {
                locationMode = locationModeString;
            }
        }
        return locationMode;
    }

    /**
     * @return True if the location comes from a mock provider.
     */
    final boolean isMockLocation(Location location) {
        // the mock provider flag is only checked from Jelly Bean MR2 on
        if (!versionUtils.isAtLeastJellyBeanMr2()) return false;

        // The location must be non-null here, because it is dereferenced without a check.
        return location.isFromMockProvider();
    }

    /**
     * Requests location updates and returns as a completable.
     *
     * @param locationRequest the request config.
     */
    @SuppressLint("MissingPermission")
    final Completable startLocationUpdates(final LocationRequest locationRequest, final DeviceLocationCollector.BestLocationCallback locationCallback) {
        // The request is made inside the lambda given to Completable.fromAction, and the start is logged through doFinally.
        return Completable.fromAction(() -> requestLocationUpdates(locationRequest, locationCallback)).doFinally(this::logUpdatesStarted);
    }

    /**
     * Updates are delivered on the main looper, whichever thread subscribed to the Completable.
     */
    private void requestLocationUpdates(LocationRequest locationRequest, DeviceLocationCollector.BestLocationCallback locationCallback) {
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Because this runs through doFinally, it is called after completion, after an error or on
     * disposal.
     */
    private void logUpdatesStarted() {
        logger.debug(TAG, "Location updates started");
    }
}
