package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * The factories set only one of value or error and leave the other null. The setters allow both to
 * be set.
 */
public class AuthResult {

    @a
    @c("stringValue")
    private String mValue;

    @a
    @c("errorValue")
    private String mError;

    public static AuthResult fromError(String error) {
        AuthResult result = new AuthResult();
        result.setError(error);
        return result;
    }

    public static AuthResult fromValue(String value) {
        AuthResult result = new AuthResult();
        result.setValue(value);
        return result;
    }

    public String getError() {
        return mError;
    }

    public String getValue() {
        return mValue;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        // mValue is printed without quotes, unlike mError.
        return "StringValue{" +
                "mValue=" + mValue +
                ", mError='" + mError + '\'' +
                '}';
    }
}
