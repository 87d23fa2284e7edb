/*
 * Immutable record of one network interface, holding its name, MAC address and IP address. Gson
 * writes these under the keys interfaceName, macAddress and ipAddress, because the fields are
 * marked @Expose. toString ends with a newline, so several entries joined together print one per
 * line.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkInterfaceInfo {
    @Expose
    @SerializedName("interfaceName")
    private final String mName;
    @Expose
    @SerializedName("macAddress")
    private final String mMac;
    @Expose
    @SerializedName("ipAddress")
    private final String mIp;

    public NetworkInterfaceInfo(String name, String mac, String ip) {
        mName = name;
        mMac = mac;
        mIp = ip;
    }

    public String getIp() {
        return mIp;
    }

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "NetworkInterfaceInfo{" +
            "mName='" + mName + '\'' +
            ", mMac='" + mMac + '\'' +
            ", mIp='" + mIp + '\'' +
            "}\n";
    }
}
