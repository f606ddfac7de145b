// Backend stand-in (test side, no part of the app): a user's home page - the user's details, counts and
// relation to the session's user, and the user's videos page by page.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * A user is an account of table "accounts" ("users", by phone) or an author of the feed seed's videos. A
 * user's videos: the feed's videos with the user's id and those of "uploads" of table "accounts" (user id
 * to videos). Follow counts: an account's kept counts plus the follows kept by the follow endpoints
 * ("following" of table "feeds", session phone to the ids that user follows).
 */
public class UserHomeEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.userHome: the user's details and stats under "user", the relation under "relation" */
    public static final String HOME = "/v3/user/home.json";
    /**
     * WebUrls.VideoApiPaths.userVideos: the user's videos, PAGE_SIZE a page, pageToken the page (from 1);
     * with uploaded=1 those whose upload failed, of which the stand-in keeps none (each upload it takes succeeds)
     */
    public static final String VIDEOS = "/v3/user/videos.json";
    /**
     * WebUrls.VideoApiPaths.userAll, the me tab's home page (CardFeedParser.parseMineHomeCards): "jx" a page
     * of the user's videos, "dd" (first page only) the feed's videos that carry the user's dots
     */
    public static final String ALL = "/v3/user/all.json";
    /**
     * WebUrls.VideoApiPaths.markMuidList, the me tab's check page (CheckDotVideoFragment): the session user's dots
     * in one review "state", newest first, "size" a page; each with its video
     */
    public static final String MARKS = "/v3/mark/muid/list.json";
    /** mediaType of the creator centre's channels (MineCreateCenterFragment): the stand-in keeps none */
    static final String CHANNELS = "23";
    /** mediaType of a user home's friend tab (BBFriendListFragment): the user's friend posts come first */
    static final String FRIEND_POSTS = "13";

    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        server.register(HOME, UserHomeEndpoints::home);
        server.register(VIDEOS, UserHomeEndpoints::videos);
        server.register(ALL, UserHomeEndpoints::all);
        server.register(MARKS, UserHomeEndpoints::marks);
    }

    /** the phone of the account with that user id, or null */
    private static String phoneOf(BackendState state, String userId) {
        for (Map.Entry<String, JsonElement> entry : AccountEndpoints.table(state, "users").entrySet()) {
            if (entry.getValue().getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static JsonObject following(BackendState state) {
        JsonObject feeds = state.table(FeedEndpoints.TABLE);
        return feeds.has("following") ? feeds.getAsJsonObject("following") : new JsonObject();
    }

    /** the user's videos, the uploads first, then the feed's in their order */
    static List<JsonObject> videosOf(BackendState state, String userId) {
        List<JsonObject> videos = new ArrayList<>();
        JsonObject uploads = AccountEndpoints.table(state, "uploads");
        if (uploads.has(userId)) {
            for (JsonElement video : uploads.getAsJsonArray(userId)) {
                videos.add(video.getAsJsonObject());
            }
        }
        JsonObject feeds = state.table(FeedEndpoints.TABLE);
        if (feeds.has("videos")) {
            for (JsonElement element : feeds.getAsJsonArray("videos")) {
                if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                    videos.add(element.getAsJsonObject());
                }
            }
        }
        return videos;
    }

    private static int count(JsonObject account, String name) {
        return account != null && account.has(name) ? account.get(name).getAsInt() : 0;
    }

    /** the user (userId) as BbUserInfoWrapper reads it; an unknown user is a failure */
    static Object home(BackendRequest request, BackendState state) {
        final String userId = request.param("userId", "");
        final String session = AccountEndpoints.sessionPhone(state, request);
        return state.update(root -> {
            String phone = phoneOf(state, userId);
            JsonObject account = phone == null ? null : AccountEndpoints.table(state, "users").getAsJsonObject(phone);
            List<JsonObject> videos = videosOf(state, userId);
            if (account == null && videos.isEmpty()) {
                return Replies.failure("A0404", "用户不存在");
            }
            JsonObject details = new JsonObject();
            details.addProperty("userId", userId);
            details.addProperty("nickName", account != null ? account.get("nickName").getAsString()
                    : videos.get(0).get("nickName").getAsString());
            for (String field : new String[]{"userIcon", "signature", "sex"}) {
                details.addProperty(field, account != null && account.has(field) ? account.get(field).getAsString() : "");
            }
            int followers = 0;
            for (Map.Entry<String, JsonElement> entry : following(state).entrySet()) {
                if (entry.getValue().getAsJsonArray().contains(details.get("userId"))) {
                    followers++;
                }
            }
            JsonArray followed = phone != null && following(state).has(phone) ? following(state).getAsJsonArray(phone) : new JsonArray();
            JsonObject stats = new JsonObject();
            stats.addProperty("userId", userId);
            stats.addProperty("followNum", String.valueOf(count(account, "followNum") + followed.size()));
            stats.addProperty("followerNum", String.valueOf(count(account, "followerNum") + followers));
            stats.addProperty("videoNum", String.valueOf(videos.size()));
            stats.addProperty("videoNumOwn", videos.size());
            stats.addProperty("favoriteNum", String.valueOf(AccountEndpoints.likedCount(state, userId)));
            JsonObject user = new JsonObject();
            user.add("basic", details);
            user.add("stats", stats);
            JsonObject relation = new JsonObject();
            relation.addProperty("follow", session != null && following(state).has(session)
                    && following(state).getAsJsonArray(session).contains(details.get("userId")));
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("relation", relation);
            return Replies.success(data);
        });
    }

    /** a page of the user's videos (none for uploaded=1); the next page as pageToken, "" after the last */
    public static Object videos(BackendRequest request, BackendState state) {
        final String userId = request.param("userId", "");
        final String mediaType = request.param("mediaType", "");
        final boolean failedUploads = "1".equals(request.param("uploaded", "0"));
        int asked;
        try {
            asked = Integer.parseInt(request.param("pageToken", "1"));
        } catch (NumberFormatException e) {
            asked = 1;
        }
        final int page = Math.max(1, asked);
        return state.update(root -> {
            List<JsonObject> videos = CHANNELS.equals(mediaType) || failedUploads ? new ArrayList<>() : videosOf(state, userId);
            if (FRIEND_POSTS.equals(mediaType)) {
                videos.addAll(0, AudioEndpoints.postsOf(state, userId));
            }
            JsonArray medias = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(videos.size(), page * PAGE_SIZE); i++) {
                medias.add(AudioEndpoints.media(state, videos.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", page * PAGE_SIZE < videos.size() ? String.valueOf(page + 1) : "");
            data.add("medias", medias);
            return Replies.success(data);
        });
    }

    /** a page of the user's videos as "jx"; on the first page the videos the user dotted as "dd" */
    static Object all(BackendRequest request, BackendState state) {
        final String userId = request.param("userId", "");
        int asked;
        try {
            asked = Integer.parseInt(request.param("pageToken", "1"));
        } catch (NumberFormatException e) {
            asked = 1;
        }
        final int page = Math.max(1, asked);
        return state.update(root -> {
            List<JsonObject> videos = videosOf(state, userId);
            JsonArray own = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(videos.size(), page * PAGE_SIZE); i++) {
                own.add(FeedEndpoints.media(videos.get(i)));
            }
            JsonArray dotted = new JsonArray();
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            if (page == 1 && feeds.has("marks") && feeds.has("videos")) {
                List<String> ids = new ArrayList<>();
                for (JsonElement mark : feeds.getAsJsonArray("marks")) {
                    if (mark.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                        ids.add(mark.getAsJsonObject().get("mediaId").getAsString());
                    }
                }
                for (JsonElement video : feeds.getAsJsonArray("videos")) {
                    if (ids.contains(video.getAsJsonObject().get("videoId").getAsString())) {
                        dotted.add(FeedEndpoints.media(video.getAsJsonObject()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("jx", own);
            data.add("dd", dotted);
            return Replies.success(data);
        });
    }

    /** a page ("page" from 1) of the session user's dots in the asked state as "ms"; "nextPage" whether more follow */
    static Object marks(BackendRequest request, BackendState state) {
        final String phone = AccountEndpoints.sessionPhone(state, request);
        if (phone == null) {
            return Replies.failure("U0001", "请先登录");
        }
        final int wanted = Integer.parseInt(request.param("state", "0"));
        final int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        final int size = Math.max(1, Integer.parseInt(request.param("size", "20")));
        return state.update(root -> {
            String userId = AccountEndpoints.table(state, "users").getAsJsonObject(phone).get("userId").getAsString();
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            List<JsonObject> mine = new ArrayList<>();
            if (feeds.has("marks")) {
                for (JsonElement element : feeds.getAsJsonArray("marks")) {
                    JsonObject mark = element.getAsJsonObject();
                    if (mark.get("userId").getAsString().equals(userId) && mark.get("state").getAsInt() == wanted) {
                        mine.add(0, mark);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                JsonObject mark = mine.get(i).deepCopy();
                if (feeds.has("videos")) {
                    for (JsonElement video : feeds.getAsJsonArray("videos")) {
                        if (video.getAsJsonObject().get("videoId").getAsString().equals(mark.get("mediaId").getAsString())) {
                            mark.add("media", FeedEndpoints.media(video.getAsJsonObject()));
                        }
                    }
                }
                list.add(mark);
            }
            JsonObject data = new JsonObject();
            data.add("ms", list);
            data.addProperty("nextPage", page * size < mine.size());
            return Replies.success(data);
        });
    }
}
