// Backend stand-in (test side, no part of the app): the feed pages - the home channel strip (the user's channel
// order), a channel's feed pages, the category tab's categories, the videos recommended after a video and a
// video's keywords (a card's dislike menu offers them to block).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class FeedEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.categoryListV3: the home channel strip */
    public static final String CHANNEL_LIST = "/v3/category/list.json";
    /** WebUrls.VideoApiPaths.recommendIndex: a channel's (a category's) feed */
    public static final String FEED_INDEX = "/v3/recommend/index.json";
    /** WebUrls.VideoApiPaths.lizCate: the category tab's categories */
    public static final String CATEGORIES = "/v3/cate/lizi.json";
    /** WebUrls.VideoApiPaths.relatedVideos: the videos recommended after a video */
    public static final String RELATED = "/v3/recommend/video/about.json";
    /** WebUrls.CommentApiPaths.videoKeyword: a video's keywords, which the dislike menu's 屏蔽 page offers */
    public static final String KEYWORDS = "/v2/video/keyword.json";

    /** seed key: channels, categories, videos */
    public static final String TABLE = "feeds";

    /** a feed page's size */
    public static final int PAGE_SIZE = 4;

    @Override
    public void register(BackendServer server) {
        server.register(CHANNEL_LIST, FeedEndpoints::channelList);
        server.register(FEED_INDEX, FeedEndpoints::feedIndex);
        server.register(CATEGORIES, FeedEndpoints::categories);
        server.register(RELATED, FeedEndpoints::related);
        server.register(KEYWORDS, FeedEndpoints::keywords);
    }

    private static JsonArray array(JsonObject table, String name) {
        JsonElement element = table.get(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** a list the app posts: a JSON array in the JSON body, or its text as a parameter */
    private static JsonArray postedList(BackendRequest request, String name) {
        JsonObject json = request.json();
        if (json != null && json.has(name) && json.get(name).isJsonArray()) {
            return json.getAsJsonArray(name);
        }
        String text = request.param(name);
        if (text != null && text.trim().startsWith("[")) {
            return new JsonParser().parse(text).getAsJsonArray();
        }
        return new JsonArray();
    }

    private static JsonObject channelById(JsonArray channels, String id) {
        for (JsonElement element : channels) {
            JsonObject channel = element.getAsJsonObject();
            if (channel.get("id").getAsString().equals(id)) {
                return channel;
            }
        }
        return null;
    }

    private static JsonObject categoryById(JsonArray categories, String id) {
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("cateId").getAsString().equals(id)) {
                return category;
            }
        }
        return null;
    }

    private static JsonObject channelItem(JsonObject channel) {
        JsonObject item = new JsonObject();
        item.addProperty("id", channel.get("id").getAsInt());
        item.addProperty("name", channel.get("name").getAsString());
        item.addProperty("edit", !channel.has("edit") || channel.get("edit").getAsBoolean());
        return item;
    }

    /**
     * The channel strip. In young mode ("youngModel" 1) the channels marked "young". Otherwise the order the
     * app posts ("top", then "hide") is kept for the channels that still exist; a channel the app has in
     * neither list is new and goes to the end of "hide", where the channel manager offers it; with nothing
     * posted, the channels marked "show" are "top" and the rest "hide".
     */
    static Object channelList(BackendRequest request, BackendState state) throws BackendError {
        final boolean young = "1".equals(request.param("youngModel", "0"));
        final JsonArray postedTop = young ? new JsonArray() : postedList(request, "top");
        final JsonArray postedHide = young ? new JsonArray() : postedList(request, "hide");
        return state.update(root -> {
            JsonArray channels = array(state.table(TABLE), "channels");
            JsonArray top = new JsonArray();
            JsonArray hide = new JsonArray();
            if (young) {
                for (JsonElement element : channels) {
                    JsonObject channel = element.getAsJsonObject();
                    if (channel.has("young") && channel.get("young").getAsBoolean()) {
                        top.add(channelItem(channel));
                    }
                }
            } else if (postedTop.size() == 0 && postedHide.size() == 0) {
                for (JsonElement element : channels) {
                    JsonObject channel = element.getAsJsonObject();
                    boolean show = !channel.has("show") || channel.get("show").getAsBoolean();
                    (show ? top : hide).add(channelItem(channel));
                }
            } else {
                Set<String> known = new LinkedHashSet<>();
                for (JsonArray posted : new JsonArray[]{postedTop, postedHide}) {
                    JsonArray out = posted == postedTop ? top : hide;
                    for (JsonElement element : posted) {
                        String id = element.getAsJsonObject().get("id").getAsString();
                        JsonObject channel = channelById(channels, id);
                        if (channel != null && known.add(id)) {
                            out.add(channelItem(channel));
                        }
                    }
                }
                for (JsonElement element : channels) {
                    JsonObject channel = element.getAsJsonObject();
                    if (!known.contains(channel.get("id").getAsString())) {
                        hide.add(channelItem(channel));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("top", top);
            data.add("hide", hide);
            return Replies.success(data);
        });
    }

    /** the seed's videos of one channel or category (the category tab's), in their order (newest first) */
    private static List<JsonObject> videosOf(BackendState state, String cateId) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : array(state.table(TABLE), "videos")) {
            JsonObject video = element.getAsJsonObject();
            if (cateId == null || video.get("cateId").getAsString().equals(cateId)
                    || video.has("category") && video.get("category").getAsString().equals(cateId)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** a video as the app's BbMediaItem reads it (videoId, basic, user, stat) */
    static JsonObject media(JsonObject video) {
        JsonObject media = new JsonObject();
        String videoId = video.get("videoId").getAsString();
        media.addProperty("videoId", videoId);
        // a seed item may be another kind than a video (an "article"), shown by its cover type
        media.addProperty("type", video.has("type") ? video.get("type").getAsString() : "video");
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", videoId);
        if (video.has("coverType")) {
            basic.addProperty("coverType", video.get("coverType").getAsInt());
        }
        basic.addProperty("cateId", video.get("cateId").getAsString());
        basic.addProperty("title", video.get("title").getAsString());
        basic.addProperty("duration", video.has("duration") ? video.get("duration").getAsString() : "0");
        basic.addProperty("userId", video.get("userId").getAsString());
        media.add("basic", basic);
        // a video's cover size ({"width", "height"}) as its origin cover ("1"): the category rows go by it
        if (video.has("cover")) {
            JsonObject covers = new JsonObject();
            covers.add("1", video.get("cover"));
            JsonArray coverTypes = new JsonArray();
            coverTypes.add(covers);
            media.add("covers", coverTypes);
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", video.get("userId").getAsString());
        user.addProperty("nickName", video.has("nickName") ? video.get("nickName").getAsString() : "");
        media.add("user", user);
        JsonObject stat = new JsonObject();
        stat.addProperty("playNum", video.has("playNum") ? video.get("playNum").getAsLong() : 0);
        stat.addProperty("upNum", String.valueOf(video.has("upNum") ? video.get("upNum").getAsLong() : 0));
        media.add("stat", stat);
        return media;
    }

    /** a feed's video with its relation to the session's user (whether that user follows its author) */
    static JsonObject media(JsonObject video, JsonArray followed) {
        JsonObject media = media(video);
        JsonObject relation = new JsonObject();
        relation.addProperty("follow", followed.contains(video.get("userId")));
        media.add("relation", relation);
        return media;
    }

    /** the ids of the users the session's user (phone) follows, kept by the follow endpoints */
    private static JsonArray followed(BackendState state, String phone) {
        JsonObject feeds = state.table(TABLE);
        JsonObject following = feeds.has("following") ? feeds.getAsJsonObject("following") : new JsonObject();
        return phone != null && following.has(phone) ? following.getAsJsonArray(phone) : new JsonArray();
    }

    /**
     * A channel's feed: each request gives the device the next {@value #PAGE_SIZE} videos of the channel
     * that it has not been given yet, newest first - a pull to refresh and a load of the next page alike
     * (the pages send "type" up and down for these the other way round from each other) - until the channel
     * has none left (an empty list). A channel marked "recommend" (the home tab's 推荐) never runs dry: once
     * the device has been given all its videos the next request starts a new round from the newest. The
     * count given so far is kept per device and channel and sent back as "pageToken". The channel marked
     * "follow" (关注) holds the videos of the users the session's user follows ("following", kept by the
     * follow endpoints), newest first ({@link #followFeed}). A category of the category tab pages its videos
     * (those marked with its "category") the same way as a channel. An unknown channel is a failure.
     */
    static Object feedIndex(BackendRequest request, BackendState state) throws BackendError {
        final String cateId = request.param("cateId");
        if (cateId == null || cateId.isEmpty()) {
            throw new BackendError(400, "400", "missing cateId");
        }
        final String udid = request.param("_udid", "anonymous");
        final String type = request.param("type", "up");
        final String phone = AccountEndpoints.sessionPhone(state, request);
        return state.update(root -> {
            JsonObject channel = channelById(array(state.table(TABLE), "channels"), cateId);
            if (channel == null) {
                channel = categoryById(array(state.table(TABLE), "categories"), cateId);
            }
            if (channel == null) {
                return Replies.failure("A0404", "unknown channel " + cateId);
            }
            String key = udid + "/" + cateId;
            if (channel.has("follow") && channel.get("follow").getAsBoolean()) {
                return followFeed(state, phone, key);
            }
            List<JsonObject> videos = videosOf(state, cateId);
            JsonObject given = state.table("feedsGiven");
            int from = given.has(key) ? given.get(key).getAsInt() : 0;
            if (from >= videos.size() && channel.has("recommend") && channel.get("recommend").getAsBoolean()) {
                from = 0;
            }
            int to = Math.min(videos.size(), from + PAGE_SIZE);
            JsonArray medias = new JsonArray();
            JsonArray followed = followed(state, phone);
            for (int i = from; i < to; i++) {
                medias.add(CommentEndpoints.counted(media(videos.get(i), followed), state));
            }
            given.addProperty(key, to);
            JsonObject data = new JsonObject();
            data.addProperty("impressionId", cateId + "-" + type + "-" + state.nextId("impression"));
            data.addProperty("pageToken", String.valueOf(to));
            data.add("medias", medias);
            if (state.table(TaskEndpoints.TABLE).has("feedAds")) {
                data.add("adNew", AdEndpoints.feedAds(request, state));
            }
            return Replies.success(data);
        });
    }

    /**
     * The follow channel's page for a device (key): the followed users' videos newest first, from the device's
     * position on. Its requests (FriendsDataFollowVideosPresent's) carry no position, a refresh and a next page
     * alike, so the position is kept here: a page goes on from the previous one; after a page that came back
     * empty (the end: the app asks no further page, so its next request is a refresh) or once the user's
     * follows have changed, the next page starts again from the newest.
     */
    private static Object followFeed(BackendState state, String phone, String key) {
        JsonArray followed = followed(state, phone);
        JsonObject positions = state.table("followFeedAt");
        JsonObject at = positions.has(key) ? positions.getAsJsonObject(key) : new JsonObject();
        positions.add(key, at);
        int from = followed.equals(at.get("follows")) ? at.get("given").getAsInt() : 0;
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : videosOf(state, null)) {
            if (followed.contains(video.get("userId"))) {
                videos.add(video);
            }
        }
        int to = Math.min(videos.size(), from + PAGE_SIZE);
        JsonArray medias = new JsonArray();
        for (int i = from; i < to; i++) {
            medias.add(media(videos.get(i), followed));
        }
        at.addProperty("given", to > from ? to : 0);
        at.add("follows", followed.deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("pageToken", String.valueOf(to));
        data.add("medias", medias);
        return Replies.success(data);
    }

    /** the category tab's categories: "top" ones are its pages, "bottom" ones the menu's further ones */
    static Object categories(BackendRequest request, BackendState state) throws BackendError {
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            JsonObject data = new JsonObject();
            JsonArray top = new JsonArray();
            JsonArray bottom = new JsonArray();
            for (JsonElement element : array(table, "categories")) {
                JsonObject category = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("cateId", category.get("cateId").getAsString());
                item.addProperty("name", category.get("name").getAsString());
                boolean hot = category.has("hot") && category.get("hot").getAsBoolean();
                (hot ? top : bottom).add(item);
            }
            data.add("topCategories", top);
            data.add("bottomCategories", bottom);
            return Replies.success(data);
        });
    }

    /**
     * The videos recommended after a video: the other videos of its category, "size" a page, from the
     * "pageToken" on (the count given so far); an unknown video is a failure.
     */
    static Object related(BackendRequest request, BackendState state) throws BackendError {
        final String videoId = request.param("videoId", "");
        final int size = Integer.parseInt(request.param("size", "20"));
        final int from = Integer.parseInt(request.param("pageToken", "0"));
        return state.update(root -> {
            JsonObject current = null;
            for (JsonObject video : videosOf(state, null)) {
                if (video.get("videoId").getAsString().equals(videoId)) {
                    current = video;
                }
            }
            if (current == null) {
                return Replies.failure("A0404", "unknown video " + videoId);
            }
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject video : videosOf(state, current.get("cateId").getAsString())) {
                if (!video.get("videoId").getAsString().equals(videoId)) {
                    others.add(video);
                }
            }
            int to = Math.min(others.size(), from + size);
            JsonArray medias = new JsonArray();
            for (int i = from; i < to; i++) {
                medias.add(media(others.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", String.valueOf(to));
            data.add("medias", medias);
            return Replies.success(data);
        });
    }

    /**
     * A video's keywords, keyed by its id: its "tags" as one space-separated "keyword", and the channel it is in
     * ("channelID", "channelName") when its "cateId" names one; an unknown video is a failure.
     */
    static Object keywords(BackendRequest request, BackendState state) throws BackendError {
        final String videoId = request.param("videoId", "");
        return state.update(root -> {
            for (JsonObject video : videosOf(state, null)) {
                if (video.get("videoId").getAsString().equals(videoId)) {
                    List<String> tags = new ArrayList<>();
                    for (JsonElement tag : array(video, "tags")) {
                        tags.add(tag.getAsString());
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("keyword", String.join(" ", tags));
                    JsonObject channel = channelById(array(state.table(TABLE), "channels"), video.get("cateId").getAsString());
                    if (channel != null) {
                        item.addProperty("channelID", channel.get("id").getAsString());
                        item.addProperty("channelName", channel.get("name").getAsString());
                    }
                    JsonObject data = new JsonObject();
                    data.add(videoId, item);
                    return Replies.success(data);
                }
            }
            return Replies.failure("A0404", "unknown video " + videoId);
        });
    }
}
