/*
 * Holds a user's given name, family name and formatted display name, which Gson writes as
 * "givenName", "familyName" and "formatted". The constructor sets only the first two, so the
 * display name starts null until its setter is called. All three fields take part in equals and
 * hashCode and all have setters, so changing one after the object is used as a hash key leaves it
 * filed under its old hash.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The name of a user, as the SCIM user schema's "name" object.
 */
public class PersonName {

    @Expose
    @SerializedName("givenName")
    private String mGivenName;

    @Expose
    @SerializedName("familyName")
    private String mFamilyName;

    /**
     * Serialised as "formatted", although the accessors call it the display name.
     */
    @Expose
    @SerializedName("formatted")
    private String mDisplayName;

    public PersonName(String givenName, String familyName) {
        mGivenName = givenName;
        mFamilyName = familyName;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public void setGivenName(String givenName) {
        mGivenName = givenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public void setFamilyName(String familyName) {
        mFamilyName = familyName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersonName that = (PersonName) o;

        if (mGivenName != null ? !mGivenName.equals(that.mGivenName) : that.mGivenName != null) return false;
        if (mFamilyName != null ? !mFamilyName.equals(that.mFamilyName) : that.mFamilyName != null) return false;
        // The display name counts too, so two names with the same parts differ when only one has a
        // formatted value set.
        return mDisplayName != null ? mDisplayName.equals(that.mDisplayName) : that.mDisplayName == null;
    }

    @Override
    public int hashCode() {
        int result = mGivenName != null ? mGivenName.hashCode() : 0;
        result = 31 * result + (mFamilyName != null ? mFamilyName.hashCode() : 0);
        result = 31 * result + (mDisplayName != null ? mDisplayName.hashCode() : 0);
        return result;
    }
}
