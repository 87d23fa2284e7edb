/*
 * Generic Gson model of an API reply: a typed response body plus a result/status block, a state
 * string and a transaction result. convert copies this envelope into a new ApiResponse with
 * another body type and takes the new body from a Mapper.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.common.network.model.ResponseResultType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper around generic aro api response to provide access to response body
 */
public class ApiResponse<T> {

    @Expose
    @SerializedName("response")
    private T mResponse;

    @Expose
    @SerializedName("result")
    private ResponseResult mResult;

    @Expose
    @SerializedName("state")
    private String mState;

    @Expose
    @SerializedName("transaction")
    private RequirementsCombinationResult mTransaction;

    /**
     * Kept for Gson and for convert, which fills the fields directly.
     */
    private ApiResponse() {
    }

    public ApiResponse(ResponseResultType result, int status,
                       T response, String state,
                       RequirementsCombinationResult transaction) {
        // Result type and status are wrapped together; the error fields of that ResponseResult
        // stay null when it is built this way.
        mResult = new ResponseResult(result, status);
        mResponse = response;
        mState = state;
        mTransaction = transaction;
    }

    /**
     * The envelope fields are shared by reference, so both responses point at the same
     * ResponseResult and transaction. map() takes no argument, so the mapper must capture the
     * source body itself if it needs it.
     */
    public <V> ApiResponse<V> convert(Mapper<T, V> converter) {
        ApiResponse<V> transformed = new ApiResponse<>();
        transformed.mResult = this.mResult;
        transformed.mState = this.mState;
        transformed.mTransaction = this.mTransaction;
        transformed.mResponse = converter.map();
        return transformed;
    }

    public T getResponse() {
        return mResponse;
    }

    public ResponseResult getResult() {
        return mResult;
    }

    public String getState() {
        return mState;
    }

    public RequirementsCombinationResult getTransaction() {
        return mTransaction;
    }

    @Override
    public String toString() {
        return "Response{" +
                "mResult=" + mResult +
                ", mResponse=" + mResponse +
                ", mState='" + mState + '\'' +
                ", mTransaction=" + mTransaction +
                '}';
    }

    public interface Mapper<T, V> {

        V map();
    }
}
