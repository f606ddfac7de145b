// Backend stand-in (test side, no part of the app): the second app's users (com.yixia.*) - search by
// nickname and the users one follows - from the "secondAppCreate" seed, with follows kept in the state.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppUserEndpoints implements EndpointGroup {

    public static final String USER_SEARCH = "/user/search.json";
    public static final String USER_FOLLOW = "/user/follow.json";
    public static final String USER_INFO = "/user/info.json";
    public static final String USER_RECOMMEND = "/user/recommend.json";
    public static final String FEED_FOLLOW = "/feed/follow.json";
    public static final String TOPIC_MEDIAS = "/topic/medias.json";
    public static final String USER_MEDIAS = "/user/medias.json";
    public static final String SCHOOL_NEARBY = "/school/nearby.json";
    public static final String USER_BLOCK = "/user/block.json";
    public static final String USER_UNBLOCK = "/user/unblock.json";
    public static final String RELATION_FOLLOW = "/relation/follow.json";
    public static final String RELATION_UNFOLLOW = "/relation/unfollow.json";

    @Override
    public void register(BackendServer server) {
        server.register(USER_SEARCH, SecondAppUserEndpoints::search);
        server.register(USER_FOLLOW, SecondAppUserEndpoints::follows);
        server.register(USER_INFO, SecondAppUserEndpoints::info);
        server.register(USER_RECOMMEND, SecondAppUserEndpoints::recommend);
        server.register(FEED_FOLLOW, (request, state) -> followRows((JsonObject) followFeed(request, state)));
        server.register(TOPIC_MEDIAS, SecondAppUserEndpoints::topicMedias);
        server.register(USER_MEDIAS, SecondAppUserEndpoints::userMedias);
        server.register(USER_BLOCK, (request, state) -> relate(request, state, "blocks", true));
        server.register(USER_UNBLOCK, (request, state) -> relate(request, state, "blocks", false));
        server.register(RELATION_FOLLOW, (request, state) -> relate(request, state, "follows", true));
        server.register(RELATION_UNFOLLOW, (request, state) -> relate(request, state, "follows", false));
        server.register(SCHOOL_NEARBY, (request, state) -> SecondAppEndpoints.ok(
                state.update(root -> SecondAppEndpoints.secondApp(state).getAsJsonArray("schools").deepCopy())));
    }

    static JsonObject users(BackendState state) {
        return state.table("secondAppCreate");
    }

    /** The user as a list shows it, with the relation to the session's user "me" (none without a session): 1 followed. */
    static JsonObject row(BackendState state, JsonObject user, String me) {
        JsonObject row = user.deepCopy();
        JsonArray mine = me == null ? null : users(state).getAsJsonObject("follows").getAsJsonArray(me);
        row.addProperty("relation", mine != null && mine.contains(user.get("suid")) ? 1 : 0);
        JsonObject blocks = users(state).getAsJsonObject("blocks");
        JsonArray blocked = blocks == null || me == null ? null : blocks.getAsJsonArray(me);
        row.addProperty("blacked", blocked != null && blocked.contains(user.get("suid")) ? 1 : 0);
        return row;
    }

    /** One page ("page" from 1, "count") of rows. */
    static JsonObject page(BackendRequest request, JsonArray rows) throws BackendError {
        int page = SecondAppEndpoints.intParam(request, "page", 1);
        int count = SecondAppEndpoints.intParam(request, "count", 20);
        if (page < 1 || count < 1) {
            throw new BackendError(400, "400", "bad page");
        }
        JsonArray items = new JsonArray();
        int from = (page - 1) * count;
        for (int i = from; i < Math.min(rows.size(), from + count); i++) {
            items.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", items);
        result.addProperty("page", page);
        result.addProperty("total", rows.size());
        return SecondAppEndpoints.ok(result);
    }

    /** Users whose nickname holds the keyword (case ignored); an empty keyword is refused. */
    static Object search(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            throw new BackendError(400, "400", "请输入搜索内容");
        }
        String me = SecondAppLoginEndpoints.session(request, state);
        JsonArray rows = state.update(root -> {
            JsonArray found = new JsonArray();
            for (JsonElement user : users(state).getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("nick").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(row(state, user.getAsJsonObject(), me));
                }
            }
            return found;
        });
        return page(request, rows);
    }

    /** The users that "suid" follows, in the order followed; 404 for an unknown user. */
    static Object follows(BackendRequest request, BackendState state) throws BackendError {
        String suid = request.param("suid", "");
        String me = SecondAppLoginEndpoints.session(request, state);
        JsonArray rows = state.update(root -> {
            JsonArray followed = users(state).getAsJsonObject("follows").getAsJsonArray(suid);
            if (followed == null) {
                return null;
            }
            JsonArray found = new JsonArray();
            for (JsonElement id : followed) {
                for (JsonElement user : users(state).getAsJsonArray("users")) {
                    if (user.getAsJsonObject().get("suid").equals(id)) {
                        found.add(row(state, user.getAsJsonObject(), me));
                    }
                }
            }
            return found;
        });
        if (rows == null) {
            throw new BackendError(404, "404", "用户不存在");
        }
        return page(request, rows);
    }

    /**
     * Adds "suid" to (or takes it from) the session's user's list in "follows" or "blocks"; 404 for an
     * unknown user, 400 for oneself. Blocking a user also ends their follow of me.
     */
    static Object relate(BackendRequest request, BackendState state, String list, boolean add) throws BackendError {
        String suid = request.param("suid", "");
        String me = SecondAppPublishEndpoints.suid(request, state);
        String error = state.update(root -> {
            boolean known = false;
            for (JsonElement each : users(state).getAsJsonArray("users")) {
                known |= each.getAsJsonObject().get("suid").getAsString().equals(suid);
            }
            if (!known) {
                return "404";
            }
            if (suid.equals(me)) {
                return "400";
            }
            if (!users(state).has(list)) {
                users(state).add(list, new JsonObject());
            }
            JsonObject lists = users(state).getAsJsonObject(list);
            if (!lists.has(me)) {
                lists.add(me, new JsonArray());
            }
            JsonArray mine = lists.getAsJsonArray(me);
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(suid);
            if (add && !mine.contains(id)) {
                mine.add(id);
            } else if (!add) {
                mine.remove(id);
            }
            if (add && list.equals("blocks")) {
                JsonArray theirs = users(state).getAsJsonObject("follows").getAsJsonArray(suid);
                if (theirs != null) {
                    theirs.remove(new com.google.gson.JsonPrimitive(me));
                }
            }
            return null;
        });
        if ("404".equals(error)) {
            throw new BackendError(404, "404", "用户不存在");
        }
        if ("400".equals(error)) {
            throw new BackendError(400, "400", "不能对自己操作");
        }
        return SecondAppEndpoints.ok(new com.google.gson.JsonPrimitive("ok"));
    }

    /** One user's profile with the relation to the session's user, the counts of whom they follow and who follows them, and of their posts. */
    static Object info(BackendRequest request, BackendState state) throws BackendError {
        String suid = request.param("suid", "");
        String me = SecondAppLoginEndpoints.session(request, state);
        JsonObject user = state.update(root -> {
            for (JsonElement each : users(state).getAsJsonArray("users")) {
                if (each.getAsJsonObject().get("suid").getAsString().equals(suid)) {
                    JsonObject row = row(state, each.getAsJsonObject(), me);
                    JsonObject follows = users(state).getAsJsonObject("follows");
                    JsonArray theirs = follows.getAsJsonArray(suid);
                    int fans = 0;
                    for (java.util.Map.Entry<String, JsonElement> entry : follows.entrySet()) {
                        if (entry.getValue().getAsJsonArray().contains(each.getAsJsonObject().get("suid"))) {
                            fans++;
                        }
                    }
                    row.addProperty("friends_count", theirs == null ? 0 : theirs.size());
                    row.addProperty("followers_count", fans);
                    row.addProperty("medias_count", posts(request, state, suid).size());
                    return row;
                }
            }
            return null;
        });
        if (user == null) {
            throw new BackendError(404, "404", "用户不存在");
        }
        return SecondAppEndpoints.ok(user);
    }

    /** The users "suid" does not follow yet (nor "suid" itself), in the seed's order. */
    static Object recommend(BackendRequest request, BackendState state) throws BackendError {
        String suid = request.param("suid", "");
        String me = SecondAppLoginEndpoints.session(request, state);
        JsonArray rows = state.update(root -> {
            JsonArray mine = users(state).getAsJsonObject("follows").getAsJsonArray(suid);
            JsonArray found = new JsonArray();
            for (JsonElement user : users(state).getAsJsonArray("users")) {
                JsonElement id = user.getAsJsonObject().get("suid");
                if (!id.getAsString().equals(suid) && (mine == null || !mine.contains(id))) {
                    found.add(row(state, user.getAsJsonObject(), me));
                }
            }
            return found;
        });
        return page(request, rows);
    }

    /** The second app's feed videos whose author "suid" follows, in the feed's order, one page of them. */
    static Object followFeed(BackendRequest request, BackendState state) throws BackendError {
        String suid = request.param("suid", "");
        JsonArray rows = state.update(root -> {
            JsonArray mine = users(state).getAsJsonObject("follows").getAsJsonArray(suid);
            JsonArray found = new JsonArray();
            for (JsonElement media : SecondAppEndpoints.secondApp(state).getAsJsonArray("secondFeed")) {
                JsonObject author = media.getAsJsonObject().getAsJsonObject("user");
                if (mine != null && author != null && mine.contains(author.get("suid"))) {
                    found.add(SecondAppEndpoints.post(media, request, state));
                }
            }
            return found;
        });
        return page(request, rows);
    }

    /** A topic ("stid") of the second app's "topics" with one page of its videos from the feed; 404 for an unknown topic. */
    static Object topicMedias(BackendRequest request, BackendState state) throws BackendError {
        String stid = request.param("stid", "");
        JsonObject topic = state.update(root -> {
            for (JsonElement each : SecondAppEndpoints.secondApp(state).getAsJsonArray("topics")) {
                if (each.getAsJsonObject().get("stid").getAsString().equals(stid)) {
                    return each.getAsJsonObject().deepCopy();
                }
            }
            return null;
        });
        if (topic == null) {
            throw new BackendError(404, "404", "话题不存在");
        }
        JsonArray rows = state.update(root -> {
            JsonArray found = new JsonArray();
            for (JsonElement media : SecondAppEndpoints.secondApp(state).getAsJsonArray("secondFeed")) {
                if (topic.getAsJsonArray("smids").contains(media.getAsJsonObject().get("smid"))) {
                    found.add(SecondAppEndpoints.post(media, request, state));
                }
            }
            return found;
        });
        JsonObject reply = (JsonObject) page(request, rows);
        JsonObject head = new JsonObject();
        head.addProperty("stid", stid);
        head.add("name", topic.get("name"));
        reply.getAsJsonObject("result").add("topic", head);
        return reply;
    }

    /** The home feed's posts by "suid", in the feed's order. */
    static JsonArray posts(BackendRequest request, BackendState state, String suid) {
        JsonArray found = new JsonArray();
        for (JsonElement media : SecondAppEndpoints.secondApp(state).getAsJsonArray("feed")) {
            JsonObject author = media.getAsJsonObject().getAsJsonObject("user");
            if (author != null && author.get("suid").getAsString().equals(suid)) {
                found.add(SecondAppEndpoints.post(media, request, state));
            }
        }
        return found;
    }

    /** One page of the posts of "suid" (a user's page lists them); 404 for an unknown user. */
    static Object userMedias(BackendRequest request, BackendState state) throws BackendError {
        String suid = request.param("suid", "");
        JsonArray rows = state.update(root -> {
            for (JsonElement each : users(state).getAsJsonArray("users")) {
                if (each.getAsJsonObject().get("suid").getAsString().equals(suid)) {
                    return posts(request, state, suid);
                }
            }
            return null;
        });
        if (rows == null) {
            throw new BackendError(404, "404", "用户不存在");
        }
        return page(request, rows);
    }

    /**
     * The follow list's rows for a page of followed users' posts: each a "media" row of who posted it, the
     * post (id, pictures, place) and when (format_time as the list shows it, in China's time).
     */
    static JsonObject followRows(JsonObject reply) {
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        shown.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        JsonArray rows = new JsonArray();
        for (JsonElement each : reply.getAsJsonObject("result").getAsJsonArray("list")) {
            JsonObject post = each.getAsJsonObject();
            JsonObject media = new JsonObject();
            media.add("smid", post.get("smid"));
            media.add("pics", post.getAsJsonArray("meta_data").get(0).getAsJsonObject().get("pics"));
            media.add("location", post.get("location"));
            JsonObject data = new JsonObject();
            data.addProperty("type", "media");
            data.add("media", new JsonArray());
            data.getAsJsonArray("media").add(media);
            JsonObject row = new JsonObject();
            row.add("from_user", post.get("user"));
            row.add("object_data", data);
            row.add("create_time", post.get("created_at"));
            row.addProperty("format_time", shown.format(new java.util.Date(post.get("created_at").getAsLong() * 1000)));
            rows.add(row);
        }
        reply.getAsJsonObject("result").add("list", rows);
        return reply;
    }
}
