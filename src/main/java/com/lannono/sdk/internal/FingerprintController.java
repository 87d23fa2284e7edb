package com.lannono.sdk.internal;

/**
 * The fingerprint reader as the biometric authenticator drives it: started, stopped and released,
 * reporting to a FingerprintListener and an AuthListener.
 */
public interface FingerprintController extends SdkCallbacks {
}
