/*
 * Hosts the screens shown when the app is opened from a notification. On create or on a new intent
 * it checks the extras for a nested notification bundle, reads a transaction id and asks the SDK
 * to process that request, showing a loading indicator through the shared UiPresenter meanwhile.
 * Between onStart and onStop it registers itself as the presenter's fragment host and listens on
 * the event bus for error info and progress flags, showing error messages and a progress dialog
 * fragment. Processing failures are posted back to the bus as error events, and cancel, close and
 * back actions go to whichever requirement handler the presenter reports as active.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.LayoutIds;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.CallsignSdkFactory;
import com.lannono.sdk.authentication.ui.common.presentation.SdkFragmentPresenter;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.authentication.ui.common.view.ProgressDialogFragment;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.model.CallsignException;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.LunchBox;
import com.lannono.util.ScreenCapture;
import com.lannono.util.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity for showing Notifications
 */
public class NotificationActivity extends AppCompatActivity implements SdkFragmentPresenter, CancelTransactionDialog.CancelCallback {

    private static final String TAG = NotificationActivity.class.getSimpleName();

    private LunchBox lunchBox;
    private UiPresenter presenter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final TextUtils textUtils = new TextUtils();
    private final AtomicBoolean progressShowing = new AtomicBoolean(false);

    private View rootView;
    private EventBus bus;

