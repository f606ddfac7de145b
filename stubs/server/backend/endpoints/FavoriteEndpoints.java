// Backend stand-in (test side, no part of the app): favourites and follows through the collect action
// (FavoriteRequest.markFavorite, SocialApi.joinChannelGroup, the topic/user/home follow presenters), and the
// favourite videos (PlayerHelper.reportVideoAction from the comment page's favourite button, FavoriteFragment's list).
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
 * Lists of ids per owner (the session's phone, "" for a guest): table "favorites" the marks kept by the collect
 * action "favMark", table "follows" the topics and channels kept by its action "subscribe", table "favoriteVideos"
 * the favourite videos (newest first). A collect "op" 1 adds the comma-separated "targetIds", -1 takes them off; the
 * reply's data.ret is "1" when the list changed as asked (CardFeedParser.isFlagEnabled reads it), "0" when there
 * was nothing to do; an unknown action is refused.
 */
public class FavoriteEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.collectAction */
    public static final String COLLECT_ACTION = "/v3/collect/action.json";
    /** WebUrls.V1ApiPaths.favoriteVideoAdd, favoriteVideoDelete */
    public static final String VIDEO_ADD = "/v1/favorite/video/add.json";
    public static final String VIDEO_DELETE = "/v1/favorite/video/del.json";
    /** WebUrls.VideoApiPaths.favoriteVideoList: the favourite videos, PAGE_SIZE a page, "page" from 1 */
    public static final String VIDEO_LIST = "/v3/favorite/video/list.json";

    public static final String TABLE = "favorites";
    public static final String FOLLOWS = "follows";
    public static final String VIDEOS = "favoriteVideos";

    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        server.register(COLLECT_ACTION, FavoriteEndpoints::collect);
        server.register(VIDEO_ADD, (request, state) -> favoriteVideo(request, state, true));
        server.register(VIDEO_DELETE, (request, state) -> favoriteVideo(request, state, false));
        server.register(VIDEO_LIST, FavoriteEndpoints::videoList);
    }

    static String owner(BackendRequest request, BackendState state) {
        String phone = AccountEndpoints.sessionPhone(state, request);
        return phone == null ? "" : phone;
    }

    static JsonArray list(BackendState state, String table, String owner) {
        JsonObject lists = state.table(table);
        if (!lists.has(owner)) {
            lists.add(owner, new JsonArray());
        }
        return lists.getAsJsonArray(owner);
    }

    static Object collect(BackendRequest request, BackendState state) {
        String action = request.param("action", "");
        String table = "favMark".equals(action) ? TABLE : "subscribe".equals(action) ? FOLLOWS : null;
        if (table == null) {
            return Replies.failure("E0001", "未知操作");
        }
        String owner = owner(request, state);
        String targets = request.param("targetIds", "");
        boolean add = "1".equals(request.param("op", ""));
        return state.update(root -> {
            JsonArray list = list(state, table, owner);
            boolean changed = false;
            for (String id : targets.split(",")) {
                if (!id.isEmpty()) {
                    changed |= add ? !list.contains(new JsonPrimitive(id)) && add(list, id) : list.remove(new JsonPrimitive(id));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("ret", changed ? "1" : "0");
            return Replies.success(data);
        });
    }

    private static boolean add(JsonArray list, String id) {
        list.add(id);
        return true;
    }

    /** adds (newest first) or takes off the "videoId"; ret as the collect action's */
    static Object favoriteVideo(BackendRequest request, BackendState state, boolean add) {
        String owner = owner(request, state);
        String videoId = request.param("videoId", "");
        if (videoId.isEmpty()) {
            return Replies.failure("E0001", "参数错误");
        }
        return state.update(root -> {
            JsonArray list = list(state, VIDEOS, owner);
            JsonPrimitive id = new JsonPrimitive(videoId);
            boolean changed = add ? !list.contains(id) : list.remove(id);
            if (add && changed) {
                JsonArray newest = new JsonArray();
                newest.add(id);
                newest.addAll(list);
                state.table(VIDEOS).add(owner, newest);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ret", changed ? "1" : "0");
            return Replies.success(data);
        });
    }

    /** a page of the owner's favourite videos as the feed's media; the next page as pageToken */
    static Object videoList(BackendRequest request, BackendState state) {
        String owner = owner(request, state);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        final int from = (page - 1) * PAGE_SIZE;
        final int next = page + 1;
        return state.update(root -> {
            JsonArray ids = list(state, VIDEOS, owner);
            JsonArray medias = new JsonArray();
            for (int i = from; i < Math.min(ids.size(), from + PAGE_SIZE); i++) {
                for (JsonElement video : state.table(FeedEndpoints.TABLE).getAsJsonArray("videos")) {
                    if (video.getAsJsonObject().get("videoId").getAsString().equals(ids.get(i).getAsString())) {
                        medias.add(FeedEndpoints.media(video.getAsJsonObject()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", String.valueOf(next));
            data.add("medias", medias);
            return Replies.success(data);
        });
    }
}
