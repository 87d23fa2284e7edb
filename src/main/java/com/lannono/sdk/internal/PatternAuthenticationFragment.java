/*
 * Shows a pattern-lock screen, passes each drawn dot to the authenticator held by a view model,
 * and judges the finished pattern by its length and, when the indicator style is highlighted, by
 * whether it matches the saved one. The outcome is written to the view model's pattern state
 * LiveData, which showPatternState observes to switch the lock view's mode and show error
 * messages. newInstance puts the indicator style and the hide-forgot flag into the fragment's
 * arguments. onAttach creates the view model before any listener callback uses it. The forgot
 * dialog hands control to the authenticator, and the reject button hands it to the base class.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.authentication.ui.common.view.BehaviorTrackingFragment;
import com.lannono.sdk.authentication.ui.pattern.PatternState;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.LunchBox;

import java.util.List;

/**
 * A fragment which shows UI when launched in the PATH authentication flow.
 */
public class PatternAuthenticationFragment extends BehaviorTrackingFragment implements PatternLockViewListener {

    /**
     * Key inside the nested "CALLSIGN_UI_DATA_KEY" bundle; onViewCreated reads it to decide
     * whether the forgot button is shown.
     */
    protected static final String HIDE_FORGOT_BUTTON_KEY = "HIDE_FORGOT_BUTTON_KEY";
    private static final String logTag = PatternAuthenticationFragment.class.getSimpleName();
    private static final String INDICATOR_STYLE_KEY = "INDICATOR_STYLE_KEY";
    /**
     * Static, so all instances share it. newInstance overwrites it, and isAuthenticationRequired
     * reads it, so newInstance must run before it. Each fragment keeps its own style in its arguments.
     */
    private static PatternAuthenticatorViewModelFactory.IndicatorStyle indicatorStyle;

    private final Logger logger = DependencyProvider.getInstance().getLogger();
    private PatternLockView patternLockView;
    private Button rejectButton;
    private TextView titleView;
    private TextView descriptionView;
    private TextView forgotButton;

    private LunchBox lunchBox;
    private PatternViewModel viewModel;

    /**
     * Updates the UI based on the provided pattern state.
     *
     * @param patternState The {@link PatternState} of the pattern after processed.
     */
    private void showPatternState(@Nullable final PatternState patternState) {
        // Null states are ignored, so the view keeps its current mode.
        if (patternState == null) return;

        // COMPLETE uses view mode 0 and the failure states use mode 2. Only the two length
        // failures also show a message; INCORRECT and DOES_NOT_MATCH rely on the mode change
        // alone, though onComplete also posts a bus error for a mismatch.
        switch (patternState) {
            case COMPLETE:
                patternLockView.setViewMode(0);
                break;
            case NOT_LONG_ENOUGH:
                patternLockView.setViewMode(2);
                lunchBox.showError(getView(), getString(StringIds.patternTooShortError));
                break;
            case TOO_LONG:
                patternLockView.setViewMode(2);
                lunchBox.showError(getView(), getString(StringIds.patternTooLongError));
                break;
            case INCORRECT:
            case DOES_NOT_MATCH:
                patternLockView.setViewMode(2);
                break;
            default:
                // States without a case only log a warning and leave the view untouched.
                Log.w(logTag, patternState + " state that doesn't have a handler");
        }
    }

    /**
     * Dialog-button callback: the dialog and button index are ignored, and confirming always
     * delegates to the authenticator's forgot flow.
     */
    private void onForgotConfirmed(@NonNull final DialogInterface dialog,
                                   @NonNull final int n) {
        viewModel.patternAuthenticator.onForgotConfirmed();
    }

