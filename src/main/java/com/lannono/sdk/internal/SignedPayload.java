/*
 * Gson envelope carrying a requirement id, a result type, a signature string and the JSON text of
 * the data to sign, written under the short keys c, l, q and r. The data is serialized lazily and
 * cached before the envelope itself is written.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignedPayload<T> {
    @Expose
    @SerializedName("c")
    private String mSerializedChallengeData;

    @Expose
    @SerializedName("l")
    private String mSignatureRandomness;

    @Expose
    @SerializedName("q")
    private final String mRequirementId;

    @Expose
    @SerializedName("r")
    private RequirementResultType mResultType;

    private final T mDataToSign;
    private final Gson mGson = createGson();

    public SignedPayload(String requirementId, T dataToSign) {
        mRequirementId = requirementId;
        mDataToSign = dataToSign;
    }

    private Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder.create();
    }

    public String getSerializedData() {
        // Serialized once, so changes to the data object after the first call do not show in the
        // output.
        if (mSerializedChallengeData == null) mSerializedChallengeData = mGson.toJson(mDataToSign);
        return mSerializedChallengeData;
    }

    public String serialize() {
        // Fills the cached field first; Gson omits null fields by default, so without this call
        // the c key would be missing.
        getSerializedData();
        return mGson.toJson(this);
    }

    public SignedPayload<T> setResultAndGet(RequirementResultType resultType, String signature) {
        mResultType = resultType;
        mSignatureRandomness = signature;
        return this;
    }

}
