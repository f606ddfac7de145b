package la;

import android.text.TextUtils;

import com.kg.v1.card.CardDataItemForMain;

import org.json.JSONObject;

import java.util.List;

import app.cards.CardFeedParser;

/**
 * Reads the collect lists (watch later) and the collect action's answer.
 */
public final class VideoChannelParser {

    private VideoChannelParser() {
    }

    /** The list's videos as feed cards of that statistics source, or null for a failed reply. */
    public static List<CardDataItemForMain> parseVideoList(String json, int source) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return CardFeedParser.parseCardsSimple(json, source);
    }

    /** True for a reply whose code is the backend's success code "A0000". */
    public static boolean isSuccess(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            return TextUtils.equals(new JSONObject(json).optString("code"), "A0000");
        } catch (Exception e) {
            return false;
        }
    }
}
