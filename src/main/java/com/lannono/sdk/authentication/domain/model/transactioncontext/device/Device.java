package com.lannono.sdk.authentication.domain.model.transactioncontext.device;

import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeviceChannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Represents a device in a transaction context
 */
public class Device {

    @Expose
    @SerializedName("deviceId")
    private String mDeviceId;

    @Expose
    @SerializedName("additionalDeviceContext")
    private Map<String, String> mAdditionalDeviceContext;

    @Expose
    @SerializedName("type")
    private DeviceType mDeviceType;

    @Expose
    @SerializedName("deviceChannel")
    private DeviceChannel mDeviceChannel;

    @Expose
    @SerializedName("pushToken")
    private String mPushToken;

    /**
     * Primitive flag, false unless set on the Builder.
     */
    @Expose
    @SerializedName("iosPushTokenSandboxCertificate")
    private boolean mIosPushTokenSandboxCertificate;

    @Expose
    @SerializedName("availabilityStatus")
    private AvailabilityStatus mAvailabilityStatus;

    @Expose
    @SerializedName("mobileOs")
    private String mMobileOs;

    @Expose
    @SerializedName("mobileOsVersion")
    private String mMobileOsVersion;

    @Expose
    @SerializedName("brand")
    private String mBrand;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("model")
    private String mModel;

    @Expose
    @SerializedName("version")
    private String mVersion;

    @Expose
    @SerializedName("serial")
    private String mSerial;

    @Expose
    @SerializedName("authenticators")
    private List<Authenticator> mAuthenticators;

    /**
     * Both timestamps are primitive and default to 0 when their Builder setters are not called. A
     * stored 0 therefore cannot be told apart from a timestamp that was never set.
     */
    @Expose
    @SerializedName("creationTimeStamp")
    private long mCreationTimeStamp;

    @Expose
    @SerializedName("lastUpdateTimestamp")
    private long mLastUpdateTimestamp;

    @Expose
    @SerializedName("subscriberId")
    private String mSubscriberId;

    @Expose
    @SerializedName("ipAddress")
    private String mIpAddress;

    /**
     * Private, so instances come only from Builder. All values are stored as passed with no
     * validation, and the map and list are kept by reference.
     */
    private Device(final String deviceId,
                   final Map<String, String> additionalDeviceContext,
                   final DeviceType deviceType,
                   final DeviceChannel deviceChannel,
                   final String pushToken,
                   final boolean iosPushTokenSandboxCertificate,
                   final AvailabilityStatus availabilityStatus,
                   final String mobileOs,
                   final String mobileOsVersion,
                   final String brand,
                   final String name,
                   final String model,
                   final String version,
                   final String serial,
                   final List<Authenticator> authenticators,
                   final long creationTimeStamp,
                   final long lastUpdateTimestamp,
                   final String subscriberId,
                   final String ipAddress) {
        mDeviceId = deviceId;
        mAdditionalDeviceContext = additionalDeviceContext;
        mDeviceType = deviceType;
        mDeviceChannel = deviceChannel;
        mPushToken = pushToken;
        mIosPushTokenSandboxCertificate = iosPushTokenSandboxCertificate;
        mAvailabilityStatus = availabilityStatus;
        mMobileOs = mobileOs;
        mMobileOsVersion = mobileOsVersion;
        mBrand = brand;
        mName = name;
        mModel = model;
        mVersion = version;
        mSerial = serial;
        mAuthenticators = authenticators;
        mCreationTimeStamp = creationTimeStamp;
        mLastUpdateTimestamp = lastUpdateTimestamp;
        mSubscriberId = subscriberId;
        mIpAddress = ipAddress;
    }

    /**
     * Get the additional device context
     */
    public Map<String, String> getAdditionalDeviceContext() {
        return mAdditionalDeviceContext;
    }

    /**
     * Get the authenticators
     */
    public List<Authenticator> getAuthenticators() {
        return mAuthenticators;
    }

    /**
     * Get the availability status
     */
    public AvailabilityStatus getAvailabilityStatus() {
        return mAvailabilityStatus;
    }

    /**
     * Get the brand
     */
    public String getBrand() {
        return mBrand;
    }

    /**
     * Get the creation time stamp
     */
    public long getCreationTimeStamp() {
        return mCreationTimeStamp;
    }

    /**
     * Get the device channel
     */
    public DeviceChannel getDeviceChannel() {
        return mDeviceChannel;
    }

    /**
     * Get the device id
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the device type
     */
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * Get the ip address
     */
    public String getIpAddress() {
        return mIpAddress;
    }

    /**
     * Get the last update time stamp
     */
    public long getLastUpdateTimestamp() {
        return mLastUpdateTimestamp;
    }

    /**
     * Get mobile os
     */
    public String getMobileOs() {
        return mMobileOs;
    }

    /**
     * Get the mobile os version
     */
    public String getMobileOsVersion() {
        return mMobileOsVersion;
    }

    /**
     * Get the model
     */
    public String getModel() {
        return mModel;
    }

    /**
     * Get the name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get the push token
     */
    public String getPushToken() {
        return mPushToken;
    }

    /**
     * Get the serial
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * Get the subscriber id
     */
    public String getSubscriberId() {
        return mSubscriberId;
    }

    /**
     * Get the version
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Get the ios push token sandbox certificate
     */
    public boolean isIosPushTokenSandboxCertificate() {
        return mIosPushTokenSandboxCertificate;
    }

    /**
     * The Builder of Device
     */
    public static final class Builder {
        /**
         * Every non-final String, the map and the list start null, and the two long timestamps
         * start at 0, until their setters are called.
         */
        private String mDeviceId;

        private Map<String, String> mAdditionalDeviceContext;

