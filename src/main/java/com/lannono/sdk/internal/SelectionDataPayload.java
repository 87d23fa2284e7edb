/*
 * Gson model for a selection requirement: a choice type, a list of choices, a display name and an
 * id, each mapped to its JSON key and marked with @Expose.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.SelectionDataType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectionDataPayload {
    @Expose
    @SerializedName("choiceType")
    private SelectionDataType mChoiceType;

    @Expose
    @SerializedName("choices")
    private List<SerializedField> mChoices;

    @Expose
    @SerializedName("displayName")
    private String mDisplayName;

    @Expose
    @SerializedName("id")
    private String mId;
}
