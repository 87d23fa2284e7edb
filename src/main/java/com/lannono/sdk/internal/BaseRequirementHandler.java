package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;

import h.a.b;
import h.a.g_2;
import h.a.n;

import java.io.IOException;

public abstract class BaseRequirementHandler extends BaseAuthenticator implements BehaviorEventListener {

    private final CollectionEventService subscriptionCache;
    private n<AnalyticsPayload> pendingResult;

    public BaseRequirementHandler(UiPresenter uiPresenter, CollectionEventService subscriptionCache) {
        super(uiPresenter);
        this.subscriptionCache = subscriptionCache;
    }

    protected abstract h.a.u.b<AnalyticsPayload, BehaviorData, AnalyticsPayload> createBehaviorTransformer();

    /**
     * A behavior payload is submitted only when a collection is pending and data was passed.
     * finishWithResult passes null, so it never submits one. The result is sent in either case.
     */
    private void completeBehavior(g_2<BehaviorData> maybeBehaviorData,
                                  RequirementResultType resultType,
                                  String fallbackMessage) {
        if (pendingResult != null && maybeBehaviorData != null) {
            n<AnalyticsPayload> transformedStream = pendingResult
                    .J(maybeBehaviorData.l(), createBehaviorTransformer());
            subscriptionCache.submitPayload(transformedStream)
                    .A();
        }

        sendResult(getDefaultResultBuilder(resultType)
                .d(fallbackMessage)
                .a());
    }

    @Override
    public void onBehaviorEventFinished(g_2<BehaviorData> data,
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
            // Replaces any earlier pending collection, so only the most recent challenge's stream
            // is submitted.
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
                                  g_2<BehaviorData> behaviorDataMaybe,
                                  String fallbackMessage) {
        // Added to mCompositeDisposable so it is disposed together with the handler's other
        // subscriptions. Failures in completeBehavior reach handleError.
        mCompositeDisposable.c(
                b.r(() -> completeBehavior(behaviorDataMaybe,
                        resultType,
                        fallbackMessage))
                        .z(BaseRequirementHandler::noOp, this::handleError));
    }

    private void handleError(Throwable ex) {
        // Only IOException is reported as a network error. Any other failure becomes a request
        // processing error.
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
