/*
 * Configures an OkHttp builder through TlsSocketConfigurator with empty strings,
 * CustomTrustManager as trust manager, and no pinning step.
 */
package com.lannono.sdk.internal;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class CustomTrustClient extends TlsSocketConfigurator {

    public CustomTrustClient(OkHttpClient.Builder builder) {
        super(builder, "", "");
    }

    @Override
    final X509TrustManager getDefaultTrustManager() {
        return new CustomTrustManager();
    }

    @Override
    final void configurePinning() {
        // no-op
    }

}
