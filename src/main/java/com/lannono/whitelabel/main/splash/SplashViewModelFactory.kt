/*
 * Creates SplashViewModel for ViewModelProvider with the three dependencies given to the factory.
 * A requested class that SplashViewModel can be assigned to gets a new instance, and any other
 * class throws IllegalArgumentException.
 */
package com.lannono.whitelabel.main.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lannono.sdk.CallsignSdk
import com.lannono.whitelabel.model.AppConfig
import com.lannono.whitelabel.settings.ServiceDiscoveryStore

class SplashViewModelFactory(
    private var appConfig: AppConfig,
    private var callsignSDK: CallsignSdk,
    private var callsignPrefs: ServiceDiscoveryStore
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SplashViewModel(appConfig, callsignSDK, callsignPrefs) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
