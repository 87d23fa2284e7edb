/*
 * Routes SDK screens to the attached SdkFragmentPresenter and keeps one pending fragment when none
 * can show it. While start() calls outnumber stop() calls, a fragment with nowhere to go launches
 * FragmentHostActivity, so that a later setFragmentPresenter can show it. Attaching a presenter
 * also subscribes to CallsignErrorInfo events, which either hide the loading indicator or finish
 * the flow. Mechanism and requirement callbacks are registered into the session's holders and also
 * recorded in local lists.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.authentication.model.MechanismType;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.authentication.ui.common.presentation.SdkFragmentPresenter;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.util.DependencyProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultUiPresenter implements UiPresenter {
    private static final String logTag = "";
    private final List<BaseAuthenticatorPresenter> mechanismRequests = new ArrayList<>();
    private final List<BaseCollector> requirementRequests = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Number of start() calls minus stop() calls; isPresenting is true only while it is above
     * zero, and that decides whether showFragment launches an activity.
     */
    private final AtomicInteger presentingCount = new AtomicInteger();

    public CollectionEventService collectionEventService;
    public EventBus eventBus;

    public Context context;
    private SdkFragmentPresenter fragmentPresenter;
    private Fragment pendingFragment;
    private RequirementHandler activeRequirementHandler;


    public DefaultUiPresenter() {
        RequirementHandlerRegistry.getInstance(); // ensure registry gets init'd
    }

    private static void logError(Throwable throwable) {
        DependencyProvider.getInstance().getLogger().warn(logTag, "Failed to receive error event", throwable);
    }

    /**
     * A NETWORK_ERROR only hides the loading indicator and leaves the screens up. Any other error
     * finishes the flow when it is an ErrorEvent, when no requirement handler is active, or when
     * the active one is a BackRequirement; otherwise nothing happens here.
     */
    private void onErrorEvent(CallsignErrorInfo event) {
        if (event.getError() == CallsignError.NETWORK_ERROR) {
            hideLoadingIndicator();
            return;
        }

        if (event instanceof ErrorEvent
                || (getActiveRequirementHandler() == null)
                || getActiveRequirementHandler() instanceof BackRequirement) {
            finish();
            return;
        }

    }

    /**
     * mechanismId is set only when non-null, so a null id leaves whatever the built mechanism
     * already holds; the callback is registered under this mechanism in the session's
     * authenticator holder.
     */
    public final void requestMechanism(ValueHolder session, MechanismType mechanismType, String mechanismId, BaseAuthenticatorPresenter callback) {

        AuthenticationMechanism ammBuilt = new AuthenticationMechanism.Builder().mechanism;
        ammBuilt.mechanismType = mechanismType;
        if (mechanismId != null) {
            ammBuilt.mechanismId = mechanismId;
        }
        session.value.authenticatorHolder.register(ammBuilt, callback);
        mechanismRequests.add(callback);
    }

    /**
     * The requirement is keyed by a ConfigHolder whose value is the callback's description, and
     * the callback is registered under it in the session's collector holder.
     */
    public final void requestRequirement(ValueHolder session, BaseCollector callback) {
        ConfigHolder.InstanceHolder instance = new ConfigHolder.InstanceHolder();
        String description = callback.getDescription();

        ConfigHolder built = instance.instance;
        built.value = description;

        session.value.collectorHolder.register(built, callback);
        requirementRequests.add(callback);
    }

    @Override
    public boolean isPresenting() {
        return this.presentingCount.get() > 0;
    }

    @Override
    public void setFragmentPresenter(SdkFragmentPresenter fragmentPresenter) {
        // The bus is fetched lazily when none was injected; the loading indicator methods do the
        // same.
        if (eventBus == null) {
            eventBus = DependencyProvider.getInstance().getBus();
        }
        // Clearing first makes a repeated attach replace the error subscription rather than add a
        // second one, so each error event is handled once.
        this.subscriptions.clear();
        this.subscriptions.add(this.eventBus.observeLatest(CallsignErrorInfo.class)
                .subscribe(t -> onErrorEvent(t),
                        e -> logError(e)));
        this.fragmentPresenter = fragmentPresenter;

        // show pending fragments if available.
        if (this.pendingFragment != null && fragmentPresenter.canShowFragments()) {
            fragmentPresenter.showFragment(this.pendingFragment);
            this.pendingFragment = null;
        }
    }

    @Override
    public void clearFragmentPresenter() {
        // Unlike finish, this keeps the error subscription, the pending fragment and the active
        // handler.
        this.fragmentPresenter = null;
    }

    @Override
    public boolean hasFragmentPresenter() {
        return this.fragmentPresenter != null;
    }

    @Override
    public Fragment getCurrentFragment() {
        if (this.fragmentPresenter != null) return this.fragmentPresenter.getCurrentFragment();
        return null;
    }

    @Override
    public void finish() {
        // Clearing the subscriptions stops error handling until the next setFragmentPresenter; any
        // pending fragment is kept.
        if (this.fragmentPresenter != null) this.fragmentPresenter.finish();
        this.subscriptions.clear();
        this.activeRequirementHandler = null;
    }

    @Override
    public void showFragment(Fragment newFragment) {
        if (fragmentPresenter != null && fragmentPresenter.canShowFragments()) {
            fragmentPresenter.showFragment(newFragment);
            return;
        }
        // Only the latest fragment is kept. When not presenting it just waits for a presenter;
        // when presenting, context must already be set.
        pendingFragment = newFragment;
        if (isPresenting()) {
            Intent intent = DependencyProvider.getInstance().createIntent(context, FragmentHostActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public RequirementHandler getActiveRequirementHandler() {
        return this.activeRequirementHandler;
    }

    @Override
    public void setActiveRequirementHandler(RequirementHandler activeRequirementHandler) {
        this.activeRequirementHandler = activeRequirementHandler;
    }

    @Override
    public RequirementHandler getRequirementHandlerForRequirementType(RequirementType requirementType) {
        return RequirementHandlerRegistry.getHandler(requirementType);
    }

    @Override
    public void showLoadingIndicator() {
        if (eventBus == null) {
            eventBus = DependencyProvider.getInstance().getBus();
        }
        eventBus.post(new BooleanFlag(true));
    }

    @Override
    public void hideLoadingIndicator() {
        if (eventBus == null) {
            eventBus = DependencyProvider.getInstance().getBus();
        }
        eventBus.post(new BooleanFlag(false));
    }

    @Override
    public void removeLastFragment() {
        if (fragmentPresenter != null) {
            fragmentPresenter.removeLastFragment();
        }
    }

    @Override
    public void start() {
        presentingCount.addAndGet(1);
    }

    @Override
    public void stop() {
        presentingCount.decrementAndGet();
    }
}
