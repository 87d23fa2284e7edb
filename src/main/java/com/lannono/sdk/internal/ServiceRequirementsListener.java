/*
 * Sends each evaluated requirements result to the service inside an envelope and acts on the
 * decision that comes back. onResult posts the request; handleResponse either hands a new
 * transaction to the requirement processor, which is given this listener for the next round, or
 * ends the flow. The state string is shared across rounds: it goes out with every request and is
 * replaced by the state of any response carrying a transaction. Ending a flow resets the
 * requirement processor and finishes the presenter; errors reach the UI as events on the bus.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.network.model.ResponseResultType;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

/**
 * Listener that submits evaluated authentication requirements to the service
 * and handles the decision returned for them.
 */
public class ServiceRequirementsListener<T> implements RequirementsListener {

    private static final String TAG = "SYU3xq1sf1Dinse";
    private final ResponseBodyParser service;
    private final BasePresenter transactionCallbacks;
    private final EventBus bus;
    /**
     * Not final because each response carrying a transaction replaces it, and the next onResult
     * sends the new value.
     */
    private String state;
    /**
     * TransactionUseCase reads this field from the listeners it receives to handle their
     * decisions.
     */
    public final SuccessCallback successCallback;
    private final UiPresenter presenter;

    public ServiceRequirementsListener(BasePresenter transactionCallbacks, ResponseBodyParser service,
                                UiPresenter presenter, SuccessCallback successCallback, String state) {
        this.transactionCallbacks = transactionCallbacks;
        this.bus = DependencyProvider.getInstance().getBus();
        this.service = service;
        this.presenter = presenter;
        this.successCallback = successCallback;
        this.state = state;
    }

    /**
     * The subscription is not kept, so the request cannot be disposed from here; results arrive in
     * handleResponse or handleError.
     */
    @SuppressLint("CheckResult")
    @Override
    public final void onResult(RequirementsCombinationResult transactionResult) {
        MinervaEnvelope.Builder<RequirementsCombinationResult> builder =
                new MinervaEnvelope.Builder<RequirementsCombinationResult>();
        builder.state = state;
        builder.transaction = transactionResult;
        MinervaEnvelope<RequirementsCombinationResult> request = builder.build();
        // The TypeToken carries the full generic type so the parser can build an ApiResponse of
        // DecisionResponse.
        service.fetchParsed(request, new TypeToken<ApiResponse<DecisionResponse>>() {}.getType())
                .subscribe(this::handleResponse, this::handleError);
    }

    private void handleError(Throwable throwable) {
        CallsignError callsignError;
        // A network IOException only posts NETWORK_ERROR and leaves the processor and UI as they
        // are; any other failure also ends the flow.
        if (throwable instanceof IOException) {
            callsignError = CallsignError.NETWORK_ERROR;
        } else {
            callsignError = CallsignError.SERVER_ERROR;

            // Reset the requirement processor before closing the UI
            RequirementProcessor requirementProcessor = transactionCallbacks.repository.requirementProcessor;
            requirementProcessor.reset();

            presenter.finish();
        }

        bus.post(ErrorEvent.create(callsignError));
    }

    private void handleResponse(ApiResponse<DecisionResponse> result) {
        ResponseResult response = result.getResult();
        // We do not check Transaction particularly because it can be null on
        // successful response.
        if (response == null || response.getResult() == null) {
            bus.post(ErrorEvent.create(CallsignError.INVALID_DATA));
            return;
        }

        // New requirements are handed to the requirement processor
        if (result.getTransaction() != null) {
            // The new state is stored before startProcessing, so the onResult this leads to sends
            // the updated value.
            state = result.getState();
            transactionCallbacks.repository.requirementProcessor
                    .startProcessing(result.getTransaction(), this);
        }

        // Always check for the result to determine what to do next
        ResponseResultType resultType = response.getResult();
        // CONTINUE leaves the flow open for the requirements just started; every other type, WAIT
        // included, goes on to the reset and finish below.
        if (resultType != ResponseResultType.CONTINUE) {
            Logger logger = DependencyProvider.getInstance().getLogger();

            switch (resultType) {
                case SUCCESS:
                    successCallback.onSuccess(result.getResponse());
                    break;
                case DENIED:
                    bus.post(ErrorEvent.create(ApiErrors.fromResponse(result)));
                    break;
                case FAILED:
                    bus.post(ErrorEvent.create(CallsignError.OPERATION_FAILED));
                    break;
                case WAIT:
                case CONTINUE:
                    break;
                default: {
                    // Any other result type is logged with the server's error and errorRef, but
                    // the bus only receives a generic UNEXPECTED_ERROR.
                    ApiErrors.ErrorBuilder errorBuilder = new ApiErrors.ErrorBuilder(CallsignError.UNEXPECTED_ERROR);
                    errorBuilder.error = response.getError();
                    errorBuilder.errorRef = response.getErrorRef();
                    errorBuilder.message = "An unexpected error has occurred";
                    logger.error(TAG, "Unexpected response from the server", errorBuilder.build());
                    bus.post(ErrorEvent.create(CallsignError.UNEXPECTED_ERROR));
                    break;
                }
            }

            // Reset the requirement processor before closing the UI
            RequirementProcessor requirementProcessor = transactionCallbacks.repository.requirementProcessor;
            requirementProcessor.reset();

            presenter.finish();
        }
    }

    @Override
    public final void onFailure(String response) {
        // Turns the failure text into an error through ApiErrors.fromMessage; the processor and UI
        // are left as they are.
        bus.post(ErrorEvent.create(ApiErrors.fromMessage(response)));
    }

    @Override
    public final void onError(String response) {
        // The response text is ignored; the event always carries INVALID_DATA with no message.
        bus.post(ErrorEvent.create(CallsignError.INVALID_DATA, null));
    }

    public interface SuccessCallback {

        void onSuccess(DecisionResponse response);
    }
}
