// Backend stand-in (test side, no part of the app): the message tab's categories and its unread count.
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

/**
 * Table "messages" (seed): "categories", each {"name", "unread"}. The category list hands out the names
 * (MessagePresenter reads data.list); the count of new messages (MessageApi.syncMessageCount) is the sum
 * of the unread counts, sent as UserStats' "num".
 */
public class MessageEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.messageCate */
    public static final String CATE = "/v3/message/cate.json";
    /** WebUrls.V1ApiPaths.messageNew */
    public static final String NEW = "/v1/message/new.json";

    public static final String TABLE = "messages";

    @Override
    public void register(BackendServer server) {
        server.register(CATE, MessageEndpoints::categories);
        server.register(NEW, MessageEndpoints::newCount);
    }

    private static JsonArray categoryRows(BackendState state) {
        JsonObject table = state.table(TABLE);
        return table.has("categories") ? table.getAsJsonArray("categories") : new JsonArray();
    }

    static Object categories(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : categoryRows(state)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", element.getAsJsonObject().get("name").getAsString());
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Replies.success(data);
        });
    }

    static Object newCount(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            int num = 0;
            for (JsonElement element : categoryRows(state)) {
                JsonObject row = element.getAsJsonObject();
                num += row.has("unread") ? row.get("unread").getAsInt() : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("num", num);
            data.addProperty("baguaNum", 0);
            data.addProperty("channelNum", 0);
            return Replies.success(data);
        });
    }
}
