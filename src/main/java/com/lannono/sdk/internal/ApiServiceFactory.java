/*
 * Builds Retrofit clients for the SDK's HTTP API from one base URL and certificate, each backed by
 * an OkHttp client whose interceptor chain is put together per call. The constructor creates the
 * header and signing interceptors from a shared CryptoManager. configure must run before retrofit
 * or gsonRetrofit are read, since it is what assigns them. An interceptor passed to
 * setGlobalInterceptor is static, shared by all instances, and only reaches clients built after it
 * is set.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ApiServiceFactory {

    public static final String CLASS_NAME = "com.lannono.sdk.internal.uRVCMPQePAT6BpN";

    /**
     * Read on every createClient call, so setting it after configure leaves clients that were
     * already built unchanged.
     */
    private static Interceptor globalInterceptor;

    private final NetworkConnectivityChecker config;
    private final SigningInterceptor signingInterceptor;
    public final HeaderInterceptor headerInterceptor;

    /**
     * Null until configure runs. Signed like retrofit, but its JSON converter uses the Gson from
     * DependencyProvider instead of a default Gson.
     */
    public Retrofit gsonRetrofit;
    /**
     * Null until configure runs. Signed client whose JSON converter uses GsonConverterFactory's
     * default Gson.
     */
    public Retrofit retrofit;

    public ApiServiceFactory(NetworkConnectivityChecker config, CryptoManager cryptoManager) {
        this.headerInterceptor = new HeaderInterceptor(cryptoManager);
        this.signingInterceptor = new SigningInterceptor(cryptoManager);
        this.config = config;
    }

    /**
     * Rethrows a malformed URL as an unchecked IllegalArgumentException, so configure fails before
     * any client is built.
     */
    private static String extractHost(String baseUrl) {
        try {
            return new URL(baseUrl).getHost();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid base URL", e);
        }
    }

    /**
     * Interceptors are added in this order: headers, then the global one if set, then signing only
     * when signed is true, then the network availability check last.
     */
    private OkHttpClient createClient(String host, String certificate, boolean signed, NetworkConnectivityChecker config) {
        HttpClientFactory httpClientFactory = new HttpClientFactory(host, certificate);
        httpClientFactory.interceptors.add(headerInterceptor);
        if (globalInterceptor != null) {
            httpClientFactory.interceptors.add(globalInterceptor);
        }

        if (signed) {
            httpClientFactory.interceptors.add(signingInterceptor);
        }

        NetworkAvailabilityInterceptor networkAvailabilityInterceptor;
        networkAvailabilityInterceptor = new NetworkAvailabilityInterceptor(config);
        httpClientFactory.interceptors.add(networkAvailabilityInterceptor);
        return httpClientFactory.build();
    }

    public static void setGlobalInterceptor(Interceptor interceptor) {
        ApiServiceFactory.globalInterceptor = interceptor;
    }

    /**
     * The scalars converter is registered before the Gson one, and Retrofit uses the first
     * converter that accepts a type, so String bodies such as EventApi's Response<String> are read
     * as plain text rather than parsed as JSON.
     */
    public final void configure(String baseUrl, String certificate) {
        String host = extractHost(baseUrl);
        Gson gson = DependencyProvider.getInstance().createGsonWithoutExposeAnnotation();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl)
                .client(createClient(host, certificate, true, config))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit = builder.build();


        builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl)
                .client(createClient(host, certificate, false, config))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.build();

        // Same signed client setup as above, but the Gson converter is given the provider's Gson
        // instance.
        builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl)
                .client(createClient(host, certificate, true, config))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        gsonRetrofit = builder.build();
    }

}
