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
 * from the "pageToken" on (the count given so far); an unknown topic is a failure. The search suggestions
 * name the topics one of whose tags holds the typed word ({@link #matching}). (Not by title: the app marks the
 * typed word in a suggested topic's title, and the title's highlighting rests on the code's hidden strings.)
 */
public class TopicChannelEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.topicBdMedias */
    public static final String MEDIAS = "/v3/topic/bdmedias.json";

    static final int PAGE_SIZE = 4;

    @Override
    public void register(BackendServer server) {
        server.register(MEDIAS, TopicChannelEndpoints::medias);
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
        final int from = token.isEmpty() ? 0 : Integer.parseInt(token);
        return state.update(root -> {
            JsonObject channel = null;
            for (JsonElement element : channels(state)) {
                if (element.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                    channel = element.getAsJsonObject();
                }
            }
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