    /**
     * The behavior-tracking flag and the hide-forgot flag go into a nested bundle under
     * "CALLSIGN_UI_DATA_KEY", which onViewCreated reads back. The indicator style sits at the top
     * level under INDICATOR_STYLE_KEY for getIndicatorStyle.
     */
    @NonNull
    public static PatternAuthenticationFragment newInstance(final boolean hideForgotButton,
                                                            final boolean bHandleBehaviorTracking,
                                                            final PatternAuthenticatorViewModelFactory.IndicatorStyle indicatorStyle) {
        final PatternAuthenticationFragment fragment = new PatternAuthenticationFragment();
        // The style goes into the static field and into the argument bundle, so each fragment
        // restores its own style with the arguments.
        PatternAuthenticationFragment.indicatorStyle = indicatorStyle;

        final Bundle arguments = createArgumentBundle(bHandleBehaviorTracking);
        arguments.putBoolean(HIDE_FORGOT_BUTTON_KEY, hideForgotButton);

        final Bundle bundle = new Bundle();
        bundle.putBundle("CALLSIGN_UI_DATA_KEY", arguments);
        bundle.putSerializable(INDICATOR_STYLE_KEY, indicatorStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The dialog is built only when the fragment has a context and its fragment manager has
     * neither saved state nor been destroyed; otherwise only a warning is logged. It cannot be
     * cancelled by back or an outside touch, so the user must pick a button. The cancel button has
     * no listener and only closes the dialog.
     */
    private void showForgotDialog(@NonNull final View view) {
        final DialogInterface.OnClickListener onClickListener = (dialog, n) -> this.onForgotConfirmed(dialog, n);
        final Context context = getContext();
        final FragmentManager fragmentManager = getFragmentManager();
        if (context != null && fragmentManager != null &&
                !fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
            final String string = context.getString(StringIds.forgotPatternTitle);
            final String string2 = context.getString(StringIds.forgotPatternMessage);
            final String string3 = context.getString(StringIds.forgotPatternConfirm);
            final String string4 = context.getString(StringIds.forgotPatternCancel);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(string);
            builder.setMessage(string2);
            builder.setPositiveButton(string3, onClickListener);
            builder.setNegativeButton(string4, null);
            builder.setCancelable(false);
            builder.create().show();
        } else {
            logger.warn(logTag, "Forgot PATH confirmation dialog not displayed");
        }
    }

    /**
     * Prefers the style saved in this fragment's arguments, which survive recreation. It falls
     * back to the shared static field only when the arguments lack the key.
     */
    private PatternAuthenticatorViewModelFactory.IndicatorStyle getIndicatorStyle() {
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(INDICATOR_STYLE_KEY)) {
            return (PatternAuthenticatorViewModelFactory.IndicatorStyle) arguments.getSerializable(INDICATOR_STYLE_KEY);
        }
        return indicatorStyle;
    }

    public static boolean isAuthenticationRequired() {
        return indicatorStyle.isHighlighted();
    }

    /**
     * Click handler: the view is unused, and the reject options come from the base class.
     */
    private void onRejectClicked(@NonNull final View view) {
        this.showRejectOptions();
    }

    /**
     * Builds the view model through a factory that receives the base class's behavior tracker; a
     * ViewModelProvider scoped to this fragment keeps the same instance across configuration
     * changes. The observer uses the fragment as lifecycle owner, so state changes reach
     * showPatternState only while it is started, after onCreateView has set patternLockView.
     */
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        lunchBox = DependencyProvider.getInstance().createLunchBox(context);
        final PatternAuthenticatorViewModelFactory mPatternAuthenticatorViewModelFactory = new PatternAuthenticatorViewModelFactory(mBehaviorTracker);
        viewModel = new ViewModelProvider(this, mPatternAuthenticatorViewModelFactory).get(PatternViewModel.class);
        viewModel.patternState.observe(this, this::showPatternState);
    }

    /**
     * Reports the authentication as cancelled to the tracker when the fragment is cleared.
     */
    @Override
    public void onCleared() {
        viewModel.behaviorTracker.authenticationCancelled();
    }

