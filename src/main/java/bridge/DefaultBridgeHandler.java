package bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's calls that name no handler: there is nothing to run them, so the page hears
 * back that the call does not exist (code 500), and the call's callback is kept.
 */
public class DefaultBridgeHandler implements BridgeHandler {

    public static final int CODE_NOT_EXIST = 500;

    private BridgeCallback callback;

    @Override
    public void handle(String data, BridgeCallback callback) {
        this.callback = callback;
        if (callback == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", CODE_NOT_EXIST);
            obj.put("msg", "does not exist");
            obj.put("data", new JSONObject());
            callback.onCallBack(obj.toString());
        } catch (JSONException e) {
            callback.onCallBack("");
        }
    }

    @Override
    public BridgeCallback getCallback() {
        return callback;
    }
}
