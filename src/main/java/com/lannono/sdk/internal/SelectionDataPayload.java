package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.SelectionDataType;

import f.b.c.y.a;
import f.b.c.y.c;

import java.util.List;

public class SelectionDataPayload {
    @a
    @c("choiceType")
    private SelectionDataType mChoiceType;

    @a
    @c("choices")
    private List<SerializedField> mChoices;

    @a
    @c("displayName")
    private String mDisplayName;

    @a
    @c("id")
    private String mId;
}
