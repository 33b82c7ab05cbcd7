/*
 * Wraps the platform's default TLS socket factory so that every SSL socket it hands out has only
 * TLSv1.1 and TLSv1.2 enabled. Each createSocket overload delegates and then passes the result
 * through enableTls, while cipher-suite queries go straight to the delegate. getInstance builds
 * one shared factory on first use.
 */
package com.ixlator.down;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    private static Tls12SocketFactory instance = null;
    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null managers and a null random select the platform's default key managers, trust
        // managers and SecureRandom.
        context.init(null, null, null);

        delegate = context.getSocketFactory();
    }

    /**
     * Sockets that are not SSL sockets pass through untouched. setEnabledProtocols throws
     * IllegalArgumentException if the platform does not support one of the two protocol names.
     */
    private Socket enableTls(final Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
        }
        return socket;
    }

    /**
     * The factory is created on the first successful call and reused afterwards. The constructor's
     * exceptions surface from whichever call builds it.
     */
    public static Tls12SocketFactory getInstance() throws KeyManagementException, NoSuchAlgorithmException {
        if (instance != null) {
            return instance;
        }
        else {
            instance = new Tls12SocketFactory();
            return instance;
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket gets its protocols set before any connect or handshake.
        return enableTls(delegate.createSocket());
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
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
        // Layers TLS over an already-connected socket, such as a proxy tunnel. autoClose decides
        // whether closing the TLS socket closes socket as well.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
