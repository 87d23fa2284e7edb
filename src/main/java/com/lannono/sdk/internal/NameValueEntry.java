/*
 * Holds a fixed name and value pair that Gson writes as "name" and "value". Equality and hashing
 * compare both strings, and a null field counts as equal to another null, so two entries built
 * from the same pair, nulls included, are equal and hash alike.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One named attribute of a user profile.
 */
public class NameValueEntry {

    @Expose
    @SerializedName("name")
    private final String mName;

    @Expose
    @SerializedName("value")
    private final String mValue;

    public NameValueEntry(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NameValueEntry that = (NameValueEntry) o;

        // Null-aware comparison: two null names match, while a null and a non-null name do not.
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash in which a null field contributes 0, so an entry with a null
        // name and a null value hashes to 0.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }
}
