/*
 * Runs two tasks from construction: a 700 ms delay timer and SDK initialization based on a service
 * discovery name. Each one that finishes copies the shared state under a lock on the view model
 * and posts it to the LiveData, so observers see both flags merged in one state. startSplash must
 * reset the state before the timer or callbacks touch it, because the lateinit field is unset
 * until then.
 */
package com.lannono.whitelabel.main.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lannono.sdk.CallbackSdkFactory
import com.lannono.sdk.CallsignSdk
import com.lannono.sdk.OnErrorCallback
import com.lannono.sdk.OnSuccessCallback
import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.state.CallsignSdkState
import com.lannono.whitelabel.model.AppConfig
import com.lannono.whitelabel.settings.ServiceDiscoveryStore
import com.lannono.whitelabel.settings.serviceDiscoveryName
import java.util.Timer
import java.util.TimerTask

class SplashViewModel(
    private var appConfig: AppConfig,
    private var callsignRxSdk: CallsignSdk,
    private var callsignPrefs: ServiceDiscoveryStore
) : ViewModel() {

    /**
     * Read and replaced by the timer thread and the SDK callbacks, always through copy inside
     * synchronized(this); only startSplash assigns it outside the lock.
     */
    private lateinit var splashInitializationsState: SplashInitializationsState

    private var delayTimer: Timer? = null

    /**
     * When the stored name is blank, it is filled from the config (an empty string if the config
     * has none), so later calls read the stored value.
     */
    private fun getSdn(): String {
        if (callsignPrefs.serviceDiscoveryName.isBlank()) {
            val sdn = appConfig.getSdn()
            callsignPrefs.serviceDiscoveryName = sdn ?: ""
        }
        return callsignPrefs.serviceDiscoveryName
    }

    private fun initializeSdk() {
        val sdn = getSdn()

        if (sdn.isNotBlank()) {
            val sdk = CallbackSdkFactory.getCallbackSdk()

            sdk.initializeWithSdn(sdn, object : OnSuccessCallback<Void> {
                override fun onSuccess(v: Void?) {
                    // Routes by the rx SDK state: NOT_ACTIVATED goes to onboarding and ACTIVATED
                    // goes to main. Any other state returns without posting, so the state stays
                    // unchanged.
                    val nextScreen = when {
                        callsignRxSdk.state == CallsignSdkState.NOT_ACTIVATED -> {
                            "ONBOARDING_SCREEN"
                        }
                        callsignRxSdk.state == CallsignSdkState.ACTIVATED -> {
                            "MAIN_SCREEN"
                        }
                        else ->
                            return
                    }

                    proceedToScreen(nextScreen)
                }
            }, object : OnErrorCallback {
                override fun onError(error: CallsignError, message: String?) {
                    showInitializationError(error, message)
                }
            })
        } else if (appConfig.getFirstTimeScreen() == "SELECT_ORGANIZATION") {
            proceedToScreen("ONBOARDING_SCREEN")
        } else {
            // Reached from init through startSplash, so constructing the view model throws.
            throw IllegalStateException("Whitelabel Config must contain an SDN or FIRST_TIME_SCREEN must be SELECT_ORGANIZATION")
        }
    }

    private fun showInitializationError(error: CallsignError, message: String?) = synchronized(this) {
        splashInitializationsState = splashInitializationsState.copy(
            callsignError = error,
            developerMessage = message
        )

        // postValue is used because this can run off the main thread. Rapid posts made before the
        // main thread handles them can merge into the last one.
        splashInitializationLiveData.postValue(splashInitializationsState)
    }

    /**
     * Sets the SDK flag and clears any earlier error. isDelayTimerFinished keeps its current
     * value, so the UI waits for both flags.
     */
    private fun proceedToScreen(screen: String) = synchronized(this) {
        splashInitializationsState = splashInitializationsState.copy(
            isCallsignSdkInitialized = true,
            callsignError = null,
            nextScreen = screen
        )

        splashInitializationLiveData.postValue(splashInitializationsState)
    }

    private fun startDelayTimer() {
        // A single task is scheduled and it runs once. The handle is kept so the timer can be cancelled.
        delayTimer?.cancel()
        val timer = java.util.Timer()
        delayTimer = timer
        timer.schedule(object : TimerTask() {
            // Locks on the view model rather than the TimerTask, so this excludes the SDK
            // callbacks that lock the same object.
            override fun run() = synchronized(this@SplashViewModel) {
                splashInitializationsState = splashInitializationsState.copy(
                    isDelayTimerFinished = true,
                    callsignError = null
                )

                splashInitializationLiveData.postValue(splashInitializationsState)
                // Ends the timer thread after its single run.
                timer.cancel()
            }
        }, 700)
    }

    override fun onCleared() {
        delayTimer?.cancel()
        super.onCleared()
    }

    /**
     * Declared above the init block, so the lazy delegate exists when startSplash runs from init.
     */
    val splashInitializationLiveData: MutableLiveData<SplashInitializationsState> by lazy {
        MutableLiveData<SplashInitializationsState>()
    }

    fun startSplash() {
        splashInitializationsState = SplashInitializationsState()
        // Uses setValue, so startSplash must be called on the main thread.
        splashInitializationLiveData.value = splashInitializationsState
        startDelayTimer()
        // The timer is already scheduled here, so its post and proceedToScreen can arrive in
        // either order.
        initializeSdk()
    }

    init {
        startSplash()
    }
}
