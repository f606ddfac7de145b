// Backend stand-in (test side, no part of the app): liking or unliking a video from its card.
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
 * A like (op 1) or unlike (op -1) of a seeded video of table "feeds": the session's user's liked videos,
 * "likes" of table "accounts" (user id to video ids, newest first, as the me tab lists them), gain or lose
 * it, and its "upNum" moves by one when they change (at each call without a session); an unknown video
 * is refused.
 */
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
        final String userId = AccountEndpoints.sessionUserId(state, request);
        return state.update(root -> {
            JsonElement videos = state.table(FeedEndpoints.TABLE).get("videos");
            for (JsonElement element : videos == null ? new JsonArray() : videos.getAsJsonArray()) {
                JsonObject video = element.getAsJsonObject();
                if (video.get("videoId").getAsString().equals(videoId)) {
                    if (userId != null && !liked(AccountEndpoints.table(state, "likes"), userId, videoId, op > 0)) {
                        return Replies.success(new JsonObject());
                    }
                    long up = video.has("upNum") ? video.get("upNum").getAsLong() : 0;
                    video.addProperty("upNum", Math.max(0, up + op));
                    return Replies.success(new JsonObject());
                }
            }
            return Replies.failure("A0404", "unknown video " + videoId);
        });
    }

    /** puts the video first in (or takes it out of) the user's liked videos; false when nothing changed */
    private static boolean liked(JsonObject likes, String userId, String videoId, boolean like) {
        JsonArray ids = likes.has(userId) ? likes.getAsJsonArray(userId) : new JsonArray();
        JsonPrimitive id = new JsonPrimitive(videoId);
        if (ids.contains(id) == like) {
            return false;
        }
        if (!like) {
            return ids.remove(id);
        }
        JsonArray newest = new JsonArray();
        newest.add(id);
        newest.addAll(ids);
        likes.add(userId, newest);
        return true;
    }
}
