/*
 * Collects one device location as a collection requirement and attaches it to an analytics
 * payload. createDataSource reads quantisation parameters from the request, checks the fine
 * location permission, starts updates through LocationProvider and listens on a
 * BestLocationCallback. That callback's subject emits only fixes at least as accurate as the best
 * seen so far. The stream keeps the last such fix within the request's duration and turns it into
 * a LocationInfo with raw and noised coordinates, or falls back to a LocationInfo without
 * coordinates when no fix arrived. Updates are removed in doFinally however the stream ends.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.location.Location;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.model.CallsignException;
import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.RxSchedulers;
import com.lannono.util.TextUtils;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceLocationCollector extends AbstractDataCollectionRequirement<LocationInfo> {
    public static final String TAG = "com.lannono.sdk.internal.Fp8yN128HufVa";
    /**
     * Shared holder instance; only its versionUtils is used here, to build the LocationProvider.
     */
    private final DeviceInfoHolder config = DeviceInfoHolder.Holder.INSTANCE;
    private final PermissionChecker permissionChecker;
    private final LocationProvider locationProvider;
    private final RxSchedulers schedulers;

    /**
     * The permission checker gets the application context, while LocationProvider receives the
     * context as passed in.
     */
    public DeviceLocationCollector(final Context context, final CollectionEventService eventService) {
        super(eventService);
        final Context appContext = context.getApplicationContext();
        this.permissionChecker = new PermissionChecker(appContext);
        this.locationProvider = new LocationProvider(context, config.versionUtils, new TextUtils());
        this.schedulers = new DefaultRxSchedulers();
    }

    private static AnalyticsPayload attachLocationInfo(final AnalyticsPayload payload, final LocationInfo information) {
        payload.setLocationInfo(information);
        return payload;
    }

    /**
     * If either argument is null, the result holds only the location mode and the timestamp. This
     * is the shape used as the default when no fix arrives.
     */
    private LocationInfo createLocationInfo(final LocationParams params, final Location location) {
        final LocationInfo information = new LocationInfo();
        if (location != null && params != null) {
            information.setProvider("NATIVE");
            information.setAccuracy(location.getAccuracy());
            information.setLatitude(location.getLatitude());
            information.setLongitude(location.getLongitude());
            information.setSpeed(location.getSpeed());
            information.setHeading(location.getBearing());
            information.setDeviceFakeLocation(locationProvider.isMockLocation(location));
            applyObfuscation(params, information, location);
        }
        information.setDeviceLocationMethod(locationProvider.getLocationMode());
        // The timestamp records when this object was built, not when the fix was taken.
        information.setTimestamp(System.currentTimeMillis());
        return information;
    }

    @Override
    public final BiFunction<AnalyticsPayload, LocationInfo, AnalyticsPayload> createResultTransformer() {
        return (payload, information) -> attachLocationInfo(payload, information);
    }

    @Override
    public final Single<LocationInfo> createDataSource(final CollectionRequest request) throws CallsignException {
        // The request timeout also serves as the listening duration passed to
        // LocationRequestConfig.
        final long collectionTime = request.timeoutMillis;
        final Map<String, String> parameters = request.parameters;
        // parseIntOrDefault supplies a step size of 100 and a noise scale of 1000 as defaults when
        // the request does not provide them.
        final int quantisationStepSize = LocationRequestConfig.parseIntOrDefault(parameters, "quantisationStepSize", 100);
        final int additiveNoiseScale = LocationRequestConfig.parseIntOrDefault(parameters, "additiveNoiseScale", 1000);
        final QuantisationConfig quantisationConfig = new QuantisationConfig(quantisationStepSize, additiveNoiseScale);
        final LocationParams locationParams = new LocationRequestConfig(collectionTime, quantisationConfig);

        // The check runs before any updates start, so a caller without the permission gets a
        // PERMISSION_REQUIRED exception rather than an empty result.
        if (!permissionChecker.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
            throw new CallsignException(CallsignError.PERMISSION_REQUIRED, "Location permission required");
        }
        // A new callback for each request keeps that request's best-accuracy state separate from
        // other requests.
        final BestLocationCallback callback = new BestLocationCallback(DependencyProvider.getInstance().getLogger());
        // take ends listening after the duration, and lastElement keeps the final emitted fix,
        // which by the callback's rule is the most accurate one seen. toSingle supplies the
        // coordinate-free default when the window closes without a fix. That default is built
        // eagerly when this method runs, so its timestamp is the start time, not the end of the
        // window.
        return locationProvider.startLocationUpdates(locationParams.getLocationRequest(), callback)
                .andThen(callback.locationSubject)
                .subscribeOn(schedulers.io())
                .take(locationParams.getDurationMillis(), TimeUnit.MILLISECONDS)
                .lastElement()
                .map(location -> buildLocationInfo(locationParams, location))
                .toSingle(createLocationInfo(null, null))
                .doFinally(() -> stopLocationUpdates(callback));
    }

    /**
     * CoordinatePair's IllegalArgumentException is logged and swallowed, so a bad coordinate or
     * parameter set does not fail the whole collection.
     */
    private void applyObfuscation(final LocationParams locationParams, final LocationInfo information, final Location location) {
        try {
            final Coordinate coordinate = CoordinatePair.fromLatLon(
                    location.getLatitude(),
                    location.getLongitude(),
                    locationParams.getEpsilon(),
                    locationParams.getRadius());
            information.setObfuscatedLatitude(coordinate.getLatitude());
            information.setObfuscatedLongitude(coordinate.getLongitude());
        } catch (IllegalArgumentException err) {
            logger.error(TAG, "Location obfuscation failed with ", err);
        }
    }

    private LocationInfo buildLocationInfo(LocationParams locationParams, Location location) {
        return createLocationInfo(locationParams, location);
    }

    /**
     * Called from doFinally, so updates are removed on success, error and disposal alike.
     */
    private void stopLocationUpdates(BestLocationCallback locationCallback) {
        final LocationProvider provider = this.locationProvider;
        provider.locationClient.removeLocationUpdates(locationCallback);
        provider.logger.debug(LocationProvider.TAG, "Location updates stopped");
    }

    @Override
    public final String getDescription() {
        return "DEVICE_LOCATION";
    }

    @Override
    public final boolean validate(final CollectionRequest request) {
        // Only the timeout is checked here; the quantisation parameters are not validated.
        final long duration = request.timeoutMillis;
        return isValidTimeout(duration);
    }

    @Override
    public void onFinish() {
        // NO-OP
    }

    public interface LocationParams {
        long getDurationMillis();

        LocationRequest getLocationRequest();

        double getEpsilon();

        double getRadius();
    }

    /**
     * Forwards a fix only when its accuracy value is less than or equal to the best seen so far,
     * so no later emission is less accurate. For example, accuracies 20, then 35, then 15 emit
     * only the 20 and 15 fixes.
     */
    public static final class BestLocationCallback extends com.google.android.gms.location.LocationCallback {
        /**
         * BehaviorSubject replays its latest fix to a late subscriber. A fix that arrives after
         * updates start but before andThen subscribes is therefore not lost.
         */
        BehaviorSubject<Location> locationSubject = BehaviorSubject.create();
        private final Logger logger;
        /**
         * Starting at Float.MAX_VALUE lets the first fix through whatever its accuracy.
         */
        private float bestAccuracy = Float.MAX_VALUE;

        public BestLocationCallback(Logger logger) {
            this.logger = logger;
        }

        @Override
        public final void onLocationResult(LocationResult result) {
            if (result != null) {
                Location location = result.getLastLocation();
                if (location != null) {
                    float accuracy = location.getAccuracy();
                    // Equal accuracy also passes, so a newer fix with the same accuracy replaces
                    // the older one.
                    if (accuracy <= bestAccuracy) {
                        bestAccuracy = accuracy;
                        locationSubject.onNext(location);
                        logger.debug(TAG, "onLocationResult location: ".concat(String.valueOf(result)));
                    }
                }
            }
        }
    }
}
