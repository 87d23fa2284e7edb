/*
 * Scheduled task that lists the device's network interfaces with each interface's name, hardware
 * address and first non-loopback IP address. collectInterfaces skips interfaces that have neither
 * address and passes the MAC through the ResourceStringDecoder before storing it. It falls back to
 * an empty list on SocketException. call returns that list directly, while doWork stores it in the
 * payload and records under "networkInterfaces" how many uptime milliseconds the collection took.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public final class NetworkInterfaceCollector extends ScheduledTask {

    private final LongValueHolder timer;
    private ResourceStringDecoder source;

    public NetworkInterfaceCollector(ResourceStringDecoder resources) {
        source = resources;
        DeviceInfoHolder holder = DeviceInfoHolder.Holder.INSTANCE;
        timer = new LongValueHolder();
    }

    /**
     * Returns the first non-loopback address: IPv4 text unchanged, or IPv6 with any %zone suffix
     * removed and upper-cased. For example, "fe80::1a2b%wlan0" becomes "FE80::1A2B". It returns
     * null when the interface has no addresses or only loopback ones.
     */
    private static String getIpAddress(NetworkInterface iface) {
        Enumeration<InetAddress> address = iface.getInetAddresses();
        if (address != null) {
            if (address.hasMoreElements()) {
                for (InetAddress pickedAddress : Collections.list(address)) {
                    if (!pickedAddress.isLoopbackAddress()) {
                        String ipAddress = pickedAddress.getHostAddress();
                        if (ipAddress.indexOf(':') < 0) {
                            return ipAddress;
                        }
                        int percent = ipAddress.indexOf('%');
                        if (percent >= 0) {
                            ipAddress = ipAddress.substring(0, percent);
                        }
                        return ipAddress.toUpperCase();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes each byte as two upper-case hex digits and a colon, then drops the trailing colon, so
     * bytes 0A 1B 2C give "0A:1B:2C". A null hardware address gives null, and an empty one gives
     * an empty string.
     */
    private static String getMacAddress(NetworkInterface networkInterface) throws SocketException {
        byte[] mac = networkInterface.getHardwareAddress();
        if (mac == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : mac) {
            builder.append(String.format("%02X:", b));
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private List<NetworkInterfaceInfo> collectInterfaces() {
        List<NetworkInterfaceInfo> result;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            List<NetworkInterface> interfaces = Collections.list(enumeration);
            final int capacity = interfaces.size();
            result = new ArrayList<>(capacity);
            for (int i = 0; i < capacity; i++) {
                NetworkInterface networkInterface = interfaces.get(i);
                String interfaceName = networkInterface.getName();
                String macAddress = getMacAddress(networkInterface);
                String ipAddress = getIpAddress(networkInterface);
                // One of the two addresses is enough to keep an entry, and the other can then be
                // null.
                if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(ipAddress)) {
                    continue;
                }
                result.add(new NetworkInterfaceInfo(interfaceName, source.resolveString(macAddress), ipAddress));
            }
            // Wrapped as unmodifiable so holders of the returned list cannot change it.
            result = Collections.unmodifiableList(result);
        } catch (SocketException ignored) {
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    public final String getTaskName() {
        return "networkInterfaces";
    }

    @Override
    public final Object call() {
        return collectInterfaces();
    }

    @Override
    public final void doWork(AndroidSdkPayload deviceInfo) {
        // Uptime is read before and after collection, so the stored duration covers
        // collectInterfaces plus setNetworkInterfaces. uptimeMillis does not jump when the wall
        // clock is changed.
        timer.value = SystemClock.uptimeMillis();
        deviceInfo.setNetworkInterfaces(collectInterfaces());
        long deviceTime = timer.value;
        long currentTime = SystemClock.uptimeMillis();
        deviceInfo.setFeatureDuration("networkInterfaces", currentTime - deviceTime);
    }
}
