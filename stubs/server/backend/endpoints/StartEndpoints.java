// Backend stand-in (test side, no part of the app): what the app's start talks to - global config,
// custom config (update check, player decode type), device init (push binding), statistics upload.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class StartEndpoints implements EndpointGroup {

    /** WebUrls.V1ApiPaths.globalConfig */
    public static final String GLOBAL_CONFIG = "/v1/config/global";
    /** WebUrls.V1ApiPaths.customConfig */
    public static final String CUSTOM_CONFIG = "/v1/config/custom";
    /** WebUrls.V1ApiPaths.deviceInit */
    public static final String DEVICE_INIT = "/v1/device/init.json";
    /** WebUrls.collectEventUrl */
    public static final String COLLECT_EVENT = "/collect/event";

    @Override
    public void register(BackendServer server) {
        server.register(GLOBAL_CONFIG, StartEndpoints::globalConfig);
        server.register(CUSTOM_CONFIG, StartEndpoints::customConfig);
        server.register(DEVICE_INIT, StartEndpoints::deviceInit);
        server.register(COLLECT_EVENT, StartEndpoints::collectEvent);
    }

    private static String udid(BackendRequest request) throws BackendError {
        String udid = request.param("_udid");
        if (udid == null || udid.isEmpty()) {
            throw new BackendError(400, "400", "missing _udid");
        }
        return udid;
    }

    /**
     * The stored config, plus the device's A/B group ("abtest.key"): the group is kept per device once it
     * is given out (first by the hash of the device id over the configured groups); the ad SDK config from
     * AdEndpoints.
     */
    static Object globalConfig(BackendRequest request, BackendState state) throws BackendError {
        final String udid = udid(request);
        return state.update(root -> {
            JsonObject data = state.table("config").deepCopy();
            JsonObject device = device(state, udid);
            if (!device.has("abtest.key")) {
                JsonArray groups = state.table("abtest").getAsJsonArray("groups");
                String group = groups == null || groups.size() == 0 ? ""
                        : groups.get(Math.floorMod(udid.hashCode(), groups.size())).getAsString();
                device.addProperty("abtest.key", group);
            }
            data.addProperty("abtest.key", device.get("abtest.key").getAsString());
            data.addProperty("lizi.ad.sdk.New", AdEndpoints.sdkConfig(state).toString());
            data.add("bobo.homefeed.ad.show", AdEndpoints.feedAdShow(state));
            device.addProperty("configRequests", device.has("configRequests") ? device.get("configRequests").getAsInt() + 1 : 1);
            return Replies.legacySuccess(data);
        });
    }

    /**
     * channel "version": the stored newest version (the app compares it with its own); channel "hardCode":
     * the decode type stored for the player kernel the app names (soType).
     */
    static Object customConfig(BackendRequest request, BackendState state) throws BackendError {
        final String channel = request.param("channel", "");
        final String soType = request.param("soType", "ffmpeg");
        return state.update(root -> {
            JsonObject data = new JsonObject();
            if ("version".equals(channel)) {
                JsonObject version = state.table("appVersion");
                if (version.has("version")) {
                    data.add("version", version.deepCopy());
                }
            } else if ("hardCode".equals(channel)) {
                JsonObject players = state.table("players");
                if (players.has(soType)) {
                    JsonObject hardCode = new JsonObject();
                    hardCode.addProperty("playerType", players.get(soType).getAsInt());
                    data.add("hardCode", hardCode);
                }
            } else {
                return Replies.failure("1", "unknown channel");
            }
            return Replies.legacySuccess(data);
        });
    }

    /**
     * Binds the device's push token: stored per device and push type; ret "1" when bound, "0" when the
     * request carries no token.
     */
    static Object deviceInit(BackendRequest request, BackendState state) throws BackendError {
        final String udid = udid(request);
        final String pushId = request.param("pushId", "");
        final String pushType = request.param("pushType", "0");
        return state.update(root -> {
            JsonObject device = device(state, udid);
            JsonObject data = new JsonObject();
            if (pushId.isEmpty()) {
                data.addProperty("ret", "0");
            } else {
                JsonObject push = device.has("push") ? device.getAsJsonObject("push") : new JsonObject();
                push.addProperty(pushType, pushId);
                device.add("push", push);
                data.addProperty("ret", "1");
            }
            return Replies.success(data);
        });
    }

    /**
     * Statistics upload: counts the events by name ("event" array under "params", or the body itself as
     * one event).
     */
    static Object collectEvent(BackendRequest request, BackendState state) throws BackendError {
        final JsonObject body = request.json();
        if (body == null) {
            throw new BackendError(400, "400", "event body is not JSON");
        }
        return state.update(root -> {
            JsonObject events = state.table("events");
            JsonArray list = null;
            if (body.has("params") && body.get("params").isJsonObject()
                    && body.getAsJsonObject("params").has("event")) {
                list = body.getAsJsonObject("params").getAsJsonArray("event");
            }
            int count = 0;
            if (list == null) {
                count += countEvent(events, body);
            } else {
                for (JsonElement event : list) {
                    if (event.isJsonObject()) {
                        count += countEvent(events, event.getAsJsonObject());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("received", count);
            return Replies.success(data);
        });
    }

    private static int countEvent(JsonObject events, JsonObject event) {
        String name = event.has("eventId") ? event.get("eventId").getAsString()
                : event.has("event") && event.get("event").isJsonPrimitive() ? event.get("event").getAsString() : "unknown";
        events.addProperty(name, events.has(name) ? events.get(name).getAsInt() + 1 : 1);
        return 1;
    }

    private static JsonObject device(BackendState state, String udid) {
        JsonObject devices = state.table("devices");
        if (!devices.has(udid)) {
            devices.add(udid, new JsonObject());
        }
        return devices.getAsJsonObject(udid);
    }
}
