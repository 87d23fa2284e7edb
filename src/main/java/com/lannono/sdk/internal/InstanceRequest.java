package com.lannono.sdk.internal;

import f.b.c.y.c;

/**
 * Request body that carries one instance id, which is fixed when the request is built.
 */
public class InstanceRequest {

    @c("instanceId")
    private final String mInstanceId;

    public InstanceRequest(String instanceId) {
        mInstanceId = instanceId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }
}
