/*
 * Picks the TLS setup for an OkHttp builder: a CustomTrustClient when FeatureToggle is enabled,
 * otherwise a TlsSocketConfigurator given both strings.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import okhttp3.OkHttpClient;

final class ClientTlsSetup {
    static {
        DependencyProvider.getInstance().createBuildFlavor();
    }

    static TlsSocketConfigurator createHttpClient(OkHttpClient.Builder builder, String str, String str2) {
        return FeatureToggle.isEnabled() ? new CustomTrustClient(builder) : new TlsSocketConfigurator(builder, str, str2);
    }
}
