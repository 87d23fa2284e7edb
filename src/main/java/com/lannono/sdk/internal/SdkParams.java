/*
 * Mutable holder for client, device and session ids, a token and extra string pairs. The no-arg
 * constructor leaves every field null. The other constructor assigns each argument as given, so
 * the extras field refers to the caller's map.
 */
package com.lannono.sdk.internal;

import java.util.Map;

@SuppressWarnings("unused")
public final class SdkParams {
    public String clientId;
    public String deviceId;
    public String sessionId;
    public String token;
    public Map<String, String> extras;

    public SdkParams() {

    }

    public SdkParams(String clientId, String deviceId, String sessionId, String token, Map<String, String> extras) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.token = token;
        this.extras = extras;
    }
}
