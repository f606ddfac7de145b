/*
 * Supplies server sockets from an SSL server socket factory, set to server mode with client
 * authentication neither requested nor required. The enabled protocols are the given list, or
 * every protocol the socket supports when the list is null.
 */
package net;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import function.ThrowingSupplier;

public class SslServerSocketCreator implements ThrowingSupplier<ServerSocket, IOException> {
    public SSLServerSocketFactory sslSocketFactory;
    public String[] protocols;

    public SslServerSocketCreator(SSLServerSocketFactory originSslSocketFactory, String[] protocols) {
        sslSocketFactory = originSslSocketFactory;
        this.protocols = protocols;
    }

    @Override
    public ServerSocket get() throws IOException {
        SSLServerSocket socket = (SSLServerSocket) sslSocketFactory.createServerSocket();
        // Supported protocols can include ones the platform leaves disabled by default, so a null
        // list enables more than the defaults.
        if (protocols != null) {
            socket.setEnabledProtocols(protocols);
        } else {
            socket.setEnabledProtocols(socket.getSupportedProtocols());
        }
        socket.setUseClientMode(false);
        socket.setWantClientAuth(false);
        socket.setNeedClientAuth(false);
        return socket;
    }
}
