/*
 * Holds the SDK for the passcode screen and returns its generatePasscode result on each request.
 */
package com.lannono.whitelabel.passcode

import androidx.lifecycle.ViewModel
import com.lannono.sdk.CallsignSdk

class PasscodeViewModel(private val callsignRxSdk: CallsignSdk) : ViewModel() {

    fun requestPasscode() = callsignRxSdk.generatePasscode()
}
