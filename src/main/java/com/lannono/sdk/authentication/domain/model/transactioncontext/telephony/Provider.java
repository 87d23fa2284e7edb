/*
 * Pairs a provider id with a short name, both fixed by the constructor since there are no setters;
 * Gson writes them under "providerId" and "shortName", and null is accepted for either.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Provider {
    @Expose
    @SerializedName("providerId")
    private String mProviderId;
    @Expose
    @SerializedName("shortName")
    private String mShortName;

    public Provider(String providerId, String shortName) {
        mProviderId = providerId;
        mShortName = shortName;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public String getShortName() {
        return mShortName;
    }
}
