package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Each factory sets one field and leaves the other null.
 */
public class LongResult {

    @a
    @c("longValue")
    private Long mValue;

    @a
    @c("errorValue")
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

    /**
     * The value may itself be null, in which case both fields are null.
     */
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
        return "LongValue{" + "mValue=" + mValue + ", mError='" + mError + '\'' + '}';
    }
}
