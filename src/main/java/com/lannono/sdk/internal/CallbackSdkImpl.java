/*
 * Adapts the Rx-based CallsignSdkImpl to plain success and error callbacks. Each public method
 * subscribes to one api call and adds the subscription to the shared disposables container, so
 * unregisterCallbacks can cancel every outstanding call at once. Errors pass through
 * toErrorResult, which turns any Throwable into a code and message before onError is called.
 * Request processing and account activation use a per-call container: success and error come from
 * events observed on the api's bus rather than from the call itself, and whichever path fires
 * first disposes the container. Some methods move callbacks to the UI scheduler with observeOn;
 * the others call back on the thread where the api emits.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;

import com.lannono.datacollector.CollectionDetails;
import com.lannono.sdk.OnErrorCallback;
import com.lannono.sdk.OnSuccessCallback;
import com.lannono.sdk.activation.model.UsernameAvailability;
import com.lannono.sdk.activityfeed.model.ActivityItem;
import com.lannono.sdk.activityfeed.model.ActivityResponse;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.domain.usecase.external.ExternalAuthFragmentFactory;
import com.lannono.sdk.common.bus.AccountActivatedEvent;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.bus.RequestCompletedEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.model.CallsignException;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.CallbackSdk;
import com.lannono.sdk.model.PendingRequest;
import com.lannono.sdk.model.Profile;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

/**
 * Wraps a {@link CallsignSdkImpl} with callback based <code>CallbackSdk</code> methods.
 * This family of methods can be used in android applications that are not using Rx.
 */
public class CallbackSdkImpl implements CallbackSdk {

    /**
     * Log tag used by every warn and error call in this class.
     */
    private static final String TAG = "com.lannono.sdk.internal.v7AOjIXn3zEMQly";

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single instance
     * around CallsignSdkImpl.getInstance(), only when getInstance first reads INSTANCE, and class
     * initialization runs once even when threads race.
     */
    static final class InstanceHolder {

        /**
         * The lint warning is silenced because a static field keeps this instance, and whatever it
         * references, alive while the class is loaded.
         */
        @SuppressLint("StaticFieldLeak")
        private static final CallbackSdkImpl INSTANCE = new CallbackSdkImpl(CallsignSdkImpl.getInstance());
    }

    /**
     * Immutable pair of error code and message, built by toErrorResult and unpacked into
     * OnErrorCallback.onError.
     */
    static final class ErrorResult {

        final CallsignError errorCode;
        final String message;

        public ErrorResult(CallsignError errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }

    /**
     * Completion handler for setPushNotificationToken, where success needs no callback.
     */
    private static void doNothing() {
        // no operation
    }

