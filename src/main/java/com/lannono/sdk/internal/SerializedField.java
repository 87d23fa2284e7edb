/*
 * Gson model mapping JSON displayName and index to private fields, both marked @Expose for
 * serialization.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SerializedField {

    @SerializedName("displayName")
    @Expose
    private String mDisplayName;
    @SerializedName("index")
    @Expose
    private int mIndex;
}
