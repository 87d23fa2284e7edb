package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

import java.util.ArrayList;
import java.util.List;

public class ConsentRequest {
    @a
    @c("gdprConsent")
    private List<GdprConsent> mGdprConsent;

    public ConsentRequest(GdprConsent consent) {
        // The list starts with exactly this one consent.
        mGdprConsent = new ArrayList<>();
        mGdprConsent.add(consent);
    }

    public void setInstanceId(String instanceId) {
        // Stamps the same instance id on every consent in the list.
        for (GdprConsent consent: mGdprConsent){
            consent.setInstanceId(instanceId);
        }
    }
}
