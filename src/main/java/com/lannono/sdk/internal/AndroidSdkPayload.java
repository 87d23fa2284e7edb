/*
 * A Gson-serializable record of device signals that collector tasks fill in. Each field has
 * @Expose and a @SerializedName key, so the JSON key comes from the annotation and not from the
 * Java name. A collector stores its result through a setter, then usually records its elapsed time
 * with setFeatureDuration under its task name. For example, ScreenLockCollector.doWork calls
 * setIsScreenLockEnabled and then setFeatureDuration("screenLockSet", …). Apart from creating the
 * duration map on first use, the class has no logic and no locking, so callers that fill one
 * instance from several threads must order the writes themselves.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidSdkPayload {
    @Expose
    @SerializedName("accessibilityOptions")
    private AccessibilitySettings mAccessibilityOptions;
    @Expose
    @SerializedName("accessibilityServices")
    private List<String> mAccessibilityServices;
    @Expose
    @SerializedName("advertisingId")
    private AuthResult mAdvertisingId;
    @Expose
    @SerializedName("brand")
    private AuthResult mBrand;
    /**
     * The Java field is mBtMac but the JSON key is "bluetoothMacAddress". Renaming the field
     * leaves the wire format unchanged, while editing the annotation string changes what receivers
     * get.
     */
    @Expose
    @SerializedName("bluetoothMacAddress")
    private AuthResult mBtMac;
    /**
     * This is a primitive long, so it defaults to 0 and is always written. An unset duration and a
     * real duration of 0 look the same in the JSON.
     */
    @Expose
    @SerializedName("collectionDuration")
    private long mCollectionDuration;
    @Expose
    @SerializedName("currentWifiBssid")
    private AuthResult mCurrentWifiBssid;
    @Expose
    @SerializedName("currentWifiSsid")
    private AuthResult mCurrentWifiSsid;
    /**
     * The key "isDebuggerAttached" differs from the field name. Keep the annotation in place when
     * renaming the field.
     */
    @Expose
    @SerializedName("isDebuggerAttached")
    private BooleanResult mDebuggerCheckResult;
    @Expose
    @SerializedName("deviceTime")
    private TimeInfo mDeviceTime;
    @Expose
    @SerializedName("isEmulator")
    private BooleanResult mEmulatorCheckResult;
    /**
     * The storage sizes are primitive longs, like collectionDuration, so they serialize as 0 until
     * a setter runs, instead of being omitted the way null object fields are by default.
     */
    @Expose
    @SerializedName("externalStorageFree")
    private long mExternalStorageFree;
    /**
     * mExternalStorageSize is written as "externalMaxStorage", and mInternalStorageSize is written
     * as "internalMaxStorage" in the same way.
     */
    @Expose
    @SerializedName("externalMaxStorage")
    private long mExternalStorageSize;
    /**
     * This stays null until the first setFeatureDuration call. Gson by default omits it from the
     * JSON until then.
     */
    @Expose
    @SerializedName("featureCollectionDurations")
    private Map<String, Long> mFeatureCollectionDurations;
    @Expose
    @SerializedName("isHooked")
    private BooleanResult mHookCheckResult;
    @Expose
    @SerializedName("httpUserAgent")
    private AuthResult mHttpUserAgent;
    @Expose
    @SerializedName("currentInputMethod")
    private AuthResult mInputMethod;
    /**
     * The list is kept exactly as the setter received it, with no copy, so later changes to it by
     * the caller show up when the payload is serialized.
     */
    @Expose
    @SerializedName("installedApplications")
    private List<AppVersionInfo> mInstalledApplications;
    @Expose
    @SerializedName("instanceId")
    private AuthResult mInstanceId;
    @Expose
    @SerializedName("internalStorageFree")
    private long mInternalStorageFree;
    @Expose
    @SerializedName("internalMaxStorage")
    private long mInternalStorageSize;
    /**
     * The key "screenLockSet" is also the task name and the duration-map key used by
     * ScreenLockCollector. Changing one without the others splits the result from its timing.
     */
    @Expose
    @SerializedName("screenLockSet")
    private BooleanResult mIsScreenLockEnabled;
    @Expose
    @SerializedName("kernelVersion")
    private AuthResult mKernelVersion;
    @Expose
    @SerializedName("language")
    private AuthResult mLanguage;
    @Expose
    @SerializedName("model")
    private AuthResult mModel;
    @Expose
    @SerializedName("networkInterfaces")
    private List<NetworkInterfaceInfo> mNetworkInterfaces;
    @Expose
    @SerializedName("os")
    private AuthResult mOs;
    @Expose
    @SerializedName("passwordVisibility")
    private BooleanResult mPasswordVisibility;
    @Expose
    @SerializedName("currentRingtone")
    private AuthResult mRingtone;
    @Expose
    @SerializedName("ringtoneList")
    private AuthResult mRingtoneList;
    /**
     * Entries serialize in the iteration order of whatever Set implementation was passed in.
     */
    @Expose
    @SerializedName("rootCheckResults")
    private Set<String> mRootCheckResults;
    @Expose
    @SerializedName("screenInfo")
    private ScreenInfo mScreenInfo;
    /**
     * The key promises milliseconds. The LongResult given to setScreenLockTimeout must hold a
     * value in that unit.
     */
    @Expose
    @SerializedName("screenLockTimeoutMillis")
    private LongResult mScreenLockTimeout;
    @Expose
    @SerializedName("simState")
    private AuthResult mSimState;
    @Expose
    @SerializedName("trueId")
    private AuthResult mTrueId;
    @Expose
    @SerializedName("uuid")
    private AuthResult mUuid;
    @Expose
    @SerializedName("currentWallpaper")
    private AuthResult mWallpaper;
    @Expose
    @SerializedName("wifiSleepPolicy")
    private AuthResult mWifiSleepPolicy;
    /**
     * This starts as an empty list, so getFeatures returns a non-null list until setFeatures is
     * called with null.
     */
    @Expose
    @SerializedName("features")
    private List<NamedFeatureValue> mFeatures = new ArrayList<>(0);

    public AccessibilitySettings getAccessibilityOptions() {
        return this.mAccessibilityOptions;
    }

    public List<String> getAccessibilityServices() {
        return this.mAccessibilityServices;
    }

    public AuthResult getAdvertisingId() {
        return this.mAdvertisingId;
    }

    public AuthResult getBrand() {
        return this.mBrand;
    }

    public AuthResult getBtMac() {
        return this.mBtMac;
    }

    public long getCollectionDuration() {
        return this.mCollectionDuration;
    }

    public AuthResult getCurrentWifiBssid() {
        return this.mCurrentWifiBssid;
    }

    public AuthResult getCurrentWifiSsid() {
        return this.mCurrentWifiSsid;
    }

    public BooleanResult getDebuggerCheckResult() {
        return this.mDebuggerCheckResult;
    }

    public TimeInfo getDeviceTime() {
        return this.mDeviceTime;
    }

    public BooleanResult getEmulatorCheckResult() {
        return this.mEmulatorCheckResult;
    }

    public long getExternalStorageFree() {
        return this.mExternalStorageFree;
    }

    public long getExternalStorageSize() {
        return this.mExternalStorageSize;
    }

    /**
     * Returns null if setFeatureDuration has never been called; otherwise returns the live map,
     * not a copy.
     */
    public Map<String, Long> getFeatureCollectionDurations() {
        return this.mFeatureCollectionDurations;
    }

    /**
     * Returns the stored list itself, so adding to it changes what gets serialized.
     */
    public List<NamedFeatureValue> getFeatures() {
        return this.mFeatures;
    }

    public BooleanResult getHookCheckResult() {
        return this.mHookCheckResult;
    }

    public AuthResult getHttpUserAgent() {
        return this.mHttpUserAgent;
    }

    public AuthResult getInputMethod() {
        return this.mInputMethod;
    }

    /**
     * Returns the stored reference; callers that change the list change the payload.
     */
    public List<AppVersionInfo> getInstalledApplications() {
        return this.mInstalledApplications;
    }

    public AuthResult getInstanceId() {
        return this.mInstanceId;
    }

    public long getInternalStorageFree() {
        return this.mInternalStorageFree;
    }

    public long getInternalStorageSize() {
        return this.mInternalStorageSize;
    }

    public BooleanResult getIsScreenLockEnabled() {
        return this.mIsScreenLockEnabled;
    }

    public AuthResult getKernelVersion() {
        return this.mKernelVersion;
    }

    public AuthResult getLanguage() {
        return this.mLanguage;
    }

    public AuthResult getModel() {
        return this.mModel;
    }

    public List<NetworkInterfaceInfo> getNetworkInterfaces() {
        return this.mNetworkInterfaces;
    }

    public AuthResult getOs() {
        return this.mOs;
    }

    public BooleanResult getPasswordVisibility() {
        return this.mPasswordVisibility;
    }

    public AuthResult getRingtone() {
        return this.mRingtone;
    }

    public AuthResult getRingtoneList() {
        return this.mRingtoneList;
    }

    public Set<String> getRootCheckResults() {
        return this.mRootCheckResults;
    }

    public ScreenInfo getScreenInfo() {
        return this.mScreenInfo;
    }

    public LongResult getScreenLockTimeout() {
        return this.mScreenLockTimeout;
    }

    public AuthResult getSimState() {
        return this.mSimState;
    }

    public AuthResult getTrueId() {
        return this.mTrueId;
    }

    public AuthResult getUuid() {
        return this.mUuid;
    }

    public AuthResult getWallpaper() {
        return this.mWallpaper;
    }

    public AuthResult getWifiSleepPolicy() {
        return this.mWifiSleepPolicy;
    }

    public void setAccessibilityOptions(AccessibilitySettings mAccessibilityOptions) {
        this.mAccessibilityOptions = mAccessibilityOptions;
    }

    public void setAccessibilityServices(List<String> mAccessibilityServices) {
        this.mAccessibilityServices = mAccessibilityServices;
    }

    public void setAdvertisingId(AuthResult mAdvertisingId) {
        this.mAdvertisingId = mAdvertisingId;
    }

    public void setBrand(AuthResult mBrand) {
        this.mBrand = mBrand;
    }

    public void setBtMac(AuthResult mBtMac) {
        this.mBtMac = mBtMac;
    }

    public void setCollectionDuration(long mCollectionDuration) {
        this.mCollectionDuration = mCollectionDuration;
    }

    public void setCurrentWifiBssid(AuthResult mCurrentWifiBssid) {
        this.mCurrentWifiBssid = mCurrentWifiBssid;
    }

    public void setCurrentWifiSsid(AuthResult mCurrentWifiSsid) {
        this.mCurrentWifiSsid = mCurrentWifiSsid;
    }

    public void setDebuggerCheckResult(BooleanResult mDebuggerCheckResult) {
        this.mDebuggerCheckResult = mDebuggerCheckResult;
    }

    public void setDeviceTime(TimeInfo mDeviceTime) {
        this.mDeviceTime = mDeviceTime;
    }

    public void setEmulatorCheckResult(BooleanResult mEmulatorCheckResult) {
        this.mEmulatorCheckResult = mEmulatorCheckResult;
    }

    public void setExternalStorageFree(long mExternalStorageFree) {
        this.mExternalStorageFree = mExternalStorageFree;
    }

    public void setExternalStorageSize(long mExternalStorageSize) {
        this.mExternalStorageSize = mExternalStorageSize;
    }

    /**
     * Creates the map on the first call, so a payload with no timings has a null map instead of an
     * empty one. A repeated feature name overwrites the earlier value: ("screenLockSet", 4) then
     * ("screenLockSet", 7) leaves 7. The long is boxed to Long on insert.
     */
    public void setFeatureDuration(String feature, long duration) {
        if (this.mFeatureCollectionDurations == null) {
            this.mFeatureCollectionDurations = new HashMap<>();
        }
        this.mFeatureCollectionDurations.put(feature, duration);
    }

    /**
     * This is the only setter that returns this, so it can be chained. Passing null replaces the
     * default empty list with null.
     */
    public AndroidSdkPayload setFeatures(List<NamedFeatureValue> mFeatures) {
        this.mFeatures = mFeatures;
        return this;
    }

    public void setHookCheckResult(BooleanResult mHookCheckResult) {
        this.mHookCheckResult = mHookCheckResult;
    }

    public void setHttpUserAgent(AuthResult mHttpUserAgent) {
        this.mHttpUserAgent = mHttpUserAgent;
    }

    public void setInputMethod(AuthResult mInputMethod) {
        this.mInputMethod = mInputMethod;
    }

    /**
     * Stores the caller's list reference directly.
     */
    public void setInstalledApplications(List<AppVersionInfo> mInstalledApplications) {
        this.mInstalledApplications = mInstalledApplications;
    }

    public void setInstanceId(AuthResult mInstanceId) {
        this.mInstanceId = mInstanceId;
    }

    public void setInternalStorageFree(long mInternalStorageFree) {
        this.mInternalStorageFree = mInternalStorageFree;
    }

    public void setInternalStorageSize(long mInternalStorageSize) {
        this.mInternalStorageSize = mInternalStorageSize;
    }

    public void setIsScreenLockEnabled(BooleanResult mIsScreenLockEnabled) {
        this.mIsScreenLockEnabled = mIsScreenLockEnabled;
    }

    public void setKernelVersion(AuthResult mKernelVersion) {
        this.mKernelVersion = mKernelVersion;
    }

    public void setLanguage(AuthResult mLanguage) {
        this.mLanguage = mLanguage;
    }

    public void setModel(AuthResult mModel) {
        this.mModel = mModel;
    }

    public void setNetworkInterfaces(List<NetworkInterfaceInfo> mNetworkInterfaces) {
        this.mNetworkInterfaces = mNetworkInterfaces;
    }

    public void setOs(AuthResult mOs) {
        this.mOs = mOs;
    }

    public void setPasswordVisibility(BooleanResult mPasswordVisibility) {
        this.mPasswordVisibility = mPasswordVisibility;
    }

    public void setRingtone(AuthResult mRingtone) {
        this.mRingtone = mRingtone;
    }

    public void setRingtoneList(AuthResult mRingtoneList) {
        this.mRingtoneList = mRingtoneList;
    }

    /**
     * Stores the caller's set as given, with no copy.
     */
    public void setRootCheckResults(Set<String> mRootCheckResults) {
        this.mRootCheckResults = mRootCheckResults;
    }

    public void setScreenInfo(ScreenInfo mScreenInfo) {
        this.mScreenInfo = mScreenInfo;
    }

    public void setScreenLockTimeout(LongResult mScreenLockTimeout) {
        this.mScreenLockTimeout = mScreenLockTimeout;
    }

    public void setSimState(AuthResult mSimState) {
        this.mSimState = mSimState;
    }

    public void setTrueId(AuthResult mTrueId) {
        this.mTrueId = mTrueId;
    }

    public void setUuid(AuthResult mUuid) {
        this.mUuid = mUuid;
    }

    public void setWallpaper(AuthResult mWallpaper) {
        this.mWallpaper = mWallpaper;
    }

    public void setWifiSleepPolicy(AuthResult mWifiSleepPolicy) {
        this.mWifiSleepPolicy = mWifiSleepPolicy;
    }
}
