package com.lannono.sdk.internal;

import f.b.c.y.a;
import f.b.c.y.c;

/**
 * Intervention Template with ID, name, description, content, response options
 */
public class InterventionTemplate {

    @a
    @c("interventionTemplateId")
    private String mInterventionTemplateId;

    @a
    @c("name")
    private String mName;

    @a
    @c("description")
    private String mDescription;

    @a
    @c("content")
    private String mContent;

    @a
    @c("responseOptions")
    private ResponseOptions mResponseOptions;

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

    /**
     * Returns the stored reference itself, so changes made through it affect this template.
     */
    public ResponseOptions getResponseOptions() {
        return mResponseOptions;
    }

    public void setResponseOptions(ResponseOptions responseOptions) {
        this.mResponseOptions = responseOptions;
    }
}
