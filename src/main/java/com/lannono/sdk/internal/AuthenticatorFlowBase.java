/*
 * Builds the AuthenticationOptions that drive an authenticator's input screen from a
 * MechanismChallenge. process stores the challenge attributes and fills one Builder with the
 * challenge list, the retry and error flags, the default max attempts and the buttons named under
 * CS_HIDE_BUTTON_LIST. It then calls the subclass's configure, which writes mode-specific fields
 * into the same Builder before process copies it into the result. The Builder is a single instance
 * field that each process call overwrites and reuses.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.authentication.model.MechanismMode;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.StringIds;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AuthenticatorFlowBase {

    private static final String TAG;

    static {
        TAG = "HNx4ieW1kyJxY5m";
    }

    private final Logger logger = DependencyProvider.getInstance().getLogger();

    /**
     * Shared by process and configure, which reaches it through getResult.
     */
    private final AuthenticationOptions.Builder result = new AuthenticationOptions.Builder();

    /**
     * Set by process before configure runs, so it is null until the first process call.
     */
    private Map<String, String> attributes;

    AuthenticatorFlowBase() {
    }

    // handle hide button list
    private void addHiddenButtons(List<HideButton> hiddenButtons, List<AuthenticatorChallengeData> input) {
        // Each nested entry's display value must equal a HideButton constant name exactly, because
        // valueOf is case-sensitive. Unknown names are logged and skipped, so one bad entry does
        // not stop the rest.
        if (input != null) {
            for (AuthenticatorChallengeData challengeData : input) {
                String button = challengeData.getDisplayValue();
                try {
                    hiddenButtons.add(HideButton.valueOf(button));
                } catch (IllegalArgumentException e) {
                    logger.error(TAG, "Button hide not supported: " + button);
                }
            }
        } else {
            logger.warn(TAG, "No buttons to hide provided in challengeData");
        }
    }

    private static boolean isHideButtonChallenge(AuthenticatorChallengeData challenge) {
        return "CS_HIDE_BUTTON_LIST".equals(challenge.getId());
    }

    AuthenticationOptions.Builder getResult() {
        return result;
    }

    protected abstract void configure();

    protected int getDefaultLength() {
        return StringIds.DEFAULT_LENGTH;
    }

    public final AuthenticationOptions process(MechanismChallenge challengeData, boolean isPreferred) {
        List<AuthenticatorChallengeData> authenticatorChallengeData = challengeData.challengeData;
        MechanismMode mechanismMode = challengeData.mechanismMode;
        attributes = challengeData.attributes;

        final AuthenticationOptions.Builder result = this.result;

        // Retry is offered only in PRIMARY_BEHAVIOUR mode, and showError mirrors whether this
        // mechanism is the preferred one.
        boolean showRetry = mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR;

        result.challenges = authenticatorChallengeData;
        result.showRetry = showRetry;
        result.showError = isPreferred;
        // Taken from getDefaultLength so a subclass can override it, as ButtonsModeThree does.
        result.maxAttempts = getDefaultLength();

        // collect the buttons to hide from the challenge data
        List<HideButton> hiddenButtons = new ArrayList<>();
        // Several CS_HIDE_BUTTON_LIST entries all add to one list, and duplicates are kept.
        for (AuthenticatorChallengeData challenge : authenticatorChallengeData) {
            if (isHideButtonChallenge(challenge)) {
                addHiddenButtons(hiddenButtons, challenge.getAuthenticatorChallengeData());
            }
        }
        result.hiddenButtons = hiddenButtons;

        // configure runs after the common fields are set and can overwrite them. For example,
        // hiddenButtons is replaced by just FORGOT in the OTP flow and in any button mode that
        // hides the forgot button.
        configure();

        // minLength, maxLength, buttonMode, showCancel, otpMode and timeoutSeconds are whatever
        // configure left in the Builder, and fields it skips keep their Builder defaults.
        return new AuthenticationOptions(result.challenges, result.maxAttempts, result.minLength, result.maxLength, result.buttonMode, result.showCancel, result.otpMode, result.showRetry, result.showError, result.hiddenButtons, result.timeoutSeconds);
    }

    final Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Button-mode flow whose hooks default to 0 or false, so each subclass overrides only the
     * hooks it changes.
     */
    public static class ButtonsModeBase extends AuthenticatorFlowBase {

        private CryptoManager crypto = DependencyProvider.getInstance().getCrypto();

        protected int getTypeId() {
            return 0;
        }

        protected boolean isForgotButtonShown() {
            return false;
        }

        protected boolean isCancelShown() {
            return false;
        }

        protected int getLevel() {
            return 0;
        }

        @Override
        protected final void configure() {
            // When the forgot button is hidden, the list collected in process is replaced, not
            // extended. When the button is shown, that list is kept as collected.
            if (!isForgotButtonShown()) {
                getResult().hiddenButtons = Collections.singletonList(HideButton.FORGOT);
            }

            final AuthenticationOptions.Builder result = getResult();

            result.buttonMode = true;
            // minLength comes from the crypto library rather than a hook, so it is the same for
            // every button mode.
            result.minLength = crypto.cryptoLib.getInputLength();
            result.maxLength = getTypeId();
            result.timeoutSeconds = getLevel();
            result.showCancel = isCancelShown();
        }
    }

    /**
     * Hides forgot and cancel and uses the standard type and level. Unlike the other modes it is
     * not final.
     */
    public static class ButtonsModeOne extends ButtonsModeBase {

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
     * Standard type with the forgot button shown, while the level stays at the base value 0 and
     * cancel stays hidden.
     */
    public static final class ButtonsModeTwo extends ButtonsModeBase {

        @Override
        protected final int getTypeId() {
            return StringIds.TYPE_STANDARD;
        }

        @Override
        protected final boolean isForgotButtonShown() {
            return true;
        }
    }

    /**
     * Extended type with cancel shown, standard level, and EXTENDED_LENGTH as maxAttempts; forgot
     * stays hidden.
     */
    public static final class ButtonsModeThree extends ButtonsModeBase {

        @Override
        protected final int getTypeId() {
            return StringIds.TYPE_EXTENDED;
        }

        @Override
        protected final boolean isCancelShown() {
            return true;
        }

        @Override
        protected final int getDefaultLength() {
            return StringIds.EXTENDED_LENGTH;
        }

        @Override
        protected final int getLevel() {
            return StringIds.LEVEL_STANDARD;
        }
    }

    /**
     * Alternative type and level, with forgot and cancel both hidden.
     */
    public static final class ButtonsModeFour extends ButtonsModeBase {

        @Override
        protected final int getTypeId() {
            return StringIds.TYPE_ALTERNATIVE;
        }

        @Override
        protected final int getLevel() {
            return StringIds.LEVEL_ALTERNATIVE;
        }
    }

    /**
     * OTP entry flow that turns on otpMode and takes minLength from the otpLength attribute.
     */
    public static class OtpChallengeAuthenticator extends AuthenticatorFlowBase {

        private static final String TAG;
        private static final Logger LOGGER;

        static {
            TAG = "boCvQn1kYTlfXG6";
            LOGGER = DependencyProvider.getInstance().getLogger();
        }

        // reads the OTP length from the additional attributes, 6 when absent or invalid
        private int getOtpLength() {
            // A missing attribute map or a missing otpLength key returns 6 without logging. A
            // present but empty or non-numeric value logs an error and a warning and then also
            // returns 6. For example, "8" gives 8, while "8a" or " 8" gives 6.
            Map<String, String> attributes = getAttributes();
            if (attributes != null && attributes.containsKey("otpLength")) {
                String value = attributes.get("otpLength");
                if (!new TextUtils().isEmpty(value)) {
                    try {
                        return Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        LOGGER.error(TAG, "OTP length value was not an integer: ".concat(String.valueOf(value)));
                    }
                } else {
                    LOGGER.error(TAG, "OTP length missing from additional attributes");
                }
                LOGGER.warn(TAG, "Defaulting OTP length to 6");
            }
            return 6;
        }

        @Override
        protected final void configure() {
            // Replaces the list built in process, so CS_HIDE_BUTTON_LIST entries have no effect
            // for OTP challenges.
            List<HideButton> hiddenButtons = Collections.singletonList(HideButton.FORGOT);
            final AuthenticationOptions.Builder result = getResult();
            result.minLength = getOtpLength();
            result.otpMode = true;
            result.maxLength = StringIds.TYPE_OTP;
            result.hiddenButtons = hiddenButtons;
            result.timeoutSeconds = StringIds.LEVEL_OTP;
        }
    }
}
