/*
 * Gson request body that carries one push token, serialized under the key pushToken and set only
 * through the constructor.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushTokenPayload {

    @SerializedName("pushToken")
    @Expose
    private final String mPushToken;

    public PushTokenPayload(final String pushToken) {
        mPushToken = pushToken;
    }
}