        /**
         * Type, channel and availability status are final and set only in the constructor. They
         * are the required part of a device, and they are the same for every Device built from one
         * builder.
         */
        private final DeviceType mDeviceType;

        private final DeviceChannel mDeviceChannel;

        private String mPushToken;

        /**
         * Assigned explicitly, though false is already the default for a boolean field.
         */
        private boolean mIosPushTokenSandboxCertificate = false;

        private final AvailabilityStatus mAvailabilityStatus;

        private String mMobileOs;

        private String mMobileOsVersion;

        private String mBrand;

        private String mName;

        private String mModel;

        private String mVersion;

        private String mSerial;

        private List<Authenticator> mAuthenticators;

        private long mCreationTimeStamp;

        private long mLastUpdateTimestamp;

        private String mSubscriberId;

        private String mIpAddress;

        /**
         * Creates a new {@link Device.Builder}.
         *
         * @param type    the device type
         * @param channel the channel
         * @param status  the availability status
         */
        public Builder(final DeviceType type,
                       final DeviceChannel channel,
                       final AvailabilityStatus status) {
            mDeviceType = type;
            mDeviceChannel = channel;
            mAvailabilityStatus = status;
        }

        /**
         * Build the {@link Device}.
         */
        public final Device build() {
            // The argument order must match the private constructor. Many neighbouring values are
            // Strings, so swapping two of them, such as mMobileOs and mMobileOsVersion or mName
            // and mModel, still compiles but stores values in the wrong fields. Each call gives a
            // new Device sharing the same map and list.
            return new Device(mDeviceId,
                              mAdditionalDeviceContext,
                              mDeviceType,
                              mDeviceChannel,
                              mPushToken,
                              mIosPushTokenSandboxCertificate,
                              mAvailabilityStatus,
                              mMobileOs,
                              mMobileOsVersion,
                              mBrand,
                              mName,
                              mModel,
                              mVersion,
                              mSerial,
                              mAuthenticators,
                              mCreationTimeStamp,
                              mLastUpdateTimestamp,
                              mSubscriberId,
                              mIpAddress);
        }

        /**
         * Sets the additional device context
         *
         * @param additionalDeviceContext the additional device context
         */
        public final Builder setAdditionalDeviceContext(final Map<String, String> additionalDeviceContext) {
            // The map is kept by reference, so changes made to it after this call show in any
            // Device built from it.
            mAdditionalDeviceContext = additionalDeviceContext;
            return this;
        }

        /**
         * Sets the Device authenticators
         *
         * @param authenticators the list of authenticators
         */
        public final Builder setAuthenticators(final List<Authenticator> authenticators) {
            // The list is kept by reference, so changes made to it after this call show in any
            // Device built from it.
            mAuthenticators = authenticators;
            return this;
        }

        /**
         * Sets the device brand
         *
         * @param brand the device brand
         */
        public final Builder setBrand(final String brand) {
            mBrand = brand;
            return this;
        }

        /**
         * Sets the device creation time stamp
         *
         * @param timeStamp the creation time stamp
         */
        public final Builder setCreationTimeStamp(final long timeStamp) {
            // Nothing ties this to setLastUpdateTimestamp. The builder accepts a last update time
            // earlier than the creation time.
            mCreationTimeStamp = timeStamp;
            return this;
        }

        /**
         * Sets the device id
         *
         * @param deviceId the device id
         */
        public final Builder setDeviceId(final String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        /**
         * Sets the ios push token sandbox certificate
         *
         * @param iosPushTokenSandboxCertificate sandbox certificate
         */
        public final Builder setIosPushTokenSandboxCertificate(final boolean iosPushTokenSandboxCertificate) {
            mIosPushTokenSandboxCertificate = iosPushTokenSandboxCertificate;
            return this;
        }

        /**
         * Sets the device ip address
         *
         * @param ipAddress the ip address
         */
        public final Builder setIpAddress(final String ipAddress) {
            mIpAddress = ipAddress;
            return this;
        }

        /**
         * Sets the last update time stamp
         *
         * @param timestamp the last update time stamp
         */
        public final Builder setLastUpdateTimestamp(final long timestamp) {
            mLastUpdateTimestamp = timestamp;
            return this;
        }

        /**
         * Sets the mobile os
         *
         * @param mobileOs the mobile os
         */
        public final Builder setMobileOs(final String mobileOs) {
            mMobileOs = mobileOs;
            return this;
        }

        /**
         * Sets the mobile os version
         *
         * @param version the version
         */
        public final Builder setMobileOsVersion(final String version) {
            // The parameter is named version, but it sets mMobileOsVersion, not mVersion. Use
            // setVersion for the device version.
            mMobileOsVersion = version;
            return this;
        }

        /**
         * Sets the model
         *
         * @param model the model
         */
        public final Builder setModel(final String model) {
            mModel = model;
            return this;
        }

        /**
         * Sets the name
         *
         * @param name the name
         */
        public final Builder setName(final String name) {
            mName = name;
            return this;
        }

        /**
         * Sets the push token
         *
         * @param pushToken the push token
         */
        public final Builder setPushToken(final String pushToken) {
            mPushToken = pushToken;
            return this;
        }

        /**
         * Sets the serial
         *
         * @param serial the serial
         */
        public final Builder setSerial(final String serial) {
            mSerial = serial;
            return this;
        }

        /**
         * Sets the subscriber id
         *
         * @param subscriberId the subscriber id
         */
        public final Builder setSubscriberId(final String subscriberId) {
            mSubscriberId = subscriberId;
            return this;
        }

        /**
         * Sets the version
         *
         * @param version the version
         */
        public final Builder setVersion(final String version) {
            // This is the device version. It is kept apart from the mobile OS version set by
            // setMobileOsVersion.
            mVersion = version;
            return this;
        }
    }
}
