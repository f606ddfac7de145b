package bridge;

/** Sends data from the app to the page's default JS bridge handler. */
public interface JsBridge {

    void send(String data);

    void send(String data, BridgeCallback callback);
}
