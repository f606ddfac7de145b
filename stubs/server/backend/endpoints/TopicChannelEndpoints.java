// Backend stand-in (test side, no part of the app): the topic channels (用户频道) of the main app: a topic's videos.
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
 * Table "topics" (seed), key "channels": each {"topicId", "title", "tags", "userId", "nickName", "videos": the
 * feed's video ids}. A topic's page (ChannelHomeHost) pages its videos in their order, {@value #PAGE_SIZE} a page,
 * from the "pageToken" on (the count given so far), or by the "page" number when no token comes; an unknown topic
 * is a failure. The search suggestions name the topics one of whose tags holds the typed word ({@link #matching}).
 * (Not by title: the app marks the typed word in a suggested topic's title, and the title's highlighting rests on
 * the code's hidden strings.)
 */
public class TopicChannelEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.topicBdMedias */
    public static final String MEDIAS = "/v3/topic/bdmedias.json";

    /** WebUrls.VideoApiPaths.topicVideos: a channel home's "newest" page, the same videos as MEDIAS */
    public static final String VIDEOS = "/v3/topic/videos.json";
    /** WebUrls.VideoApiPaths.topicBdList: a channel's playlists (the "topics" table's "playlists" of the topic) */
    public static final String BD_LIST = "/v3/topic/bdlist.json";

    static final int PAGE_SIZE = 4;

    @Override
    public void register(BackendServer server) {
        server.register(MEDIAS, TopicChannelEndpoints::medias);
        server.register(VIDEOS, TopicChannelEndpoints::medias);
        server.register(BD_LIST, TopicChannelEndpoints::playLists);
        server.register("/topic/unbindVideo", TopicChannelEndpoints::unbind);
        server.register("/playlist/unbindVideo", TopicChannelEndpoints::unbind);
    }

    /** the channel of that id, null when none */
    static JsonObject channel(BackendState state, String topicId) {
        for (JsonElement element : channels(state)) {
            if (element.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A channel's playlists as medias, each with its count of videos as "participateNum" (the channel home makes
     * a page of each that has any); an unknown channel is a failure.
     */
    static Object playLists(BackendRequest request, BackendState state) throws BackendError {
        final String topicId = request.param("topicId", "");
        return state.update(root -> {
            if (channel(state, topicId) == null) {
                return Replies.failure("A0404", "unknown topic " + topicId);
            }
            JsonObject table = state.table(TopicEndpoints.TABLE);
            JsonArray medias = new JsonArray();
            for (JsonElement element : table.has("playlists") ? table.getAsJsonArray("playlists") : new JsonArray()) {
                JsonObject row = element.getAsJsonObject();
                if (row.get("topicId").getAsString().equals(topicId)) {
                    JsonObject media = new JsonObject();
                    media.addProperty("videoId", row.get("id").getAsString());
                    JsonObject basic = new JsonObject();
                    basic.addProperty("videoId", row.get("id").getAsString());
                    basic.addProperty("title", row.get("title").getAsString());
                    media.add("basic", basic);
                    JsonObject stat = new JsonObject();
                    stat.addProperty("participateNum", String.valueOf(row.has("videos") ? row.getAsJsonArray("videos").size() : 0));
                    media.add("stat", stat);
                    medias.add(media);
                }
            }
            JsonObject data = new JsonObject();
            data.add("medias", medias);
            return Replies.success(data);
        });
    }

    /**
     * Takes the videos ("mediaIds") out of the channel ("topicId"), or out of its playlist ("bfId") too; replies
     * {"code", "msg"} as the topic service does: 404 for an unknown channel or playlist, 400 for no videos.
     */
    static Object unbind(BackendRequest request, BackendState state) {
        final JsonObject body = request.json() == null ? new JsonObject() : request.json();
        return state.update(root -> {
            JsonObject reply = new JsonObject();
            JsonObject channel = channel(state, body.has("topicId") ? body.get("topicId").getAsString() : "");
            JsonArray ids = body.has("mediaIds") ? body.getAsJsonArray("mediaIds") : new JsonArray();
            JsonArray from = channel == null ? null : channel.getAsJsonArray("videos");
            if (from != null && body.has("bfId")) {
                from = null;
                JsonObject table = state.table(TopicEndpoints.TABLE);
                for (JsonElement row : table.has("playlists") ? table.getAsJsonArray("playlists") : new JsonArray()) {
                    if (row.getAsJsonObject().get("id").getAsString().equals(body.get("bfId").getAsString())) {
                        from = row.getAsJsonObject().has("videos") ? row.getAsJsonObject().getAsJsonArray("videos") : new JsonArray();
                    }
                }
            }
            if (from == null) {
                reply.addProperty("code", 404);
                reply.addProperty("msg", "话题不存在");
            } else if (ids.size() == 0) {
                reply.addProperty("code", 400);
                reply.addProperty("msg", "视频不能为空");
            } else {
                for (JsonElement id : ids) {
                    from.remove(id);
                }
                reply.addProperty("code", 200);
                reply.addProperty("msg", "ok");
            }
            return reply;
        });
    }

    private static JsonArray channels(BackendState state) {
        JsonObject table = state.table(TopicEndpoints.TABLE);
        return table.has("channels") ? table.getAsJsonArray("channels") : new JsonArray();
    }

    /** a topic as the app's BbMediaItem of type "topic" reads it (its id is the topic's id) */
    static JsonObject topic(JsonObject channel) {
        JsonObject media = new JsonObject();
        media.addProperty("videoId", channel.get("topicId").getAsString());
        media.addProperty("type", "topic");
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", channel.get("topicId").getAsString());
        basic.addProperty("title", channel.get("title").getAsString());
        media.add("basic", basic);
        JsonObject user = new JsonObject();
        user.addProperty("userId", channel.get("userId").getAsString());
        user.addProperty("nickName", channel.get("nickName").getAsString());
        media.add("user", user);
        media.add("relation", new JsonObject());
        return media;
    }

    /** the topics one of whose tags holds the word, as the search suggestions list them */
    static JsonArray matching(BackendState state, String word) {
        JsonArray topics = new JsonArray();
        for (JsonElement element : channels(state)) {
            JsonObject channel = element.getAsJsonObject();
            for (JsonElement tag : channel.has("tags") ? channel.getAsJsonArray("tags") : new JsonArray()) {
                if (!word.isEmpty() && tag.getAsString().contains(word)) {
                    topics.add(topic(channel));
                    break;
                }
            }
        }
        return topics;
    }

    static Object medias(BackendRequest request, BackendState state) throws BackendError {
        final String topicId = request.param("topicId", "");
        final String token = request.param("pageToken", "");
        // a channel's list sends the token only for some channel types; the others page by "page" (from 1; a
        // list restored from a page model that has loaded nothing yet asks for page 0, the first page too)
        final int from = token.isEmpty() ? Math.max(0, Integer.parseInt(request.param("page", "1")) - 1) * PAGE_SIZE
                : Integer.parseInt(token);
        return state.update(root -> {
            JsonObject channel = channel(state, topicId);
            if (channel == null) {
                return Replies.failure("A0404", "unknown topic " + topicId);
            }
            JsonArray ids = channel.getAsJsonArray("videos");
            JsonArray medias = new JsonArray();
            int to = Math.min(ids.size(), from + PAGE_SIZE);
            for (int i = from; i < to; i++) {
                for (JsonElement video : state.table(FeedEndpoints.TABLE).getAsJsonArray("videos")) {
                    if (video.getAsJsonObject().get("videoId").equals(ids.get(i))) {
                        medias.add(FeedEndpoints.media(video.getAsJsonObject()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", String.valueOf(to));
            data.add("medias", medias);
            return Replies.success(data);
        });
    }
}
