package com.lannono.sdk.internal;

import io.reactivex.Maybe;

/**
 * Base of the authenticators that can be requested for a mechanism through
 * DefaultUiPresenter.requestMechanism, which registers them in the authenticator cache. The hooks
 * below serve the digit entry screen; authenticators without one keep the empty defaults.
 */
public abstract class BaseAuthenticatorPresenter extends AbstractAuthenticator {

    /**
     * Shows the screen that the flow builds for the challenge.
     */
    public void authenticate(AuthenticatorFlowBase flow, MechanismChallenge challenge) {
    }

    /**
     * Receives a complete, verified entry together with the behaviour recorded while it was typed.
     */
    public void submitPin(RetryPolicy entry, boolean confirmation, Maybe<BehaviorData> behavior) {
    }

    /**
     * The user asked to reset a forgotten credential.
     */
    public void onReady() {
    }
}
