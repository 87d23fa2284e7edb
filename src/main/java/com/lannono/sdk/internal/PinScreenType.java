package com.lannono.sdk.internal;

import com.lannono.sdk.StringIds;

/**
 * The screens of the PIN authenticator: entering the PIN, creating a new PIN and confirming the
 * new PIN. Each builds the AuthenticationOptions of its screen like the other button-mode flows.
 */
public final class PinScreenType {

    private PinScreenType() {
    }

    /**
     * Standard type and level, shared by the three PIN screens.
     */
    private abstract static class StandardScreen extends AuthenticatorFlowBase.ButtonsModeBase {

        @Override
        protected final int getTypeId() {
            return StringIds.TYPE_STANDARD;
        }

        @Override
        protected final int getLevel() {
            return StringIds.LEVEL_STANDARD;
        }
    }

    /**
     * Entering the bound PIN; "forgot" is offered.
     */
    public static final class Enter extends StandardScreen {

        @Override
        protected final boolean isForgotButtonShown() {
            return true;
        }
    }

    /**
     * First entry of a new PIN; neither "forgot" nor cancel.
     */
    public static final class Create extends StandardScreen {
    }

    /**
     * Second entry of a new PIN, which must match the first; cancel goes back to the first entry.
     */
    public static final class Confirm extends StandardScreen {

        @Override
        protected final boolean isCancelShown() {
            return true;
        }
    }
}
