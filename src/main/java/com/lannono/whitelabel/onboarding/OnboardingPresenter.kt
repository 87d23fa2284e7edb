/*
 * Drives onboarding against the SDK. initialize picks an SDN (the argument, else the stored one,
 * else the configured default), initializes the SDK with it, then saves it and registers the
 * Firebase push token; registerAccount and reactivateAccount run the matching SDK calls. Results
 * reach the nullable view through loading flags, messages and dialogs: thrown errors are mapped by
 * handleError and bus ErrorEvents by handleErrorEvent. As a lifecycle observer, onStart subscribes
 * to SDK events, onStop clears every subscription in the shared container and onDestroy drops the
 * view.
 */
package com.lannono.whitelabel.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.common.bus.AccountActivatedEvent
import com.lannono.sdk.common.bus.ErrorEvent
import com.lannono.sdk.common.bus.RequestCompletedEvent
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.sdk.common.domain.state.CallsignSdkState
import com.lannono.sdk.model.Profile
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.model.AppConfig
import com.lannono.whitelabel.settings.ServiceDiscoveryStore
import com.lannono.whitelabel.settings.sdn
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.appcenter.analytics.Analytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * view is a nullable var so onDestroy can release it; every call on it uses ?. and does nothing
 * once it is null.
 */
