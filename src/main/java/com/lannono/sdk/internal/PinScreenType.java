package com.lannono.sdk.internal;

/**
 * The screens of the PIN authenticator: entering the PIN, creating a new PIN and confirming the
 * new PIN. Each is the standard type and level of ButtonsModeOne with its own buttons.
 */
public final class PinScreenType {

    private PinScreenType() {
    }

    /**
     * Entering the bound PIN; "forgot" is offered.
     */
    public static final class Enter extends AuthenticatorFlowBase.ButtonsModeOne {

        @Override
        protected final boolean isForgotButtonShown() {
            return true;
        }
    }

    /**
     * First entry of a new PIN; neither "forgot" nor cancel.
     */
    public static final class Create extends AuthenticatorFlowBase.ButtonsModeOne {
    }

    /**
     * Second entry of a new PIN, which must match the first; cancel goes back to the first entry.
     */
    public static final class Confirm extends AuthenticatorFlowBase.ButtonsModeOne {

        @Override
        protected final boolean isCancelShown() {
            return true;
        }
    }
}
