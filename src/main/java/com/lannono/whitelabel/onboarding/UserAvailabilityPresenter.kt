/*
 * Checks whether a username is free by calling the SDK's isRegistered and comparing the reply to
 * an injected availableResponse, reporting through the callback. It also debounces work with a 500
 * ms timer. In init it registers itself with the given lifecycle: pause clears loading, stop
 * disposes the pending check and destroy cancels the timer.
 */
package com.lannono.whitelabel.onboarding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.activation.model.UsernameAvailability
import com.lannono.util.RxSchedulers
import java.util.Timer
import java.util.TimerTask

class UserAvailabilityPresenter(private val callsignSdk: CallsignSdk,
                                private val rxSchedulers: RxSchedulers,
                                private val availableResponse: UsernameAvailability,
                                lifecycle: Lifecycle,
                                private val callback: AvailabilityCallback) : LifecycleObserver {

    private var timer: Timer? = null
    private var disposable: io.reactivex.disposables.Disposable? = null

    interface AvailabilityCallback {
        fun setLoading2(loading: Boolean)

        fun onRetryRequested()

        fun onAvailable(userId: String)

        fun showError(e: Throwable)
    }

    init {
        lifecycle.addObserver(this)
    }

    /**
     * Disposing the previous check first means only the result for the latest userId reaches the
     * callback. Passing showLoading false runs the check without showing loading.
     */
    fun checkUsername(userId: String, showLoading: Boolean = true) {
        disposable?.dispose()

        callback.setLoading2(showLoading)

        disposable = callsignSdk.isRegistered(userId)
                .observeOn(rxSchedulers.ui())
                .subscribe({ response ->

                    if (availableResponse == response) {

                        // Loading is left as set on the available path; it is cleared here only
                        // when the name is taken or the check fails.
                        callback.onAvailable(userId)

                    } else {

                        callback.onRetryRequested()

                        callback.setLoading2(false)
                    }
                }, { e ->
                    callback.showError(e)
                    callback.setLoading2(false)
                })
    }

    // Cancelling the previous timer drops any task still pending, so only the latest one runs.
    fun scheduleTask(executeTask: () -> Unit) {
        timer?.cancel()

        timer = Timer()

        val scheduledTask = ScheduledInvokeTask(executeTask)

        // Runs once after 500 ms on the Timer's own background thread, not the UI thread, so
        // executeTask must switch threads itself before touching views.
        timer?.schedule(scheduledTask, 500)
    }

    class ScheduledInvokeTask(private val task: () -> Unit) : TimerTask() {

        override fun run() {
            task()
        }
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        callback.setLoading2(false)
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // A check still in flight is dropped; its result never reaches the callback. Loading was
        // already cleared at pause.
        disposable?.dispose()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancelling discards any pending task so it cannot run after destroy, and ends the
        // Timer's thread.
        timer?.cancel()
        timer = null
    }
}
