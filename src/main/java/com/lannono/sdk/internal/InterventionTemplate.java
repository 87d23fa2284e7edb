/*
 * Gson model of an intervention template. It holds five fields behind plain getters and setters,
 * mapped to the JSON keys in their @SerializedName, with responseOptions held as a nested
 * ResponsePair object.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Intervention Template with ID, name, description, content, response options
 */
public class InterventionTemplate {

    @Expose
    @SerializedName("interventionTemplateId")
    private String mInterventionTemplateId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("description")
    private String mDescription;

    @Expose
    @SerializedName("content")
    private String mContent;

    @Expose
    @SerializedName("responseOptions")
    private ResponsePair mResponseOptions;

    public String getInterventionTemplateId() {
        return mInterventionTemplateId;
    }

    public void setInterventionTemplateId(String interventionTemplateId) {
        this.mInterventionTemplateId = interventionTemplateId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public ResponsePair getResponseOptions() {
        return mResponseOptions;
    }

    public void setResponseOptions(ResponsePair responseOptions) {
        this.mResponseOptions = responseOptions;
    }
}
