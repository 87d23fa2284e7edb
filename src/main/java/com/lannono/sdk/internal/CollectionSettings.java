/*
 * Holds the collection configuration. Gson fills it from the JSON keys collectionTimeout,
 * switches, location and superHash, or code builds it directly. The switches list names which
 * signals may be gathered, using the string constants declared here. The three private switches
 * act as gates: profiling must be on before behavior or location collection counts as enabled. The
 * debug constructor turns on a fixed list of switches, while the no-argument constructor leaves
 * every field at its default for Gson to fill.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionSettings {
    /**
     * Each constant is compared with entries of the switches list, so its text must match the
     * switch names sent in the configuration JSON exactly.
     */
    public static final String ADVERTISING_ID = "advertisingId";
    /**
     * The private switches are read only through isBehaviorCollectionEnabled,
     * isLocationCollectionEnabled and isProfilingEnabled. Outside code can set them only by
     * passing the same text through setSwitches or the JSON.
     */
    private final static String BEHAVIOR_ENABLED = "behaviorEnabled";
    public static final String BLUETOOTH_MAC_ADDRESS = "bluetoothMacAddress";
    public static final String BRAND = "brand";
    public static final String COLLECTION_DURATION = "collectionDuration";
    public static final String CURRENT_INPUT_METHOD = "currentInputMethod";
    public static final String CURRENT_RINGTONE = "currentRingtone";
    public static final String CURRENT_WALLPAPER = "currentWallpaper";
    public static final String CURRENT_WIFI_BSSID = "currentWifiBssid";
    public static final String CURRENT_WIFI_SSID = "currentWifiSsid";
    public static final String DEBUGGER_CHECK = "isDebuggerAttached";
    public static final String DEVICE_TIME = "deviceTime";
    public static final String EMULATOR_CHECK = "isEmulator";
    public static final String FEATURES = "features";
    public static final String FEATURE_COLLECTION_DURATIONS = "featureCollectionDurations";
    public static final String HOOK_CHECK = "isHooked";
    public static final String HTTP_USER_AGENT = "httpUserAgent";
    public static final String INSTALLED_APPLICATIONS = "installedApplications";
    public static final String INSTANCE_ID = "instanceId";
    public static final String KERNEL_VERSION = "kernelVersion";
    public static final String LANGUAGE = "language";
    private final static String LOCATION_ENABLED = "locationEnabled";
    public static final String MODEL = "model";
    public static final String OS = "";
    private static final String PROFILING_ENABLED = "profilingEnabled";
    public static final String PSWD_VISIBILITY = "passwordVisibility";
    public static final String RINGTONE_LIST = "ringtoneList";
    public static final String ROOT_CHECK = "rootCheckResults";
    public static final String SCREEN_LOCK_ENABLED = "screenLockSet";
    public static final String SCREEN_LOCK_TIMEOUT = "screenLockTimeoutMillis";
    public static final String SIM_STATE = "simState";
    public static final String TRUE_ID = "trueId";
    public static final String UUID = "uuid";
    public static final String WIFI_SLEEP_POLICY = "wifiSleepPolicy";
    public static final String ACCESSIBILITY_OPTIONS = "accessibilityOptions";
    public static final String INTERNAL_STORAGE_SIZE = "internalMaxStorage";
    public static final String EXTERNAL_STORAGE_SIZE = "externalMaxStorage";
    public static final String AVAILABLE_EXTERNAL_STORAGE = "externalStorageFree";
    public static final String AVAILABLE_INTERNAL_STORAGE = "internalStorageFree";
    public static final String NETWORK_INTERFACES = "networkInterfaces";
    public static final String ACCESSIBILITY_SERVICES = "accessibilityServices";
    public static final String SCREEN_INFO = "screenInfo";
    /**
     * Timeout in seconds as a float, read from the JSON key collectionTimeout. It stays 0 when the
     * key is absent and the no-argument constructor is used.
     */
    @SerializedName("collectionTimeout")
    private float mCollectionTimeoutSeconds;
    /**
     * This is null after deserialisation when the JSON has no switches key, which is why every
     * reader below checks for null.
     */
    @SerializedName("switches")
    private List<String> mSwitches;
    @SerializedName("location")
    private QuantisationConfig mLocationSettings;
    @SerializedName("superHash")
    private SuperHashFeature[] mSuperHashSettings;

    /**
     * With isDebug true the switches hold the profiling, location and behavior gates plus a fixed
     * list of signal names, so all three gated checks return true. The superHash settings stay
     * null in both branches.
     */
    public CollectionSettings(final boolean isDebug, final float collectionTimeoutSeconds, final QuantisationConfig locationSettings) {
        mCollectionTimeoutSeconds = collectionTimeoutSeconds;
        mLocationSettings = locationSettings;
        if (isDebug) {
            // Arrays.asList gives a fixed-size list, so calling add or remove on the list returned
            // by getSwitches throws UnsupportedOperationException. Use setSwitches to replace it
            // instead.
            mSwitches = Arrays.asList(
                    PROFILING_ENABLED,
                    LOCATION_ENABLED,
                    BEHAVIOR_ENABLED,
                    BRAND,
                    MODEL,
                    OS,
                    KERNEL_VERSION,
                    HTTP_USER_AGENT,
                    UUID,
                    ADVERTISING_ID,
                    BLUETOOTH_MAC_ADDRESS,
                    SIM_STATE,
                    CURRENT_WIFI_SSID,
                    CURRENT_WIFI_BSSID,
                    LANGUAGE,
                    DEVICE_TIME,
                    CURRENT_WALLPAPER,
                    CURRENT_RINGTONE,
                    CURRENT_INPUT_METHOD,
                    SCREEN_LOCK_TIMEOUT,
                    PSWD_VISIBILITY,
                    WIFI_SLEEP_POLICY,
                    EXTERNAL_STORAGE_SIZE,
                    INTERNAL_STORAGE_SIZE,
                    AVAILABLE_EXTERNAL_STORAGE,
                    AVAILABLE_INTERNAL_STORAGE,
                    ACCESSIBILITY_OPTIONS,
                    SCREEN_LOCK_ENABLED,
                    ROOT_CHECK,
                    NETWORK_INTERFACES,
                    RINGTONE_LIST,
                    INSTALLED_APPLICATIONS,
                    ACCESSIBILITY_SERVICES,
                    SCREEN_INFO);
        } else {
            // Non-debug settings start with no switches, so every gated check returns false until
            // setSwitches supplies a list.
            mSwitches = Collections.emptyList();
        }
    }

    /**
     * Gson can call this constructor and then set the fields by reflection. Any field missing from
     * the JSON stays null or zero.
     */
    public CollectionSettings() {

    }

    public float getCollectionTimeoutSeconds() {
        return mCollectionTimeoutSeconds;
    }

    public QuantisationConfig getLocationSettings() {
        return mLocationSettings;
    }

    /**
     * Returns the array itself. It is null when superHash was absent from the JSON or the object
     * came from the debug constructor.
     */
    public SuperHashFeature[] getSuperHashSettings() {
        return mSuperHashSettings;
    }

    public List<String> getSwitches() {
        // Never returns null, because a missing list becomes an empty immutable list.
        return mSwitches != null ? mSwitches : Collections.emptyList();
    }

    /**
     * Needs both the profiling switch and the behavior switch. For example, switches
     * [behaviorEnabled] alone give false.
     */
    public boolean isBehaviorCollectionEnabled() {
        return isProfilingEnabled() && mSwitches != null && mSwitches.contains(BEHAVIOR_ENABLED);
    }

    /**
     * Uses the same two-level gate as behavior: [profilingEnabled, locationEnabled] gives true,
     * while [locationEnabled] alone gives false.
     */
    public boolean isLocationCollectionEnabled() {
        return isProfilingEnabled() && mSwitches != null && mSwitches.contains(LOCATION_ENABLED);
    }

    public boolean isProfilingEnabled() {
        return mSwitches != null && mSwitches.contains(PROFILING_ENABLED);
    }

    public void setSwitches(List<String> switches) {
        // Stores the given list as is, null included. The readers then treat null as no switches.
        mSwitches = switches;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each superHash entry, or the text null when the array is unset.
        return "CollectionSettings{"
                + "mCollectionTimeoutSeconds="
                + mCollectionTimeoutSeconds
                + ", mSwitches="
                + mSwitches
                + ", mLocationSettings="
                + mLocationSettings
                + ", mSuperHashSettings="
                + Arrays.toString(mSuperHashSettings)
                + '}';
    }
}
