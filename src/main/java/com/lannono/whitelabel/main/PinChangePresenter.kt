/*
 * Drives a PIN settings screen by starting change-PIN and reset-PIN SDK requests, reporting
 * whether the PIN authenticator is bound, and tracking the selected menu screen. Each PIN request
 * pauses Analytics while it runs and sends failures to errorHandler. Success and SDK error events
 * arrive separately through the streams opened in startObserving. All subscriptions share one
 * CompositeDisposable, and screen selection only works between startObserving and stopObserving.
 */
package com.lannono.whitelabel.main

import android.os.Bundle
import android.view.Window
import com.lannono.sdk.CallsignRxSdk
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.authentication.domain.model.TransactionRequest
import com.lannono.sdk.common.bus.ErrorEvent
import com.lannono.sdk.common.bus.RequestCompletedEvent
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.sdk.common.domain.state.CallsignSdkState
import com.lannono.util.DependencyProvider
import com.lannono.util.ScreenCapture
import com.lannono.whitelabel.R

class PinChangePresenter(
        private val view: PinView,
        private val sdk: CallsignSdk,
        private val window: Window
) {

    /**
     * Set by startObserving and reset by stopObserving; selectScreen ignores requests while it is
     * false.
     */
    private var started: Boolean = false
    /**
     * Holds PIN requests and event subscriptions alike, so stopObserving also cancels any request
     * still in flight.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val logger = DependencyProvider.getInstance().logger
    private val screenCapture = ScreenCapture(window)

    // Cases are positions of the CallsignError values in the switch maps
    private val errorHandler: (Throwable) -> Unit = {
        // An error that is not an SDK exception takes the else branch.
        when (if (it is CallsignException) MainErrorSwitchMap.exceptionMap[it.errorCode.ordinal] else null) {
            1 -> view.showErrorRes(R.string.unexpected_error)
            2 -> view.showErrorRes(R.string._switch_to_default_operator_withapp_)
            3 -> view.retry()
            4 -> view.retry()
            else -> {
                // Unmapped codes are logged together with the throwable before the generic failure
                // message is shown.
                logger.error(LOG_TAG, "PIN operation failed unexpectedly", it)
                view.showErrorRes(R.string.pin_operation_failed)
            }
        }
    }

    interface PinView : MainView {
        fun showScreen(menuId: Int)

        fun switchScreen(previousMenuId: Int, menuId: Int)

        fun close()

        fun showMainContent()

        fun showSdkNotInitialized()
    }

    fun blockScreenCapture() {
        screenCapture.blockScreenCapture()
    }

    /**
     * The name "changePin" must match the case in handleRequestCompleted, which reports success,
     * so the completion callback can be empty.
     */
    fun startPinChange() {
        val request = TransactionRequest.Builder("changePin").buildRequest()

        // doAfterTerminate runs after completion or error, but not after disposal by
        // stopObserving.
        disposables.add(sdk.initiateRequest(request)
                .doOnSubscribe(ChangePinAnalyticsPause)
                .doAfterTerminate(ChangePinAnalyticsResume)
                .subscribe(ChangePinNoOp, ErrorConsumer(errorHandler))
        )
    }

    fun startPinReset() {
        val request = TransactionRequest.Builder("resetPin").buildRequest()

        disposables.add(sdk.initiateRequest(request)
                .doOnSubscribe(ResetPinAnalyticsPause)
                .doAfterTerminate(ResetPinAnalyticsResume)
                .subscribe(ResetPinNoOp, ErrorConsumer(errorHandler))
        )
    }

    /**
     * Emits true when the bound list contains "CALLSIGN-APP-PIN"; errors from the SDK Single pass
     * through map unchanged.
     */
    fun isPinAuthenticatorBound(): io.reactivex.Single<Boolean> {
        return sdk.getBoundAuthenticators(true)
                .map(PinAuthenticatorFilter)
    }

    private fun handleRequestCompleted(event: RequestCompletedEvent) {
        // Both PIN transaction types show the same success status; any other completed request
        // returns the view to its main content.
        when (event.transactionType) {
            "changePin",
            "resetPin" -> view.showStatusRes(R.string.pin_change_success)
            else -> view.showMainContent()
        }
    }

    private fun handleError(event: ErrorEvent) {
        // Any value the map gives that is not listed here, including null, falls through to the
        // generic message.
        when (MainErrorSwitchMap.map[event.error.ordinal]) {
            1 -> view.showErrorRes(R.string.incorrect_link)
            2 -> view.showErrorRes(R.string.expired_link)
            3 -> view.showErrorRes(R.string.invalid_revoke_request)
            4 -> view.showErrorRes(R.string.no_more_attempts)
            5 -> view.showErrorRes(R.string.no_connection)
            6 -> view.showErrorRes(R.string.unexpected_error)
            7 -> if (event.denyMessage != null) view.showMessage(event.denyMessage as String)
                 else view.showErrorRes(R.string.revoke_failed)
            8 -> view.showErrorRes(R.string.no_revocable_credentials)
            9 -> view.retry()
            else -> view.showErrorRes(R.string.something_went_wrong)
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            selectedMenuId = DEFAULT_MENU_ID
            view.showScreen(selectedMenuId)
        } else {
            // Bundle.getInt gives 0 when the key is absent, and the view switches from the default
            // screen to that id.
            selectedMenuId = savedInstanceState.getInt(KEY_SELECTED_MENU_ID)
            view.switchScreen(DEFAULT_MENU_ID, selectedMenuId)
        }
    }


    fun goBack() {
        // Returning to the default goes through selectScreen, so it does nothing unless observing
        // has started.
        if (selectedMenuId == DEFAULT_MENU_ID) view.close() else selectScreen(DEFAULT_MENU_ID)
    }

    fun selectScreen(menuId: Int) {
        if (!started) {
            logger.warn(LOG_TAG, "Ignoring request to change selected screen, as the activity is not started...")
        } else if (menuId == selectedMenuId) {
            logger.debug(LOG_TAG, "Same menu selected, ignoring request to open...")
        } else {
            // switchScreen needs the old id, so selectedMenuId is updated only after both view
            // calls.
            view.switchScreen(selectedMenuId, menuId)
            view.showScreen(menuId)
            selectedMenuId = menuId
        }
    }

    fun startObserving() {
        started = true

        disposables.add(sdk.observe(RequestCompletedEvent::class.java)
                .subscribe { event -> handleRequestCompleted(event) })

        disposables.add(sdk.observe(ErrorEvent::class.java).subscribe { event -> handleError(event) })
    }

    fun stopObserving() {
        started = false
        // clear disposes every subscription but keeps the composite usable, so a later
        // startObserving can add to it again.
        disposables.clear()
    }


    fun checkSdkState() {
        if(sdk.state == CallsignSdkState.INITIALIZATION_REQUIRED) view.showSdkNotInitialized()
    }

    fun saveState(outState: Bundle) {
        outState.putInt(KEY_SELECTED_MENU_ID, selectedMenuId)
    }

    companion object {
        private const val LOG_TAG = "b"
        private const val KEY_SELECTED_MENU_ID = "SelectedMenuId"
        private val DEFAULT_MENU_ID = R.id.action_active_credentials
        /**
         * Kept in the companion object, so its value is shared by every presenter instance and
         * outlives any one of them.
         */
        private var selectedMenuId = DEFAULT_MENU_ID
    }
}
