/*
 * Sends a requirement result and, when behavior was recorded, first submits a behavior payload.
 * onAuthenticate and onBind store a pending payload from the collection service for items that
 * shouldRecordBehavior accepts. Later, onBehaviorEventFinished or finishWithResult runs
 * completeBehavior inside a Completable. That step zips the pending payload with the behavior data
 * through the subclass's transformer, submits it, then sends the result. Errors thrown on the way
 * become error events on the bus.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.IOException;

public abstract class BaseRequirementHandler extends BaseAuthenticator implements BehaviorEventListener {

    private final CollectionEventService subscriptionCache;
    /**
     * Null until an accepted item arrives; nothing in this class clears it, so a later completion
     * reuses the last stored payload.
     */
    private Single<AnalyticsPayload> pendingResult;

    public BaseRequirementHandler(UiPresenter uiPresenter, CollectionEventService subscriptionCache) {
        super(uiPresenter);
        this.subscriptionCache = subscriptionCache;
    }

    /**
     * Merges the stored payload with the collected behavior data; called each time a payload is
     * submitted.
     */
    protected abstract io.reactivex.functions.BiFunction<AnalyticsPayload, BehaviorData, AnalyticsPayload> createBehaviorTransformer();

    private void completeBehavior(Maybe<BehaviorData> maybeBehaviorData,
                                  RequirementResultType resultType,
                                  String fallbackMessage) {
        // With no stored payload or no behavior data (finishWithResult passes null), the
        // submission is skipped and only the result below is sent.
        if (pendingResult != null && maybeBehaviorData != null) {
            Single<AnalyticsPayload> transformedStream = pendingResult
                    .zipWith(maybeBehaviorData.toSingle(), createBehaviorTransformer());
            subscriptionCache.submitPayload(transformedStream)
                    .subscribe();
        }

        // Sent whether or not a payload was submitted above.
        sendResult(getDefaultResultBuilder(resultType)
                .withResponse(fallbackMessage)
                .build());
    }

    @Override
    public void onBehaviorEventFinished(Maybe<BehaviorData> data,
                                        String transactionId) {
        runBehaviorAsync(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, data, transactionId);
    }

    public final void finishWithResult(RequirementResultType resultType,
                                       String fallbackMessage) {
        runBehaviorAsync(resultType, null, fallbackMessage);
    }

    @Override
    public void onAuthenticate(MechanismChallenge item) {
        super.onAuthenticate(item);

        if (shouldRecordBehavior(item)) {
            pendingResult = subscriptionCache.collect(item);
        }
    }

    @Override
    public void onBind(MechanismChallenge item) {
        super.onBind(item);

        if (shouldRecordBehavior(item)) {
            pendingResult = subscriptionCache.collect(item);
        }
    }

    // region Internal

    private void runBehaviorAsync(RequirementResultType resultType,
                                  Maybe<BehaviorData> behaviorDataMaybe,
                                  String fallbackMessage) {
        // Adding the subscription to mCompositeDisposable ties it to that container's disposal,
        // and any exception from completeBehavior reaches handleError instead of the caller.
        mCompositeDisposable.add(
                Completable.fromAction(() -> completeBehavior(behaviorDataMaybe,
                        resultType,
                        fallbackMessage))
                        .subscribe(BaseRequirementHandler::noOp, this::handleError));
    }

    private void handleError(Throwable ex) {
        // An IOException is reported as a network error; any other failure as a request processing
        // error.
        if (ex instanceof IOException) {
            mBus.post(ErrorEvent.create(CallsignError.NETWORK_ERROR));
        } else {
            mBus.post(ErrorEvent.create(CallsignError.REQUEST_PROCESSING_ERROR, null));
        }
    }

    private static void noOp() {
    }

    // end region
}
