/*
 * Rewrites every outgoing OkHttp request through a builder copied from it, adds identification
 * headers and passes the rebuilt request down the chain. Session headers, taken from the
 * CryptoManager and its CryptoLib, are added only when the request lacks a non-empty
 * SERVICE_DISCOVERY_REQUEST marker header. App, device, build, SDK key and language headers are
 * added to every request whose value passes the provider's emptiness check. The public fields are
 * read on each call, so values assigned to them after construction apply from the next request on.
 */
package com.lannono.sdk.internal;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.util.DependencyProvider;
import com.lannono.util.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp interceptor to add required headers to each request.
 */

public final class HeaderInterceptor implements Interceptor {

    /**
     * Shared session state, consulted on every request without the marker, so it must be ready
     * before such requests go out.
     */
    private final CryptoManager sessionStore;
    private final TextUtils textUtils = new TextUtils();

    /**
     * Assigned from outside after construction; a value the emptiness check rejects leaves its
     * header off.
     */
    public String hostAppVersion;
    public String deviceId;
    public String buildVersion;
    public String sdkKey;
    public String  language;

    public HeaderInterceptor(final CryptoManager sessionStore) {
        this.sessionStore = sessionStore;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder newRequest = request.newBuilder();

        // Build details are fetched per request rather than cached, so the make, model and OS
        // headers follow whatever the provider returns at call time.
        BuildInfo info = DependencyProvider.getInstance().getBuildConfiguration();
        String headerValueString;

        // to identify discovery request, we use SERVICE_DISCOVERY_REQUEST header
        String authHeaderValue = request.header("SERVICE_DISCOVERY_REQUEST");

        // Requests carrying the marker header skip all session work, so they go out without
        // organisation or instance headers.
        if (textUtils.isEmpty(authHeaderValue))
        {

            if (!sessionStore.isBound()) {
                sessionStore.unlockAndRelease();
            }

            // Add session headers if available
            sessionStore.unlockAndRelease();
            CryptoLib cryptoLib = sessionStore.cryptoLib;
            // The organisation header value comes from the CryptoLib held by the session store;
            // with no CryptoLib the value is null.
            if (cryptoLib != null) {
                headerValueString = cryptoLib.caDY2Nz5M9dHZFDG6vg2();
            } else {
                headerValueString = null;
            }
            if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
                newRequest.header("X-Callsign-OrganisationId", headerValueString);
            }

            // headerValueString is reused for every header in turn, so each assignment has to come
            // right before its own check.
            headerValueString = sessionStore.getSecret();
            if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
                newRequest.header("X-Callsign-InstanceId", headerValueString);
            }
        }

        // Add app and device info headers if available
        headerValueString = hostAppVersion;
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-HostAppVersion", headerValueString);
        }

        headerValueString = deviceId;
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-DeviceId", headerValueString);
        }

        headerValueString = info.getManufacturer();
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-DeviceMake", headerValueString);
        }

        headerValueString = info.getModel();
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-DeviceModel", headerValueString);
        }

        // Sends a fixed OS name rather than anything read from the build info.
        headerValueString = "Android";
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-DeviceOS", headerValueString);
        }

        headerValueString = info.getReleaseVersion();
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-DeviceOSVersion", headerValueString);
        }

        headerValueString = info.getIncrementalVersion();
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-DeviceVersion", headerValueString);
        }

        headerValueString = buildVersion;
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-BuildVersion",headerValueString);
        }

        headerValueString = info.getSdkVersion();
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-SdkVersion", headerValueString);
        }

        headerValueString = sdkKey;
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-SdkKey",headerValueString);
        }

        // header() replaces any User-Agent already on the request instead of adding a second one;
        // the same holds for every header set here.
        if (!DependencyProvider.getInstance().isEmpty("callsign-sdk")) {
            newRequest.header("User-Agent", "callsign-sdk");
        }

        headerValueString = language;
        if (!DependencyProvider.getInstance().isEmpty(headerValueString)) {
            newRequest.header("X-Callsign-Language",headerValueString);
        }

        // Requests are immutable, so the rebuilt copy is what must go to chain.proceed; the
        // original request stays unchanged.
        request = newRequest.build();

        return chain.proceed(request);
    }
}
