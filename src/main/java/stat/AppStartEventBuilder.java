/*
 * Collects the string parameters of one statistic under fixed keys and hands them to the reporter
 * as a map. Each setter goes through put, which drops null and empty values, so an unset field is
 * absent from the map rather than sent blank. toMap returns a new map each time, so a map already
 * handed to the reporter does not change when the builder is filled further.
 */
package stat;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a game-center page or start statistic (type, page, game, source, error, ...),
 * collected by key and sent by the game reporter. Empty values are kept out.
 */
public class AppStartEventBuilder {

    /**
     * Filled through put or the setters, it holds only non-empty values; a later put of the same
     * key replaces the earlier value, while a null or empty one leaves that value as it was.
     */
    public final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        if (value != null && value.length() > 0) {
            values.put(key, value);
        }
    }

    public Map<String, String> toMap() {
        return new HashMap<>(values);
    }

    public void setEventType(String value) {
        put("event_type", value);
    }

    public void setEventCode(String value) {
        put("event_code", value);
    }

    public void setGameName(String value) {
        put("game_name", value);
    }

    public void setGameVersion(String value) {
        put("game_version", value);
    }

    public void setType(String value) {
        put("type", value);
    }

    public void setPage(String value) {
        put("page", value);
    }

    public void setSource(String value) {
        put("source", value);
    }

    public void setErrorCode(String value) {
        put("error_code", value);
    }

    public void setUrl(String value) {
        put("url", value);
    }

    public void setName(String value) {
        put("name", value);
    }

    public void setVersion(String value) {
        put("version", value);
    }

    public void setDuration(String value) {
        put("duration", value);
    }

    public void setPageId(String value) {
        put("page_id", value);
    }

    public void setObjectId(String value) {
        put("object_id", value);
    }

    public void setCategory(String value) {
        put("category", value);
    }

    public void setFrom(String value) {
        put("from", value);
    }

    public void setGameId(String value) {
        put("game_id", value);
    }

    public void setCode(String value) {
        put("code", value);
    }
}
