package com.lannono.sdk.internal;

import com.lannono.datacollector.CollectionMode;

import java.util.Map;

public final class CollectionAuthRequest extends AuthRequest {

    public final CollectionMode collectionMode;
    public final long timeoutMillis;

    public CollectionAuthRequest(
            String customerSessionId,
            CollectionMode collectionMode,
            SdkParams sdkParams,
            long timeoutMillis,
            Map<String, String> metadata) {

        super(customerSessionId, sdkParams, metadata);
        // A null mode falls back to ASYNCHRONOUS, so collectionMode is never null. timeoutMillis
        // is kept as given, including zero or negative values.
        this.collectionMode = collectionMode == null ? CollectionMode.ASYNCHRONOUS : collectionMode;
        this.timeoutMillis = timeoutMillis;
    }
}
