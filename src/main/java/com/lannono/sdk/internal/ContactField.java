package com.lannono.sdk.internal;

import com.lannono.sdk.activation.model.FieldType;
import com.lannono.sdk.activation.model.VerificationStatus;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Represents contact field info or contact field requirement info
 */
public class ContactField {

    @a
    @c("primary")
    private boolean mPrimary;

    @a
    @c("type")
    private FieldType mType;

    @a
    @c("value")
    private String mValue;

    @a
    @c("verificationStatus")
    private VerificationStatus mVerificationStatus;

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
