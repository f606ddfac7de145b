// Backend stand-in (test side, no part of the app): the music (audio) home - an audio's infos and the friend
// posts (boVideo) made to it, and each post with the audio it is bound to, as a user's home lists it.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * Table "audios" (seed): "list", each {"audioId", "title", "userId", "nickName"}; "posts", the friend posts
 * (newest first), each a feed video ("videoId", "title", "userId", ...) with type "boVideo" and the "audioId" it
 * uses. A post is bound to its audio as the card reads it (boVideo.bindAudio). An audio's videos page
 * {@value #PAGE_SIZE} at a time ("page" from 1): "hot" by play count, "new" newest first; an unknown audio is a
 * failure.
 */
public class AudioEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.audioVideos: the videos made to an audio */
    public static final String VIDEOS = "/v3/audio/videos.json";

    static final String TABLE = "audios";

    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        server.register(VIDEOS, AudioEndpoints::videos);
    }

    private static List<JsonObject> rows(BackendState state, String name) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject table = state.table(TABLE);
        if (table.has(name)) {
            for (JsonElement element : table.getAsJsonArray(name)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject audioOf(BackendState state, String audioId) {
        for (JsonObject audio : rows(state, "list")) {
            if (audio.get("audioId").getAsString().equals(audioId)) {
                return audio;
            }
        }
        return null;
    }

    private static JsonObject basicAndUser(JsonObject media, JsonObject audio) {
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", audio.get("audioId").getAsString());
        basic.addProperty("title", audio.get("title").getAsString());
        media.add("basic", basic);
        JsonObject user = new JsonObject();
        user.addProperty("userId", audio.get("userId").getAsString());
        user.addProperty("nickName", audio.get("nickName").getAsString());
        media.add("user", user);
        return media;
    }

    /** the user's friend posts, newest first */
    static List<JsonObject> postsOf(BackendState state, String userId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : rows(state, "posts")) {
            if (post.get("userId").getAsString().equals(userId)) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** a video as the feeds give it; a post with its audio under boVideo.bindAudio */
    static JsonObject media(BackendState state, JsonObject video) {
        JsonObject media = FeedEndpoints.media(video);
        JsonObject audio = video.has("audioId") ? audioOf(state, video.get("audioId").getAsString()) : null;
        if (audio != null) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("bindAudio", basicAndUser(new JsonObject(), audio));
            media.add("boVideo", wrapper);
        }
        return media;
    }

    /** the audio (video infos' answer for an audio id) with its play address on this server, or null */
    static JsonObject audio(BackendState state, String id, String base) {
        JsonObject audio = audioOf(state, id);
        if (audio == null) {
            return null;
        }
        JsonObject media = new JsonObject();
        media.addProperty("videoId", id);
        media.addProperty("type", "audio");
        JsonObject playUrl = new JsonObject();
        playUrl.addProperty("url", base + "/audio/" + id + ".mp3");
        JsonArray playUrls = new JsonArray();
        playUrls.add(playUrl);
        JsonObject wrapper = new JsonObject();
        wrapper.add("playUrl", playUrls);
        media.add("audio", wrapper);
        return basicAndUser(media, audio);
    }

    static Object videos(BackendRequest request, BackendState state) {
        final String audioId = request.param("audioId", "");
        final boolean hot = "hot".equals(request.param("type", "hot"));
        int asked;
        try {
            asked = Integer.parseInt(request.param("page", "1"));
        } catch (NumberFormatException e) {
            asked = 1;
        }
        final int page = Math.max(1, asked);
        return state.update(root -> {
            if (audioOf(state, audioId) == null) {
                return Replies.failure("A0404", "unknown audio " + audioId);
            }
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject post : rows(state, "posts")) {
                if (post.has("audioId") && post.get("audioId").getAsString().equals(audioId)) {
                    videos.add(post);
                }
            }
            if (hot) {
                videos.sort((a, b) -> Long.compare(b.has("playNum") ? b.get("playNum").getAsLong() : 0,
                        a.has("playNum") ? a.get("playNum").getAsLong() : 0));
            }
            JsonArray medias = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(videos.size(), page * PAGE_SIZE); i++) {
                medias.add(media(state, videos.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", page * PAGE_SIZE < videos.size() ? String.valueOf(page + 1) : "");
            data.add("medias", medias);
            return Replies.success(data);
        });
    }
}
