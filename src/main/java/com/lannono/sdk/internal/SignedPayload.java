package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;

import f.b.c.f_2;
import f.b.c.g_2;
import f.b.c.y.a;
import f.b.c.y.c;

public class SignedPayload<T> {
    @a
    @c("c")
    private String mSerializedChallengeData;

    @a
    @c("l")
    private String mSignatureRandomness;

    @a
    @c("q")
    private final String mRequirementId;

    @a
    @c("r")
    private RequirementResultType mResultType;

    private final T mDataToSign;
    /**
     * Each payload builds its own serializer.
     */
    private final f_2 mGson = createGson();

    public SignedPayload(String requirementId, T dataToSign) {
        mRequirementId = requirementId;
        mDataToSign = dataToSign;
    }

    private f_2 createGson() {
        g_2 builder = new g_2();
        builder.c();
        return builder.b();
    }

    public String getSerializedData() {
        // Serialized once and cached. Later changes inside mDataToSign are not reflected.
        if (mSerializedChallengeData == null) mSerializedChallengeData = mGson.s(mDataToSign);
        return mSerializedChallengeData;
    }

    public String serialize() {
        // Fills the cached challenge data first so it appears in the output.
        getSerializedData();
        return mGson.s(this);
    }

    public SignedPayload<T> setResultAndGet(RequirementResultType resultType, String signature) {
        // Returns this for chaining. A repeat call overwrites both fields.
        mResultType = resultType;
        mSignatureRandomness = signature;
        return this;
    }

}
