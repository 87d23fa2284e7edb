/*
 * Turns a combined requirement result into a submitted analytics payload and reports the outcome
 * through a CompletableSubject. onResult finds this request's entry by name and parses its
 * collected data string as JSON into an AndroidSdkPayload. It zips that with the payload from the
 * collection service's collect call through setDeviceInfo, then submits the merged payload. The
 * boolean the submission emits, or its error, reaches finishWithError, which completes or fails
 * the subject and then resets the holder's processor components and finishes the UI. onFailure and
 * onError only fail the subject.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.domain.model.CallsignError;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;

/**
 * Requirement listener that submits the collected data for a request
 * and reports the outcome to an observer.
 */
public final class DataCollectionRequirement implements RequirementsListener {

    private final CollectionRequest request;

    private final AuthenticationRequirementProcessor.ProcessorHolder holder;

    private final UiPresenter uiPresenter;

    private final CollectionEventService dataCollector;

    private final CompletableSubject observer;

    private final Gson jsonParser;

    /**
     * Creates the requirement handler.
     * @param holder processor holder
     * @param uiPresenter used presenter of the UI
     * @param collector service building and submitting payloads
     * @param request the request to collect some data
     * @param observer callback for the outcome
     */
    public DataCollectionRequirement(
        AuthenticationRequirementProcessor.ProcessorHolder holder,
        UiPresenter uiPresenter,
        CollectionEventService collector,
        CollectionRequest request,
        CompletableSubject observer) {
        this.holder = holder;
        this.uiPresenter = uiPresenter;
        this.request = request;
        this.observer = observer;
        this.dataCollector = collector;
        this.jsonParser = new Gson();
    }

    private AndroidSdkPayload parseCollectedData(String signedPayload) {
        return jsonParser.fromJson(signedPayload, AndroidSdkPayload.class);
    }

    /**
     * A null argument means success, and the subject completes. An ApiErrors is passed through
     * unchanged; any other throwable is wrapped as DATA_COLLECTION_FAILED with the throwable as
     * its cause. The cleanup at the end runs only after the subject has been signalled, on both
     * paths.
     */
    private void finishWithError(Throwable collectErr) {
        if (collectErr != null) {
            final ApiErrors apiError;
            if (collectErr instanceof ApiErrors) {
                apiError = (ApiErrors) collectErr;
            } else {
                final ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED);
                builder.description = "Collection Event couldn't be sent successfully";
                builder.cause = collectErr;
                apiError = builder.build();
            }
            observer.onError(apiError);
        } else {
            observer.onComplete();
        }
        // Release the processor components and finish the UI
        final ProcessorComponents components = holder.components;
        components.reset();
        uiPresenter.finish();
    }

    /**
     * Maps the submission's boolean onto finishWithError. True passes null, so the subject
     * completes; false builds a DATA_COLLECTION_FAILED error with no cause.
     */
    private void finishWithResult(boolean success) {
        ApiErrors error = null;
        if (!success) {
            final ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED);
            builder.description = "Collection Event couldn't be sent successfully";
            error = builder.build();
        }
        finishWithError(error);
    }

    // RequirementsListener interface

    @Override
    public final void onResult(RequirementsCombinationResult result) {
        // A missing entry, or one with no collected data, takes the else branch and fails the
        // subject with an internal error.
        RequirementResponse collectedItem = (RequirementResponse) result.getResultMap().get(request.name);
        if (collectedItem != null && collectedItem.getCollectedData() != null) {
            String signedCollection = collectedItem.getCollectedData();
            CollectionRequest request = this.request;
            // Parsing happens inside the chain, so a malformed JSON string becomes an error of
            // this Single instead of being thrown out of onResult.
            Single<AndroidSdkPayload> collectedObservable = Single.just(signedCollection).map(this::parseCollectedData);
            // zipWith waits for both Singles and hands the collected AnalyticsPayload and the
            // parsed AndroidSdkPayload to setDeviceInfo, whose return value is the payload to
            // submit; an error on either side errors the zip.
            Single<AnalyticsPayload> collectedPayload = dataCollector
                .collect(request)
                .zipWith(collectedObservable,
                    AnalyticsPayload::setDeviceInfo);

            // The submission's boolean goes to finishWithResult and any error goes to
            // finishWithError, so every outcome ends in cleanup.
            dataCollector
                .submitPayload(collectedPayload)
                .subscribe(this::finishWithResult, this::finishWithError);
        } else {
            final ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED);
            builder.description = "Internal error - collected data not available";
            finishWithError(builder.build());
        }
    }

    @Override
    public final void onFailure(String result) {
        // Fails the subject with DATA_COLLECTION_FAILED and the given text as its message; unlike
        // finishWithError, it leaves the processor components and the UI as they are.
        final ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED);
        builder.message = result;
        observer.onError(builder.build());
    }

    @Override
    public final void onError(String errorString) {
        // Same as onFailure, but uses the INVALID_DATA code.
        final ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(CallsignError.INVALID_DATA);
        builder.message = errorString;
        observer.onError(builder.build());
    }
}
