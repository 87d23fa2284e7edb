/*
 * Callback that reports an outcome, passing both the authenticator that produced it and its
 * RequirementResponse.
 */
package com.lannono.sdk.internal;

public interface AuthenticatorResultCallback {

    void onResult(AbstractAuthenticator sender, RequirementResponse response);
}