    /**
     * Checks the length of the completed pattern and, where required, whether it matches the saved one.
     *
     * @param list The completed pattern.
     */
    @Override
    public void onComplete(@NonNull final List<PatternLockView.Dot> list) {
        final PatternViewModel viewModel = this.viewModel;
        final PatternLockView patternLockView = this.patternLockView;
        final boolean highlighted = getIndicatorStyle().isHighlighted();
        // Fewer than five dots is too short; the same five appears in the description text set in
        // onViewCreated. For example, a four-dot pattern resets the authenticator's current
        // pattern and reports a cancellation.
        if (list.size() < 5) {
            viewModel.patternState.setValue(PatternState.NOT_LONG_ENOUGH);
            viewModel.patternAuthenticator.resetCurrentPattern();
            viewModel.behaviorTracker.authenticationCancelled();
        } else if (list.size() < viewModel.patternAuthenticator.getMaxPathLength()) {
            // Boolean.FALSE.equals treats a null answer as no mismatch, so null counts as
            // complete. The match check applies only with the highlighted style. A mismatch posts
            // PATTERN_MISMATCH and restarts the binding flow instead of just resetting the
            // pattern.
            if (Boolean.FALSE.equals(viewModel.patternAuthenticator.isPatternSameAsSaved()) && highlighted) {
                viewModel.patternState.setValue(PatternState.DOES_NOT_MATCH);
                DependencyProvider.getInstance().getBus().post(ErrorEvent.create(CallsignError.PATTERN_MISMATCH, null));
                viewModel.patternAuthenticator.clearPatternAndRestartBindingFlow();
                viewModel.behaviorTracker.authenticationCancelled();
            } else {
                // Success sets COMPLETE, finishes tracking with no extra data, then tells the
                // authenticator the pattern was entered.
                viewModel.patternState.setValue(PatternState.COMPLETE);
                viewModel.behaviorTracker.authenticationFinished(null);
                viewModel.patternAuthenticator.onPatternEntered();
                patternLockView.clearPattern();
            }
        } else {
            viewModel.patternState.setValue(PatternState.TOO_LONG);
            viewModel.patternAuthenticator.resetCurrentPattern();
            viewModel.behaviorTracker.authenticationCancelled();
        }
        // Every branch ends with the drawn pattern cleared from the view.
        this.patternLockView.clearPattern();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, @Nullable final Bundle bundle) {
        // Views are looked up here; onViewCreated and the listener callbacks assume these fields
        // are already set.
        final View inflate = layoutInflater.inflate(LayoutIds.fragmentPattern, viewGroup, false);
        this.patternLockView = inflate.findViewById(ViewIds.patternLockView);
        this.rejectButton = inflate.findViewById(ViewIds.rejectButton);
        this.titleView = inflate.findViewById(ViewIds.patternTitle);
        this.descriptionView = inflate.findViewById(ViewIds.patternDescription);
        this.forgotButton = inflate.findViewById(ViewIds.forgotButton);
        return inflate;
    }

    /**
     * Passes the newest dot of the pattern being drawn to the authenticator.
     *
     * @param list The user's current pattern
     */
    @Override
    public void onProgress(@NonNull final List<PatternLockView.Dot> list) {
        final PatternViewModel viewModel = this.viewModel;
        // The listener passes the whole pattern drawn so far, so only the last dot is new.
        final int index = list.size() - 1;
        final PatternLockView.Dot dot = list.get(index);
        // The first dot starts a fresh attempt: the authenticator's pattern is reset, and the dot
        // becomes the starting point instead of an added dot. Later dots are appended by column,
        // then row.
        if (index == 0) {
            viewModel.patternAuthenticator.resetCurrentPattern();
            viewModel.patternAuthenticator.setStartingPoint(dot.getColumn(), dot.getRow());
            return;
        }
        viewModel.patternAuthenticator.addDot(dot.getColumn(), dot.getRow());
    }

    @Override
    public void onStarted() {
        // Starting a new drawing reports authenticationCancelled to the tracker, the same call
        // used on failed patterns and in onCleared.
        this.viewModel.behaviorTracker.authenticationCancelled();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.titleView.setText(getIndicatorStyle().getTitle());
        // The description format gets 5, the same minimum dot count that onComplete enforces.
        this.descriptionView.setText(String.format(this.getString(getIndicatorStyle().getDescriptionFormat()), 5));
        this.patternLockView.addPatternLockListener(this);
        this.rejectButton.setOnClickListener(this::onRejectClicked);
        this.forgotButton.setOnClickListener(this::showForgotDialog);
        this.initTouchDataRecording(this.patternLockView);

        final Bundle arguments = this.getArguments();
        // The forgot button is hidden only when the nested "CALLSIGN_UI_DATA_KEY" bundle exists
        // and its HIDE_FORGOT_BUTTON_KEY is true. Missing arguments or keys leave it visible.
        if (arguments == null || !arguments.containsKey("CALLSIGN_UI_DATA_KEY") || !arguments.getBundle("CALLSIGN_UI_DATA_KEY").getBoolean(HIDE_FORGOT_BUTTON_KEY)) {
            this.forgotButton.setVisibility(View.VISIBLE);
            return;
        }
        this.forgotButton.setVisibility(View.GONE);
    }

    @Override
    public void setControlUiEnabled(final boolean enabled) {
        // Only the reject button follows this flag; the pattern view and the forgot button stay as
        // they are.
        this.rejectButton.setEnabled(enabled);
    }

    /**
     * Shows or hides the pattern view.
     *
     * @param visible Whether to make the pattern view visible or not.
     */
    @Override
    public void showBehaviorUi(final boolean visible) {
        // INVISIBLE keeps the pattern view's space in the layout, so hiding it does not shift the
        // surrounding views.
        this.patternLockView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
