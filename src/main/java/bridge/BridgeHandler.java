package bridge;

/**
 * Handles the calls a page makes to one handler name across the JS bridge; the answer goes back
 * to the page through the callback handed in.
 */
public interface BridgeHandler {

    void handle(String data, BridgeCallback callback);

    /**
     * The callback of a call this handler answers later (after a screen it opened returns); a
     * handler that answers each call at once keeps none.
     */
    default BridgeCallback getCallback() {
        return null;
    }
}
