// Backend stand-in (test side, no part of the app): liking or unliking a video from its card.
package backend.endpoints;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/** A like (op 1) or unlike (op -1) moves the seeded video's "upNum" in table "feeds" by one. */
public class LikeEndpoints implements EndpointGroup {

    /** WebUrls.V1ApiPaths.videoUpDown */
    public static final String UP_DOWN = "/v1/video/updown.json";

    @Override
    public void register(BackendServer server) {
        server.register(UP_DOWN, LikeEndpoints::upDown);
    }

    static Object upDown(BackendRequest request, BackendState state) {
        final String videoId = request.param("videoId", "");
        final int op = Integer.parseInt(request.param("op", "0"));
        return state.update(root -> {
            JsonElement videos = state.table(FeedEndpoints.TABLE).get("videos");
            for (JsonElement element : videos == null ? new com.google.gson.JsonArray() : videos.getAsJsonArray()) {
                JsonObject video = element.getAsJsonObject();
                if (video.get("videoId").getAsString().equals(videoId)) {
                    long up = video.has("upNum") ? video.get("upNum").getAsLong() : 0;
                    video.addProperty("upNum", Math.max(0, up + op));
                }
            }
            return Replies.success(new JsonObject());
        });
    }
}
