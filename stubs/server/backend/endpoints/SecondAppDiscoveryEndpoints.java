// Backend stand-in (test side, no part of the app): the second app's discovery page - its feed (pages of
// the stored feed, or of one topic's videos when a tag is asked) and the recommendations of its header
// (the stored topics, then the feed's authors).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppDiscoveryEndpoints implements EndpointGroup {

    public static final String DISCOVERY_FEED = "/discovery/feed.json";
    public static final String DISCOVERY_HEADER = "/discovery/header.json";

    @Override
    public void register(BackendServer server) {
        server.register(DISCOVERY_FEED, SecondAppDiscoveryEndpoints::feed);
        server.register(DISCOVERY_HEADER, SecondAppDiscoveryEndpoints::header);
    }

    private static JsonArray page(JsonArray all, int page, int count) throws BackendError {
        if (page < 1 || count < 1) {
            throw new BackendError(400, "400", "bad page");
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            items.add(all.get(i).deepCopy());
        }
        return items;
    }

    /** Page "page" of "count" posts, with a new impression id for each page served. */
    static Object feed(BackendRequest request, BackendState state) throws BackendError {
        int page = SecondAppEndpoints.intParam(request, "page", 1);
        int count = SecondAppEndpoints.intParam(request, "count", 18);
        String tag = request.param("tag_id", "");
        long impression = state.nextId("secondAppDiscoveryImpression");
        JsonArray posts = state.update(root -> {
            JsonObject app = SecondAppEndpoints.secondApp(state);
            JsonArray all = app.getAsJsonArray("feed");
            Set<String> smids = new LinkedHashSet<>();
            for (JsonElement topic : app.getAsJsonArray("topics")) {
                if (tag.equals(topic.getAsJsonObject().get("stid").getAsString())) {
                    for (JsonElement smid : topic.getAsJsonObject().getAsJsonArray("smids")) {
                        smids.add(smid.getAsString());
                    }
                }
            }
            JsonArray tagged = new JsonArray();
            for (JsonElement post : all) {
                if (tag.isEmpty() || smids.contains(post.getAsJsonObject().get("smid").getAsString())) {
                    tagged.add(SecondAppEndpoints.post(post, request, state));
                }
            }
            return tagged;
        });
        JsonObject result = new JsonObject();
        result.add("list", page(posts, page, count));
        result.addProperty("impression_id", "dis" + impression);
        return SecondAppEndpoints.ok(result);
    }

    /** Page "page" of "count" header items: each stored topic, then each author of the feed once. */
    static Object header(BackendRequest request, BackendState state) throws BackendError {
        int page = SecondAppEndpoints.intParam(request, "page", 1);
        int count = SecondAppEndpoints.intParam(request, "count", 20);
        JsonArray items = state.update(root -> {
            JsonObject app = SecondAppEndpoints.secondApp(state);
            JsonArray all = new JsonArray();
            for (JsonElement topic : app.getAsJsonArray("topics")) {
                JsonObject t = new JsonObject();
                t.addProperty("stid", topic.getAsJsonObject().get("stid").getAsString());
                t.addProperty("name", topic.getAsJsonObject().get("name").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("type", "topic");
                item.add("topic", t);
                all.add(item);
            }
            Set<String> seen = new LinkedHashSet<>();
            for (JsonElement post : app.getAsJsonArray("feed")) {
                JsonObject user = post.getAsJsonObject().getAsJsonObject("user");
                if (user != null && seen.add(user.get("suid").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", "user");
                    item.add("user", user.deepCopy());
                    all.add(item);
                }
            }
            return all;
        });
        return SecondAppEndpoints.ok(page(items, page, count));
    }
}
