/*
 * Holds the data for one authentication factor: its ids, device channels, validation and delivery
 * modes, display texts, mechanism, ranking numbers, failure count, timestamps, extra attributes
 * and status. In Java code, instances are made only through the nested Builder. The Builder takes
 * the class name and mechanism up front, gathers the other values through chained with… calls, and
 * hands them all to the private constructor in build(). Each field carries a JSON name for Gson,
 * so instances can also be read from or written to JSON. After creation only the mechanism can be
 * replaced, and every other value is read-only through its getter.
 */
package com.lannono.arocontroller.model.policy.authentication;

import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeliveryMode;
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.DeviceChannel;
import com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator.ValidationMode;
import com.lannono.sdk.internal.AuthMechanism;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Authenticator {

    @Expose
    @SerializedName("internalId")
    private String mInternalId;

    @Expose
    @SerializedName("deviceInstanceId")
    private String mDeviceInstanceId;

    @Expose
    @SerializedName("channel")
    private DeviceChannel mChannel;

    /**
     * Has the same type as mChannel, and the two are told apart only by their position in the
     * constructor call, so keep them in the same order there and in build().
     */
    @Expose
    @SerializedName("bindChannel")
    private DeviceChannel mBindChannel;

    @Expose
    @SerializedName("className")
    private String mClassName;

    @Expose
    @SerializedName("validationMode")
    private ValidationMode mValidationMode;

    @Expose
    @SerializedName("deliveryMode")
    private DeliveryMode mDeliveryMode;

    @Expose
    @SerializedName("displayId")
    private String mDisplayId;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("mechanism")
    private AuthMechanism mMechanism;

    /**
     * Preference, strength and failure count are primitives, so when they are never set on the
     * builder, or are missing from parsed JSON, they read as 0 rather than null.
     */
    @Expose
    @SerializedName("preference")
    private int mPreference;

    @Expose
    @SerializedName("strength")
    private int mStrength;

    @Expose
    @SerializedName("currentFailureCount")
    private int mCurrentFailureCount;

    /**
     * The JSON key dynamicLinkingFlag differs from the field name, and an unset value reads as
     * false.
     */
    @Expose
    @SerializedName("dynamicLinkingFlag")
    private boolean mIsSuitableForDynamicLinking;

    /**
     * This is a boxed Long so that an absent time stays null. Callers that unbox it into a long
     * get a NullPointerException when it was never set.
     */
    @Expose
    @SerializedName("timestamp")
    private Long mTimestamp;

    /**
     * The map is stored as given, without a copy, so later changes to the caller's map show
     * through getAdditionalAttributes().
     */
    @Expose
    @SerializedName("additionalAttributes")
    private Map<String, String> mAdditionalAttributes;

    @Expose
    @SerializedName("authenticatorStatus")
    private AuthenticatorStatus mAuthenticatorStatus;

    /**
     * Also boxed and null when unset. It has the same type as mTimestamp, so swapping the two in a
     * positional call compiles without error.
     */
    @Expose
    @SerializedName("lastBoundTimestamp")
    private Long mLastBoundTimestamp;

    // Full arg constructor
    private Authenticator(String internalId,
                          String deviceInstanceId,
                          DeviceChannel channel,
                          DeviceChannel bindChannel,
                          String className,
                          ValidationMode validationMode,
                          DeliveryMode deliveryMode,
                          String displayId,
                          String displayName,
                          AuthMechanism mechanism,
                          int preference,
                          int strength,
                          int currentFailureCount,
                          boolean isSuitableForDynamicLinking,
                          Long timestamp,
                          Map<String, String> additionalAttributes,
                          AuthenticatorStatus authenticatorStatus,
                          Long lastBoundTimestamp) {
        // Assigns every argument straight to its field with no null or range checks.
        // Builder.build() is the only caller in this class and passes its values in this exact
        // parameter order.
        mInternalId = internalId;
        mDeviceInstanceId = deviceInstanceId;
        mChannel = channel;
        mBindChannel = bindChannel;
        mClassName = className;
        mValidationMode = validationMode;
        mDeliveryMode = deliveryMode;
        mDisplayId = displayId;
        mDisplayName = displayName;
        mMechanism = mechanism;
        mPreference = preference;
        mStrength = strength;
        mCurrentFailureCount = currentFailureCount;
        mIsSuitableForDynamicLinking = isSuitableForDynamicLinking;
        mTimestamp = timestamp;
        mAdditionalAttributes = additionalAttributes;
        mAuthenticatorStatus = authenticatorStatus;
        mLastBoundTimestamp = lastBoundTimestamp;
    }

    public String getInternalId() {
        return mInternalId;
    }

    public String getDeviceInstanceId() {
        return mDeviceInstanceId;
    }

    public DeviceChannel getChannel() {
        return mChannel;
    }

    public DeviceChannel getBindChannel() {
        return mBindChannel;
    }

    public String getClassName() {
        return mClassName;
    }

    public ValidationMode getValidationMode() {
        return mValidationMode;
    }

    public DeliveryMode getDeliveryMode() {
        return mDeliveryMode;
    }

    public String getDisplayId() {
        return mDisplayId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public AuthMechanism getMechanism() {
        return mMechanism;
    }

    /**
     * This is the only mutator, so the mechanism is the one value that can change after build(),
     * and the Builder it came from keeps its own value.
     */
    public void setMechanism(AuthMechanism mechanism) {
        mMechanism = mechanism;
    }

    public int getPreference() {
        return mPreference;
    }

    public int getStrength() {
        return mStrength;
    }

    public int getCurrentFailureCount() {
        return mCurrentFailureCount;
    }

    public boolean isSuitableForDynamicLinking() {
        return mIsSuitableForDynamicLinking;
    }

    /**
     * May return null, as described at mTimestamp.
     */
    public Long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Returns the same map reference held in the field, or null if none was set.
     */
    public Map<String, String> getAdditionalAttributes() {
        return mAdditionalAttributes;
    }

    public AuthenticatorStatus getAuthenticatorStatus() {
        return mAuthenticatorStatus;
    }

    public Long getLastBoundTimestamp() {
        return mLastBoundTimestamp;
    }

    // region builder
    public static class Builder {

        /**
         * Builder fields mirror the outer class one to one. All but the class name and mechanism
         * start at Java defaults: null for references and Long, 0 for ints, false for the boolean.
         */
        private String mInternalId;

        private String mDeviceInstanceId;

        private DeviceChannel mChannel;

        private DeviceChannel mBindChannel;

        private String mClassName;

        private ValidationMode mValidationMode;

        private DeliveryMode mDeliveryMode;

        private String mDisplayId;

        private String mDisplayName;

        private AuthMechanism mMechanism;

        private int mPreference;

        private int mStrength;

        private int mCurrentFailureCount;

        private boolean mIsSuitableForDynamicLinking;

        private Long mTimestamp;

        private Map<String, String> mAdditionalAttributes;

        private AuthenticatorStatus mAuthenticatorStatus;

        private Long mLastBoundTimestamp;

        /**
         * Constructor.
         *
         * @param className the class name of the authentication factor.
         * @param mechanism the {@link AuthMechanism} representing this authenticator.
         */
        public Builder(String className, AuthMechanism mechanism) {
            // There is no null check, so a null className or mechanism is passed on to the built
            // Authenticator unchanged.
            mClassName = className;
            mMechanism = mechanism;
        }

        /**
         * Each with… method overwrites one field and returns this for chaining, and calling one
         * twice keeps the last value.
         */
        public Builder withInternalId(String internalId) {
            mInternalId = internalId;
            return this;
        }

        public Builder withDeviceInstanceId(String deviceInstanceId) {
            mDeviceInstanceId = deviceInstanceId;
            return this;
        }

        public Builder withChannel(DeviceChannel channel) {
            mChannel = channel;
            return this;
        }

        public Builder withBindChannel(DeviceChannel bindChannel) {
            mBindChannel = bindChannel;
            return this;
        }

        public Builder withValidationMode(ValidationMode validationMode) {
            mValidationMode = validationMode;
            return this;
        }

        public Builder withDeliveryMode(DeliveryMode deliveryMode) {
            mDeliveryMode = deliveryMode;
            return this;
        }

        public Builder withDisplayId(String displayId) {
            mDisplayId = displayId;
            return this;
        }

        public Builder withDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public Builder withPreference(int preference) {
            mPreference = preference;
            return this;
        }

        public Builder withStrength(int strength) {
            mStrength = strength;
            return this;
        }

        public Builder withCurrentFailureCount(int currentFailureCount) {
            mCurrentFailureCount = currentFailureCount;
            return this;
        }

        public Builder withIsSuitableForDynamicLinking(boolean isSuitableForDynamicLinking) {
            mIsSuitableForDynamicLinking = isSuitableForDynamicLinking;
            return this;
        }

        public Builder withTimestamp(Long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        /**
         * Keeps the caller's map reference, so every Authenticator built afterwards from this
         * builder shares that same map.
         */
        public Builder withAdditionalAttributes(Map<String, String> additionalAttributes) {
            mAdditionalAttributes = additionalAttributes;
            return this;
        }

        public Builder withAuthenticatorStatus(AuthenticatorStatus authenticatorStatus) {
            mAuthenticatorStatus = authenticatorStatus;
            return this;
        }

        public Builder withLastBoundTimestamp(Long lastBoundTimestamp) {
            mLastBoundTimestamp = lastBoundTimestamp;
            return this;
        }

        public Authenticator build() {
            // Reads the builder's values at call time, so build() can be called again after more
            // with… calls to make a separate Authenticator. Earlier results keep their values,
            // apart from any map they share.
            return new Authenticator(mInternalId,
                    mDeviceInstanceId,
                    mChannel,
                    mBindChannel,
                    mClassName,
                    mValidationMode,
                    mDeliveryMode,
                    mDisplayId,
                    mDisplayName,
                    mMechanism,
                    mPreference,
                    mStrength,
                    mCurrentFailureCount,
                    mIsSuitableForDynamicLinking,
                    mTimestamp,
                    mAdditionalAttributes,
                    mAuthenticatorStatus,
                    mLastBoundTimestamp);
        }
    }
    // endregion
}
