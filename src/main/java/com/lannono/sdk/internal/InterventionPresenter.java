/*
 * Lifecycle-bound presenter that forwards user responses to the active intervention handler and
 * shows bus errors on its view. On start it hides the loading indicator and takes the default UI
 * presenter's active requirement handler if it is an InterventionHandler. It also subscribes to
 * CallsignErrorInfo events delivered on the UI scheduler. On stop it disposes that subscription.
 */
package com.lannono.sdk.internal;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

import io.reactivex.disposables.Disposable;

public class InterventionPresenter implements LifecycleObserver {

    private static final String TAG = "n3sOXmkRGHPC8KK";

    final  View view;
    private InterventionHandler interventionHandler;
    final  DependencyProvider    dependencyProvider;
    private final Logger         logger;
    DefaultUiPresenter uiPresenter;
    private Disposable            subscription;

    public InterventionPresenter(View view) {
        dependencyProvider = DependencyProvider.getInstance();
        logger = dependencyProvider.getLogger();

        this.view = view;

        // Captured once here, while onStart asks the provider again for the active requirement
        // handler.
        uiPresenter = dependencyProvider.getDefaultUiPresenter();
    }


    public final void sendUserResponse(InterventionHandler.UserResponse response) {
        // Until onStart has found a handler, responses are dropped without logging.
        if (interventionHandler != null) {
            logger.info(TAG, "Sending UserResponse: " + response.getSerializedName());
            interventionHandler.submitResponse(response);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        uiPresenter.hideLoadingIndicator();

        FinishListener finishListener = dependencyProvider.getDefaultUiPresenter().getActiveRequirementHandler();
        // A handler of another type leaves any handler found on an earlier start in place.
        if (finishListener instanceof InterventionHandler) {
            interventionHandler = (InterventionHandler)finishListener;
        }

        // Events are observed on the UI scheduler so onErrorReceived can update the view directly.
        // The Disposable is kept so onStop can end the subscription.
        subscription = dependencyProvider.getBus().observeLatest(CallsignErrorInfo.class)
                .observeOn(dependencyProvider.createRxSchedulers().ui())
                .subscribe(this::onErrorReceived);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // The check covers onStop arriving without a prior onStart.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    void onErrorReceived(CallsignErrorInfo error) {
        // Errors that are also ErrorEvent instances are ignored; only other values are logged and
        // shown.
        if (!(error instanceof ErrorEvent)) {
            logger.error(TAG, "onErrorReceived: " + error.getError() + " " + error.getDeveloperMessage());
            view.showEvent(error);
        }
    }

    public interface View {

        void showMessage(String textMessage);

        void showEvent(CallsignErrorInfo failure);

        void showFailure(ResponsePair failure);
    }
}
