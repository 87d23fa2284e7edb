package com.lannono.sdk.internal;

import com.lannono.sdk.common.network.model.ResponseResultType;

import f.b.c.y.a;
import f.b.c.y.c;

import java.util.Arrays;

public class ResponseResult {

    @a
    @c("result")
    private ResponseResultType mResult;

    @a
    @c("status")
    private int mStatus;

    @a
    @c("error")
    private String mError;

    @a
    @c("errorRef")
    private String mErrorRef;

    @a
    @c("errorDetails")
    private String[] mErrorDetails;

    ResponseResult(ResponseResultType result, int status) {
        mResult = result;
        mStatus = status;
    }

    public String getError() {
        return mError;
    }

    public String[] getErrorDetails() {
        return mErrorDetails;
    }

    public String getErrorRef() {
        return mErrorRef;
    }

    public ResponseResultType getResult() {
        return mResult;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
                "mResult=" + mResult +
                ", mStatus=" + mStatus +
                ", mError='" + mError + '\'' +
                ", mErrorRef='" + mErrorRef + '\'' +
                ", mErrorDetails='" + Arrays.toString(mErrorDetails) + '\'' +
                '}';
    }
}
