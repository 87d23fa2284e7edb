/*
 * Drives the wait step, in which the user finishes an action on another device.
 * onRequirementResult shows the wait fragment when it is not already current, then schedules a
 * poll that waits the retry interval and calls confirmTransaction with the stored callback;
 * onAuthResult schedules the next poll. onFailure cancels pending polls and requests an
 * alternative transaction instead, and onFinish drops the callback and cancels all work. Failures
 * are logged and posted as ErrorEvents on the bus rather than thrown.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Handles Wait Requirement
 */
public class WaitRequirementHandler implements BackRequirement {

    private static final String TAG = "jFghXJG5TmUglpZ";

    private final DefaultUiPresenter uiPresenter;
    private final EventBus bus;
    private final TransactionUseCase repository;
    private final Logger logger;

    /**
     * Holds every pending poll and alternative-method request. clear() disposes them but leaves
     * the container usable for later additions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Null unless currently running a requirement
    private RequirementsListener callback;

    public WaitRequirementHandler(SdkComponentFactory factory) {
        DependencyProvider dp = DependencyProvider.getInstance();
        this.uiPresenter = dp.getDefaultUiPresenter();
        this.bus = dp.getBus();
        // The repository is built from the shared instance together with the same presenter this
        // handler uses.
        this.repository = factory.createProcessor(SharedInstanceHolder.getInstance(), uiPresenter);
        this.logger = dp.getLogger();
    }

    private void logAlternativeMethodUsed() {
        logger.info(
            TAG, "User triggered an alternative authentication method");
    }

    private void onPollingFailed(Throwable t) {
        onFailure(t, "Polling request failed while waiting for the user to finish an action on another device");
    }

    /**
     * Builds one poll: a timer of retryInterval milliseconds followed by the confirmation. For
     * example, 2500 waits 2.5 s, while 0 or a negative value falls back to 1000 ms.
     * confirmTransaction is called while the chain is built, so it receives the callback held at
     * that moment.
     */
    private Disposable createWaitObservable(ChallengeDetails challengeDetails) {
        // Fall back to a default retry interval when none is provided
        long waitTime = challengeDetails.retryInterval;
        if (waitTime <= 0) {
            logger.info(TAG, "There was no WAIT retryInterval provided in the requirement, the default (1000ms) is used");
            waitTime = 1000;
        }
        return io.reactivex.Completable.timer(waitTime, TimeUnit.MILLISECONDS)
            .andThen(repository.confirmTransaction(challengeDetails.userId, challengeDetails.transactionId, callback))
            .subscribe(WaitRequirementHandler::noOp, this::onPollingFailed);
    }

    private static void noOp() {
    }

    private void onRequirementFailed(Throwable t) {
        onFailure(t, "Request for an alternative authentication method failed");
    }

    /**
     * Converts any throwable to ApiErrors so its code can be posted on the bus together with the
     * given description.
     */
    private void onFailure(Throwable throwable, String description) {
        ApiErrors error = ApiErrors.fromThrowable(throwable);
        logger.error(TAG, "Error returned to host app", error);
        bus.post(ErrorEvent.create(error.code, description));
    }

    // AuthCallbackListener interface

    @Override
    public final void onAuthResult(ChallengeDetails challengeDetails) {
        disposables.add(createWaitObservable(challengeDetails));
    }

    @Override
    public final void onRequirementResult(RequirementEntry result, RequirementsListener requirementCallback) {
        uiPresenter.hideLoadingIndicator();
        uiPresenter.setActiveRequirementHandler(this);
        // Later requirements do not replace the stored listener; only onFinish sets it back to
        // null.
        if (this.callback == null) {
            // use callback from the very first requirement for result reporting
            this.callback = requirementCallback;
        }
        final ChallengeDetails challengeDetails = ChallengeDetails.fromTransaction(result);

        // Show the wait screen unless it is already displayed
        if (!(uiPresenter.getCurrentFragment() instanceof WaitRequirementFragment)) {
            logger.info(TAG, "Wait requirement initiated");

            final WaitRequirementFragment waitRequirementFragment = WaitRequirementFragment.newInstance(challengeDetails);
            uiPresenter.showFragment(waitRequirementFragment);
        }

        // We now poll waiting for the user to Accept or Deny on another device
        disposables.add(createWaitObservable(challengeDetails));
    }

    /**
     * Acts only when the wait fragment is current and its dialog exists but is hidden.
     */
    @Override
    public final void onComplete() {
        // Re-show the wait dialog if it is present but hidden
        if (uiPresenter.getCurrentFragment() instanceof WaitRequirementFragment) {
            final WaitRequirementFragment currentWaitFragment = (WaitRequirementFragment) uiPresenter.getCurrentFragment();
            if ((currentWaitFragment.waitDialog != null) && !currentWaitFragment.waitDialog.isShowing()) {
                currentWaitFragment.waitDialog.show();
            }
        }
    }

    /**
     * Pending polls are cleared first, so no scheduled confirmation fires after switching to the
     * alternative method. Success only logs, and failure posts an ErrorEvent.
     */
    @Override
    public final void onFailure(String errorTitle, String resultData) {
        // Clear off existing Wait request
        disposables.clear();
        // Make new request
        disposables.add(repository
            .requestTransaction(errorTitle, resultData, callback)
            .subscribe(this::logAlternativeMethodUsed, this::onRequirementFailed));
    }

    @Override
    public void onFinish() {
        // clearing up objects that previously were passed in onRequirementResult
        callback = null;
        // Uses clear() rather than dispose(), so the handler can take new work after onFinish.
        disposables.clear();
    }
}
