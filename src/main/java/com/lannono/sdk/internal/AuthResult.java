/*
 * Holds either a string value or an error string for Gson output. The static factories each build
 * an empty instance and set just one field, so the other stays null.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResult {

    @Expose
    @SerializedName("stringValue")
    private String mValue;

    @Expose
    @SerializedName("errorValue")
    private String mError;

    /**
     * Only the error is set, so getValue() returns null for results built here.
     */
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
        // The label reads StringValue, and only mError is wrapped in quotes; a null field prints
        // as null.
        return "StringValue{" +
                "mValue=" + mValue +
                ", mError='" + mError + '\'' +
                '}';
    }
}
