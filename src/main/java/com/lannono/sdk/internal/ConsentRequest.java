/*
 * Gson request body that holds a list of GDPR consents and is built with one consent.
 * setInstanceId writes the same instance id onto every consent in the list.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConsentRequest {
    /**
     * The list is serialized under the JSON key gdprConsent.
     */
    @Expose
    @SerializedName("gdprConsent")
    private List<GdprConsent> mGdprConsent;

    public ConsentRequest(GdprConsent consent) {
        mGdprConsent = new ArrayList<>();
        mGdprConsent.add(consent);
    }

    public void setInstanceId(String instanceId) {
        for (GdprConsent consent: mGdprConsent){
            consent.setInstanceId(instanceId);
        }
    }
}
