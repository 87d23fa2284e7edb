/*
 * OkHttp DNS resolver that runs the system lookup on a new thread and gives up after a fixed time
 * limit.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

final class TimeoutDns implements Dns {
  private static final String TAG = "qgdY4iR8FbJuhfA";
  private final int timeoutSeconds;
  private final DnsLookupTask lookupTask;

  TimeoutDns(DnsLookupTask task) {
    this.lookupTask = task;
    timeoutSeconds = 5;
  }

  @Override
  public final synchronized List<InetAddress> lookup(String hostname) throws UnknownHostException {
    lookupTask.hostname = hostname;
    lookupTask.dns = Dns.SYSTEM;
    lookupTask.lookupError = null;
    List<InetAddress> addresses = null;
    Thread t = new Thread(lookupTask);
    t.start();
    try {
      // Waits at most 1000 * 5 = 5000 ms; if the thread is still running, getAddresses is read
      // anyway and may still be null.
      t.join((long) (1000 * timeoutSeconds));
      addresses = lookupTask.getAddresses();
    } catch (InterruptedException e) {
      DependencyProvider.getInstance().getLogger().warn(TAG, "DNS timeout thread interrupted", e);
      // Restores the interrupt flag and falls through to the null-addresses path, so an interrupt
      // ends as an UnknownHostException.
      Thread.currentThread().interrupt();
    }
    // A real lookup error is rethrown as it is; a null result with no error counts as a timeout.
    if (addresses == null) {
      UnknownHostException e = lookupTask.lookupError;
      if (e == null) {
        throw new UnknownHostException("Timed out while trying to resolve host \"" + hostname + "\"");
      } else {
        throw e;
      }
    } else {
      return addresses;
    }
  }
}
