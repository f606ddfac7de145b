// Backend stand-in (test side, no part of the app): following users from the feed pages, and a video's dot
// marks page by page.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * State in table "feeds": "users" (the users the follow pages recommend), "marks" (the dot marks, each with
 * its "mediaId" and "markType": 1 text, 2 voice, 3 image) and "following" (session phone to the ids that
 * user follows). A follow asked for without a session answers ret "0" with needLogin "1", which the app
 * turns into its login page.
 */
public class FollowMarkEndpoints implements EndpointGroup {

    /** WebUrls.V1ApiPaths.followUserAdd */
    public static final String FOLLOW_ADD = "/v1/follow/user/add.json";
    /** WebUrls.V1ApiPaths.followUserDelete */
    public static final String FOLLOW_DEL = "/v1/follow/user/del.json";
    /** WebUrls.VideoApiPaths.markList */
    public static final String MARK_LIST = "/v3/mark/list.json";
    /** WebUrls.VideoApiPaths.recommendedUserFollow: the users recommended to follow */
    public static final String REC_USERS = "/v3/follow/rec/cate/user.json";

    @Override
    public void register(BackendServer server) {
        server.register(FOLLOW_ADD, (request, state) -> follow(request, state, true));
        server.register(FOLLOW_DEL, (request, state) -> follow(request, state, false));
        server.register(MARK_LIST, FollowMarkEndpoints::markList);
        server.register(REC_USERS, FollowMarkEndpoints::recUsers);
    }

    private static JsonArray array(JsonObject table, String name) {
        JsonElement element = table.get(name);
        if (element == null || !element.isJsonArray()) {
            element = new JsonArray();
            table.add(name, element);
        }
        return element.getAsJsonArray();
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows or unfollows "userId" for the session's user; the reply recommends the seeded users that user
     * does not follow yet (with needRecRelate "1").
     */
    static Object follow(BackendRequest request, BackendState state, boolean add) {
        final String phone = AccountEndpoints.sessionPhone(state, request);
        final String userId = request.param("userId", "");
        final boolean needRec = "1".equals(request.param("needRecRelate", "0"));
        return state.update(root -> {
            JsonObject data = new JsonObject();
            if (phone == null) {
                data.addProperty("ret", "0");
                data.addProperty("needLogin", "1");
                return Replies.success(data);
            }
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            JsonObject following = feeds.has("following") ? feeds.getAsJsonObject("following") : new JsonObject();
            feeds.add("following", following);
            JsonArray mine = following.has(phone) ? following.getAsJsonArray(phone) : new JsonArray();
            following.add(phone, mine);
            JsonArray kept = new JsonArray();
            for (JsonElement element : mine) {
                if (!element.getAsString().equals(userId)) {
                    kept.add(element);
                }
            }
            if (add) {
                kept.add(userId);
            }
            following.add(phone, kept);
            JsonArray rec = new JsonArray();
            if (needRec) {
                for (JsonElement element : array(feeds, "users")) {
                    JsonObject user = element.getAsJsonObject();
                    String id = user.get("userId").getAsString();
                    if (!contains(kept, id)) {
                        JsonObject relation = new JsonObject();
                        relation.add("userInfo", user);
                        JsonObject rel = new JsonObject();
                        rel.addProperty("follow", false);
                        relation.add("relation", rel);
                        rec.add(relation);
                    }
                }
            }
            data.addProperty("ret", "1");
            data.addProperty("num", kept.size());
            data.add("recRelates", rec);
            return Replies.success(data);
        });
    }

    /**
     * The users recommended to follow: the seeded users the session's user does not follow yet (all of
     * them when signed out), at most "size", each as a group with its "userInfo".
     */
    static Object recUsers(BackendRequest request, BackendState state) {
        final String phone = AccountEndpoints.sessionPhone(state, request);
        final int size = Math.max(1, Integer.parseInt(request.param("size", "30")));
        return state.update(root -> {
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            JsonObject following = feeds.has("following") ? feeds.getAsJsonObject("following") : new JsonObject();
            JsonArray mine = phone != null && following.has(phone) ? following.getAsJsonArray(phone) : new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement element : array(feeds, "users")) {
                JsonObject user = element.getAsJsonObject();
                if (list.size() < size && !contains(mine, user.get("userId").getAsString())) {
                    JsonObject group = new JsonObject();
                    group.add("userInfo", user);
                    list.add(group);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("pageToken", "");
            return Replies.success(data);
        });
    }

    /** one page ("page" from 1, "size") of a video's marks of a type: 2 the voice marks, else the others */
    static Object markList(BackendRequest request, BackendState state) {
        final String mediaId = request.param("mediaId", "");
        final boolean voice = "2".equals(request.param("type", "1"));
        final int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        final int size = Math.max(1, Integer.parseInt(request.param("size", "20")));
        return state.update(root -> {
            JsonArray all = new JsonArray();
            for (JsonElement element : array(state.table(FeedEndpoints.TABLE), "marks")) {
                JsonObject mark = element.getAsJsonObject();
                boolean isVoice = mark.has("markType") && mark.get("markType").getAsInt() == 2;
                if (mediaId.equals(mark.get("mediaId").getAsString()) && isVoice == voice) {
                    all.add(mark);
                }
            }
            JsonArray ms = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                ms.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("ms", ms);
            data.addProperty("nextPage", page * size < all.size());
            return Replies.success(data);
        });
    }
}
