// Backend stand-in (test side, no part of the app): what the second app (com.yixia.*) talks to through
// com.yixia.base.net - the home feed's pages, the statistics upload, the version check.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppEndpoints implements EndpointGroup {

    public static final String FEED_PRIMARY = "/feed/primary.json";
    public static final String FEED_SECONDARY = "/feed/secondary.json";
    public static final String DELIVER_REPORT = "/deliver/report.json";
    public static final String APP_VERSION = "/app/version.json";
    public static final String MEDIA_DETAIL = "/media/detail.json";
    public static final String GLOBAL_CONFIG = "/config/global.json";

    @Override
    public void register(BackendServer server) {
        server.register(FEED_PRIMARY, (request, state) -> feedPage(request, state, "feed"));
        server.register(FEED_SECONDARY, (request, state) -> feedPage(request, state, "secondFeed"));
        server.register(DELIVER_REPORT, SecondAppEndpoints::deliverReport);
        server.register(APP_VERSION, SecondAppEndpoints::appVersion);
        server.register(MEDIA_DETAIL, SecondAppEndpoints::mediaDetail);
        server.register(GLOBAL_CONFIG, SecondAppEndpoints::globalConfig);
    }

    /** The second app's envelope: {"code":200,"msg":"ok","result":...}. */
    static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "ok");
        reply.add("result", result);
        return reply;
    }

    static JsonObject secondApp(BackendState state) {
        return state.table("secondApp");
    }

    /**
     * A stored post as the replies give it: each play address the store holds as a path on this server
     * ("/video/SMID.mp4", served by {@link VideoFileEndpoints}) made an address on the host the app asked,
     * and its comment count that of the comments held for it.
     */
    static JsonObject post(JsonElement stored, BackendRequest request, BackendState state) {
        JsonObject post = stored.getAsJsonObject().deepCopy();
        String host = request.header("Host");
        for (JsonElement meta : post.getAsJsonArray("meta_data")) {
            JsonObject urls = meta.getAsJsonObject().getAsJsonObject("play_urls");
            for (String size : urls.keySet()) {
                if (urls.get(size).getAsString().startsWith("/")) {
                    urls.addProperty(size, "http://" + (host == null ? "127.0.0.1" : host) + urls.get(size).getAsString());
                }
            }
        }
        JsonObject comments = secondApp(state).getAsJsonObject("comments");
        String smid = post.get("smid").getAsString();
        post.addProperty("comments_count", comments.has(smid) ? comments.getAsJsonArray(smid).size() : 0);
        return post;
    }

    static int intParam(BackendRequest request, String name, int defValue) throws BackendError {
        try {
            return Integer.parseInt(request.param(name, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            throw new BackendError(400, "400", "bad " + name);
        }
    }

    /** Page "page" (from 1) of "count" videos of the stored list, and whether more follow. */
    static Object feedPage(BackendRequest request, BackendState state, String list) throws BackendError {
        int page = intParam(request, "page", 1);
        int count = intParam(request, "count", 20);
        if (page < 1 || count < 1) {
            throw new BackendError(400, "400", "bad page");
        }
        return state.update(root -> {
            JsonArray all = secondApp(state).getAsJsonArray(list);
            JsonArray items = new JsonArray();
            int from = (page - 1) * count;
            for (int i = from; i < Math.min(all.size(), from + count); i++) {
                items.add(post(all.get(i), request, state));
            }
            JsonObject result = new JsonObject();
            result.add("list", items);
            result.addProperty("page", page);
            result.addProperty("total", all.size());
            result.addProperty("hasMore", from + count < all.size());
            return ok(result);
        });
    }

    /** Keeps the uploaded records. */
    static Object deliverReport(BackendRequest request, BackendState state) throws BackendError {
        String events = request.param("events");
        if (events == null) {
            throw new BackendError(400, "400", "missing events");
        }
        JsonArray received = new com.google.gson.JsonParser().parse(events).getAsJsonArray();
        return state.update(root -> {
            JsonObject app = secondApp(state);
            if (!app.has("delivered")) {
                app.add("delivered", new JsonArray());
            }
            app.getAsJsonArray("delivered").addAll(received);
            JsonObject result = new JsonObject();
            result.addProperty("received", received.size());
            return ok(result);
        });
    }

    /** The stored newest version. */
    static Object appVersion(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> ok(secondApp(state).getAsJsonObject("appVersion").deepCopy()));
    }

    /** A stored video by smid, from either feed list; 404 when there is none. */
    static Object mediaDetail(BackendRequest request, BackendState state) throws BackendError {
        String smid = request.param("smid", "");
        JsonObject found = state.update(root -> {
            for (String list : new String[]{"feed", "secondFeed"}) {
                for (JsonElement item : secondApp(state).getAsJsonArray(list)) {
                    if (smid.equals(item.getAsJsonObject().get("smid").getAsString())) {
                        return post(item, request, state);
                    }
                }
            }
            return null;
        });
        if (found == null) {
            throw new BackendError(404, "404", "视频不存在");
        }
        return ok(found);
    }

    /** A new session id for each config request, and the stored A/B key. */
    static Object globalConfig(BackendRequest request, BackendState state) throws BackendError {
        long session = state.nextId("secondAppSession");
        return state.update(root -> {
            JsonObject result = new JsonObject();
            result.addProperty("sessionId", "s" + session);
            JsonObject abtest = new JsonObject();
            abtest.addProperty("key", secondApp(state).get("abtestKey").getAsString());
            result.add("abtest", abtest);
            return ok(result);
        });
    }
}
