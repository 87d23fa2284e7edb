/*
 * Configures an OkHttpClient.Builder for TLS using the platform's default trust manager, plus a
 * hostname verifier and a certificate pin for one host. configureTls builds the SSL context,
 * installs it, adds pinning, and then chooses connection specs according to FeatureToggle. When
 * the toggle is on, it wraps the socket factory in Tls12SocketFactory and sets a list of specs.
 * Otherwise it allows only TLS 1.2 and 1.3 with a fixed set of six cipher suites. Key store and
 * algorithm failures are rethrown unchecked.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class TlsSocketConfigurator {
    private final OkHttpClient.Builder clientBuilder;
    private final PinConfig pinConfig;

    /**
     * The pinned host and its pin are kept together in PinConfig for configurePinning.
     */
    TlsSocketConfigurator(final OkHttpClient.Builder clientBuilder, final String pinnedHost, final String pin) {
        this.clientBuilder = clientBuilder;
        this.pinConfig = new PinConfig(pinnedHost, pin);
        // The constructor asks the shared provider to create its Base64 utility and build flavor
        // before any TLS work.
        DependencyProvider provider = DependencyProvider.getInstance();
        //Create instance
        provider.createBase64Util();
        provider.createBuildFlavor();
    }


    public final void configureTls() {
        try {
            X509TrustManager trustManager = getDefaultTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented. Only the default trust
            // manager decides which server chains are accepted.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            // OkHttp takes the trust manager alongside the factory so it can clean certificate
            // chains.
            clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            configurePinning();
            boolean isFeatureEnabled = FeatureToggle.isEnabled();
            if (isFeatureEnabled) {
                if (sslContext != null) {
                    // Replaces the factory set above with the wrapped one, keeping the same trust
                    // manager.
                    clientBuilder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
                }
                // Starts from RESTRICTED_TLS but narrows the versions to TLS 1.2 only.
                ConnectionSpec default_tls = new ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();
                List<ConnectionSpec> specList = new ArrayList<>();
                specList.add(default_tls);
                if (isFeatureEnabled) {
                    specList.add(ConnectionSpec.CLEARTEXT);
                }
                specList.add(ConnectionSpec.COMPATIBLE_TLS);
                clientBuilder.connectionSpecs(specList);
            } else {
                // Narrows RESTRICTED_TLS to TLS 1.2 and 1.3 and to the cipherSuites array. A
                // server that supports none of these suites fails the handshake.
                ConnectionSpec cipherSpec = new ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3)
                        .cipherSuites(cipherSuites)
                        .build();
                clientBuilder.connectionSpecs(Collections.singletonList(cipherSpec));
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException keyException) {
            // Wraps the checked failures so callers need no throws clause. The builder may already
            // be partly configured when this is thrown.
            throw new RuntimeException(keyException);
        }
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trusted CAs. Any result other
     * than exactly one X509TrustManager raises IllegalStateException.
     */
    X509TrustManager getDefaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmFactory.init((KeyStore) null);
        TrustManager[] managers = tmFactory.getTrustManagers();
        if (managers.length != 1 || !(managers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(managers));
        }
        return (X509TrustManager) managers[0];
    }

    void configurePinning() {
        // The hostname check is delegated to HostSuffixVerifier with the pinned host, and its
        // matching rule lives in that class.
        this.clientBuilder.hostnameVerifier(new HostSuffixVerifier(this.pinConfig.pinnedHost));
        // The pin is stored as hex and converted to Base64, because CertificatePinner expects
        // sha256/ followed by a Base64 SHA-256 hash. A connection to pinnedHost whose chain lacks
        // that hash fails.
        this.clientBuilder.certificatePinner(new CertificatePinner.Builder()
                .add(this.pinConfig.pinnedHost, "sha256/" + HexBase64Encoder.hexToBase64(this.pinConfig.pin))
                .build());
    }

    /**
     * The two TLS 1.3 suites come first, then ECDHE suites with AES-256-GCM or ChaCha20 for TLS
     * 1.2.
     */
    private static CipherSuite[] cipherSuites = {
            CipherSuite.TLS_AES_256_GCM_SHA384,
            CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
    };

    /**
     * Immutable pair of the host name to pin and its hex-encoded pin, both set once in the
     * constructor.
     */
    static final class PinConfig {
        final String pinnedHost;
        final String pin;

        private PinConfig(String pinnedHost, String pin) {
            this.pinnedHost = pinnedHost;
            this.pin = pin;
        }
    }
}
