/*
 * Turns an API response into a Completable for a requirement flow. A missing response, result or
 * result value yields the subclass's createFallback. SUCCESS resets the requirement processor and
 * finishes the host. CONTINUE and WAIT hand the response's transaction to the processor, with a
 * listener for the next step. Any other result is thrown as the error built by
 * ApiErrors.fromResponse.
 */
package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

import io.reactivex.Completable;
import lombok.SneakyThrows;

public abstract class RequirementResultHandler extends ResponseHandler {

    private final DefaultUiPresenter host;
    private final ResponseBodyParser presenter;
    private final BasePresenter controller;

    public RequirementResultHandler(
            DefaultUiPresenter host,
            ResponseBodyParser presenter,
            BasePresenter controller,
            SdkStateManager repository
    ) {
        super(repository);

        this.host = host;
        this.presenter = presenter;
        this.controller = controller;
    }

    protected abstract Completable createFallback();

    @SneakyThrows
    public final Completable handleResult(ApiResponse<?> response, ServiceRequirementsListener.SuccessCallback continuation) {
        if (response != null && response.getResult() != null && response.getResult().getResult() != null) {
            final ResponseResult result = response.getResult();
            switch (result.getResult()) {
                case SUCCESS:
                    controller.repository.requirementProcessor.reset();

                    host.finish();
                    break;

                case CONTINUE:
                case WAIT:
                    final ServiceRequirementsListener<?> transactionStepCallback = new ServiceRequirementsListener<>(
                            controller,
                            presenter,
                            host,
                            continuation,
                            response.getState()
                    );

                    RequirementsCombinationResult transaction = response.getTransaction();
                    if (transaction != null) {
                        controller.repository.requirementProcessor.startProcessing(
                                transaction,
                                transactionStepCallback
                        );
                        break;
                    }

                    // A CONTINUE or WAIT without a transaction logs the response, resets the
                    // processor and finishes the host. It then falls through to default and throws
                    // the response's error.
                    controller.logger.error(BasePresenter.tag, "CONTINUE result didn't contain a transaction: " + response);
                    controller.repository.requirementProcessor.reset();
                    host.finish();

                default:
                    throw ApiErrors.fromResponse(response);
            }
        } else {
            return createFallback();
        }

        // Only SUCCESS and a started transaction reach this line, and both return an already
        // completed Completable.
        return Completable.complete();
    }
}
