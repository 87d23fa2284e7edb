/*
 * Builds PasscodeViewModel with the SDK passed in, so that ViewModelProvider can create a view
 * model that needs a constructor argument. Any other requested class raises
 * IllegalArgumentException.
 */
package com.lannono.whitelabel.passcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lannono.sdk.CallsignSdk

class PasscodeViewModelFactory(private val callsignRxSdk: CallsignSdk) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, which then receive a
        // PasscodeViewModel.
        if (modelClass.isAssignableFrom(PasscodeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PasscodeViewModel(callsignRxSdk) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
