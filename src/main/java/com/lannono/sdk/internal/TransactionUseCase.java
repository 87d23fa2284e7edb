/*
 * Runs the SDK's transaction calls: listing pending requests, requesting or confirming an action,
 * and creating a transaction. Each call runs on the IO scheduler, maps transport failures through
 * ApiErrors, then hands the DecisionResponse to the inherited handleResult with a success
 * callback. That callback is the one carried by a ServiceRequirementsListener when a listener is
 * given, or else handleDecision, which posts a completion or REQUEST_NOT_ALLOWED event on the
 * shared bus.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.bus.RequestCompletedEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.model.DecisionType;
import com.lannono.sdk.model.PendingRequest;
import com.lannono.util.DependencyProvider;
import com.lannono.util.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

public final class TransactionUseCase extends RequirementResultHandler {

    private final TextUtils textUtils;
    private final TransactionApi repository;
    private final EventBus bus;

    public TransactionUseCase(DefaultUiPresenter defaultUiPresenter, ResponseBodyParser serviceApi, BasePresenter challengePresenter, TransactionApi repository, SdkStateManager sdkState) {
        super(defaultUiPresenter, serviceApi, challengePresenter, sdkState);
        this.repository = repository;
        this.bus = DependencyProvider.getInstance().getBus();
        textUtils = new TextUtils();
    }

    /**
     * The four mappers behave the same way: each rewraps the throwable with
     * ApiErrors.fromThrowable as a failed Single.
     */
    private static SingleSource mapFetchError(Throwable e) {
        return Single.error(ApiErrors.fromThrowable(e));
    }

    private static SingleSource mapRequestError(Throwable e) {
        return Single.error(ApiErrors.fromThrowable(e));
    }

    private static SingleSource mapCreateError(Throwable e) {
        return Single.error(ApiErrors.fromThrowable(e));
    }

    private static SingleSource mapConfirmError(Throwable e) {
        return Single.error(ApiErrors.fromThrowable(e));
    }

    /**
     * A non-null callback must be a ServiceRequirementsListener, since it is cast to read its
     * success callback; with no callback, decisions go to handleDecision with a null id.
     */
    private CompletableSource handleRequestResponse(RequirementsListener callback,
                                    ApiResponse<DecisionResponse> result) {
        ServiceRequirementsListener.SuccessCallback successCallback;
        if (callback != null) {
            ServiceRequirementsListener requirementsListener = (ServiceRequirementsListener) callback;
            successCallback = requirementsListener.successCallback;
        } else {
            successCallback = kx -> handleDecision(null, kx);
        }
        return handleResult(result, successCallback);
    }

    /**
     * Same callback choice as handleRequestResponse, used on the confirm path.
     */
    private CompletableSource handleConfirmResponse(RequirementsListener callback,
                                       ApiResponse<DecisionResponse> result) {
        ServiceRequirementsListener.SuccessCallback successCallback;
        if (callback != null) {
            ServiceRequirementsListener serviceRequirementsListener = (ServiceRequirementsListener) callback;
            successCallback = serviceRequirementsListener.successCallback;
        } else {
            successCallback = kx -> handleDecision(null, kx);
        }
        return handleResult(result, successCallback);
    }

    /**
     * The request's transaction type is passed as the id, so it is what appears in the completion
     * event and in the not-allowed message.
     */
    private CompletableSource handleCreateResponse(UsernameTransactionRequest request,
                                       ApiResponse<DecisionResponse> result) {
        String transactionType = request.getTransactionType();
        return handleResult(result, kx -> handleDecision(transactionType, kx));
    }

    private void handleDecision(String transactionId, DecisionResponse decisionResponse) {
        // Only a non-null response whose decision equals ALLOW counts as allowed; a null response
        // or any other decision posts the error. For example, a refused decision with a null id
        // yields the message "Request (null) was not allowed by the Policy Engine".
        boolean isAllowed = decisionResponse != null
                && DecisionType.ALLOW.equals(decisionResponse.getDecision());
        if (isAllowed) {
            bus.post(new RequestCompletedEvent(transactionId));
        }
        else {
            CallsignErrorInfo errorEvent = ErrorEvent
                    .create(
                            CallsignError.REQUEST_NOT_ALLOWED,
                            "Request (" + transactionId + ") was not allowed by the Policy Engine");
            bus.post(errorEvent);
        }
    }

    private List<PendingRequest> toPendingRequests(ApiResponse<PendingTransactions> response) {
        List<PendingRequest> pendingRequests = new ArrayList<>();

        PendingTransactions pendingTransactions = response.getResponse();
        // A null body or a null list yields an empty list rather than an error.
        if (pendingTransactions != null && pendingTransactions.getTransactions() != null) {
            for (ProfileId profileId : pendingTransactions.getTransactions()) {
                // Null entries and entries whose id textUtils reports empty are skipped, so ids A
                // and empty plus one null entry give a single PendingRequest for A.
                if (profileId != null && !textUtils.isEmpty(profileId.getId())) {
                    pendingRequests.add(new PendingRequest(profileId.getId()));
                }
            }
        }

        return pendingRequests;
    }

    @Override
    public Completable createFallback() {
        // Returns a Completable that fails at once with SERVER_ERROR and a fixed message; nothing
        // is posted to the bus here.
        ApiErrors.ErrorBuilder errorBuilder = new ApiErrors.ErrorBuilder(CallsignError.SERVER_ERROR);
        errorBuilder.message = "Server response was not valid";
        return Completable.error(errorBuilder.build());
    }

    public final Single<List<PendingRequest>> fetchPendingRequests(String subscriberId) {
        TransactionUseCase transactionUseCase = this;
        // onErrorResumeNext sits before map, so only fetch failures go through ApiErrors; an
        // exception thrown while building the list passes on unchanged.
        return transactionUseCase.repository.fetchPendingTransaction(subscriberId)
                .subscribeOn(schedulers.io())
                .onErrorResumeNext(TransactionUseCase::mapFetchError)
                .map(ip -> transactionUseCase.toPendingRequests((ApiResponse<PendingTransactions>) ip));
    }

    public final Completable requestTransaction(String requestId, String requester,
                                      RequirementsListener callback) {

        TransactionUseCase transactionUseCase = this;
        // The error mapper sits before flatMapCompletable, so failures raised while handling the
        // decision are not rewrapped.
        return transactionUseCase.repository.fetchAlternativeAction(requestId, requester)
                .subscribeOn(schedulers.io())
                .onErrorResumeNext(TransactionUseCase::mapRequestError)
                .flatMapCompletable(ip -> transactionUseCase.handleRequestResponse(callback, (ApiResponse<DecisionResponse>) ip));
    }

    public final Completable confirmTransaction(String requestId, String requester,
                                      RequirementsListener callback) {

        TransactionUseCase transactionUseCase = this;
        // Differs from requestTransaction only in calling fetchAction and in using the confirm
        // mapper and handler.
        return transactionUseCase.repository.fetchAction(requestId, requester)
                .subscribeOn(schedulers.io())
                .onErrorResumeNext(TransactionUseCase::mapConfirmError)
                .flatMapCompletable(ip -> transactionUseCase.handleConfirmResponse(callback, (ApiResponse<DecisionResponse>) ip));
    }

    public final Completable createTransaction(UsernameTransactionRequest request) {
        TransactionUseCase transactionUseCase = this;
        // Only the request field of the envelope is set here; unlike ServiceRequirementsListener,
        // no state or transaction is set.
        MinervaEnvelope.Builder<UsernameTransactionRequest> builder =
                new MinervaEnvelope.Builder<UsernameTransactionRequest>();
        builder.request = request;
        return transactionUseCase.repository.submitTransaction(builder.build())
                .subscribeOn(schedulers.io())
                .onErrorResumeNext(TransactionUseCase::mapCreateError)
                .flatMapCompletable(ip -> transactionUseCase.handleCreateResponse(request, (ApiResponse<DecisionResponse>) ip));
    }
}
