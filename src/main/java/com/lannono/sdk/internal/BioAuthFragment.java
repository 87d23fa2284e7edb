/*
 * Shows a fingerprint prompt for a payment as a dialog inside a host fragment. The host puts the
 * payment title and description into its arguments, shows the dialog through its child fragment
 * manager, and presses back on the activity when the dialog is dismissed. The dialog requires the
 * active requirement handler to be a BioAuthenticator. It gets SdkCallbacks from that handler's
 * setup and wires in the public listener, a status listener and an error-bus subscription. The
 * listener field must be set before the dialog's onCreate runs, or none of that wiring happens.
 * The status listener then drives the status line's icon, text and colour and schedules delayed
 * resets.
 */
package com.lannono.sdk.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import com.lannono.sdk.ColorIds;
import com.lannono.sdk.DrawableRes;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.DimenIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.authentication.domain.usecase.bio.BioAuthenticator;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.util.DependencyProvider;
import com.lannono.util.LunchBox;

import androidx.appcompat.content.res.AppCompatResources;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BioAuthFragment extends BaseAuthFragment {

    /**
     * Dialog owned by the child fragment manager; it is assigned in onCreate and read in
     * onViewCreated, which the fragment lifecycle always runs later.
     */
    private BioAuthDialogFragment dialogFragment;


    /**
     * paymentData must not be null, since both of its fields are read directly; a null title or
     * description is stored as null and later hides its view.
     */
    public static BioAuthFragment newInstance(final PaymentData paymentData) {

        final Bundle args = new Bundle();
        args.putString(BioAuthDialogFragment.TRANSACTION_TITLE_ARG, paymentData.title);
        args.putString(BioAuthDialogFragment.TRANSACTION_DESCRIPTION_ARG, paymentData.description);

        final BioAuthFragment fragment = new BioAuthFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the child fragment manager has restored the dialog, which is kept.
        // Otherwise a new one is shown through it, so that it lives inside this fragment.
        dialogFragment = (BioAuthDialogFragment) getChildFragmentManager().findFragmentByTag(BioAuthDialogFragment.TAG);
        if (dialogFragment == null) {
            dialogFragment = new BioAuthDialogFragment();
            // The dialog gets this fragment's own argument bundle, so it reads the same two keys
            // that newInstance wrote.
            dialogFragment.setArguments(getArguments());
            dialogFragment.show(getChildFragmentManager(), BioAuthDialogFragment.TAG);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dismiss listener is attached only if the dialog fragment has already built its
        // dialog at this point; otherwise nothing is hooked up here.
        final Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(di -> handleDismiss(di));
        }
    }

    /**
     * Leaving via the activity's back press takes the user off this screen; once the fragment is
     * detached getActivity returns null and the dismissal is ignored.
     */
    private void handleDismiss(DialogInterface di) {
        final ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }


    public static class BioAuthDialogFragment extends DialogFragment {

        /**
         * The outer class's simple name serves both as the child-manager tag that the host's
         * onCreate looks up and as the log tag.
         */
        static final String TAG = BioAuthFragment.class.getSimpleName();

        public static final String TRANSACTION_TITLE_ARG = "TRANSACTION_TITLE";
        public static final String TRANSACTION_DESCRIPTION_ARG = "TRANSACTION_DESCRIPTION";



        /**
         * Asks the presenter afresh on each call, so error events that arrive after another
         * requirement handler became active are ignored.
         */
        private static boolean isBioAuthenticatorActive() {
            final RequirementHandler activeRequirement = DependencyProvider.getInstance().getDefaultUiPresenter().getActiveRequirementHandler();

            return activeRequirement instanceof BioAuthenticator;
        }

        /**
         * Public and read only in onCreate: it must be assigned before then, or the callbacks get
         * neither listener and no error subscription is made. Cancel actions and the delayed
         * notice from onStart call it.
         */
        public SdkCallbacks.FingerprintListener listener;

        /**
         * Set once onStart runs; from then on both delayed resets leave the status line alone.
         */
        private boolean succeeded;
        /**
         * Icons loaded in onCreateView and applied by the status listener: default for the prompt,
         * bind after onError, authenticate for onStart and onStop.
         */
        private Drawable defaultIcon;
        private Drawable bindIcon;
        private Drawable authenticateIcon;

        private String title;
        private String description;
        private SdkCallbacks callbacks;

        private LunchBox lunchBox;

        private TextView statusView;
        private TextView titleView;
        private TextView descriptionView;


        /**
         * Disposed in onDestroy so that no error event reaches this fragment after it is
         * destroyed.
         */
        private Disposable errorSubscription;

        /**
         * Holds this fragment only weakly, so callbacks kept by the authenticator do not keep a
         * destroyed fragment alive.
         */
        private final SdkCallbacks.AuthListener authListener = new StatusListener(this);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A missing key yields null, which onViewCreated treats the same as an empty string.
            title = getArguments().getString(TRANSACTION_TITLE_ARG);
            description = getArguments().getString(TRANSACTION_DESCRIPTION_ARG);

            final RequirementHandler activeRequirement = DependencyProvider.getInstance().getDefaultUiPresenter().getActiveRequirementHandler();
            if (activeRequirement instanceof BioAuthenticator) {
                // setup receives this fragment and returns the callbacks object that the lifecycle
                // methods and onErrorEvent drive.
                callbacks = ((BioAuthenticator) activeRequirement).setup(this);

                if (listener != null) {
                    callbacks.setFingerprintListener(listener);
                    callbacks.setAuthListener(authListener);

                    // Events are observed on the UI scheduler, so onErrorEvent and the state
                    // callback it invokes run on the UI thread.
                    errorSubscription = DependencyProvider.getInstance()
                                                   .getBus()
                                                   .observeLatest(ErrorEvent.class)
                                                   .observeOn(DependencyProvider.getInstance().createRxSchedulers().ui())
                                                   .subscribe(event -> onErrorEvent(event));
                }
            } else {
                // Showing this dialog while any other requirement handler is active is treated as
                // a programming error.
                throw new IllegalStateException("The active authenticator is not a Bio Authenticator");
            }

            lunchBox = DependencyProvider.getInstance().createLunchBox(requireContext());
        }

        /**
         * An internally handled, unconsumed error is marked consumed, so a later delivery of the
         * same event is skipped. While fewer than three attempts have failed, it is forwarded to
         * the state callback and the authenticator is released. At three or more failures the
         * event is still consumed, but nothing else happens.
         */
        private void onErrorEvent(final ErrorEvent event) {
            final FingerprintAuthenticator authenticator = (FingerprintAuthenticator) callbacks;

            if (authenticator != null && isBioAuthenticatorActive()) {

                if (CallsignErrorInfo.isHandledInternally(event.getError()) && !(event.isConsumed())) {
                    event.setConsumed(true);

                    if (authenticator.failedAttempts < 3) {

                        if (authenticator.stateCallback != null) {
                            authenticator.stateCallback.onEvent(event);
                        }
                        authenticator.release();
                    }
                }
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Back is overridden so it never closes the dialog by itself; it only reports a cancel
            // to the listener, or logs when there is none.
            final Dialog dialog = new Dialog(requireActivity(), getTheme()) {

                @Override
                public final void onBackPressed() {
                    if (listener != null) {
                        listener.onFingerprintCancel();
                    } else {
                        DependencyProvider.getInstance().getLogger().error(TAG, "cancelButton.onClickListener: mListener is null");
                    }
                }
            };
            // Outside taps also leave the dialog open, so cancelling goes only through back or the
            // cancel button.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View root = inflater.inflate(LayoutIds.bioAuthLayout, container, false);

            root.findViewById(ViewIds.cancelButton).setOnClickListener(view -> onCancelClicked(view));

            statusView = root.findViewById(ViewIds.statusView);
            statusView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(DimenIds.statusIconPadding));

            titleView = root.findViewById(ViewIds.titleView);
            descriptionView = root.findViewById(ViewIds.descriptionView);

            final Context context = requireContext();
            // Icon edge in pixels, rounded from the dimension (23.6 becomes 24). Each icon gets
            // square bounds of that size unless the drawable is missing or the size rounds to
            // zero.
            int imageSize = Math.round(getResources().getDimension(DimenIds.statusIconSize));
            Drawable drawable = AppCompatResources.getDrawable(context, DrawableRes.defaultIcon);
            if (drawable != null && imageSize > 0) {
                drawable.setBounds(0, 0, imageSize, imageSize);
            }
            defaultIcon = drawable;

            drawable = AppCompatResources.getDrawable(context, DrawableRes.bindIcon);
            if (drawable != null && imageSize > 0) {
                drawable.setBounds(0, 0, imageSize, imageSize);
            }
            bindIcon = drawable;

            drawable = AppCompatResources.getDrawable(context, DrawableRes.authenticateIcon);
            if (drawable != null && imageSize > 0) {
                drawable.setBounds(0, 0, imageSize, imageSize);
            }
            authenticateIcon = drawable;

            return root;
        }

        /**
         * Same cancel path as the dialog's back press, so both report through one listener call.
         */
        private void onCancelClicked(View view) {
            if (listener != null) {
                listener.onFingerprintCancel();
            } else {
                DependencyProvider.getInstance().getLogger().error(TAG, "cancelButton.onClickListener: mListener is null");
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (errorSubscription != null) {
                //dispose subscription
                errorSubscription.dispose();
            }

            // callbacks stays null if onCreate threw before setup, which is why each lifecycle
            // method checks it.
            if (callbacks != null) {
                callbacks.start();
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            // Pausing calls stop and resuming calls release on the callbacks; each call is skipped
            // when setup never ran.
            if (callbacks != null) {
                callbacks.stop();
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (callbacks != null) {
                callbacks.release();
            }
        }

        @Override
        public void onViewCreated(View view, final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final TextView titleView = this.titleView;
            final String title = this.title;
            // The title is rendered as HTML, so tags in it format the text; a null or empty title
            // hides the view instead of leaving a blank line.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(Html.fromHtml(title));

                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            final TextView descriptionView = this.descriptionView;
            final String description = this.description;
            if (!TextUtils.isEmpty(description)) {
                descriptionView.setText(Html.fromHtml(description));

                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }

        /**
         * Puts the icon on the start side of the status text: left in left-to-right layouts, right
         * otherwise; passing null clears it.
         */
        private void applyStatusIcon(final Drawable drawable) {

            if (statusView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                statusView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }

        // Holds the fragment weakly so the authenticator does not keep it alive
        static final class StatusListener implements SdkCallbacks.AuthListener {

            /**
             * Empty once the fragment has been garbage collected; onStart, onStop and onError read
             * it once and also require isAdded before touching views.
             */
            private final WeakReference<BioAuthDialogFragment> activityRef;

            StatusListener(final BioAuthDialogFragment fragment) {
                activityRef = new WeakReference<>(fragment);
            }

            /**
             * Marks success, shows the authenticated message with the authenticate icon, and 1600
             * ms later calls notifyFailure with the fragment captured here.
             */
            @Override
            public final void onStart() {

                final BioAuthDialogFragment activity = activityRef.get();

                if (activity != null && activity.isAdded()) {

                    activity.succeeded = true;

                    activity.applyStatusIcon(activity.authenticateIcon);
                    activity.statusView.setText(StringIds.authenticatedMessage);
                    activity.statusView.setTextColor(activity.getResources().getColor(ColorIds.textColorHighlight));

                    // The posted lambda captures the fragment strongly, so the fragment stays
                    // reachable until the task runs.
                    DependencyProvider.getInstance()
                            .createUiHandler()
                            .postDelayed(() -> notifyFailure(activity), 1600);
                }
            }

            /**
             * Shows the retry message, and 1600 ms later restoreStatus puts the default prompt
             * back unless onStart ran in between.
             */
            @Override
            public final void onStop() {

                final BioAuthDialogFragment activity = activityRef.get();

                if (activity != null && activity.isAdded()) {

                    activity.applyStatusIcon(activity.authenticateIcon);
                    activity.statusView.setText(StringIds.retryMessage);
                    activity.statusView.setTextColor(activity.getResources().getColor(ColorIds.textColorHighlight));

                    DependencyProvider.getInstance()
                            .createUiHandler()
                            .postDelayed(() -> restoreStatus(activity), 1600);
                }
            }

            /**
             * The failure state stays until another callback changes it, because no reset is
             * scheduled here.
             */
            @Override
            public final void onError() {

                final BioAuthDialogFragment activity = activityRef.get();

                if (activity != null && activity.isAdded()) {

                    activity.applyStatusIcon(activity.bindIcon);
                    activity.statusView.setText(StringIds.failureMessage);
                    activity.statusView.setTextColor(activity.getResources().getColor(ColorIds.textColorDefault));
                }
            }

            /**
             * Only errors that CallsignErrorInfo marks as handled internally show a message:
             * NETWORK_ERROR gets its own text and any other such error gets the generic one. The
             * delayed reset is scheduled for every event.
             */
            @Override
            public final void onEvent(final CallsignErrorInfo event) {

                final BioAuthDialogFragment activity = activityRef.get();
                final int errorMessage;

                if (CallsignErrorInfo.isHandledInternally(event.getError())) {

                    switch (event.getError()) {
                        case NETWORK_ERROR:
                            errorMessage = StringIds.networkErrorMessage;
                            break;

                        default:
                            errorMessage = StringIds.genericErrorMessage;
                            break;
                    }

                    showError(activity, errorMessage);
                }

                DependencyProvider.getInstance()
                                  .createUiHandler()
                                  .postDelayed(() -> restoreStatusAfterFailure(activity), 1600);
            }

            /**
             * Resets to the default prompt, skipped once success was reported or once the fragment
             * has lost its activity.
             */
            private void restoreStatus(final BioAuthDialogFragment activity) {

                if (!(activity.succeeded) && activity.getActivity() != null && activity.isAdded()) {

                    activity.applyStatusIcon(activity.defaultIcon);
                    activity.statusView.setText(StringIds.defaultPrompt);
                    activity.statusView.setTextColor(activity.getResources().getColor(ColorIds.textColorDefault));
                }
            }

            private void restoreStatusAfterFailure(final BioAuthDialogFragment activity) {

                if (!(activity.succeeded) && activity.getActivity() != null && activity.isAdded()) {

                    activity.applyStatusIcon(activity.defaultIcon);
                    activity.statusView.setText(StringIds.defaultPrompt);
                    activity.statusView.setTextColor(activity.getResources().getColor(ColorIds.textColorDefault));
                }
            }

            /**
             * The listener is read when the task runs, not when it was posted, so a listener
             * assigned in between still receives the call.
             */
            private void notifyFailure(final BioAuthDialogFragment activity) {

                if (activity.listener != null) {
                    activity.listener.onFingerprintFailure();
                } else {
                    DependencyProvider.getInstance()
                                      .getLogger()
                                      .error(TAG, "Failure not notified because listener is null");
                }
            }

            /**
             * The error is shown on the parent fragment's view through lunchBox; without a
             * lunchBox or a parent fragment it is only logged as a warning.
             */
            private void showError(final BioAuthDialogFragment activity, final int stringId) {

                if (activity.lunchBox != null && activity.getParentFragment() != null) {
                    activity.lunchBox.showError(activity.getParentFragment().getView(), activity.getString(stringId));
                } else {
                    DependencyProvider.getInstance()
                                      .getLogger()
                                      .warn(TAG, activity.getString(stringId));
                }
            }
        }
    }
}
