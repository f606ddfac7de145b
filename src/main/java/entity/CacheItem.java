package entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a cache that cache.ItemCache keeps in shared preferences as JSON, keyed by the
 * entry's id.
 */
public class CacheItem {

    public long id;

    /** The entry an object written by toJson stands for; null for no object or one without an id. */
    public static CacheItem fromJson(JSONObject json) {
        if (json == null || !json.has("id")) {
            return null;
        }
        CacheItem item = new CacheItem();
        item.id = json.optLong("id");
        return item;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        return json;
    }
}
