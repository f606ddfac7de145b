/*
 * Static entry point for logging. init stores a LoggerConfig, and the logEvent, log and dispatch
 * methods turn an event into a JSON object. They hand that object to the LogAssistant singleton,
 * either for immediate upload or for queued batch upload. Event maps are merged with the deliver's
 * extra params and tagged with the event id before dispatch.
 */
package app.log.deliver;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.util4.AppUtils2;
import logstore.LogStoreInitializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoggerDeliver implements LogKeys {

    public static LoggerConfig config;

    public static void init(LoggerConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        LoggerDeliver.config = config;
        // The log store is initialized only when file logging is off.
        if (!config.isFileLogEnabled()) {
            LogStoreInitializer.initialize(LoggerDeliver.config.getContext());
        }
    }

    public static LoggerConfig getConfig() {
        AppUtils2.requireNonNull(config, "do you forget call LoggerDeliver.init() ?");
        return config;
    }

    public static boolean isDeliverDebug() {
        // Returns false instead of dereferencing a config that init has not set.
        return config != null && config.isDeliverDebug();
    }

    public static void logEvent(@NonNull String event) {
        logEvent(TYPE_ENQUEUE, event);
    }

    public static void logEvent(@NonNull String event, Map<String, String> params) {
        logEvent(TYPE_ENQUEUE, event, params);
    }

    public static void logEvent(int type, @NonNull String event) {
        logEvent(type, event, null);

    }

    public static void logEvent(int type, @NonNull String event, Map<String, String> params) {
        if (config == null) {
            return;
        }
        if (config.isDeliverRelease()) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // A null or empty map is replaced with a new one. A non-empty caller map is written into
        // directly, so the caller sees the extra params and the event id added to it.
        if (params == null || params.isEmpty()) {
            params = new HashMap<>();
        }

        if (config.getDeliver() != null) {
            Map<String, String> extraParams = config.getDeliver().getExtraParams(event);
            if (extraParams != null && !extraParams.isEmpty()) {
                params.putAll(extraParams);
            }
        }

        // This is put after the extras, so an extra param under the key eventId is overwritten by
        // the event name.
        params.put(KEY_EVENT_ID, event);
        // Debug mode forces immediate delivery whatever type was passed.
        dispatchMap(config.isDebugMode() ? TYPE_DELIVER_NOW : type, params);
    }

    public static void dispatchMap(int type, @NonNull Map<String, String> params) {
        if (config.isDeliverRelease()) {
            return;
        }
        // Any type other than the two known ones is dropped.
        if (type == TYPE_DELIVER_NOW) {
            deliverNow(params);

        } else if (type == TYPE_ENQUEUE) {
            enqueueMap(params);
        }
    }


    public static void enqueueMap(@NonNull Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // The JSON object holds every map value as a string.
        JSONObject jsonObject = new JSONObject(params);
        LogAssistant.getInstance().enqueue(jsonObject);

    }

    public static void deliverNow(@NonNull Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject(params);
        LogAssistant.getInstance().deliverNow(jsonObject);

    }

    public static void dispatch(int type, @NonNull JSONObject eventParams) {
        if (config.isDeliverRelease()) {
            return;
        }
        if (eventParams == null) {
            return;
        }
        // Unlike dispatchMap, this method queues every type other than TYPE_DELIVER_NOW.
        if (type == TYPE_DELIVER_NOW) {
            LogAssistant.getInstance().deliverNow(eventParams);

        } else {
            LogAssistant.getInstance().enqueue(eventParams);
        }
    }

    public static void log(@NonNull String event, Map<String, String> params) { logEvent(event, params); }

    public static void log(@NonNull JSONObject eventParams) {
        dispatch(TYPE_ENQUEUE, eventParams);
    }


    public static Map<String, String> getExtraParams(@NonNull String eventId) {
        return config.getDeliver() != null ? config.getDeliver().getExtraParams(eventId) : null;
    }

}
