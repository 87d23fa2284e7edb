package com.lannono.sdk.internal;

/**
 * Receives a requirement response together with the authenticator passed as sender.
 */
public interface ResultCallback2 {

    void onResult(AbstractAuthenticator sender, RequirementResponse response);
}
