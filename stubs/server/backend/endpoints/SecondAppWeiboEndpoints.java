// Backend stand-in (test side, no part of the app): the second app's server hand-on of a post to the
// user's Weibo. Nothing goes to Weibo: the stand-in keeps the Weibo grants it knows ("grants" of
// "secondAppWeibo", token -> Weibo uid; none unless a run adds one, as the Weibo SDK stand-in grants
// nothing) and the posts made with them; a token it does not know is refused with Weibo's own error
// (21332, invalid access token) as the message.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class SecondAppWeiboEndpoints implements EndpointGroup {

    public static final String UPDATE = "/weibo/statuses/update.json";
    public static final String UPLOAD_URL_TEXT = "/weibo/statuses/upload_url_text.json";

    @Override
    public void register(BackendServer server) {
        server.register(UPDATE, SecondAppWeiboEndpoints::post);
        server.register(UPLOAD_URL_TEXT, SecondAppWeiboEndpoints::post);
    }

    static Object post(BackendRequest request, BackendState state) throws BackendError {
        String token = request.param("access_token", "");
        JsonObject posted = state.update(root -> {
            JsonObject weibo = state.table("secondAppWeibo");
            JsonObject grants = weibo.has("grants") ? weibo.getAsJsonObject("grants") : new JsonObject();
            if (token.isEmpty() || !grants.has(token)) {
                return null;
            }
            JsonArray posts = weibo.has("posts") ? weibo.getAsJsonArray("posts") : new JsonArray();
            weibo.add("posts", posts);
            JsonObject post = new JsonObject();
            post.addProperty("id", state.nextId("weiboPost"));
            post.addProperty("text", request.param("status", ""));
            post.addProperty("uid", grants.get(token).getAsString());
            if (request.param("url") != null) {
                post.addProperty("url", request.param("url"));
            }
            posts.add(post);
            return post;
        });
        if (posted == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_access_token");
            error.addProperty("error_code", 21332);
            error.addProperty("request", request.path);
            throw new BackendError(400, "21332", error.toString());
        }
        return SecondAppEndpoints.ok(posted);
    }
}
