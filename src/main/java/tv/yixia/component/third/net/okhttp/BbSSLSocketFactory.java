/*
 * SSLSocketFactory decorator that delegates socket creation to a wrapped factory and then
 * restricts the enabled TLS protocols according to the platform level. Every createSocket overload
 * passes its result through patch, while cipher-suite queries go straight to the wrapped factory.
 * Sockets that are not SSLSocket instances are returned unchanged.
 */
package tv.yixia.component.third.net.okhttp;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BbSSLSocketFactory extends SSLSocketFactory {

    public final static String[] support_protocols = {"TLSv1.1", "TLSv1.2"};

    public final static String[] support_protocols_lower_16 = {"TLSv1"};

    public final SSLSocketFactory mParent;

    public BbSSLSocketFactory(SSLSocketFactory parent) {
        mParent = parent;
    }

    /**
     * Return a Socket instance of the underlying factory updated to support both TLSv1.1 and TLSv1.2 if possible
     */
    private Socket patch(Socket socket) {
        if (socket instanceof SSLSocket) {
            // JELLY_BEAN is API 16. From that level, TLSv1.1 and TLSv1.2 are enabled together, and
            // if the socket rejects them with IllegalArgumentException, TLSv1 alone is tried
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    ((SSLSocket) socket).setEnabledProtocols(support_protocols);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    try {
                        ((SSLSocket) socket).setEnabledProtocols(support_protocols_lower_16);
                    } catch (IllegalArgumentException ee) {
                        // If TLSv1 is also rejected, the exception is only printed and the socket
                        // keeps the protocols its factory enabled.
                        ee.printStackTrace();
                    }
                }
            } else {
                // Below API 16, only TLSv1 is enabled.
                try {
                    ((SSLSocket) socket).setEnabledProtocols(support_protocols_lower_16);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an existing socket s; under the standard contract,
        // autoClose decides whether closing the SSL socket also closes s.
        Socket socket = mParent.createSocket(s, host, port, autoClose);
        return patch(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mParent.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mParent.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(mParent.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(mParent.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(mParent.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(mParent.createSocket(address, port, localAddress, localPort));
    }
}
