// Backend stand-in (test side, no part of the app): the search result tabs (videos and users).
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

/**
 * Searches the "feeds" table: a video matches when its title holds the keyword, a user when the
 * nickname does. The video tab (AbsSearchVideoFragment) gets {"medias": matching videos, "users":
 * matching users}; the user tab (SearchUserFragment) gets {"list": matching users}, each with the
 * user's newest video as "media". An empty keyword finds nothing.
 */
public class SearchResultEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.searchVideo */
    public static final String SEARCH_VIDEO = "/v3/search/video.json";
    /** WebUrls.VideoApiPaths.searchUser */
    public static final String SEARCH_USER = "/v3/search/user.json";

    @Override
    public void register(BackendServer server) {
        server.register(SEARCH_VIDEO, SearchResultEndpoints::searchVideo);
        server.register(SEARCH_USER, SearchResultEndpoints::searchUser);
    }

    private static JsonArray array(BackendState state, String name) {
        JsonObject table = state.table(FeedEndpoints.TABLE);
        return table.has(name) ? table.getAsJsonArray(name) : new JsonArray();
    }

    private static boolean matches(JsonObject row, String field, String keyword) {
        return !keyword.isEmpty() && row.has(field) && row.get(field).getAsString().contains(keyword);
    }

    private static JsonObject relation() {
        JsonObject relation = new JsonObject();
        relation.addProperty("follow", false);
        return relation;
    }

    /** the users whose nickname holds the keyword, each with the newest of their videos */
    private static JsonArray users(BackendState state, String keyword) {
        JsonArray users = new JsonArray();
        for (JsonElement element : array(state, "users")) {
            JsonObject user = element.getAsJsonObject();
            if (!matches(user, "nickName", keyword)) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.add("user", user.deepCopy());
            info.add("relation", relation());
            for (JsonElement v : array(state, "videos")) {
                JsonObject video = v.getAsJsonObject();
                if (video.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                    JsonObject media = FeedEndpoints.media(video);
                    media.add("relation", relation());
                    info.add("media", media);
                    break;
                }
            }
            users.add(info);
        }
        return users;
    }

    static Object searchVideo(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim();
        return state.update(root -> {
            JsonArray medias = new JsonArray();
            for (JsonElement element : array(state, "videos")) {
                JsonObject video = element.getAsJsonObject();
                if (matches(video, "title", keyword)) {
                    JsonObject media = FeedEndpoints.media(video);
                    media.add("relation", relation());
                    JsonObject info = new JsonObject();
                    info.add("media", media);
                    medias.add(info);
                }
            }
            JsonObject data = new JsonObject();
            data.add("medias", medias);
            data.add("users", users(state, keyword));
            return Replies.success(data);
        });
    }

    static Object searchUser(BackendRequest request, BackendState state) throws BackendError {
        String keyword = request.param("keyword", "").trim();
        return state.update(root -> {
            JsonObject data = new JsonObject();
            data.add("list", users(state, keyword));
            return Replies.success(data);
        });
    }
}
