/*
 * Assembles an OkHttp client. The constructor hands the builder, client certificate and API key to
 * ClientTlsSetup and keeps the TlsSocketConfigurator it returns. build then applies fixed
 * timeouts, a DNS resolver wrapped in TimeoutDns, the queued application and network interceptors,
 * and finally the TLS configuration. Interceptors must be queued before build runs.
 */
package com.lannono.sdk.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HttpClientFactory {
    /**
     * Package-visible so other classes in this package can queue application interceptors before
     * build.
     */
    final List<okhttp3.Interceptor> interceptors = new ArrayList<>();
    private final List<okhttp3.Interceptor> networkInterceptors = new ArrayList<>();
    private final okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
    private final TlsSocketConfigurator signer;

    HttpClientFactory(String clientCertificateBase64,
                      String apiKey) {
        signer = ClientTlsSetup.createHttpClient(clientBuilder, clientCertificateBase64, apiKey);
    }

    private void configureTimeouts() {
        clientBuilder
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS);
        TimeoutDns dns = new TimeoutDns(new DnsLookupTask());
        clientBuilder.dns(dns);
    }

    /**
     * Every call adds the interceptors to the same builder again, so a second build registers each
     * interceptor twice.
     */
    final okhttp3.OkHttpClient build() {
        configureTimeouts();

        for(okhttp3.Interceptor interceptor : interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }
        for(okhttp3.Interceptor interceptor : networkInterceptors) {
            clientBuilder.addNetworkInterceptor(interceptor);
        }
        // TLS is configured after the interceptors, immediately before the client is built.
        signer.configureTls();
        return clientBuilder.build();
    }
}
