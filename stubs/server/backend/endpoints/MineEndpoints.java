// Backend stand-in (test side, no part of the app): the me tab - the videos a user liked, the device's push switch.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * State in table "mine": "pushSwitch", the push choice kept per device (0 all, 1 quiet at night, 2 none),
 * as the settings page sends it (PushApi.request). A user's liked videos: "likes" of table "accounts"
 * (user id to video ids, newest first), the videos those of table "feeds".
 */
public class MineEndpoints implements EndpointGroup {

    /** WebUrls.V1ApiPaths.globalPushSwitch */
    public static final String PUSH_SWITCH = "/v1/device/push/onoff/global.json";
    /** WebUrls.VideoApiPaths.videoUpList: the videos a user (desUserId) liked, by page from 1 */
    public static final String LIKED = "/v3/video/up/list.json";

    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server) {
        server.register(PUSH_SWITCH, MineEndpoints::pushSwitch);
        server.register(LIKED, MineEndpoints::liked);
    }

    static Object liked(BackendRequest request, BackendState state) {
        final String userId = request.param("desUserId", "");
        final int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        return state.update(root -> {
            JsonObject likes = AccountEndpoints.table(state, "likes");
            JsonArray ids = likes.has(userId) ? likes.getAsJsonArray(userId) : new JsonArray();
            JsonArray medias = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
                for (JsonElement video : state.table(FeedEndpoints.TABLE).getAsJsonArray("videos")) {
                    if (video.getAsJsonObject().get("videoId").getAsString().equals(ids.get(i).getAsString())) {
                        medias.add(FeedEndpoints.media(video.getAsJsonObject()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", String.valueOf(page + 1));
            data.add("medias", medias);
            return Replies.success(data);
        });
    }

    /** keeps the device's choice; ret "1" when it is one of the three, "0" otherwise */
    static Object pushSwitch(BackendRequest request, BackendState state) {
        final String disturb = request.param("disturb", "");
        final String device = request.param("_udid", "");
        return state.update(root -> {
            JsonObject data = new JsonObject();
            if (!disturb.matches("[012]")) {
                data.addProperty("ret", "0");
                return Replies.success(data);
            }
            JsonObject mine = state.table("mine");
            if (!mine.has("pushSwitch")) {
                mine.add("pushSwitch", new JsonObject());
            }
            mine.getAsJsonObject("pushSwitch").addProperty(device, Integer.parseInt(disturb));
            data.addProperty("ret", "1");
            return Replies.success(data);
        });
    }
}
