// Backend stand-in (test side, no part of the app): favourites (FavoriteRequest.markFavorite).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "favorites": per user id (the "uid" parameter, "" for a guest) the list of favourite media ids.
 * "op" 1 adds the comma-separated "targetIds", -1 takes them off; the reply's data.ret is "1" when the list
 * changed as asked (CardFeedParser.isFlagEnabled reads it), "0" when there was nothing to do.
 */
public class FavoriteEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.collectAction */
    public static final String COLLECT_ACTION = "/v3/collect/action.json";

    public static final String TABLE = "favorites";

    @Override
    public void register(BackendServer server) {
        server.register(COLLECT_ACTION, FavoriteEndpoints::collect);
    }

    static Object collect(BackendRequest request, BackendState state) {
        String uid = request.param("uid", "");
        String targets = request.param("targetIds", "");
        boolean add = "1".equals(request.param("op", ""));
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            if (!table.has(uid)) {
                table.add(uid, new JsonArray());
            }
            JsonArray list = table.getAsJsonArray(uid);
            boolean changed = false;
            for (String id : targets.split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                JsonPrimitive value = new JsonPrimitive(id);
                if (add && !list.contains(value)) {
                    list.add(value);
                    changed = true;
                } else if (!add) {
                    for (JsonElement element : list) {
                        if (element.equals(value)) {
                            list.remove(element);
                            changed = true;
                            break;
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("ret", changed ? "1" : "0");
            return Replies.success(data);
        });
    }
}
