// Backend stand-in (test side, no part of the app): contributing links (VideoSubscribePresenter,
// VideoContributePresenter): a channel link is parsed into the user or playlist it names, and a
// subscription to it is kept. A video link (OpType 0) is parsed from the known links of table "publish"
// ("links": link to title, description, cover and duration); publishing one puts it at the top of the
// session user's uploads (table "accounts"), so the user home lists it under the user's videos.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class ContributeEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.contributeInit */
    public static final String INIT = "/v3/contribute/init.json";
    /** WebUrls.VideoApiPaths.contributeSubOp */
    public static final String SUB_OP = "/v3/contribute/subop.json";
    /** WebUrls.VideoApiPaths.contributePublish */
    public static final String PUBLISH = "/v3/contribute/publish.json";

    @Override
    public void register(BackendServer server) {
        server.register(INIT, ContributeEndpoints::init);
        server.register(SUB_OP, ContributeEndpoints::subOp);
        server.register(PUBLISH, ContributeEndpoints::publish);
    }

    /**
     * VideoContributePresenter reads a reply as done when it carries no code (its check compares the
     * code with an empty string): such a reply has only msg and data.
     */
    static JsonObject done(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply;
    }

    /** a video link (OpType 0): one of the known links, as a clip from 0 to its duration; others E0301 */
    static Object parseVideo(String url, BackendState state) {
        JsonObject links = state.table("publish").has("links")
                ? state.table("publish").getAsJsonObject("links") : new JsonObject();
        if (!links.has(url.trim())) {
            return Replies.failure("E0301", "无法识别的链接");
        }
        JsonObject link = links.getAsJsonObject(url.trim());
        JsonObject data = new JsonObject();
        data.addProperty("url", url.trim());
        data.addProperty("type", 1);
        data.addProperty("title", link.get("title").getAsString());
        data.addProperty("description", link.has("description") ? link.get("description").getAsString() : "");
        data.addProperty("coverUrl", link.has("coverUrl") ? link.get("coverUrl").getAsString() : "");
        int duration = link.get("duration").getAsInt();
        data.addProperty("duration", duration);
        data.addProperty("startTime", 0);
        data.addProperty("endTime", duration);
        return done(data);
    }

    /**
     * Publishes a parsed link for the session's user: a title is required and the range must lie within
     * the link's duration; the video goes to the top of the user's uploads. No session: U0401.
     */
    static Object publish(BackendRequest request, BackendState state) {
        final String url = request.param("url", "").trim();
        final String title = request.param("title", "").trim();
        final String phone = AccountEndpoints.sessionPhone(state, request);
        return state.update(root -> {
            if (phone == null) {
                return Replies.failure("U0401", "请先登录");
            }
            JsonObject links = state.table("publish").has("links")
                    ? state.table("publish").getAsJsonObject("links") : new JsonObject();
            if (!links.has(url)) {
                return Replies.failure("E0301", "无法识别的链接");
            }
            if (title.isEmpty()) {
                return Replies.failure("E0305", "请填写标题");
            }
            int duration = links.getAsJsonObject(url).get("duration").getAsInt();
            int start = (int) Double.parseDouble(request.param("videoSt", "0"));
            int end = (int) Double.parseDouble(request.param("videoEt", String.valueOf(duration)));
            if (start < 0 || end > duration || start >= end) {
                return Replies.failure("E0306", "剪辑区间不正确");
            }
            JsonObject user = AccountEndpoints.table(state, "users").getAsJsonObject(phone);
            String userId = user.get("userId").getAsString();
            JsonObject video = new JsonObject();
            video.addProperty("videoId", "c" + state.nextId("contributions"));
            video.addProperty("title", title);
            video.addProperty("userId", userId);
            video.addProperty("nickName", user.get("nickName").getAsString());
            video.addProperty("duration", String.valueOf(end - start));
            video.addProperty("url", url);
            video.addProperty("playNum", 0);
            JsonObject uploads = AccountEndpoints.table(state, "uploads");
            JsonArray mine = new JsonArray();
            mine.add(video);
            if (uploads.has(userId)) {
                mine.addAll(uploads.getAsJsonArray(userId));
            }
            uploads.add(userId, mine);
            JsonObject data = new JsonObject();
            data.addProperty("mediaId", video.get("videoId").getAsString());
            return done(data);
        });
    }

    /**
     * OpType 1 parses a channel link: a path under /user/ or /channel/ names a user (cateType 1),
     * a "list" query or a /playlist path a playlist (cateType 2); its last path part (or the list
     * id) is its name. Any other link is refused with E0301.
     */
    static Object init(BackendRequest request, BackendState state) throws BackendError {
        String url = request.param("url", "");
        if ("0".equals(request.param("OpType", "0"))) {
            return parseVideo(url, state);
        }
        if (!"1".equals(request.param("OpType", "0"))) {
            return Replies.failure("E0302", "only channel and video links are parsed here");
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return Replies.failure("E0301", "无法识别的链接");
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        String[] parts = path.split("/");
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        int cateType;
        String name;
        if (query.startsWith("list=") || query.contains("&list=")) {
            cateType = 2;
            name = query.substring(query.indexOf("list=") + 5).split("&")[0];
        } else if (path.startsWith("/playlist/") && !last.isEmpty()) {
            cateType = 2;
            name = last;
        } else if ((path.startsWith("/user/") || path.startsWith("/channel/")) && !last.isEmpty()) {
            cateType = 1;
            name = last;
        } else {
            return Replies.failure("E0301", "无法识别的链接");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("cateType", cateType);
        data.addProperty("name", name);
        data.addProperty("cover", "http://" + (request.header("Host") == null ? "127.0.0.1" : request.header("Host")) + "/cover/" + name + ".png");
        data.addProperty("youtubeId", name);
        return Replies.success(data);
    }

    /**
     * Keeps the subscription in table "subscriptions" under its link; a second one is refused.
     * With objectId (a link the subscribe list shows): op 2 moves it to "subscriptionsOff", op 1
     * brings it back from there.
     */
    static Object subOp(BackendRequest request, BackendState state) throws BackendError {
        final String url = request.param("url", "");
        final String objectId = request.param("objectId", "");
        if (url.isEmpty() && !objectId.isEmpty()) {
            final boolean on = !"2".equals(request.param("op", "1"));
            return state.update(root -> {
                JsonObject from = state.table(on ? "subscriptionsOff" : "subscriptions");
                if (!from.has(objectId)) {
                    return Replies.failure("E0305", on ? "已经订阅过了" : "没有订阅");
                }
                state.table(on ? "subscriptions" : "subscriptionsOff").add(objectId, from.remove(objectId));
                JsonObject data = new JsonObject();
                data.addProperty("count", state.table("subscriptions").size());
                return Replies.success(data);
            });
        }
        if (url.isEmpty()) {
            return Replies.failure("E0303", "url is missing");
        }
        final String cateType = request.param("cateType", "1");
        final String nickName = request.param("nickName", "");
        return state.update(root -> {
            JsonObject subscriptions = state.table("subscriptions");
            if (subscriptions.has(url)) {
                return Replies.failure("E0304", "已经订阅过了");
            }
            JsonObject subscription = new JsonObject();
            subscription.addProperty("cateType", cateType);
            subscription.addProperty("nickName", nickName);
            subscriptions.add(url, subscription);
            JsonObject data = new JsonObject();
            data.addProperty("count", subscriptions.size());
            return Replies.success(data);
        });
    }
}
