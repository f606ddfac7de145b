/*
 * Connections to one given host and port go direct with no proxy, and every other URI is handed to
 * the selector that was the default before. install wraps the current default selector and makes
 * the wrapper the new process-wide default.
 */
package app.precache2;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class ProxyBypassSelector extends ProxySelector {

    /**
     * This is a single-element list holding Proxy.NO_PROXY. It is returned for every matching URI.
     */
    public static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);

    public final ProxySelector delegate;
    public final String host;
    public final int port;

    public static void install(String host, int port) {
        ProxySelector defaultProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxyBypassSelector(defaultProxySelector, host, port));
    }

    public ProxyBypassSelector(ProxySelector delegate, String host, int port) {
        this.delegate = Preconditions.requireNonNull(delegate);
        this.host = Preconditions.requireNonNull(host);
        this.port = port;
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Host and port must both match. URI.getPort returns -1 when the URI names no port, so a
        // URI without a port never matches a positive port.
        boolean thisUri = host.equals(uri.getHost()) && port == uri.getPort();
        return thisUri ? NO_PROXY_LIST : delegate.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        delegate.connectFailed(uri, socketAddress, e);
    }
}
