// Backend stand-in (test side, no part of the app): the ads' monitoring URLs (the show and click trackers a
// BbAdBean carries, which BaseAdTracker sends and StatisticCacheSync resends), and the ad SDK config that the
// global config hands out; the ad domains' event log (StatisticsDeliver's ad shows and clicks).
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

public class AdEndpoints implements EndpointGroup {

    /** an ad's monitoring URL: ?ad=<ad id>&ev=<show|click|...> */
    public static final String TRACK = "/ad/track";

    /** WebUrls.AdLogUrls.adLogEvent / adThirdLogEvent: the two ad domains' event log */
    public static final String LOG_EVENT = "/log/event";

    @Override
    public void register(BackendServer server) {
        server.register(TRACK, AdEndpoints::track);
        server.register(LOG_EVENT, AdEndpoints::logEvent);
        // the address NetworkChecker probes after a failed request (test_uri_bb_net_check): it answers
        server.register("/", (request, state) -> "ok");
    }

    /**
     * The global config's "lizi.ad.sdk.New" (GlobalConfig stores it as "bobo_ad_sdk_config", AdConfigs.parse
     * reads it): each slot of table "tasks" key "adSlots" ({"slot", "open", "requestNum"}) under its name, its
     * placement id the slot's name. The ad SDKs here are stand-ins that fill no ad, so an open slot asks
     * them and the app's no-fill path runs.
     */
    public static JsonObject sdkConfig(BackendState state) {
        JsonObject table = state.table(TaskEndpoints.TABLE);
        JsonObject config = new JsonObject();
        if (table.has("adSlots")) {
            for (JsonElement element : table.getAsJsonArray("adSlots")) {
                JsonObject slot = element.getAsJsonObject();
                String name = slot.get("slot").getAsString();
                JsonObject sdk = new JsonObject();
                sdk.addProperty("open", slot.get("open").getAsInt());
                sdk.addProperty("requestNum", slot.get("requestNum").getAsInt());
                sdk.addProperty("pid", name);
                config.add(name, sdk);
            }
        }
        return config;
    }

    /** The global config's "bobo.homefeed.ad.show": how long a fetched feed ad stays good (tasks "adExpireMinutes"). */
    public static JsonObject feedAdShow(BackendState state) {
        JsonObject table = state.table(TaskEndpoints.TABLE);
        JsonObject show = new JsonObject();
        if (table.has("adExpireMinutes")) {
            show.addProperty("expireTimes", table.get("adExpireMinutes").getAsLong() * 60 * 1000);
        }
        return show;
    }

    /**
     * The app's own ads for a feed page ("adNew"): table "tasks" key "feedAds", each a BbAdBean ({"view_id",
     * "creative_type", "position", "creative_title", "monitor_info", ...}); a tracking URL given as a path
     * is on this stand-in's own address, where track counts it.
     */
    public static JsonArray feedAds(BackendRequest request, BackendState state) {
        JsonArray ads = new JsonArray();
        for (JsonElement element : state.table(TaskEndpoints.TABLE).getAsJsonArray("feedAds")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            if (ad.has("monitor_info")) {
                for (java.util.Map.Entry<String, JsonElement> urls : ad.getAsJsonObject("monitor_info").entrySet()) {
                    JsonArray absolute = new JsonArray();
                    for (JsonElement url : urls.getValue().getAsJsonArray()) {
                        absolute.add(TaskEndpoints.pageUrl(request, url.getAsString()));
                    }
                    urls.setValue(absolute);
                }
            }
            ads.add(ad);
        }
        return ads;
    }

    /** Counts the hit in table "adTracks" under the ad and the event; answers with the new count. */
    static Object track(BackendRequest request, BackendState state) {
        final String ad = request.param("ad", "");
        final String ev = request.param("ev", "");
        return state.update(root -> {
            JsonObject tracks = state.table("adTracks");
            JsonObject counts = tracks.has(ad) ? tracks.getAsJsonObject(ad) : new JsonObject();
            int count = counts.has(ev) ? counts.get(ev).getAsInt() + 1 : 1;
            counts.addProperty(ev, count);
            tracks.add(ad, counts);
            JsonObject data = new JsonObject();
            data.addProperty(ev, count);
            return Replies.success(data);
        });
    }

    /**
     * An ad event ({"params": {"eventId", "parameters": {"viewId", ...}}, "common"}): counted in table
     * "adEvents" under the ad's viewId and the eventId; a body with no eventId is refused.
     */
    static Object logEvent(BackendRequest request, BackendState state) throws BackendError {
        JsonObject body = request.json();
        JsonObject params = body != null && body.has("params") && body.get("params").isJsonObject()
                ? body.getAsJsonObject("params") : null;
        if (params == null || !params.has("eventId")) {
            throw new BackendError(400, "400", "no ad event");
        }
        final String event = params.get("eventId").getAsString();
        JsonElement parameters = params.get("parameters");
        final String view = parameters != null && parameters.isJsonObject() && parameters.getAsJsonObject().has("viewId")
                ? parameters.getAsJsonObject().get("viewId").getAsString() : "";
        return state.update(root -> {
            JsonObject events = state.table("adEvents");
            JsonObject counts = events.has(view) ? events.getAsJsonObject(view) : new JsonObject();
            counts.addProperty(event, counts.has(event) ? counts.get(event).getAsInt() + 1 : 1);
            events.add(view, counts);
            return Replies.success(counts);
        });
    }
}
