package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Pairs a class name with its retry settings. Both fields are package-visible and stay null until
 * set.
 */
public class ClassAttributes {
    @c("additionalAttributes")
    @a
    RetryConfig mAdditionalAttributes;

    @c("className")
    @a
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
