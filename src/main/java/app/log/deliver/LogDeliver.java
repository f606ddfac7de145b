package app.log.deliver;

import j.g0_2;

import java.util.Map;

import org.json.JSONArray;

public interface LogDeliver extends LogKeys {
    @g0_2
    Map<String, String> getExtraParams(String eventId);

    void init();

    /**
     * LogAssistant deletes the sent batch from the cache only when this returns true.
     */
    boolean upload(JSONArray events);
}
