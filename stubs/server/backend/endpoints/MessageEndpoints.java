// Backend stand-in (test side, no part of the app): the message tab's categories, its unread count and the
// message lists.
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
 * Table "messages" (seed): "categories", each {"name"}, and "items", each user's messages by user id, each
 * with its category's name as "cate" and "isRead" ("1" read); the session's user's are the ones answered
 * (none without a session). The category list hands out the names with their unread counts
 * as "num" (MessagePresenter reads data.list); the count of new messages (MessageApi.syncMessageCount) is
 * the sum of the unread counts, sent as UserStats' "num". A message list (cate: a name or "all") pages the
 * messages in their order, 10 a page, "pageToken" the count given so far; the messages it gives are read
 * from then on (their page still shows them as they were).
 */
public class MessageEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.messageCate */
    public static final String CATE = "/v3/message/cate.json";
    /** WebUrls.V1ApiPaths.messageNew */
    public static final String NEW = "/v1/message/new.json";
    /** WebUrls.VideoApiPaths.messageList */
    public static final String LIST = "/v3/message/list.json";

    static final int PAGE = 10;

    public static final String TABLE = "messages";

    @Override
    public void register(BackendServer server) {
        server.register(CATE, MessageEndpoints::categories);
        server.register(NEW, MessageEndpoints::newCount);
        server.register(LIST, MessageEndpoints::list);
    }

    private static JsonArray categoryRows(BackendState state) {
        JsonObject table = state.table(TABLE);
        return table.has("categories") ? table.getAsJsonArray("categories") : new JsonArray();
    }

    private static JsonArray messageRows(BackendState state, BackendRequest request) {
        String userId = AccountEndpoints.sessionUserId(state, request);
        JsonObject items = state.table(TABLE).has("items") ? state.table(TABLE).getAsJsonObject("items") : new JsonObject();
        return userId != null && items.has(userId) ? items.getAsJsonArray(userId) : new JsonArray();
    }

    private static int unread(BackendState state, BackendRequest request, String cate) {
        int num = 0;
        for (JsonElement element : messageRows(state, request)) {
            JsonObject row = element.getAsJsonObject();
            if ((cate == null || cate.equals(row.get("cate").getAsString()))
                    && !"1".equals(row.has("isRead") ? row.get("isRead").getAsString() : "")) {
                num++;
            }
        }
        return num;
    }

    static Object categories(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : categoryRows(state)) {
                JsonObject item = new JsonObject();
                String name = element.getAsJsonObject().get("name").getAsString();
                item.addProperty("name", name);
                item.addProperty("num", unread(state, request, name));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Replies.success(data);
        });
    }

    static Object newCount(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject data = new JsonObject();
            data.addProperty("num", unread(state, request, null));
            data.addProperty("baguaNum", 0);
            data.addProperty("channelNum", 0);
            return Replies.success(data);
        });
    }

    static Object list(BackendRequest request, BackendState state) throws BackendError {
        final String cate = request.param("cate", "all");
        final int from = Integer.parseInt(request.param("pageToken", "0"));
        return state.update(root -> {
            JsonArray matching = new JsonArray();
            for (JsonElement element : messageRows(state, request)) {
                if ("all".equals(cate) || cate.equals(element.getAsJsonObject().get("cate").getAsString())) {
                    matching.add(element);
                }
            }
            int to = Math.min(matching.size(), from + PAGE);
            JsonArray messages = new JsonArray();
            for (int i = from; i < to; i++) {
                JsonObject row = matching.get(i).getAsJsonObject();
                messages.add(row.deepCopy());
                row.addProperty("isRead", "1");
            }
            JsonObject data = new JsonObject();
            data.add("messages", messages);
            data.addProperty("pageToken", to < matching.size() ? String.valueOf(to) : "");
            return Replies.success(data);
        });
    }
}