    private Logger logger;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityNotification);

        presenter = DependencyProvider.getInstance().getDefaultUiPresenter();

        // Screen capture is blocked only in non-debuggable builds, so debug builds can still take
        // screenshots of these screens.
        boolean debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        ScreenCaptureGuard guard = new ScreenCaptureGuard(new ScreenCapture(getWindow()), !debuggable);
        if (guard.enabled) {
            guard.capture.blockScreenCapture();
        }

        rootView = findViewById(ViewIds.container);

        lunchBox = DependencyProvider.getInstance().createLunchBox(getApplicationContext());
        bus = DependencyProvider.getInstance().getBus();
        logger = DependencyProvider.getInstance().getLogger();

        // Extras may be null or lack the notification bundle, in which case nothing is processed
        // and only the layout is shown.
        Bundle bundle = getIntent().getExtras();
        if (hasNotificationMode(bundle)) {
            processNotification(bundle);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // first started the activity.
        setIntent(intent);

        Bundle bundle = getIntent().getExtras();
        if (hasNotificationMode(bundle)) {
            processNotification(bundle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;

        // Subscriptions are made here and cleared in onStop, so error and progress events reach
        // the UI only while the activity is started. Because processNotification adds to the same
        // composite, the clear in onStop also disposes a request still in flight.
        disposables.add(bus.observeLatest(CallsignErrorInfo.class).subscribe(this::showErrorEvent));
        disposables.add(bus.observeLatest(BooleanFlag.class).filter(this::hasProgressChanged).subscribe(this::updateProgress));
        // The presenter routes fragments to this activity only after this call; onStop removes the
        // link again.
        presenter.setFragmentPresenter(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        presenter.clearFragmentPresenter();

        // clear rather than dispose keeps the composite usable, so the next onStart can add
        // subscriptions to it again.
        if (!disposables.isDisposed()) {
            disposables.clear();
        }
    }

    private void showErrorEvent(CallsignErrorInfo errorEvent) {
        // Only errors that are handled internally and not yet consumed produce a message; each
        // listed error maps to its own string and any other error falls back to the generic
        // message.
        if (CallsignErrorInfo.isHandledInternally(errorEvent.getError()) && !errorEvent.isConsumed()) {
            String message;
            switch (errorEvent.getError()) {
                case PATTERN_MISMATCH:
                    message = getString(StringIds.errorPatternMismatch);
                    lunchBox.showError(rootView, message);
                    break;
                case PATTERN_INVALID:
                    message = getString(StringIds.errorPatternInvalid);
                    lunchBox.showError(rootView, message);
                    break;
                case NETWORK_ERROR:
                    message = getString(StringIds.errorNetwork);
                    lunchBox.showError(rootView, message);
                    break;
                case SECURITY_CODE_INVALID:
                    message = getString(StringIds.errorSecurityCodeInvalid);
                    lunchBox.showError(rootView, message);
                    break;
                case PIN_INVALID:
                    message = getString(StringIds.errorPinInvalid);
                    lunchBox.showError(rootView, message);
                    break;
                case PIN_NON_MATCHING:
                    message = getString(StringIds.errorPinNonMatching);
                    lunchBox.showError(rootView, message);
                    break;
                case PIN_IDENTICAL_DIGITS:
                    message = getString(StringIds.errorPinIdenticalDigits);
                    lunchBox.showError(rootView, message);
                    break;
                case PIN_CONSECUTIVE_DIGITS:
                    message = getString(StringIds.errorPinConsecutiveDigits);
                    lunchBox.showError(rootView, message);
                    break;
                default:
                    message = getString(StringIds.errorGeneric);
                    lunchBox.showError(rootView, message);
            }
        }
    }

    /**
     * Used as a filter with a side effect: a flag passes only when it differs from the last state
     * seen, and that new state is recorded. For example, with progressShowing false, a true flag
     * passes and sets it true, and a second true flag is then dropped.
     */
    private boolean hasProgressChanged(BooleanFlag showProgress) {
        if (progressShowing.get() != showProgress.isEnabled()) {
            progressShowing.set(showProgress.isEnabled());
            return true;
        }
        return false;
    }

    /**
     * Showing is skipped when a dialog with the tag already exists; hiding waits 50 ms on the main
     * thread and then removes the dialog, since doFinally runs once the delayed completion ends.
     */
    private void updateProgress(BooleanFlag showProgress) {
        if (showProgress.isEnabled()) {
            if (getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG") == null) {
                showLoading();
            }
        } else {
            // short delay before removing the progress dialog
            io.reactivex.Completable.complete()
                    .delay(50, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(this::dismissProgressDialog)
                    .subscribe();
        }
    }

    private void dismissProgressDialog() {
        // The tag lookup is repeated, so the debug log runs only if the fragment is gone between
        // the two lookups.
        if (getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG") != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG");
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            } else {
                DependencyProvider.getInstance().getLogger().debug(TAG, "Can't dismiss progress dialog message as there's no progress dialog showing");
            }
        }
    }

    private void showLoading() {
        if (getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Both showing and dismissing find the dialog by the PROGRESS_DIALOG tag, so the tag
            // must stay the same in all three places.
            transaction.add(new ProgressDialogFragment(), "PROGRESS_DIALOG");
            transaction.commit();
        }
    }

    @SuppressLint("CheckResult")
    private void processNotification(Bundle bundle) {
        // The transaction id must be a non-empty string under cs_transaction_id; otherwise only an
        // error is logged.
        String transactionId = bundle.getString("cs_transaction_id");
        if (!textUtils.isEmpty(transactionId)) {
            // Loading is shown when the request is subscribed to and hidden after it ends either
            // way; success needs no action here, while failures go to handleError.
            disposables.add(
                    CallsignSdkFactory.getSdk().processRequest(transactionId)
                            .doOnSubscribe(this::showLoading)
                            .doAfterTerminate(this::hideLoading)
                            .subscribe(NotificationActivity::doNothing, this::handleError));
        } else {
            DependencyProvider.getInstance().getLogger().error(TAG, "Activity started with Notification bundle but didn't contain Transaction ID");
        }
    }

    /**
     * Takes the Disposable only to match the doOnSubscribe callback; it ignores it and asks the
     * presenter to show loading.
     */
    private void showLoading(Disposable disposable) {
        presenter.showLoadingIndicator();
    }

    private void hideLoading() {
        presenter.hideLoadingIndicator();
    }

    private static void doNothing() {
        // Nothing to do
    }

    /**
     * Network errors are posted with their code alone, other SDK errors carry a fixed message, and
     * any other throwable is reported as UNEXPECTED_ERROR with that message.
     */
    private void handleError(Throwable errorThrowable) {
        if (errorThrowable instanceof CallsignException) {
            CallsignError errorCode = ((CallsignException) errorThrowable).getErrorCode();
            if (errorCode.equals(CallsignError.NETWORK_ERROR)) {
                bus.post(ErrorEvent.create(errorCode));
            } else {
                bus.post(ErrorEvent.create(errorCode, "Notification cannot be opened, unable to process request."));
            }
        } else {
            bus.post(ErrorEvent.create(CallsignError.UNEXPECTED_ERROR, "Notification cannot be opened, unable to process request."));
        }
    }

    /**
     * Notification mode means the extras hold a nested bundle under notification_mode; only its
     * presence is checked, not its contents.
     */
    private static boolean hasNotificationMode(Bundle bundle) {
        return bundle != null && bundle.getBundle("notification_mode") != null;
    }

    /**
     * Cancel reports REJECT while close reports CANCELLED, both through confirmCancel.
     */
    @Override
    public final void onCancelRequested() {
        confirmCancel(RequirementResultType.REJECT);
    }

    @Override
    public final void onCloseRequested() {
        confirmCancel(RequirementResultType.CANCELLED);
    }

    /**
     * Only an AbstractAuthenticator can receive the confirmation; any other or missing handler is
     * logged as a warning.
     */
    private void confirmCancel(RequirementResultType cancelCode) {

        FinishListener handler = presenter.getActiveRequirementHandler();
        if (handler instanceof AbstractAuthenticator) {
            ((AbstractAuthenticator) handler).onCancelConfirmed(cancelCode);
        } else {
            logger.warn(TAG, "Cancellation confirmation while Authenticator is no longer active");
        }
    }

    /**
     * True only between onStart and onStop, telling the presenter whether fragment transactions
     * may run now.
     */
    @Override
    public boolean canShowFragments() {
        return started;
    }

    @Override
    public void removeLastFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Each fragment replaces the container content under CURRENT_FRAGMENT_TAG and is put on the
     * back stack, so removeLastFragment pops back to the previous one.
     */
    @Override
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(ViewIds.container, fragment, "CURRENT_FRAGMENT_TAG");
        transaction.commit();
    }

    /**
     * Returns the last fragment the manager lists, which can be the progress dialog while it is
     * showing, not necessarily the fragment in the container.
     */
    @Override
    public Fragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            return fragments.get(fragments.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * super is not called, so back never finishes the activity or pops the back stack on its own;
     * a handler that is both an authenticator and a callback listener gets onCancel and then
     * onComplete.
     */
    @Override
    public void onBackPressed() {
        FinishListener handler = presenter.getActiveRequirementHandler();
        if (handler instanceof AbstractAuthenticator) {
            ((AbstractAuthenticator) handler).onCancel();
        }
        if (handler instanceof AuthCallbackListener) {
            ((AuthCallbackListener) handler).onComplete();
        }
    }
}
