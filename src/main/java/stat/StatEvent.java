/*
 * Builds one statistic from two string maps: the event's own fields, filled by the outer setters,
 * and an Extra part, filled through its own setters. Both parts drop null and empty values in put,
 * so setting a field to empty again keeps its old value. toMap merges the two into one new map,
 * which is what the reporter sends.
 */
package stat;

import java.util.HashMap;
import java.util.Map;

/**
 * One game-center statistic: its fields (category, action, game, page, ...) and a nested extra
 * part (pay result, share value, ...). The reporter sends the fields and the extra part together,
 * the extra keys prefixed with "ext_". Empty values are kept out.
 */
public class StatEvent {

    public final Map<String, String> values = new HashMap<>();
    /**
     * One Extra per event, created with it and never replaced; all four getters below return this
     * same object, so filling it through any of them changes what toMap sends.
     */
    public final Extra extra = new Extra();

    /**
     * Kept as a separate map so its keys can share names with the outer fields (game_name, source,
     * name) until toMap prefixes them.
     */
    public static class Extra {
        public final Map<String, String> values = new HashMap<>();

        /**
         * Same filter as the outer put: setPayResult("") or setPayResult(null) adds nothing, and a
         * pay_result already set stays.
         */
        public void put(String key, String value) {
            if (value != null && value.length() > 0) {
                values.put(key, value);
            }
        }

        public void setPayResult(String value) {
            put("pay_result", value);
        }

        public void setPayType(String value) {
            put("pay_type", value);
        }

        public void setPrice(String value) {
            put("price", value);
        }

        public void setResult(String value) {
            put("result", value);
        }

        public void setFlag(String value) {
            put("flag", value);
        }

        public void setGameName(String value) {
            put("game_name", value);
        }

        public void setSource(String value) {
            put("source", value);
        }

        public void setName(String value) {
            put("name", value);
        }

        public void setScheme(String value) {
            put("scheme", value);
        }

        public void setValue(String value) {
            put("value", value);
        }

        public void setGameValue(String value) {
            put("game_value", value);
        }
    }

    public void put(String key, String value) {
        if (value != null && value.length() > 0) {
            values.put(key, value);
        }
    }

    public Extra getExtra() {
        return extra;
    }

    public Extra getExtras() {
        return extra;
    }

    public Extra getParams() {
        return extra;
    }

    public Extra getExtraData() {
        return extra;
    }

    /**
     * The fields and the extra part in one map, as sent.
     */
    public Map<String, String> toMap() {
        // Starts from a copy of the fields, so the merge leaves the event's own map untouched.
        Map<String, String> map = new HashMap<>(values);
        for (Map.Entry<String, String> entry : extra.values.entrySet()) {
            // Example: a field game_name=A and an extra game_name=B arrive as game_name=A and
            // ext_game_name=B.
            map.put("ext_" + entry.getKey(), entry.getValue());
        }
        // Each call builds a new map, so a map already handed to the reporter does not change when
        // the event is filled further.
        return map;
    }

    public void setCategory(String value) {
        put("category", value);
    }

    public void setAction(String value) {
        put("action", value);
    }

    public void setFrom(String value) {
        put("from", value);
    }

    public void setBtnFrom(String value) {
        put("btn_from", value);
    }

    public void setTargetId(String value) {
        put("target_id", value);
    }

    public void setVersion(String value) {
        put("version", value);
    }

    public void setType(String value) {
        put("type", value);
    }

    public void setPageId(String value) {
        put("page_id", value);
    }

    public void setActionId(String value) {
        put("action_id", value);
    }

    public void setObjectId(String value) {
        put("object_id", value);
    }

    public void setSubObjectId(String value) {
        put("sub_object_id", value);
    }

    public void setEventId(String value) {
        put("event_id", value);
    }

    public void setGameName(String value) {
        put("game_name", value);
    }

    public void setGameVersion(String value) {
        put("game_version", value);
    }

    public void setSource(String value) {
        put("source", value);
    }

    public void setShareChannel(String value) {
        put("share_channel", value);
    }

    public void setPosition(String value) {
        put("position", value);
    }

    public void setPage(String value) {
        put("page", value);
    }

    public void setModule(String value) {
        put("module", value);
    }

    public void setGameId(String value) {
        put("game_id", value);
    }

    public void setPropId(String value) {
        put("prop_id", value);
    }
}
