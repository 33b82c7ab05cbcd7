/*
 * Checks that `Tls12SocketFactory` is a singleton and that every socket kind it creates
 * (unconnected, connected, and layered over an existing socket) is an `SSLSocket` whose enabled
 * protocols are limited to TLS 1.1 and 1.2.
 */
package com.ixlator.down;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

/** Every socket the factory hands out speaks only TLS 1.1 and 1.2. */
public class Tls12SocketFactoryTest {
    /**
     * The allowed set: a socket may enable both or just TLS 1.2, and nothing else.
     */
    private static final List<String> ONLY_TLS_11_12 = Arrays.asList("TLSv1.1", "TLSv1.2");

    @Test
    public void plainAndLayeredSocketsEnableOnlyTls11And12() throws Exception {
        Tls12SocketFactory factory = Tls12SocketFactory.getInstance();
        assertSame(factory, Tls12SocketFactory.getInstance());

        // Port 0 picks a free loopback port with a backlog of 1. No handshake takes place, since
        // enabled protocols can be read before one. The layered socket's autoClose `true` closes
        // the tunnel along with it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket unconnected = factory.createSocket();
             Socket connected = factory.createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket tunnel = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket layered = factory.createSocket(tunnel, "localhost", server.getLocalPort(), true)) {
            for (Socket socket : new Socket[] {unconnected, connected, layered}) {
                assertTrue(socket instanceof SSLSocket);
                // The JDK may hold TLS 1.1 back (jdk.tls.disabledAlgorithms); Android does not.
                List<String> enabled = Arrays.asList(((SSLSocket) socket).getEnabledProtocols());
                assertTrue(enabled.toString(), enabled.contains("TLSv1.2"));
                // `containsAll` on the allowed list rejects any extra protocol, such as TLSv1.3.
                // The line above requires TLSv1.2, while TLSv1.1 may be absent.
                assertTrue(enabled.toString(), ONLY_TLS_11_12.containsAll(enabled));
            }
        }
    }
}
