/*
 * Converts bridge messages to and from the JSON the page exchanges. toJson writes the five fields
 * under fixed keys, and parse reads them back from one object. parseList applies parse to each
 * object of a JSON array, keeping their order.
 */
package bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message across the JS bridge, in the page script's JSON form: a call (handlerName, data and
 * the callbackId its answer goes to) or an answer (responseId and responseData).
 */
public class BridgeMessage {

    /**
     * toJson and parse share these key names, so a message written by one reads back through the
     * other.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a field never set is left out
            // of the JSON instead of being written as null.
            obj.put(CALLBACK_ID, callbackId);
            obj.put(DATA, data);
            obj.put(HANDLER_NAME, handlerName);
            obj.put(RESPONSE_DATA, responseData);
            obj.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static BridgeMessage parse(JSONObject obj) {
        BridgeMessage message = new BridgeMessage();
        // has() is checked first so that an absent key stays null, since optString alone would
        // give an empty string; a present nested object comes back as its JSON text.
        message.setHandlerName(obj.has(HANDLER_NAME) ? obj.optString(HANDLER_NAME) : null);
        message.setCallbackId(obj.has(CALLBACK_ID) ? obj.optString(CALLBACK_ID) : null);
        message.setResponseData(obj.has(RESPONSE_DATA) ? obj.optString(RESPONSE_DATA) : null);
        message.setResponseId(obj.has(RESPONSE_ID) ? obj.optString(RESPONSE_ID) : null);
        message.setData(obj.has(DATA) ? obj.optString(DATA) : null);
        return message;
    }

    /** The page's message queue, a JSON array of messages. */
    public static List<BridgeMessage> parseList(String json) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        // Throws JSONException when json is not an array or an element is not an object, and then
        // no partial list is returned.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            list.add(parse(array.getJSONObject(i)));
        }
        return list;
    }
}
