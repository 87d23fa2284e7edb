package com.lannono.sdk.internal;

import com.lannono.sdk.activation.model.FieldType;
import com.lannono.sdk.activation.model.VerificationStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused"})
public class PostalAddress {

    @Expose
    @SerializedName("line1")
    private String mLine1;

    @Expose
    @SerializedName("line2")
    private String mLine2;

    @Expose
    @SerializedName("postalCode")
    private String mPostalCode;

    @Expose
    @SerializedName("countryCode")
    private String mCountryCode;

    // Type and verification status are enums, so equals compares them by identity.
    @Expose
    @SerializedName("type")
    private FieldType mType;

    @Expose
    @SerializedName("verificationStatus")
    private VerificationStatus mVerificationStatus;

    public String getLine1() {
        return mLine1;
    }

    public String getLine2() {
        return mLine2;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public FieldType getType() {
        return mType;
    }

    public VerificationStatus getVerificationStatus() {
        return mVerificationStatus;
    }

    public void setCountryCode(final String countryCode) {
        mCountryCode = countryCode;
    }

    public void setLine1(final String line1) {
        mLine1 = line1;
    }

    public void setLine2(final String line2) {
        mLine2 = line2;
    }

    public void setPostalCode(final String postalCode) {
        mPostalCode = postalCode;
    }

    public void setType(final FieldType type) {
        mType = type;
    }

    public void setVerificationStatus(final VerificationStatus verificationStatus) {
        mVerificationStatus = verificationStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: an instance of a subclass is never equal to a plain PostalAddress.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PostalAddress that = (PostalAddress) o;

        if (!mLine1.equals(that.mLine1)) {
            return false;
        }
        if (mLine2 != null ? !mLine2.equals(that.mLine2) : that.mLine2 != null) {
            return false;
        }
        if (!mPostalCode.equals(that.mPostalCode)) {
            return false;
        }
        if (!mCountryCode.equals(that.mCountryCode)) {
            return false;
        }
        if (mType != that.mType) {
            return false;
        }
        // Compared with ==, so two null statuses count as equal here, even though hashCode would
        // throw for them.
        return mVerificationStatus == that.mVerificationStatus;

    }

    @Override
    public int hashCode() {
        int result = mLine1.hashCode();
        result = 31 * result + (mLine2 != null ? mLine2.hashCode() : 0);
        result = 31 * result + mPostalCode.hashCode();
        result = 31 * result + mCountryCode.hashCode();
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + mVerificationStatus.hashCode();
        return result;
    }
}
