// Backend stand-in (test side, no part of the app): publishing a dot (mark) on a video from the dot pages
// (DotPresenter): the new mark joins the video's marks that /v3/mark/list.json pages through.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class DotMarkEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.markAdd */
    public static final String MARK_ADD = "/v3/mark/add.json";

    @Override
    public void register(BackendServer server) {
        server.register(MARK_ADD, DotMarkEndpoints::markAdd);
    }

    /**
     * Adds the session user's mark (markType 1 text with "text", 2 voice, 3 picture, 4 video with the
     * uploaded "audiourl") to the video "mediaId", waiting for review (state 0); answers its markId.
     */
    static Object markAdd(BackendRequest request, BackendState state) {
        final String phone = AccountEndpoints.sessionPhone(state, request);
        final String mediaId = request.param("mediaId", "");
        final int markType = Integer.parseInt(request.param("markType", "0"));
        final String text = request.param("text", "");
        final String url = request.param("audiourl", "");
        if (phone == null) {
            return Replies.failure("U0001", "请先登录");
        }
        if (mediaId.isEmpty() || markType < 1 || markType > 4) {
            return Replies.failure("E0001", "打点数据异常");
        }
        if (markType == 1 ? text.isEmpty() : url.isEmpty()) {
            return Replies.failure("E0002", "打点内容为空");
        }
        return state.update(root -> {
            JsonObject user = AccountEndpoints.table(state, "users").getAsJsonObject(phone);
            JsonObject mark = new JsonObject();
            String markId = "m" + (1000 + state.nextId("marks"));
            mark.addProperty("markId", markId);
            mark.addProperty("mediaId", mediaId);
            mark.addProperty("userId", user == null ? "" : user.get("userId").getAsString());
            mark.addProperty("stime", Long.parseLong(request.param("stime", "0")));
            mark.addProperty("etime", Long.parseLong(request.param("etime", "0")));
            mark.addProperty("markType", markType);
            mark.addProperty("text", text);
            mark.addProperty("locus", request.param("locus", ""));
            mark.addProperty("audiourl", url);
            mark.addProperty("audioext", request.param("audioExt", ""));
            mark.addProperty("audiodur", Long.parseLong(request.param("audiodur", "0")));
            mark.addProperty("state", 0);
            mark.addProperty("addTime", System.currentTimeMillis() / 1000);
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            JsonElement marks = feeds.get("marks");
            if (marks == null || !marks.isJsonArray()) {
                marks = new JsonArray();
                feeds.add("marks", marks);
            }
            marks.getAsJsonArray().add(mark);
            JsonObject data = new JsonObject();
            data.addProperty("markId", markId);
            return Replies.success(data);
        });
    }
}
