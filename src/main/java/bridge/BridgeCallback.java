package bridge;

/**
 * Receives the reply of one call across the JS bridge: the page's answer to a native call, or the
 * native answer that goes back to the page.
 */
public interface BridgeCallback {

    void onCallBack(String data);
}
