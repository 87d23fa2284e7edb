package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lannono.sdk.StringIds;
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator;
import com.lannono.sdk.authentication.ui.common.presentation.HideButton;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.util.DependencyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The digit entry screen of the PIN, passcode and one-time code authenticators, built from the
 * AuthenticationOptions of the screen. Digits of a PIN are held by the crypto library (through a
 * CountingProxy); a one-time code is kept in an IntStack. When the entry is complete it is
 * checked by the active authenticator's verifyPin and then handed to its submitPin.
 */
public class AuthenticationOutcome extends BaseAuthFragment implements AuthenticatorViewHolder.Actions {

    private static final String OPTIONS_KEY = "PIN_OPTIONS";
    private static final String CONFIRMATION_STEP_KEY = "PIN_CONFIRMATION_STEP";

    private AuthenticationOptions options;
    private RetryPolicy entry;
    private InputSurface inputSurface;
    private AuthenticatorViewHolder viewHolder;

    /**
     * A new screen for the options a flow built.
     */
    @NonNull
    public static AuthenticationOutcome of(AuthenticationOptions options) {
        final AuthenticationOutcome fragment = new AuthenticationOutcome();
        final Bundle arguments = new Bundle();
        arguments.putParcelable(OPTIONS_KEY, options);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * True for the second entry of a new PIN, which must match the first.
     */
    public boolean isConfirmationStep() {
        return getArguments() != null && getArguments().getBoolean(CONFIRMATION_STEP_KEY, false);
    }

    /**
     * Marks the screen as the confirmation entry of a new PIN; call before it is shown.
     */
    public void setConfirmationStep(boolean confirmationStep) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putBoolean(CONFIRMATION_STEP_KEY, confirmationStep);
    }

    /**
     * Number of digits to enter: the input length of the flow, else its default length.
     */
    private int getDigitCount() {
        return options.minLength > 0 ? options.minLength : options.maxAttempts;
    }

    /**
     * A one-time code (otp mode) is shown digit by digit; a PIN as filled slots.
     */
    private boolean isCodeEntry() {
        return options.isBindEnabled();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = requireArguments().getParcelable(OPTIONS_KEY);
        if (isCodeEntry()) {
            entry = new IntStack(getDigitCount());
        } else {
            entry = new CountingProxy(DependencyProvider.getInstance().getCrypto(), getDigitCount());
            // A new screen starts from an empty entry.
            entry.onAuthenticate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final Context context = requireContext();
        // Behaviour is recorded only for PRIMARY_BEHAVIOUR challenges (showRetry).
        inputSurface = options.isShowRetry() ? new BehaviorDataCollector(context) : new NoOpInteractionListener();
        final List<HideButton> hideButtons = options.hideButtons != null ? options.hideButtons : new ArrayList<>();
        viewHolder = new AuthenticatorViewHolder(inflater, container, inputSurface, this, entry,
                isCodeEntry(), hideButtons, StringIds.plainSubmitLabel);
        // maxLength holds the flow's title text and timeoutSeconds its subtitle text (0 = none).
        if (options.maxLength != 0) {
            viewHolder.titleView.setText(options.maxLength);
        }
        if (options.timeoutSeconds != 0) {
            viewHolder.subtitleView.setText(options.timeoutSeconds);
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }
        viewHolder.keypad.refresh();
        return viewHolder.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        inputSurface.onStart();
    }

    @Override
    public void onStop() {
        inputSurface.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (inputSurface != null) {
            inputSurface.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The authenticator this screen belongs to: the active requirement handler.
     */
    @Nullable
    private BasePinAuthenticator getAuthenticator() {
        final RequirementHandler handler = DependencyProvider.getInstance().getDefaultUiPresenter().getActiveRequirementHandler();
        return handler instanceof BasePinAuthenticator ? (BasePinAuthenticator) handler : null;
    }

    /**
     * The view holder calls this when a digit key is released (TouchListener's up listener); the
     * digit was taken on touch down, so nothing is left to do. Cancelling is Back, which
     * NotificationActivity hands to the authenticator's onCancel.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onForgot() {
        final BasePinAuthenticator authenticator = getAuthenticator();
        if (authenticator != null) {
            authenticator.onReady();
        }
    }

    @Override
    public void onSubmit() {
        final BasePinAuthenticator authenticator = getAuthenticator();
        // Only a complete entry is submitted.
        if (authenticator == null || !entry.isEnabled()) {
            return;
        }
        final boolean confirmation = isConfirmationStep();
        final BasePinAuthenticator.PinVerificationResult result = authenticator.verifyPin(entry, confirmation);
        if (result == BasePinAuthenticator.PinVerificationResult.VERIFIED) {
            authenticator.submitPin(entry, confirmation, inputSurface.observeState());
            return;
        }
        // A refused entry is reported on the bus, which shows the message, and typed again.
        DependencyProvider.getInstance().getBus().post(ErrorEvent.create(toError(result), (String) null));
        entry.onAuthenticate();
        inputSurface.reset();
        viewHolder.keypad.refresh();
    }

    private CallsignError toError(BasePinAuthenticator.PinVerificationResult result) {
        switch (result) {
            case PIN_CONSECUTIVE_DIGITS:
                return CallsignError.PIN_CONSECUTIVE_DIGITS;
            case PIN_IDENTICAL_DIGITS:
                return CallsignError.PIN_IDENTICAL_DIGITS;
            case PIN_NON_MATCHING:
                return CallsignError.PIN_NON_MATCHING;
            case OTP_INCORRECT:
                return CallsignError.SECURITY_CODE_INVALID;
            case NETWORK_ERROR:
                return CallsignError.NETWORK_ERROR;
            case UNEXPECTED_ERROR:
                return CallsignError.UNEXPECTED_ERROR;
            case PIN_INCORRECT:
            default:
                return isCodeEntry() ? CallsignError.SECURITY_CODE_INVALID : CallsignError.PIN_INVALID;
        }
    }

    @Override
    public void onDigit(int digit) {
        if (entry.isEnabled()) {
            return;
        }
        entry.setAttempts(digit);
        viewHolder.keypad.refresh();
        // A complete entry is submitted at once.
        if (entry.isEnabled()) {
            onSubmit();
        }
    }

    @Override
    public void onDelete() {
        if (!entry.isReady()) {
            entry.reset();
            viewHolder.keypad.refresh();
        }
    }
}
