/*
 * Gson-mapped SDK settings read from JSON with hyphenated keys, exposing getters only. Keys absent
 * from the JSON leave the strings null and the ints 0.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkSettings {
    @SerializedName("org-id")
    @Expose
    private String mOrgId;
    @SerializedName("sdk-key")
    @Expose
    private String mSdkKey;
    @SerializedName("pin-length")
    @Expose
    private int mPinLength;
    /**
     * This is kept as an int rather than a boolean, so callers compare it against a number.
     */
    @SerializedName("include-user-identifier-in-results")
    @Expose
    private int mIncludeUserIdentifierInResults;
    @SerializedName("gateway-url")
    @Expose
    private String mGatewayUrl;
    @SerializedName("tls-pinning-hash")
    @Expose
    private String mTlsPinningHash;


    public String getGatewayUrl() {
        return mGatewayUrl;
    }

    public int getIncludeUserIdentifierInResults() {
        return mIncludeUserIdentifierInResults;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public int getPinLength() {
        return mPinLength;
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    public String getTlsPinningHash() {
        return mTlsPinningHash;
    }
}
