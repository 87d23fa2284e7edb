/*
 * Holds one id that Gson maps to and from the JSON field "id"; the no-argument constructor leaves
 * it null.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class ProfileId {

    @SerializedName("id")
    private String mId;

    public ProfileId() {
    }

    public ProfileId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
