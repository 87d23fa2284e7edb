/*
 * Gson-serializable result that carries either an error string or a boolean. Each factory sets one
 * side and leaves the other at its default, a null error or false.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BooleanResult {
    @Expose @SerializedName("errorValue")     private String mError;
    @Expose @SerializedName("booleanValue")   private boolean mValue;

    public static BooleanResult fromError(String error) {
        BooleanResult result = new BooleanResult();
        result.setError(error);
        return result;
    }

    /**
     * Both fromValue(false) and fromError(...) make getValue() return false, so only getError()
     * tells an error apart from a real false.
     */
    public static BooleanResult fromValue(boolean value) {
        BooleanResult result = new BooleanResult();
        result.setValue(value);
        return result;
    }

    public String getError() {
        return mError;
    }

    public boolean getValue() {
        return mValue;
    }

    public void setError(String mError) {
        this.mError = mError;
    }

    public void setValue(boolean mValue) {
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        return "BooleanValue{" +
                "mValue=" + mValue +
                ", mError='" + mError + '\'' +
                '}';
    }
}
