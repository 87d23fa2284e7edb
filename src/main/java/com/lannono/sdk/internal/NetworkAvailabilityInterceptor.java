/*
 * OkHttp interceptor that checks connectivity before every call and fails the call at once when
 * there is no network.
 */
package com.lannono.sdk.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class NetworkAvailabilityInterceptor implements Interceptor {
  private NetworkConnectivityChecker networkMonitor;

  public NetworkAvailabilityInterceptor(NetworkConnectivityChecker networkMonitor) {
    this.networkMonitor = networkMonitor;
  }

  private boolean isNetworkAvailable() {
    return networkMonitor.isConnected();
  }

  @Override
  public final Response intercept(Chain chain) throws IOException {
    // The IOException comes back to the caller in the same way as any other network failure, and
    // nothing is sent.
    if (!isNetworkAvailable()) {
      throw new IOException("Network not available");
    } else {
      Request request = chain.request();
      return chain.proceed(request);
    }
  }
}
