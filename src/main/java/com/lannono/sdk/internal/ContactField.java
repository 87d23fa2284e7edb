/*
 * Gson model of one contact value with its type, primary flag and verification status. The String
 * constructor fills in defaults, so a field can be built from its value alone and then adjusted
 * through the setters.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.activation.model.FieldType;
import com.lannono.sdk.activation.model.VerificationStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents contact field info or contact field requirement info
 */
public class ContactField {

    @Expose
    @SerializedName("primary")
    private boolean mPrimary;

    @Expose
    @SerializedName("type")
    private FieldType mType;

    @Expose
    @SerializedName("value")
    private String mValue;

    @Expose
    @SerializedName("verificationStatus")
    private VerificationStatus mVerificationStatus;

    /**
     * New fields start as non-primary, PERSONAL and NOT_REQUIRED. There is no no-arg constructor,
     * so Gson may skip this one when deserializing, and then fields missing from the JSON stay
     * null or false.
     */
    public ContactField(String value) {
        mValue = value;
        mPrimary = false;
        mVerificationStatus = VerificationStatus.NOT_REQUIRED;
        mType = FieldType.PERSONAL;
    }

    public FieldType getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public VerificationStatus getVerificationStatus() {
        return mVerificationStatus;
    }

    public boolean isPrimary() {
        return mPrimary;
    }

    public void setPrimary(boolean primary) {
        mPrimary = primary;
    }

    public void setType(FieldType type) {
        mType = type;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        mVerificationStatus = verificationStatus;
    }
}