    /**
     * These static forwarders call errorCallback without a null check, unlike the instance helpers
     * further down, so the methods that use them need a non-null error callback.
     */
    private static void forwardSubscriberError(OnErrorCallback errorCallback, Throwable error) {
        ErrorResult errorResult = toErrorResult(error);
        errorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    private static void forwardLatestActivityError(OnErrorCallback errorCallback, Throwable error) {
        ErrorResult errorResult = toErrorResult(error);
        errorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    private static void forwardPendingRequestError(OnErrorCallback errorCallback, Throwable error) {
        ErrorResult errorResult = toErrorResult(error);
        errorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    private static void forwardBoundAuthenticatorsError(OnErrorCallback errorCallback, Throwable error) {
        ErrorResult errorResult = toErrorResult(error);
        errorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    private static void forwardEarlierActivityError(OnErrorCallback onErrorCallback, Throwable error) {
        ErrorResult errorResult = toErrorResult(error);
        onErrorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    private static void forwardRegistrationCheckError(OnErrorCallback errorCallback, Throwable throwable) {
        ErrorResult errorResult = toErrorResult(throwable);
        errorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    /**
     * A failed push token update is only logged at warn level; no callback is involved.
     */
    private static void logPushTokenFailure(Throwable e) {
        DependencyProvider.getInstance().getLogger().warn(TAG, "Problem setting push notification token", e);
    }

    /**
     * Null-tolerant: handlePushNotification may be called without a success callback.
     */
    private static void deliverBoolean(OnSuccessCallback<Boolean> booleanImmaybeerCallback, Boolean result) {

        if (booleanImmaybeerCallback != null) {
            booleanImmaybeerCallback.onSuccess(result);
        }
    }

    private static void ignoreCompletion() {
        // do nothing
    }

    private static void ignoreResult() {
        // do nothing
    }

    private static void ignoreSignal() {
        // noop
    }

    /**
     * Logs the sdn that failed to resolve, then reports the mapped error through the callback,
     * which must be non-null.
     */
    private static void logServiceLookupFailure(String sdn, OnErrorCallback errorCallback, Throwable e) {
        DependencyProvider.getInstance().getLogger().warn(TAG, "Failed to get service for " + sdn, e);
        ErrorResult errorResult = toErrorResult(e);
        errorCallback.onError(errorResult.errorCode, errorResult.message);
    }

    /**
     * Unwraps the response so the caller receives only the activity list; the callback is not
     * null-checked.
     */
    private static void deliverActivities(OnSuccessCallback<? super List<ActivityItem>> vectorCallback, ActivityResponse activityResponse) {

        vectorCallback.onSuccess(activityResponse.getActivities());
    }

    private static void deliverEarlierActivities(OnSuccessCallback<? super List<ActivityItem>> vectorCallback, ActivityResponse activityResponse) {

        vectorCallback.onSuccess(activityResponse.getActivities());
    }

    /**
     * Example: a CallsignException with code C and message "m" yields (C, "m"); an
     * IllegalStateException is logged at error level and yields (REQUEST_ERROR, "Internal error"),
     * so its own message never reaches onError.
     */
    private static ErrorResult toErrorResult(Throwable error) {
        ErrorResult errorResult;
        if (error instanceof CallsignException) {
            CallsignException callsignException = (CallsignException) error;
            errorResult = new ErrorResult(callsignException.getErrorCode(), error.getMessage());
        } else {
            DependencyProvider.getInstance()
                    .getLogger()
                    .error(TAG, "REQUEST_ERROR: Internal error reported to the client", error);
            errorResult = new ErrorResult(CallsignError.REQUEST_ERROR, "Internal error");
        }
        return errorResult;
    }

    /**
     * Rx-based SDK that does the actual work; every public method here delegates to it.
     */
    private final CallsignSdkImpl api;

    /**
     * Holds every subscription made by the public methods, including the per-call containers;
     * unregisterCallbacks clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created once per instance; ui() is the scheduler that observeOn moves callbacks onto.
     */
    private final RxSchedulers schedulers;

    CallbackSdkImpl(CallsignSdkImpl api) {
        this.api = api;
        schedulers = DependencyProvider.getInstance().createRxSchedulers();
    }

    public static CallbackSdkImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @see CallbackSdk#fetchPendingRequests(OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void fetchPendingRequests(OnSuccessCallback<List<PendingRequest>> callback, OnErrorCallback errorCallback) {

        // observeOn(ui) makes both callbacks run on the UI scheduler.
        disposables.add(api.fetchPendingRequests()
                .observeOn(schedulers.ui())
                .subscribe(value -> callback.onSuccess(value),
                        error -> forwardPendingRequestError(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#generatePasscode(OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void generatePasscode(final OnSuccessCallback<String> succed, final OnErrorCallback errCallback) {

        // No observeOn here, so callbacks run on whatever thread the api emits on; either callback
        // may be null.
        disposables.add(api.generatePasscode()
                .subscribe(username -> dispatchString(succed, username),
                        error -> handleThrowable(errCallback, error)));
    }

    /**
     * @see CallbackSdk#getBoundAuthenticators(boolean, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void getBoundAuthenticators(boolean includeExternals, OnSuccessCallback<List<String>> callback, OnErrorCallback errorCallback) {

        disposables.add(api.getBoundAuthenticators(includeExternals)
                .observeOn(schedulers.ui())
                .subscribe(value -> callback.onSuccess(value),
                        error -> forwardBoundAuthenticatorsError(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#getEarlierActivityItems(Integer, Long, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void getEarlierActivityItems(Integer count,
                                        Long newerThan,
                                        OnSuccessCallback<List<ActivityItem>> callback,
                                        OnErrorCallback errorCallback) {
        disposables.add(api.getEarlierActivityItems(count, newerThan)
                .observeOn(schedulers.ui())
                .subscribe(rsp -> deliverEarlierActivities(callback, rsp),
                        throwable -> forwardEarlierActivityError(errorCallback, throwable)));
    }

    /**
     * @see CallbackSdk#getLatestActivityItems(Integer, Long, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void getLatestActivityItems(Integer limit,
                                       Long olderThan,
                                       OnSuccessCallback<List<ActivityItem>> callback,
                                       OnErrorCallback errorCallback) {

        disposables.add(api.getLatestActivityItems(limit, olderThan)
                .observeOn(schedulers.ui())
                .subscribe(rsp -> deliverActivities(callback, rsp),
                        error -> forwardLatestActivityError(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#getState()
     */
    @Override
    public CallsignSdkState getState() {
        // Synchronous pass-through; no subscription is involved.
        return api.getState();
    }

    /**
     * @see CallbackSdk#getSubscriber(OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void getSubscriber(OnSuccessCallback<Profile> callback, OnErrorCallback errorCallback) {

        disposables.add(api.getSubscriber()
                .observeOn(schedulers.ui())
                .subscribe(value -> callback.onSuccess(value),
                        error -> forwardSubscriberError(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#handlePushNotification(Map, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void handlePushNotification(Map<String, String> data,
                                       OnSuccessCallback<Boolean> booleanImmaybeerCallback,
                                       OnErrorCallback errorCallback) {

        // No observeOn; a null success or error callback is skipped.
        disposables.add(api.handlePushNotification(data)
                .subscribe(result -> deliverBoolean(booleanImmaybeerCallback, result),
                        error -> failWithError(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#initializeWithSdn(String, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void initializeWithSdn(String sdn, OnSuccessCallback<Void> callback, OnErrorCallback errorCallback) {

        // Success is delivered as onSuccess(null) on the UI scheduler; failure is logged together
        // with the sdn.
        disposables.add(api.initializeWithSdn(sdn)
                .observeOn(schedulers.ui())
                .subscribe(() -> dispatchSuccess(callback),
                        error -> logServiceLookupFailure(sdn, errorCallback, error)));
    }

    /**
     * @see CallbackSdk#initiateRequest(TransactionRequest, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void initiateRequest(final TransactionRequest req,
                                final OnSuccessCallback<Void> callback,
                                final OnErrorCallback errCallback) {
        // Per-call container, added to disposables so unregisterCallbacks also cancels a request
        // that is still pending.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        disposables.add(compositeDisposable);

        // Both listeners are attached before initiateRequest is subscribed, so any event the bus
        // delivers after this point is seen, including events raised while the request is running.
        compositeDisposable.add(api.observe(RequestCompletedEvent.class)
                .observeOn(schedulers.ui())
                .subscribe(evt -> succeedOnMatchingTransaction(callback, req, compositeDisposable, evt)));
        compositeDisposable.add(api.observe(ErrorEvent.class)
                .observeOn(schedulers.ui())
                .subscribe(e -> dispatchErrorEvent(errCallback, compositeDisposable, e)));

        // Completion of the call itself is ignored; success comes only from a matching
        // RequestCompletedEvent. An error from the call is reported and ends all three
        // subscriptions.
        compositeDisposable.add(api.initiateRequest(req)
                .subscribe(() -> ignoreResult(),
                        error -> failThrowableAndDispose(errCallback, compositeDisposable, error)));
    }

    /**
     * @see CallbackSdk#isRegistered(String, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void isRegistered(String username, OnSuccessCallback<UsernameAvailability> callback, OnErrorCallback errorCallback) {

        disposables.add(api.isRegistered(username)
                .observeOn(schedulers.ui())
                .subscribe(value -> callback.onSuccess(value),
                        error -> forwardRegistrationCheckError(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#logoutUser()
     */
    @Override
    public void logoutUser() {
        // Passes null callbacks; the helpers used by the two-argument overload skip null
        // callbacks.
        logoutUser(null, null);
    }

    /**
     * @see CallbackSdk#logoutUser(OnSuccessCallback, OnErrorCallback)
     */
    @Override
    @Deprecated
    public void logoutUser(final OnSuccessCallback<Void> callback, final OnErrorCallback errorCallback) {

        // No observeOn, so callbacks run on the thread where logout completes.
        disposables.add(api.logoutUser()
                .subscribe(() -> succeed(callback),
                        error -> failWithThrowable(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#performDeviceInfoCollection(CollectionDetails, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void performDeviceInfoCollection(CollectionDetails details, OnSuccessCallback<Void> callback, OnErrorCallback errorCallback) {

        // No observeOn; both callbacks are null-checked.
        disposables.add(api.performDeviceInfoCollection(details)
                .subscribe(() -> deliverSuccess(callback),
                        error -> dispatchThrowable(errorCallback, error)));
    }

    /**
     * @see CallbackSdk#processRequest(String, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void processRequest(String id, OnSuccessCallback<Void> callback, OnErrorCallback errorCallback) {
        // Same event pattern as initiateRequest, except that any RequestCompletedEvent counts as
        // success; the id is not compared with the event.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        disposables.add(compositeDisposable);

        compositeDisposable.add(api.observe(RequestCompletedEvent.class)
                .observeOn(schedulers.ui())
                .subscribe(evt -> succeedOnRequestCompleted(callback, compositeDisposable, evt)));
        compositeDisposable.add(api.observe(ErrorEvent.class)
                .observeOn(schedulers.ui())
                .subscribe(evt -> failOnErrorEvent(errorCallback, compositeDisposable, evt)));

        // Completion of processRequest is ignored; an error from the call is reported and disposes
        // the container.
        compositeDisposable.add(api.processRequest(id)
                .subscribe(() -> ignoreSignal(),
                        error -> failOnThrowable(errorCallback, compositeDisposable, error)));
    }

    /**
     * @see CallbackSdk#reactivateAccount(Profile, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void reactivateAccount(Profile profile, OnSuccessCallback<Void> callback, OnErrorCallback errorCallback) {
        // Activation is finished by an AccountActivatedEvent, not by completion of the call, so
        // the shared event-driven subscription is used.
        Completable observedCompletion = api.reactivateAccount(profile);
        subscribeAccountActivation(observedCompletion, callback, errorCallback);
    }

    /**
     * @see CallbackSdk#registerAccount(Profile, OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void registerAccount(Profile profile, OnSuccessCallback<Void> callback, OnErrorCallback errorCallback) {
        Completable observedCompletion = api.registerAccount(profile);
        subscribeAccountActivation(observedCompletion, callback, errorCallback);
    }

    /**
     * @see CallbackSdk#registerExternalAuthenticator(String, ExternalAuthFragmentFactory)
     */
    @Override
    public void registerExternalAuthenticator(String name, ExternalAuthFragmentFactory extAuthFrag) {
        // Synchronous delegation; nothing is added to disposables.
        api.registerExternalAuthenticator(name, extAuthFrag);
    }

    /**
     * @see CallbackSdk#setPushNotificationToken(String)
     */
    @Override
    public void setPushNotificationToken(String token) {
        // Fire and forget: success is ignored and failure is only logged.
        disposables.add(api.setPushNotificationToken(token)
                .subscribe(() -> doNothing(),
                        e -> logPushTokenFailure(e)));
    }

    /**
     * @see CallbackSdk#unregisterCallbacks()
     */
    @Override
    public void unregisterCallbacks() {
        // clear() disposes every tracked subscription but leaves the container usable, so later
        // calls can add new subscriptions; dispose() would make later adds dispose immediately.
        disposables.clear();
    }

    /**
     * @see CallbackSdk#wipeData()
     */
    @Override
    public void wipeData() {
        // Null callbacks; succeedWithNull and reportThrowable both check for null.
        wipeData(null, null);
    }

    /**
     * @see CallbackSdk#wipeData(OnSuccessCallback, OnErrorCallback)
     */
    @Override
    public void wipeData(final OnSuccessCallback<Void> callback, final OnErrorCallback errorCallback) {

        disposables.add(api.wipeData()
                .subscribe(() -> succeedWithNull(callback),
                        error -> reportThrowable(errorCallback, error)));
    }

    /**
     * Raw OnSuccessCallback type, so any callback can be passed; it receives null.
     */
    private void dispatchSuccess(OnSuccessCallback succed) {

        if (succed != null) {
            succed.onSuccess(null);
        }
    }

    /**
     * Code and developer message come straight from the event, bypassing toErrorResult. A null
     * event reports nothing but still reaches dispose().
     */
    private void dispatchErrorEvent(OnErrorCallback errCallback, CompositeDisposable compositeDisposable, ErrorEvent errorEvent) {

        if ((errCallback != null) && (errorEvent != null)) {
            errCallback.onError(errorEvent.getError(), errorEvent.getDeveloperMessage());
        }

        compositeDisposable.dispose();
    }

    private void dispatchThrowable(OnErrorCallback errCallback, Throwable error) {

        if (errCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            errCallback.onError(errorResult.errorCode, errorResult.message);
        }
    }

    private void dispatchString(OnSuccessCallback<String> succeddCallback, final String username) {
        if (succeddCallback != null) {
            succeddCallback.onSuccess(username);
        }
    }

    private void handleThrowable(OnErrorCallback errCallback, Throwable error) {

        if (errCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            errCallback.onError(errorResult.errorCode, errorResult.message);
        }
    }

    private void succeedWithNull(OnSuccessCallback<Void> succeedCallback) {

        if (succeedCallback != null) {
            succeedCallback.onSuccess(null);
        }
    }

    private void reportThrowable(OnErrorCallback errorCallback, final Throwable error) {

        if (errorCallback != null) {
            final ErrorResult errorResult = toErrorResult(error);
            errorCallback.onError(errorResult.errorCode, errorResult.message);
        }
    }

    private void succeed(OnSuccessCallback<Void> succeedCallback) {

        if (succeedCallback != null) {
            succeedCallback.onSuccess(null);
        }
    }

    private void failWithThrowable(OnErrorCallback errorCallback, Throwable error) {

        if (errorCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            errorCallback.onError(errorResult.errorCode, errorResult.message);
        }
    }

    private void deliverSuccess(OnSuccessCallback succed) {

        if (succed != null) {
            succed.onSuccess(null);
        }
    }

    /**
     * Same behaviour as dispatchErrorEvent: code and developer message come from the event, and
     * the container is disposed even for a null event.
     */
    private void failOnErrorEvent(OnErrorCallback errorCallback, CompositeDisposable compositeDisposable, ErrorEvent errorEvent) {

        if ((errorCallback != null) && (errorEvent != null)) {
            errorCallback.onError(errorEvent.getError(), errorEvent.getDeveloperMessage());
        }

        compositeDisposable.dispose();
    }

    /**
     * Reports the mapped error when a callback is present, then always disposes, which also
     * removes the event listeners.
     */
    private void failOnThrowable(OnErrorCallback errorCallback, CompositeDisposable compositeDisposable, Throwable error) {

        if (errorCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            errorCallback.onError(errorResult.errorCode, errorResult.message);

        }

        compositeDisposable.dispose();
    }

    private void failWithError(OnErrorCallback errorCallback, Throwable error) {

        if (errorCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            errorCallback.onError(errorResult.errorCode, errorResult.message);
        }
    }

    /**
     * Any completion event ends the call, without checking which request it belongs to.
     */
    private void succeedOnRequestCompleted(OnSuccessCallback<Void> callback, CompositeDisposable compositeDisposable, RequestCompletedEvent evt) {

        if (callback != null) {
            callback.onSuccess(null);
        }

        compositeDisposable.dispose();
    }

    private void failThrowableAndDispose(OnErrorCallback errorCallback, CompositeDisposable compositeDisposable, Throwable error) {

        if (errorCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            errorCallback.onError(errorResult.errorCode, errorResult.message);
        }

        compositeDisposable.dispose();
    }

    /**
     * Only events whose transaction type equals the request's end the call; other events are
     * ignored and the listeners stay subscribed.
     */
    private void succeedOnMatchingTransaction(final OnSuccessCallback<Void> callback,
                                              final TransactionRequest req,
                                              CompositeDisposable compositeDisposable,
                                              final RequestCompletedEvent evt) {

        // Example: a request of type T ignores a completion event of type U and waits; the next
        // event of type T triggers success and disposal.
        if (req.getTransactionType().equals(evt.getTransactionType())) {

            if (callback != null) {
                callback.onSuccess(null);
            }


            compositeDisposable.dispose();

        }
    }

    /**
     * The event's contents are not read; its arrival alone means success.
     */
    private void succeedOnActivation(OnSuccessCallback<Void> callback, CompositeDisposable compositeDisposable, AccountActivatedEvent accountActivatedEvent) {

        if (callback != null) {
            callback.onSuccess(null);
        }

        compositeDisposable.dispose();
    }

    private void handleErrorEvent(OnErrorCallback onErrorCallback, CompositeDisposable compositeDisposable, ErrorEvent errorEvent) {

        if ((onErrorCallback != null) && (errorEvent != null)) {
            onErrorCallback.onError(errorEvent.getError(), errorEvent.getDeveloperMessage());
        }

        compositeDisposable.dispose();
    }

    /**
     * Error from the activation call: reports the mapped error, then disposes so the event
     * listeners stop.
     */
    private void handleThrowableAndDispose(OnErrorCallback onErrorCallback, CompositeDisposable compositeDisposable, Throwable error) {

        if (onErrorCallback != null) {
            ErrorResult errorResult = toErrorResult(error);
            onErrorCallback.onError(errorResult.errorCode, errorResult.message);
        }

        compositeDisposable.dispose();
    }

    /**
     * Shared by registerAccount and reactivateAccount. Success comes only from
     * AccountActivatedEvent, failure from an ErrorEvent or the completion's own error, and each
     * path ends with dispose() on the per-call container.
     */
    private void subscribeAccountActivation(Completable observedCompletion,
                                            OnSuccessCallback<Void> callback, OnErrorCallback onErrorCallback) {
        final CompositeDisposable compositeDisposable = new CompositeDisposable();
        disposables.add(compositeDisposable);

        compositeDisposable.add(api.observe(AccountActivatedEvent.class)
                .observeOn(schedulers.ui())
                .subscribe(accountActivatedEvent -> succeedOnActivation(callback, compositeDisposable, accountActivatedEvent)));
        compositeDisposable.add(api.observe(ErrorEvent.class)
                .observeOn(schedulers.ui())
                .subscribe(errorEvent -> handleErrorEvent(onErrorCallback, compositeDisposable, errorEvent)));

        compositeDisposable.add(observedCompletion
                .subscribe(() -> ignoreCompletion(),
                        error -> handleThrowableAndDispose(onErrorCallback, compositeDisposable, error)));
    }

}
