// Backend stand-in (test side, no part of the app): the second app's likes from a chat's post card - like
// and unlike a video of the "secondApp" feed as the session's user; the likers
// are kept in the state, the answer is the video's like state and count.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppChatEndpoints implements EndpointGroup {

    public static final String MEDIA_LIKE = "/media/like.json";
    public static final String MEDIA_UNLIKE = "/media/unlike.json";

    @Override
    public void register(BackendServer server) {
        server.register(MEDIA_LIKE, (request, state) -> like(request, state, true));
        server.register(MEDIA_UNLIKE, (request, state) -> like(request, state, false));
    }

    /** The video's seed count plus its likers here; 404 for a video the feed does not hold. */
    static Object like(BackendRequest request, BackendState state, boolean add) throws BackendError {
        String smid = request.param("smid", "");
        JsonPrimitive me = new JsonPrimitive(SecondAppPublishEndpoints.suid(request, state));
        JsonObject result = state.update(root -> {
            JsonObject media = null;
            for (JsonElement each : SecondAppEndpoints.secondApp(state).getAsJsonArray("feed")) {
                if (each.getAsJsonObject().get("smid").getAsString().equals(smid)) {
                    media = each.getAsJsonObject();
                }
            }
            if (media == null) {
                return null;
            }
            JsonObject likes = state.table("secondAppLikes");
            JsonArray likers = likes.has(smid) ? likes.getAsJsonArray(smid) : new JsonArray();
            likes.add(smid, likers);
            if (add && !likers.contains(me)) {
                likers.add(me);
            } else if (!add) {
                likers.remove(me);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("liked", likers.contains(me) ? 1 : 0);
            answer.addProperty("likes_count", media.get("likes_count").getAsLong() + likers.size());
            return answer;
        });
        if (result == null) {
            throw new BackendError(404, "404", "视频不存在");
        }
        return SecondAppEndpoints.ok(result);
    }
}
