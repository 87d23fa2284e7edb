/*
 * Gson request body carrying one immutable instance id, serialized under the key instanceId.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

public class InstanceRequest {

    @SerializedName("instanceId")
    private final String mInstanceId;

    public InstanceRequest(String instanceId) {
        mInstanceId = instanceId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
