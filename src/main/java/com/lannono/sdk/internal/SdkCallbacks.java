/*
 * Declares the SDK lifecycle of start, stop and release, setters for an authentication listener
 * and a fingerprint listener that receive their events, and a query for whether the app is in the
 * foreground.
 */
package com.lannono.sdk.internal;

public interface SdkCallbacks {

    void start();

    void stop();

    void release();

    interface AuthListener {

        void onStart();

        void onStop();

        void onEvent(CallsignErrorInfo errorInfo);

        void onError();
    }

    interface FingerprintListener {

        void onFingerprintCancel();

        void onFingerprintChanged();

        void onFingerprintFailure();

        void onFingerprintSuccess();

    }

    void setFingerprintListener(FingerprintListener listener);

    void setAuthListener(AuthListener authListener);

    interface ForegroundChecker {

        boolean isAppInForeground();
    }
}
