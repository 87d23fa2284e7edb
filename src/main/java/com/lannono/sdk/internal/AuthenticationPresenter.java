/*
 * Listens, between ON_START and ON_STOP, for the latest CallsignErrorInfo on the SDK bus and
 * handles it on the UI scheduler. An event is acted on only when it is not an ErrorEvent, a
 * SwipeRequirementPresenter is the active requirement handler, and no one has consumed the event
 * yet. In that case the presenter shows the event, records the cancellation and restores the card
 * and controls. onStart keeps the subscription in a shared field, and onStop disposes it.
 */
package com.lannono.sdk.internal;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.util.DependencyProvider;
import com.lannono.util.TextUtils;

import io.reactivex.disposables.Disposable;

/**
 * Observes bus events while started and resets the view when an active swipe requirement is cancelled.
 */
public final class AuthenticationPresenter implements LifecycleObserver {

    public interface LifecycleView {

        void showDescription(String description);

        void showLogoImage(String imageData);

        void resetCard();

        void showMessage(String message);

        void showEvent(CallsignErrorInfo event);

        void showTitle(String title);

        void showLogo(String logo);

        void setRejectVisible(boolean visible);

        void showMerchant(String merchant);

        void setControlUiEnabled(boolean enabled);
    }

    public final LifecycleView view;

    public final TextUtils textUtils;

    private final BehaviorTracker tracker;

    private final DefaultUiPresenter uiPresenter;

    private final DependencyProvider dependencies;

    private Disposable subscription;

    /**
     * The UI presenter is read once here from the DependencyProvider singleton, and every later
     * check goes through that same instance.
     */
    public AuthenticationPresenter(LifecycleView view, BehaviorTracker tracker) {
        this.view = view;
        this.tracker = tracker;
        this.textUtils = new TextUtils();
        this.dependencies = DependencyProvider.getInstance();
        this.uiPresenter = dependencies.getDefaultUiPresenter();
    }

    /**
     * This is true only while a swipe requirement is active; any other handler, or a null one,
     * gives false.
     */
    private boolean isWaitingForAuth() {
        return uiPresenter.getActiveRequirementHandler() instanceof SwipeRequirementPresenter;
    }

    private void handleCancelEvent(CallsignErrorInfo event) {
        // Setting the consumed flag matters because observeLatest replays the last posted event to
        // each new subscription. Without the flag, every stop/start cycle would cancel and reset
        // the card again for the same event.
        if (!(event instanceof ErrorEvent) && isWaitingForAuth() && !event.isConsumed()) {
            // Event not delivered so far
            event.setConsumed(true);
            view.showEvent(event);
            tracker.authenticationCancelled();
            // Reset the interface
            view.resetCard();
            view.setRejectVisible(true);
            view.setControlUiEnabled(true);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        // Each start makes a new subscription and overwrites the field. Events are moved to the UI
        // scheduler because the handler calls the view directly.
        subscription = dependencies
            .getBus()
            .observeLatest(CallsignErrorInfo.class)
            .observeOn(dependencies.createRxSchedulers().ui())
            .subscribe(this::handleCancelEvent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {
        // This null check covers a stop that arrives before any start.
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
