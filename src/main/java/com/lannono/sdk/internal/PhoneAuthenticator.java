/*
 * Handles a phone-code step of a PIN-style authenticator. Binding or authenticating starts an OTP
 * flow and subscribes to behavior when the challenge data is valid. An entered code is sent as a
 * result whose outcome is not decided here. Cancelling shows the deny sheet, and confirming sends
 * success without a code.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;

import io.reactivex.Maybe;

public class PhoneAuthenticator extends BasePinAuthenticator {
    private static final String logTag = "";

    public PhoneAuthenticator(UiPresenter presenter, CollectionEventService dependencyContainer) {
        super(presenter, dependencyContainer);
    }

    @Override
    public final void submitPin(RetryPolicy pinEntryView, boolean pin, Maybe<BehaviorData> observable) {
        // The entry view must be an IntStack, or this cast throws ClassCastException.
        IntStack password = (IntStack)pinEntryView;

        // Positions past the entered ones are padded with NUL characters.
        StringBuilder builder = new StringBuilder();
        // The loop runs over the stack's whole capacity; with capacity 6 and size 4, four entries
        // are followed by two NUL characters.
        for (int index = 0; index < password.capacity; index++) {
            if (index < password.size) {
                builder.append(password.data[index]);
            } else {
                builder.append('\0');
            }
        }

        String code = builder.toString();

        this.mLogger.info(logTag, "PhoneAuthenticator onCodeEntered");
        // Starts observing PIN results from the given Maybe before the result is sent.
        this.observePinResults(observable);
        // COMPLETED_UNKNOWN_OUTCOME passes the code on without judging it here.
        this.sendResult(this.getDefaultResultBuilder(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).setCode(code).build());
    }

    @Override
    public final AuthenticationOptions createRequirementHandler(final AuthenticatorFlowBase flow, final MechanismChallenge challenge) {
        return flow.process(challenge, false);
    }

    @Override
    public void onAuthenticate(MechanismChallenge challenge) {
        super.onAuthenticate(challenge);
        // The superclass call runs first, and nothing starts when the challenge data is invalid.
        if (this.isAuthenticatorRequirementDataValid(challenge)) {
            this.authenticate(new AuthenticatorFlowBase.OtpChallengeAuthenticator(), challenge);
            this.subscribeBehavior(challenge);
        }

    }

    @Override
    public void onCancel() {
        this.showDenySheet();
    }

    @Override
    public void onBind(MechanismChallenge challenge) {
        super.onBind(challenge);
        // Same start-up as onAuthenticate, after the superclass bind.
        if (this.isAuthenticatorRequirementDataValid(challenge)) {
            this.authenticate(new AuthenticatorFlowBase.OtpChallengeAuthenticator(), challenge);
            this.subscribeBehavior(challenge);
        }

    }

    @Override
    public void onConfirm(MechanismChallenge challenge) {
        this.sendResult(this.getDefaultResultBuilder(RequirementResultType.SUCCESS).build());
    }

}
