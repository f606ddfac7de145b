// Backend stand-in (test side, no part of the app): the player's play addresses - the videos' infos with
// their play URLs (WebUrls.VideoApiPaths.videoInfos), asked when a video is played without an address.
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

public class PlayerEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.videoInfos: the infos and play URLs of the videos asked ("videoIds", comma separated) */
    public static final String VIDEO_INFOS = "/v3/video/infos.json";

    @Override
    public void register(BackendServer server) {
        server.register(VIDEO_INFOS, PlayerEndpoints::videoInfos);
    }

    /**
     * Each known video of the feeds' table, in the order asked, with its play address on this server
     * (/video/ID.mp4) and a backup address; none known is a failure (the app then shows its error tip).
     */
    static Object videoInfos(BackendRequest request, BackendState state) throws BackendError {
        String ids = request.param("videoIds", "");
        String host = request.header("Host");
        String base = "http://" + (host == null ? "127.0.0.1" : host);
        JsonElement videos = state.table(FeedEndpoints.TABLE).get("videos");
        JsonArray medias = new JsonArray();
        for (String id : ids.split(",")) {
            if (videos == null || id.trim().isEmpty()) {
                continue;
            }
            for (JsonElement element : videos.getAsJsonArray()) {
                JsonObject video = element.getAsJsonObject();
                if (video.get("videoId").getAsString().equals(id.trim())) {
                    medias.add(media(video, base));
                }
            }
            JsonObject album = PictureEndpoints.album(state, id.trim(), base);
            if (album != null) {
                medias.add(album);
            }
            JsonObject channel = TopicChannelEndpoints.channel(state, id.trim());
            if (channel != null) {
                medias.add(TopicChannelEndpoints.topic(channel));
            }
            JsonObject audio = AudioEndpoints.audio(state, id.trim(), base);
            if (audio != null) {
                medias.add(audio);
            }
            JsonObject article = NewsEndpoints.article(state, id.trim(), base);
            if (article != null) {
                medias.add(article);
            }
        }
        if (medias.size() == 0) {
            return Replies.failure("A0404", "unknown video " + ids);
        }
        JsonObject data = new JsonObject();
        data.add("medias", medias);
        return Replies.success(data);
    }

    private static JsonObject media(JsonObject video, String base) {
        String videoId = video.get("videoId").getAsString();
        JsonObject media = new JsonObject();
        media.addProperty("videoId", videoId);
        // a seed item may be another kind than a video (a friends post, "boArticle")
        media.addProperty("type", video.has("type") ? video.get("type").getAsString() : "video");
        JsonObject basic = new JsonObject();
        basic.addProperty("videoId", videoId);
        basic.addProperty("title", video.get("title").getAsString());
        basic.addProperty("duration", video.has("duration") ? video.get("duration").getAsString() : "0");
        media.add("basic", basic);
        JsonObject playUrl = new JsonObject();
        playUrl.addProperty("url", base + "/video/" + videoId + ".mp4");
        playUrl.addProperty("url2", base + "/video/" + videoId + "_backup.mp4");
        playUrl.addProperty("format", "mp4");
        // the same addresses as a video download's address refresh reads them (DownloadUrlUpdateHelper)
        playUrl.addProperty("master", base + "/video/" + videoId + ".mp4");
        JsonArray backup = new JsonArray();
        backup.add(base + "/video/" + videoId + "_backup.mp4");
        playUrl.add("backup", backup);
        JsonArray playUrls = new JsonArray();
        playUrls.add(playUrl);
        JsonObject wrapper = new JsonObject();
        wrapper.add("playUrl", playUrls);
        media.add("video", wrapper);
        return media;
    }
}
