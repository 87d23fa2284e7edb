/*
 * Gson model of the result block of an API reply. The package-private constructor sets the result
 * type and status; the error text, reference and detail list have no setters and are filled only
 * by deserialization.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.network.model.ResponseResultType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ResponseResult {

    @Expose
    @SerializedName("result")
    private ResponseResultType mResult;

    @Expose
    @SerializedName("status")
    private int mStatus;

    @Expose
    @SerializedName("error")
    private String mError;

    @Expose
    @SerializedName("errorRef")
    private String mErrorRef;

    @Expose
    @SerializedName("errorDetails")
    private String[] mErrorDetails;

    ResponseResult(ResponseResultType result, int status) {
        mResult = result;
        mStatus = status;
    }

    public String getError() {
        return mError;
    }

    /**
     * Returns the array itself, so changes made by the caller show up in this object.
     */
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

    /**
     * Arrays.toString prints the detail entries instead of the array identity, and prints "null"
     * when no details were sent.
     */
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
