/*
 * Holds the splash screen's progress: whether SDK setup and the fixed delay have finished, any
 * error, the developer message and the chosen next screen.
 */
package com.lannono.whitelabel.main.splash

import com.lannono.sdk.common.domain.model.CallsignError

data class SplashInitializationsState(
    val isCallsignSdkInitialized: Boolean = false,
    val isDelayTimerFinished: Boolean = false,
    val callsignError: CallsignError? = null,
    val developerMessage: String? = null,
    val nextScreen: String? = null
)
