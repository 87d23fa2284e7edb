package com.lannono.sdk

/**
 * The app screens' way to the SDK's reactive API: the same single object that
 * CallsignSdkFactory.getSdk() hands out, typed as CallsignSdk.
 */
object CallsignRxSdk {

    @JvmStatic
    fun getInstance(): CallsignSdk = CallsignSdkFactory.getSdk()
}
