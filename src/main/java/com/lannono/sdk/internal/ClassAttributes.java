package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pair of a class name and a RetryConfig of additional attributes, with plain
 * accessors; a field missing from the JSON stays null.
 */
public class ClassAttributes {
    @SerializedName("additionalAttributes")
    @Expose
    RetryConfig mAdditionalAttributes;

    @SerializedName("className")
    @Expose
    String mClassName;

    public RetryConfig getAdditionalAttributes() {
        return mAdditionalAttributes;
    }

    public void setAdditionalAttributes(RetryConfig additionalAttributes) {
        mAdditionalAttributes = additionalAttributes;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }
}