internal class OnboardingPresenter(private var view: OnboardingView?,
                                   private val sdk: CallsignSdk,
                                   private val appConfiguration: AppConfig,
                                   private val callsignPrefs: ServiceDiscoveryStore) : DefaultLifecycleObserver {

    companion object {
        private val TAG = OnboardingPresenter::class.java.simpleName
    }

    /**
     * Holds both the onStart event subscriptions and the in-flight initialize, register and
     * reactivate calls, so clear() in onStop also cancels a running request; its doFinally still
     * runs on disposal, clearing loading and resuming Analytics.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Implemented by the screen; handleError passes an error enum name as the dialog key, and
     * iconId defaults to null.
     */
    interface OnboardingView {

        fun showDialog(key: String,
                       @StringRes titleId: Int,
                       @StringRes messageId: Int,
                       @DrawableRes iconId: Int? = null,
                       @StringRes buttonId: Int,
                       cancelable: Boolean)

        fun onDismissRequested()

        fun onRetryRequested()

        fun onActivated()

        fun showMessage(messageId: Int)

        fun showException(throwable: Throwable)

        fun showErrorMessage(messageId: Int)

        fun setLoading(loading: Boolean)
    }

    private val logger = DependencyProvider.getInstance().logger

    /**
     * Fetches the Firebase token asynchronously; only a successful task with a non-null result
     * reaches the SDK, and a failed fetch is ignored. A rejection by the SDK goes through
     * handleError. This subscription is not added to disposables, so onStop does not cancel it.
     */
    private fun registerPushToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {

            override fun onComplete(task: Task<String>) {

                if (task.isSuccessful) {
                    val pushNotificationToken = task.result

                    if (pushNotificationToken != null) {
                        sdk.setPushNotificationToken(pushNotificationToken)
                                .subscribe({}, { throwable ->
                                    handleError(throwable)
                                })
                    }
                }
            }
        })
    }


    private fun saveSdn(sdn: String) {
        callsignPrefs.sdn = sdn
    }

    // Falls back to the stored SDN, then to the configured default, which is then stored.
    private fun resolveSdn(sdn: String?): String {
        // Null, empty and whitespace-only arguments all count as missing. For example, "  " with
        // "abc" stored returns "abc" and leaves the store unchanged; with nothing stored, the
        // configured default is returned and also written to the store.
        if (sdn.isNullOrBlank()) {

            return if (callsignPrefs.sdn.isNotBlank()) {
                callsignPrefs.sdn

            } else {
                val defaultSdn = appConfiguration.sdn
                callsignPrefs.sdn = defaultSdn
                defaultSdn
            }
        }

        // A non-blank argument is returned unchanged and not stored here; initialize saves it only
        // after the SDK accepts it.
        return sdn
    }

    /**
     * Handles ErrorEvents from the SDK bus. Loading is always cleared first, then the error is
     * mapped to a message id, a dismiss or a retry request.
     */
    private fun handleErrorEvent(errorEvent: ErrorEvent) {
        view?.setLoading(false)

        when (errorEvent.error) {
            CallsignError.REQUEST_FAILED_WITH_TOKEN_ERROR_LIMIT_REACHED -> view?.showErrorMessage(StringIds.tokenErrorLimitMessage)

            CallsignError.ACCOUNT_MISSING_CLIENT_INIT_CONFIG -> view?.showErrorMessage(StringIds.missingClientConfigMessage)

            CallsignError.CLIENT_APP_REQUEST_INVALID -> view?.showErrorMessage(StringIds.clientAppErrorMessage)

            CallsignError.ACCOUNT_DELETED_UNEXPECTEDLY -> view?.showErrorMessage(StringIds.accountUnavailableMessage)

            // A missing access point dismisses here, whereas handleError shows
            // clientAppErrorMessage for the same code.
            CallsignError.CLIENT_APP_ACCESS_POINT_NOT_FOUND -> view?.onDismissRequested()

            CallsignError.REQUEST_FAILED_CANCELLED -> view?.showErrorMessage(StringIds.requestCancelledMessage)

            // Token errors ask the view to retry instead of showing text; handleError treats this
            // code the same way.
            CallsignError.SDK_REQUEST_FAILED_WITH_TOKEN_ERROR -> view?.onRetryRequested()

            else -> view?.showErrorMessage(StringIds.genericErrorMessage)
        }

        // The event is marked consumed even when no view is attached any more.
        errorEvent.setConsumed(true)
    }

    /**
     * Maps a Throwable from a direct SDK call. Non-CallsignException errors and unlisted codes get
     * the generic message. Token errors and reinitialization return early, with a retry request or
     * a non-cancelable dialog instead of a message. Loading is not touched here; the callers clear
     * it.
     */
    private fun handleError(e: Throwable) {
        if (e is CallsignException) {
            val errorMessage = when (e.errorCode) {
                CallsignError.CLIENT_APP_ACCESS_POINT_NOT_FOUND -> StringIds.clientAppErrorMessage
                CallsignError.CLIENT_APP_VERIFICATION_FAILED -> StringIds.verificationFailedMessage
                CallsignError.CLIENT_APP_REQUEST_INVALID -> StringIds.invalidRequestMessage
                CallsignError.SDK_REQUEST_FAILED_WITH_TOKEN_ERROR -> {
                    view?.onRetryRequested()
                    return
                }
                CallsignError.MICROTIX_NOT_FOUND -> StringIds.microtixNotFoundMessage
                CallsignError.MICROTIX_VERIFICATION_FAILED -> StringIds.microtixVerificationFailedMessage
                CallsignError.SDK_REINITIALIZATION_REQUIRED -> {
                    // No icon is passed, so iconId keeps its null default.
                    view?.showDialog(CallsignError.SDK_REINITIALIZATION_REQUIRED.name,
                            StringIds.reinitializationTitle,
                            StringIds.reinitializationMessage,
                            buttonId = StringIds.reinitializationButton,
                            cancelable = false)
                    return
                }
                else -> StringIds.genericErrorMessage
            }

            view?.showErrorMessage(errorMessage)

        } else {
            view?.showErrorMessage(StringIds.genericErrorMessage)
        }
    }

    private fun hideLoading() {
        view?.setLoading(false)
    }

    private fun showRequestCompletedMessage() {
        view?.showMessage(StringIds.requestCompletedMessage)
    }

    /**
     * Loading is shown before the SDK call starts. Results are observed on the UI scheduler, so
     * both subscribe lambdas run there. Only on success are the SDN saved, the push token
     * registered and the callback invoked, in that order. A failure goes to showException, not
     * handleError.
     */
    fun initialize(sdn: String? = null, callback: (() -> Unit)? = null) {
        view?.setLoading(true)

        val resolvedSdn = resolveSdn(sdn)

        disposables.add(sdk.initializeWithSdn(resolvedSdn)
                .observeOn(DependencyProvider.getInstance().createRxSchedulers().ui())
                .doOnSubscribe { Analytics.pause() }
                .doFinally {
                    view?.setLoading(false)
                    Analytics.resume()
                }
                .subscribe({

                    logger.info(TAG, "initializeWithSdn successful: $resolvedSdn")

                    // Saving here makes a resolved argument or default the stored SDN for the next
                    // call that passes no argument.
                    saveSdn(resolvedSdn)

                    registerPushToken()

                    callback?.invoke()
                }, {
                    throwable ->

                    logger.error(TAG, "initializeWithSdn failed: $resolvedSdn", throwable)
                    view?.showException(throwable)

                }))
    }

    /**
     * Unlike initialize, loading is set in doOnSubscribe and no observeOn is applied, so the
     * callbacks run on whatever thread the SDK signals on. Success is only logged; errors go to
     * handleError.
     */
    fun reactivateAccount(profile: Profile) {
        disposables.add(sdk.reactivateAccount(profile)
                .doOnSubscribe {
                    Analytics.pause()
                    view?.setLoading(true)
                }
                .doFinally {
                    view?.setLoading(false)
                    Analytics.resume()
                }
                .doOnComplete { view?.setLoading(false) }
                .doOnError { view?.setLoading(false) }
                .subscribe({

                    logger.info(TAG, "reactivateAccount was successful")

                }, {
                    handleError(it)
                }))
    }

    /**
     * Same pipeline as reactivateAccount but against sdk.registerAccount: loading is set on
     * subscribe and cleared on finish, success is logged and failures are mapped by handleError.
     */
    fun registerAccount(profile: Profile) {
        disposables.add(sdk.registerAccount(profile)
                .doOnSubscribe {
                    Analytics.pause()
                    view?.setLoading(true)
                }
                .doFinally {
                    view?.setLoading(false)
                    Analytics.resume()
                }
                .doOnComplete { view?.setLoading(false) }
                .doOnError { view?.setLoading(false) }
                .subscribe({

                    logger.info(TAG, "registerAccount was successful")

                }, {
                    handleError(it)
                }))
    }

    /**
     * Subscribes again on each start because onStop clears the subscriptions. Errors go to
     * handleErrorEvent, completions show a message and activation hides the loader. If the SDK is
     * already ACTIVATED, the view is told at once, without waiting for an event.
     */
    override fun onStart(owner: LifecycleOwner) {

        disposables.add(sdk.observe(ErrorEvent::class.java)
                .subscribe { errorEvent -> handleErrorEvent(errorEvent) })

        disposables.add(sdk.observe(RequestCompletedEvent::class.java)
                .subscribe { showRequestCompletedMessage() })

        disposables.add(sdk.observe(AccountActivatedEvent::class.java)
                .subscribe { hideLoading() })

        if (sdk.state == CallsignSdkState.ACTIVATED) {
            view?.onActivated()
        }
    }

    /**
     * clear() disposes everything but keeps the container usable, which the next onStart relies
     * on; dispose() would make later adds dispose at once.
     */
    override fun onStop(owner: LifecycleOwner) {
        disposables.clear()
    }

    /**
     * After this, any late callback, such as the Firebase token listener, finds a null view and
     * does nothing.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        view = null
    }
}
