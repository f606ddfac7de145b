/*
 * Supplies extra per-event params, an init hook and a batch upload that returns success.
 */
package app.log.deliver;

import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONArray;

public interface LogDeliver extends LogKeys {
    @Nullable
    Map<String, String> getExtraParams(String eventId);

    void init();

    boolean upload(JSONArray events);
}
