// Stand-in for the Rong IM client library (io.rong.imlib.RongIMClient; the Rong SDK is not served): the
// connection states the app reads. No Rong server is reachable from here.
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT,
            SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }
}
