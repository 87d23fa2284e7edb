/*
 * Wraps another SSLSocketFactory so the sockets it creates offer only TLSv1.2. Cipher suite
 * queries pass straight to the delegate. Each overload that takes a destination asks the delegate
 * for a socket, then, if it is an SSLSocket, replaces its enabled protocols with the single-entry
 * list.
 */
package com.lannono.sdk.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
  private final SSLSocketFactory delegate;

  /**
   * setEnabledProtocols replaces the whole list, so TLSv1.2 becomes the only protocol offered;
   * SSLSocket throws IllegalArgumentException if the delegate's provider does not support it.
   */
  private static String[] enabledProtocols = {
    "TLSv1.2"
  };

  public Tls12SocketFactory(SSLSocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(
      final Socket s, final String host, final int port, final boolean autoClose)
      throws IOException {
    // This overload layers TLS over the existing socket s, and autoClose decides whether closing
    // the TLS socket also closes s.
    Socket socket = delegate.createSocket(s, host, port, autoClose);
    // Sockets that are not SSLSockets are returned unchanged.
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
    }
    return socket;
  }

  @Override
  public Socket createSocket(final String host, final int port) throws IOException {
    Socket socket = delegate.createSocket(host, port);
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
    }
    return socket;
  }

  @Override
  public Socket createSocket(final String host, final int port, final InetAddress localHost,
      final int localPort) throws IOException {
    Socket socket = delegate.createSocket(host, port, localHost, localPort);
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
    }
    return socket;
  }

  @Override
  public Socket createSocket(final InetAddress host, final int port) throws IOException {
    Socket socket = delegate.createSocket(host, port);
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
    }
    return socket;
  }

  @Override
  public Socket createSocket(final InetAddress address, final int port,
      final InetAddress localAddress, final int localPort) throws IOException {
    Socket socket = delegate.createSocket(address, port, localAddress, localPort);
    if (socket instanceof SSLSocket) {
      ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
    }
    return socket;
  }

  @Override
  public Socket createSocket() throws IOException {
    return delegate.createSocket();
  }
}
