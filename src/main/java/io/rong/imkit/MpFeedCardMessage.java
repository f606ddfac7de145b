/*
 * Wraps a chat message payload: the bytes are read as UTF-8 JSON when built, encode writes that
 * same object back, and each getter reads one named field.
 */
package io.rong.imkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * A shared post in a chat: the card (id, type "videoCard" for a video, title, picture) and its author
 * (id, name, portrait); sent as JSON.
 */
public class MpFeedCardMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final JSONObject json;

    public MpFeedCardMessage(byte[] data) {
        try {
            // Bytes that are not a JSON object become an IllegalArgumentException carrying the
            // parser's message.
            json = new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a feed card: " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        return json.toString().getBytes(UTF8);
    }

    public String getCardId() {
        // optString gives an empty string rather than null for a missing key, here and in every
        // getter below.
        return json.optString("cardId");
    }

    public String getCardType() {
        return json.optString("cardType");
    }

    public String getCardTitle() {
        return json.optString("cardTitle");
    }

    public String getCardImage() {
        return json.optString("cardImage");
    }

    public String getUserId() {
        return json.optString("userId");
    }

    public String getUserName() {
        return json.optString("userName");
    }

    public String getUserPortrait() {
        return json.optString("userPortrait");
    }
}
