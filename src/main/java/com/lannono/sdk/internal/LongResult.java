/*
 * Holds either a long value or an error message, serialized by Gson as longValue and errorValue.
 * Each factory sets one field and leaves the other null, so callers check getError or getValue for
 * null to tell which case they hold.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LongResult {

    @Expose
    @SerializedName("longValue")
    private Long mValue;

    @Expose
    @SerializedName("errorValue")
    private String mError;

    private void setError(String error) {
        mError = error;
    }

    private void setValue(Long value) {
        mValue = value;
    }

    public static LongResult fromError(String error) {
        LongResult longResult = new LongResult();
        longResult.setError(error);
        return longResult;
    }

    public static LongResult fromValue(Long value) {
        LongResult longResult = new LongResult();
        longResult.setValue(value);
        return longResult;
    }

    public String getError() {
        return mError;
    }

    public Long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // An unset field prints as null, for example LongValue{mValue=5, mError='null'}.
        return "LongValue{" + "mValue=" + mValue + ", mError='" + mError + '\'' + '}';
    }
}
