package com.lannono.arocontroller.authentication.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parcelable model for a single challenge data field.
 */
public class AuthenticatorChallengeData implements Parcelable {

    /**
     * Key of the title field.
     */
    public static final String TITLE = "CS_TITLE";

    /**
     * Key of the description field.
     */
    public static final String DESCRIPTION = "CS_DESCRIPTION";

    /**
     * Key of the logo URL field.
     */
    public static final String LOGO_URL = "CS_LOGO_URL";

    /**
     * Key of the message field.
     */
    public static final String MESSAGE = "CS_MESSAGE";

    /**
     * Key of the approval list field.
     */
    public static final String APPROVAL = "CS_APPROVAL_LIST";

    /**
     * Key of the value field.
     */
    public static final String VALUE = "CS_VALUE";

    /**
     * Key of the details field.
     */
    public static final String DETAILS = "CS_DETAILS";

    /**
     * Key of the merchant field.
     */
    public static final String MERCHANT = "CS_MERCHANT";

    /**
     * Display field 1
     */
    public static final String DISPLAY_FIELD_1 = "CS_DISPLAY_FIELD_1";

    /**
     * Display field 2
     */
    public static final String DISPLAY_FIELD_2 = "CS_DISPLAY_FIELD_2";

    /**
     * hide button list
     */
    public static final String HIDE_BUTTON_LIST = "CS_HIDE_BUTTON_LIST";




    /**
     * Represents the Id of the field
     */
    @Expose
    @SerializedName("id")
    private final String mId;

    /**
     * Represents the display Name of the field
     */
    @Expose
    @SerializedName("displayName")
    private final String mDisplayName;

    /**
     * Represents the display value of the field
     */
    @Expose
    @SerializedName("displayValue")
    private final String mDisplayValue;


    /**
     * Not written by writeToParcel, so an instance read back from a parcel has a null list here.
     */
    private List<AuthenticatorChallengeData> mAuthenticatorChallengeData;

    public AuthenticatorChallengeData(String id, String displayName, String displayValue) {
        mId = id;
        mDisplayName = displayName;
        mDisplayValue = displayValue;
    }

    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show through
     * the getter.
     */
    public AuthenticatorChallengeData(String id, String displayName, String displayValue, List<AuthenticatorChallengeData> authenticatorChallengeData) {
        mId = id;
        mDisplayName = displayName;
        mDisplayValue = displayValue;
        mAuthenticatorChallengeData = authenticatorChallengeData;
    }


    /**
     * Reads in the same order writeToParcel writes. A field written as null is read back as
     * null, as the public constructors accept nulls.
     */
    private AuthenticatorChallengeData(Parcel in) {
        mId = in.readString();
        mDisplayName = in.readString();
        mDisplayValue = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. The nested list is not written.
        dest.writeString(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mDisplayValue);
    }

    public static final Creator<AuthenticatorChallengeData> CREATOR = new Creator<AuthenticatorChallengeData>() {

        @Override
        public AuthenticatorChallengeData createFromParcel(Parcel in) {
            return new AuthenticatorChallengeData(in);
        }

        @Override
        public AuthenticatorChallengeData[] newArray(int size) {
            return new AuthenticatorChallengeData[size];
        }
    };


    /**
     * Null when built with the three-argument constructor or read from a parcel.
     */
    public List<AuthenticatorChallengeData> getAuthenticatorChallengeData() {
        return mAuthenticatorChallengeData;
    }

    /**
     * Compares id, display name and display value, with two nulls counting as equal. The nested
     * list is ignored, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        // Return true if the objects are identical.
        // (This is just an optimization, not required for correctness.)
        if (this == o) {
            return true;
        }

        // Return false if the other object has the wrong type.
        if (!(o instanceof AuthenticatorChallengeData)) {
            return false;
        }

        AuthenticatorChallengeData input = (AuthenticatorChallengeData) o;

        // Check if the significant fields match.
        if (this.mId != null) {
            if (!this.mId.equals(input.mId))
                return false;
        } else if (input.mId != null) {
            return false;
        }

        if (this.mDisplayName != null) {
            if (!this.mDisplayName.equals(input.mDisplayName))
                return false;
        } else if (input.mDisplayName != null) {
            return false;
        }

        if (this.mDisplayValue != null) {
            return this.mDisplayValue.equals(input.mDisplayValue);
        } else return input.mDisplayValue == null;
    }

    @Override
    public int hashCode() {
        // Id and name hashes are summed before the multiply, so swapping them keeps the hash. For
        // example, id "a" (97), name "b" (98) and a null value give (97+98)*31 = 6045.
        int hash = 0;
        if (mId != null)
            hash += mId.hashCode();
        if (mDisplayName != null)
            hash += mDisplayName.hashCode();
        hash *= 31;
        if (mDisplayValue != null)
            hash += mDisplayValue.hashCode();
        return hash;
    }

}
