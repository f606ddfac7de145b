package io.rong.imkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * A system notice in a chat: title, text, picture, and an extra (JSON text; its "h5_url" is the page a
 * tap opens); sent as JSON.
 */
public class MpSystemMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final JSONObject json;

    public MpSystemMessage(byte[] data) {
        try {
            json = new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a system message: " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        return json.toString().getBytes(UTF8);
    }

    public String getMessageTitle() {
        return json.optString("messageTitle");
    }

    public String getMessageDesc() {
        return json.optString("messageDesc");
    }

    public String getMessageImage() {
        return json.optString("messageImage");
    }

    public String getExtra() {
        return json.optString("extra");
    }
}
