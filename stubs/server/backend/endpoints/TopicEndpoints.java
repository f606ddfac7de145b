// Backend stand-in (test side, no part of the app): the topic service (network.ApiClient2's TopicApi, ApiService, TopicService).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

/**
 * Table "topics" (seed): "list", each {"id", "name", "useCount", "userId"}; "playlists", each {"id", "topicId",
 * "userId", "title"}; "media", each {"topicId", "feedsId", "feedsUserId"}. Replies are {"code", "msg", "result"}
 * with code 200 for success, as the topic callbacks read them. Hot topics come by use count; a search matches
 * the name and marks the keyword in "display"; a check finds topics by id or name; adding a topic refuses an
 * empty or taken name; binding a video to a topic counts one more use.
 */
public class TopicEndpoints implements EndpointGroup {

    public static final String TABLE = "topics";

    @Override
    public void register(BackendServer server) {
        server.register("/topic/list", TopicEndpoints::hot);
        server.register("/topic/search", TopicEndpoints::search);
        server.register("/topic/check", TopicEndpoints::check);
        server.register("/topic/add", TopicEndpoints::add);
        server.register("/topic/getListByUser", TopicEndpoints::byUser);
        server.register("/topic/getPlayListByTopic", TopicEndpoints::playLists);
        server.register("/topic/bindMedia", TopicEndpoints::bind);
        server.register("/playlist/create", TopicEndpoints::createPlayList);
    }

    private static JsonArray rows(BackendState state, String name) {
        JsonObject table = state.table(TABLE);
        if (!table.has(name)) {
            table.add(name, new JsonArray());
        }
        return table.getAsJsonArray(name);
    }

    private static JsonObject reply(int code, String msg, JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }

    private static int intParam(BackendRequest request, String name, int defValue) {
        try {
            return Integer.parseInt(request.param(name, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** one page (numbered from 1) of the rows, as result.list */
    private static JsonObject page(List<JsonObject> all, BackendRequest request) {
        int page = Math.max(1, intParam(request, "page", 1));
        int size = Math.max(1, intParam(request, "pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return reply(200, "ok", result);
    }

    private static JsonObject topicItem(JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("id", row.get("id").getAsLong());
        item.addProperty("name", row.get("name").getAsString());
        item.addProperty("useCount", row.has("useCount") ? row.get("useCount").getAsLong() : 0);
        return item;
    }

    private static JsonObject findTopic(BackendState state, String idOrName) {
        for (JsonElement element : rows(state, "list")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("id").getAsString().equals(idOrName) || row.get("name").getAsString().equals(idOrName)) {
                return row;
            }
        }
        return null;
    }

    static Object hot(BackendRequest request, BackendState state) {
        return state.update(root -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement element : rows(state, "list")) {
                all.add(topicItem(element.getAsJsonObject()));
            }
            all.sort((a, b) -> Long.compare(b.get("useCount").getAsLong(), a.get("useCount").getAsLong()));
            return page(all, request);
        });
    }

    static Object search(BackendRequest request, BackendState state) {
        String keyword = request.param("keyword", "");
        return state.update(root -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement element : rows(state, "list")) {
                JsonObject row = element.getAsJsonObject();
                String name = row.get("name").getAsString();
                if (!keyword.isEmpty() && name.contains(keyword)) {
                    JsonObject item = topicItem(row);
                    item.addProperty("display", name.replace(keyword, "<font color=\"#ff5a5a\">" + keyword + "</font>"));
                    all.add(item);
                }
            }
            return page(all, request);
        });
    }

    static Object check(BackendRequest request, BackendState state) {
        List<String> keys = Arrays.asList(request.param("keywords", "").split(","));
        return state.update(root -> {
            JsonArray list = new JsonArray();
            for (String key : keys) {
                JsonObject row = key.isEmpty() ? null : findTopic(state, key);
                if (row != null) {
                    list.add(topicItem(row));
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return reply(200, "ok", result);
        });
    }

    static Object add(BackendRequest request, BackendState state) {
        String name = request.param("name", "").trim();
        String userId = request.param("userId", "");
        return state.update(root -> {
            if (name.isEmpty()) {
                return reply(400, "话题名称不能为空", null);
            }
            if (findTopic(state, name) != null) {
                return reply(409, "话题已存在", null);
            }
            long id = 20000000L + state.nextId("topic");
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", name);
            row.addProperty("useCount", 0);
            row.addProperty("userId", userId);
            row.addProperty("cover", request.param("cover", ""));
            rows(state, "list").add(row);
            JsonObject result = new JsonObject();
            result.addProperty("mediaId", id);
            result.addProperty("secretId", Long.toHexString(id * 31));
            return reply(200, "ok", result);
        });
    }

    static Object byUser(BackendRequest request, BackendState state) {
        String userId = request.param("userId", "");
        return state.update(root -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement element : rows(state, "list")) {
                JsonObject row = element.getAsJsonObject();
                if (row.has("userId") && row.get("userId").getAsString().equals(userId)) {
                    all.add(topicItem(row));
                }
            }
            return page(all, request);
        });
    }

    static Object playLists(BackendRequest request, BackendState state) {
        String topicId = request.param("topicId", "");
        return state.update(root -> {
            if (findTopic(state, topicId) == null) {
                return reply(404, "话题不存在", null);
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement element : rows(state, "playlists")) {
                JsonObject row = element.getAsJsonObject();
                if (row.get("topicId").getAsString().equals(topicId)) {
                    all.add(row);
                }
            }
            return page(all, request);
        });
    }

    static Object bind(BackendRequest request, BackendState state) {
        String topicId = request.param("topicId", "");
        String feedsId = request.param("feedsId", "");
        return state.update(root -> {
            JsonObject topic = findTopic(state, topicId);
            if (topic == null) {
                return reply(404, "话题不存在", null);
            }
            if (feedsId.isEmpty()) {
                return reply(400, "视频不能为空", null);
            }
            JsonObject media = new JsonObject();
            media.addProperty("topicId", topic.get("id").getAsLong());
            media.addProperty("feedsId", feedsId);
            media.addProperty("feedsUserId", request.param("feedsUserId", ""));
            rows(state, "media").add(media);
            topic.addProperty("useCount", (topic.has("useCount") ? topic.get("useCount").getAsLong() : 0) + 1);
            return reply(200, "ok", null);
        });
    }

    static Object createPlayList(BackendRequest request, BackendState state) {
        String topicId = request.param("topicId", "");
        String title = request.param("title", "").trim();
        return state.update(root -> {
            if (findTopic(state, topicId) == null) {
                return reply(404, "话题不存在", null);
            }
            if (title.isEmpty()) {
                return reply(400, "合集名称不能为空", null);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", state.nextId("playlist"));
            row.addProperty("topicId", topicId);
            row.addProperty("userId", request.param("userId", ""));
            row.addProperty("title", title);
            rows(state, "playlists").add(row);
            return reply(200, "ok", null);
        });
    }
}
