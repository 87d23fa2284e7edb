/*
 * Base for PIN authenticators. authenticate asks the subclass's createRequirementHandler for
 * options, wraps them in an AuthenticationOutcome and submits it to the inherited authenticator
 * instance. Behavior analytics are optional and need a call order: subscribeBehavior stores a
 * payload Single only when shouldRecordBehavior allows it. observePinResults later zips that
 * payload with the PIN submission's behavior data and submits it, so it does nothing unless a
 * payload was stored first. verifyPin reports VERIFIED or PIN_INCORRECT based only on whether the
 * retry policy is enabled.
 */
package com.lannono.sdk.authentication.domain.usecase.pin;

import android.annotation.SuppressLint;

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.internal.AnalyticsPayload;
import com.lannono.sdk.internal.AuthenticationOptions;
import com.lannono.sdk.internal.AuthenticationOutcome;
import com.lannono.sdk.internal.AuthenticatorFlowBase;
import com.lannono.sdk.internal.BaseAuthenticator;
import com.lannono.sdk.internal.BehaviorData;
import com.lannono.sdk.internal.CollectionEventService;
import com.lannono.sdk.internal.MechanismChallenge;
import com.lannono.sdk.internal.RetryPolicy;

import io.reactivex.Maybe;
import io.reactivex.Single;

public abstract class BasePinAuthenticator extends BaseAuthenticator {

    /**
     * The result of the PIN verification
     */
    public enum PinVerificationResult {
        VERIFIED,
        PIN_INCORRECT,
        PIN_CONSECUTIVE_DIGITS,
        PIN_IDENTICAL_DIGITS,
        PIN_NON_MATCHING,
        OTP_INCORRECT,
        UNEXPECTED_ERROR,
        NETWORK_ERROR
    }

    private final CollectionEventService behaviorProvider;
    /**
     * Stays null until subscribeBehavior stores a payload; observePinResults checks for null, so
     * without recording it submits nothing.
     */
    private Single<AnalyticsPayload> pinBehaviorSubscription;

    public BasePinAuthenticator(UiPresenter uiPresenter, CollectionEventService behaviorProvider) {
        super(uiPresenter);

        this.behaviorProvider = behaviorProvider;
    }

    public abstract AuthenticationOptions createRequirementHandler(AuthenticatorFlowBase authenticatorFlowBase, MechanismChallenge mechanismChallenge);

    //region PIN behavior observation

    /**
     * Subscribe PIN behavior event
     *
     * @param mechanismChallenge the Authenticator challenge object
     */
    protected final void subscribeBehavior(MechanismChallenge mechanismChallenge) {
        if (shouldRecordBehavior(mechanismChallenge)) {
            pinBehaviorSubscription = behaviorProvider.createBehaviorPayload(mechanismChallenge);
        }
    }

    /**
     * Determines the PIN verification result for the given input
     *
     * @return the PIN verification result
     */
    public PinVerificationResult verifyPin(RetryPolicy retryPolicy, boolean forceLockPin) {
        // A disabled retry policy yields PIN_INCORRECT and an enabled one yields VERIFIED; this
        // method returns no other enum value.
        if(!retryPolicy.isEnabled()){
            return PinVerificationResult.PIN_INCORRECT;
        }
        return PinVerificationResult.VERIFIED;
    }

    @SuppressLint("CheckResult")
    protected final void observePinResults(Maybe<BehaviorData> submitFunction) {
        if (pinBehaviorSubscription != null) {
            // toSingle turns the Maybe into a Single, which errors if the Maybe completes empty.
            // zipWith waits for both the payload and the behavior data, and setPinBehavior then
            // merges them. The returned subscription is discarded, which is why CheckResult is
            // suppressed.
            behaviorProvider.submitPayload(pinBehaviorSubscription.zipWith(submitFunction.toSingle(), AnalyticsPayload::setPinBehavior)).subscribe();
        }
    }
    //endregion

    @Override
    public abstract void submitPin(RetryPolicy retryPolicy, boolean forceLockPin, Maybe<BehaviorData> submitFunction);

    @Override
    public void onReady() {}

    @Override
    public final void authenticate(AuthenticatorFlowBase authenticatorFlowBase, MechanismChallenge mechanismChallenge) {
        // The outcome is built from the subclass's options and handed to mAuthenticatorInstance, a
        // field inherited from BaseAuthenticator.
        AuthenticationOutcome authenticationOutcome = AuthenticationOutcome.of(
                createRequirementHandler(authenticatorFlowBase, mechanismChallenge));
        mAuthenticatorInstance.submitOutcome(this, authenticationOutcome);
    }
}
