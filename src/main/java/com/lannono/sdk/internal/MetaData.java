/*
 * Holds a name, display name, type and value as strings, mapped by Gson to JSON keys of those
 * names, with equality and hashing over all four.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MetaData {
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("displayName")
    private String mDisplayName;
    @Expose
    @SerializedName("type")
    private String mType;
    @Expose
    @SerializedName("value")
    private String mValue;

    /**
     * Gson can use this no-argument constructor; every field starts null until it is set.
     */
    public MetaData() {
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getType() {
        return this.mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getValue() {
        return this.mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            MetaData metaData = (MetaData) o;
            if (!Objects.equals(this.mName, metaData.mName)) {
                return false;
            } else if (!Objects.equals(this.mDisplayName, metaData.mDisplayName)) {
                return false;
            } else if (!Objects.equals(this.mType, metaData.mType)) {
                return false;
            } else {
                return Objects.equals(this.mValue, metaData.mValue);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with multiplier 31, a null counting as 0, so
        // equal objects hash alike; with all fields null the result is 0.
        int num1 = Objects.hashCode(this.mName);
        int num2 = 31 * num1 + Objects.hashCode(this.mDisplayName);
        num2 = 31 * num2 + Objects.hashCode(this.mType);
        num2 = 31 * num2 + Objects.hashCode(this.mValue);
        return num2;
    }
}
