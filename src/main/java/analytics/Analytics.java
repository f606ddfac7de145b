package analytics;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.log.deliver.LogKeys;
import app.log.deliver.LoggerConfig;
import app.log.deliver.LoggerDeliver;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The app's event sink. Every event becomes one JSON object (its parameters, "eventId" and the
 * time "_t") and is handed to the sender: by default the app's own log pipeline (LoggerDeliver),
 * whose deliverer posts it to the collect endpoint of the app's log server; before that pipeline
 * is set up the event is dropped and logged. The instance methods time the plugin and draft flows
 * and report through the same static path.
 */
public class Analytics {

    /**
     * Where built events go.
     */
    public interface Sender {
        void send(JSONArray events);
    }

    /**
     * Hands each event to the app's own log pipeline: LoggerDeliver queues it (or, in debug mode,
     * sends it at once) and its LogDeliver posts the batch to the log server's collect/event.
     * Before LoggerDeliver.init the event is dropped and logged.
     */
    public static class DeliverSender implements Sender {

        @Override
        public void send(JSONArray events) {
            LoggerConfig config = LoggerDeliver.config;
            if (config == null) {
                DebugLog.e(TAG, "no deliverer for " + events + ": LoggerDeliver not initialized");
                return;
            }
            int type = config.isDebugMode() ? LogKeys.TYPE_DELIVER_NOW : LogKeys.TYPE_ENQUEUE;
            for (int i = 0; i < events.length(); i++) {
                LoggerDeliver.dispatch(type, events.optJSONObject(i));
            }
        }
    }

    public static volatile Sender sender = new DeliverSender();

    public static void setSender(Sender newSender) {
        sender = newSender == null ? new DeliverSender() : newSender;
    }

    public static final String TAG = "Analytics";

    /**
     * Off after MapEventSender.setStatisticsEnabled(context, false): events are then dropped.
     */
    public static volatile boolean enabled = true;

    public static class InstanceHolder {
        public static final Analytics INSTANCE = new Analytics();
    }

    public static Analytics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void onEvent(Context context, String event) {
        onEvent(event, null);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        onEvent(event, params);
    }

    public static void track(String event, Map<String, String> params) {
        onEvent(event, params);
    }

    public static void onEvent(String event, Map<String, String> params) {
        if (!enabled || TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject json = buildEvent(event, params);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onEvent " + json);
        }
        JSONArray events = new JSONArray();
        events.put(json);
        sender.send(events);
    }

    /**
     * Parameters first, then eventId and _t, so a parameter can never replace those two. Null
     * values are left out.
     */
    public static JSONObject buildEvent(String event, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            json.put("eventId", event);
            json.put("_t", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Plugin screen start time; type "1" first start, "2" a later one.
     */
    public void recordLatency(String type, long millis) {
        onEvent("plugin_latency", params("type", type, "time", String.valueOf(millis)));
    }

    /**
     * Plugin activity start time; type "1" first start, "2" a later one.
     */
    public void record(String type, long millis) {
        onEvent("plugin_activity_start", params("type", type, "time", String.valueOf(millis)));
    }

    public void onLaunch(String type, long millis) {
        onEvent("plugin_launch", params("type", type, "time", String.valueOf(millis)));
    }

    public void onDownloadStart() {
        onEvent("plugin_download", params("state", "start"));
    }

    public void onDownloadSuccess(long millis) {
        onEvent("plugin_download", params("state", "success", "time", String.valueOf(millis)));
    }

    public void onDownloadFailed(long millis) {
        onEvent("plugin_download", params("state", "fail", "time", String.valueOf(millis)));
    }

    public void onInstallStart() {
        onEvent("plugin_install", params("state", "start"));
    }

    public void onInstallSuccess(long installMillis, long totalMillis) {
        onEvent("plugin_install", params("state", "success", "time", String.valueOf(installMillis),
                "total", String.valueOf(totalMillis)));
    }

    public void onInstallFailed(long installMillis, long totalMillis) {
        onEvent("plugin_install", params("state", "fail", "time", String.valueOf(installMillis),
                "total", String.valueOf(totalMillis)));
    }

    /**
     * A page action: page, object id, action, value, source and result, each left out when null.
     */
    public void report(String page, String objectId, String action, String value, String source, String result) {
        onEvent("page_action", params("page", page, "objectId", objectId, "action", action,
                "value", value, "source", source, "result", result));
    }
}
