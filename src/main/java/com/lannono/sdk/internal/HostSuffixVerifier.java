package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This HostnameVerifier for use with SSL resources. For example when used with
 * an URLConnection:
 * <pre>
 *     urlConnection.setHostnameVerifier(new HostSuffixVerifier("*.example.com"));
 * </pre>
 */
public class HostSuffixVerifier implements HostnameVerifier {

    private static final String TAG = HostSuffixVerifier.class.getSimpleName();
    private final String expectedHost;

    public HostSuffixVerifier(final String expectedHost) {
        this.expectedHost = expectedHost;
    }

    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        // Remove the wildcard '*' from front of expectedHost for the comparison
        String expectedHostname = expectedHost.substring(1);
        // "api.example.com" passes the suffix check but "example.com" does not. A passing host is
        // still checked by the platform default verifier.
        if (hostname != null && hostname.endsWith(expectedHostname)) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        else {
            DependencyProvider.getInstance().getLogger()
                    .error(TAG, String.format("Warning: URL host '%s' is different to SSLSession host '%s'.", expectedHostname, hostname));
        }
        return false;
    }
}
