/*
 * Reports whether the active network is connected. When there is no active network,
 * getActiveNetworkInfo returns null and the result is false.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityChecker  {
    private final Context context;
    public NetworkConnectivityChecker(Context context) {
        this.context = context;
    }

    public final boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a null info and a present but unconnected network lead to false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null && networkInfo.isConnected())
            isConnected = true;
        return isConnected;
    }
}
