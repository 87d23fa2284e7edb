package com.lannono.sdk.internal;

import com.lannono.datacollector.CollectionMode;

import java.util.Map;

/**
 * A data collection requirement as the collectors receive it: the requirement id as name, the
 * collection mode, the time allowed and the collector's additional attributes.
 */
public final class CollectionRequest extends AuthRequest {

    /** Requirement id; the collected result is reported under this name. */
    public final String name;
    /** Additional attributes of the collector, read as parameters (location) or options (device). */
    public final Map<String, String> parameters;
    public final Map<String, String> options;

    public final CollectionMode collectionMode;
    public final long timeoutMillis;

    public CollectionRequest(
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
        this.name = customerSessionId;
        this.parameters = metadata;
        this.options = metadata;
    }
}
