/*
 * Resolves hostname through the dns field and keeps either the addresses or the
 * UnknownHostException for later reading. run and getAddresses share the object lock, so a read
 * never sees a half-filled list.
 */
package com.lannono.sdk.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

final class DnsLookupTask implements Runnable {
    private final List<InetAddress> addresses = new ArrayList<>();
    Dns dns;
    String hostname;
    UnknownHostException lookupError;
    public final synchronized List<InetAddress> getAddresses() {
        return addresses;
    }

    @Override
    public final synchronized void run() {
        try {
            lookupError = null;
            // With no dns set, the previous addresses stay and only the error is cleared.
            if (dns != null) {
                addresses.clear();
                addresses.addAll(dns.lookup(hostname));
            }
        } catch (UnknownHostException ohx) {
            lookupError = ohx;
        }
    }
}
