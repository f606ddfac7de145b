// Backend stand-in (test side, no part of the app): contributing links (VideoSubscribePresenter,
// VideoContributePresenter): a channel link is parsed into the user or playlist it names, and a
// subscription to it is kept.
package backend.endpoints;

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

    @Override
    public void register(BackendServer server) {
        server.register(INIT, ContributeEndpoints::init);
        server.register(SUB_OP, ContributeEndpoints::subOp);
    }

    /**
     * OpType 1 parses a channel link: a path under /user/ or /channel/ names a user (cateType 1),
     * a "list" query or a /playlist path a playlist (cateType 2); its last path part (or the list
     * id) is its name. Any other link is refused with E0301.
     */
    static Object init(BackendRequest request, BackendState state) throws BackendError {
        String url = request.param("url", "");
        if (!"1".equals(request.param("OpType", "0"))) {
            return Replies.failure("E0302", "only channel links are parsed here");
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

    /** Keeps the subscription in table "subscriptions" under its link; a second one is refused. */
    static Object subOp(BackendRequest request, BackendState state) throws BackendError {
        final String url = request.param("url", "");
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
