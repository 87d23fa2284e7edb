package com.lannono.sdk.internal;

import android.annotation.SuppressLint;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.datacollector.CollectionMode;
import com.lannono.sdk.common.domain.model.CallsignException;
import com.lannono.util.DependencyProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

import java.util.Collections;
import java.util.List;

/**
 * Abstract class for data collecting Requirements
 * @param <T> type of data emitted by the data source used in collection
 */
public abstract class AbstractDataCollectionRequirement<T> extends BaseCollector {

    private final String tag = this.getClass().getSimpleName();

    private final CollectionEventService engine;

    private final RequirementResultBuilder<List<ChallengeItem>> resultSigner;

    public AbstractDataCollectionRequirement(CollectionEventService engine) {
        this.engine = engine;
        this.resultSigner = DependencyProvider.getInstance().createResultSigning();
    }

    /**
     * Outcomes: an invalid request gives FAILURE, and a CallsignException from createDataSource
     * gives NOT_POSSIBLE. Asynchronous mode with an engine gives COMPLETED_UNKNOWN_OUTCOME at
     * once. Any other case reports after the data source ends.
     */
    @SuppressLint("CheckResult")
    @Override
    public void collect(final CollectionRequest request) {
        // This is set before any report, so early FAILURE and NOT_POSSIBLE results still carry the
        // request name with an empty item list.
        resultSigner.requirementState = new SignedPayload<>(request.name, Collections.emptyList());

        if (!validate(request)) {
            // request not valid
            reportResult(resultSigner.buildResult(RequirementResultType.FAILURE).withData(null).build());
            return;
        }

        final Single<T> callDataSource;
        try {
            callDataSource = createDataSource(request);
        } catch (final CallsignException e) {
            // data source not available
            reportResult(resultSigner.buildResult(RequirementResultType.NOT_POSSIBLE).withData(null).build());
            return;
        }

        // ASYNCHRONOUS with a null engine falls through to the synchronous path below.
        if ((request.collectionMode == CollectionMode.ASYNCHRONOUS) && (engine != null)) {
            logger.debug(tag,
                "Data collection started, COMPLETED_UNKNOWN_OUTCOME reported immediately, results will be sent to the Intelligence Engine");
            // This is reported before the payload is submitted, so the engine submission's outcome
            // never reaches this result.
            reportResult(resultSigner.buildResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).withData(null).build());
            final BiFunction<AnalyticsPayload, T, AnalyticsPayload> resultTransformer = createResultTransformer();
            final Single<AnalyticsPayload> profileObservable = engine.collect(request);
            engine.submitPayload(profileObservable.zipWith(callDataSource, resultTransformer)).subscribe();
        } else {
            logger.debug(tag,
                "Data collection started, results will be delivered via ARO Result");
            // Read only for its initialisation side effect; the value is unused
            final DeviceInfoHolder deviceInfoHolder = DeviceInfoHolder.Holder.INSTANCE;
            final GsonBuilder jsonBuilder = new GsonBuilder();
            jsonBuilder.excludeFieldsWithoutExposeAnnotation();
            final Gson json = jsonBuilder.create();

            // The JSON string from json.toJson is passed to reportUnknownOutcome, and errors go to
            // reportFailure.
            callDataSource
                .map(data -> json.toJson(data))
                .subscribe(success -> reportUnknownOutcome(success), this::reportFailure);
        }
    }

    private void reportUnknownOutcome(String signedCollectedData) {
        reportResult(resultSigner.buildResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME).withData(signedCollectedData).build());
    }

    /**
     * The throwable is not attached. Only FAILURE with null data is reported.
     */
    private void reportFailure(Throwable obtainDataError) {
        reportResult(resultSigner.buildResult(RequirementResultType.FAILURE).withData(null).build());
    }

    /**
     * Validates if specified Request is valid.
     * If the check fails, Requirement returns FAILURE result without trying to collect anything.
     * @param request to validate
     * @return true if the Request is valid
     */
    protected abstract boolean validate(CollectionRequest request);

    /**
     * Only strictly positive values pass. Zero and negative values are logged as warnings and
     * rejected.
     */
    protected final boolean isValidTimeout(long timeout) {
        boolean isValid = timeout > 0;
        if (!isValid) {
            DependencyProvider.getInstance().getLogger()
                .warn(this.getClass().getSimpleName(), "Timeout not valid: " + timeout);
        }
        return isValid;
    }

    /**
     * Provides a data source used for data collection
     */
    protected abstract Single<T> createDataSource(CollectionRequest request)
        throws CallsignException;

    /**
     * Provides the function that merges the data T emitted from the data source into the payload
     */
    protected abstract BiFunction<AnalyticsPayload, T, AnalyticsPayload> createResultTransformer();
}
