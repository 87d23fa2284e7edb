/*
 * Pairs a template id with a short name, both fixed by the constructor since there are no setters;
 * Gson writes them under "templateId" and "shortName", and null is accepted for either.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Template {
    @Expose
    @SerializedName("templateId")
    private String mTemplateId;
    @Expose
    @SerializedName("shortName")
    private String mShortName;

    public Template(String templateId, String shortName) {
        mTemplateId = templateId;
        mShortName = shortName;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getTemplateId() {
        return mTemplateId;
    }
}
