/*
 * Stands in for what an Android device has and a plain JVM lacks (analysis/server.md §2.4), for
 * the tests and the start launcher: the platform's default trust accepts the stand-in SDN
 * backend's certificate, and the default host-name verifier really checks names.
 */
package standin;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import com.lannono.util.DependencyProvider;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.internal.tls.OkHostnameVerifier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

public final class Host {
    private static final String PASSWORD = "standin";
    private static KeyStore trustStore;

    private Host() {
    }

    /**
     * Adds the certificate to the trust store that TrustManagerFactory.init((KeyStore) null)
     * reads (the JVM's own anchors stay in it), and makes the default host-name verifier, which
     * the SDK's HostSuffixVerifier asks, check the certificate's names.
     */
    public static synchronized void trust(X509Certificate certificate)
            throws GeneralSecurityException, IOException {
        if (trustStore == null) {
            trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            for (X509Certificate anchor : platformTrustManager().getAcceptedIssuers()) {
                trustStore.setCertificateEntry("jvm-" + trustStore.size(), anchor);
            }
        }
        trustStore.setCertificateEntry("standin-" + trustStore.size(), certificate);
        // A new file each time: the JVM reloads its default trust when the store's path changes.
        Path file = Files.createTempFile("standin-trust", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(file)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /**
     * Does for the app what a device's installer and process start do before any activity: the
     * package carries its signing certificate, the process starts with fresh SDK singletons and
     * an empty AndroidKeyStore, and each content provider of the manifest is created (Robolectric
     * creates none by itself).
     */
    public static void installApp() throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        installApp(null);
    }

    /**
     * The same, with the app's service-discovery setting pointed at the given address (the
     * stand-in on a port of its own) instead of the manifest's.
     */
    public static void installApp(String discoveryUrl)
            throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        // A new process: the SDK's service locator starts afresh (the JVM keeps it between runs).
        DependencyProvider.setInstance(new DependencyProvider());
        // The device's key store, empty for a new install.
        AndroidKeyStoreProvider.install();
        Context app = RuntimeEnvironment.getApplication();
        String packageName = app.getPackageName();
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName);
        info.signatures = new Signature[] {new Signature(packageName.getBytes(StandardCharsets.UTF_8))};
        if (discoveryUrl != null) {
            info.applicationInfo.metaData.putString("com.lannono.sdk.SERVICE_DISCOVERY_URL", discoveryUrl);
        }
        PackageInfo providers = app.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : providers.providers) {
            ContentProvider instance = Class.forName(provider.name).asSubclass(ContentProvider.class)
                    .getDeclaredConstructor().newInstance();
            // A device hands each provider the Application itself as its context (Robolectric's
            // setupContentProvider hands it the base context), then calls onCreate.
            instance.attachInfo(app, provider);
            ShadowContentResolver.registerProviderInternal(provider.authority, instance);
        }
    }

    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no default X509TrustManager");
    }
}
