// Backend stand-in (test side, no part of the app): a user's fans and the users a user follows, page by
// page, from the follows the follow endpoints keep.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

/**
 * The follows are "following" of table "feeds" (session phone to the ids that user follows). A list is
 * of "desUserId", or of the session's user when it is not given; each entry is a BbMediaUserDetails with
 * the id and nickname (an account's, else the feed author's) at its top, as the following list's card
 * reads them, and under "user", as the fans list's card does.
 */
public class FollowListEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.fanList: "page" from 1, "size" a page */
    public static final String FANS = "/v3/follow/fan/list.json";
    /** WebUrls.CommentApiPaths.userFollowSortList: "pageToken" the page ("" the first), the next one back */
    public static final String FOLLOWING = "/v2/follow/user/sortlist.json";

    static final int PAGE_SIZE = 20;

    @Override
    public void register(BackendServer server) {
        server.register(FANS, (request, state) -> list(request, state, true));
        server.register(FOLLOWING, (request, state) -> list(request, state, false));
    }

    private static int number(String value, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Object list(BackendRequest request, BackendState state, boolean fans) {
        final String session = AccountEndpoints.sessionPhone(state, request);
        final String asked = request.param("desUserId", null);
        final int page = number(request.param(fans ? "page" : "pageToken", "1"), 1);
        final int size = fans ? number(request.param("size", "30"), PAGE_SIZE) : PAGE_SIZE;
        return state.update(root -> {
            JsonObject users = AccountEndpoints.table(state, "users");
            String userId = asked != null ? asked
                    : session != null ? users.getAsJsonObject(session).get("userId").getAsString() : "";
            JsonObject feeds = state.table(FeedEndpoints.TABLE);
            JsonObject following = feeds.has("following") ? feeds.getAsJsonObject("following") : new JsonObject();
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : following.entrySet()) {
                JsonObject account = users.getAsJsonObject(entry.getKey());
                if (account == null) {
                    continue;
                }
                if (fans && entry.getValue().getAsJsonArray().contains(new com.google.gson.JsonPrimitive(userId))) {
                    ids.add(account.get("userId").getAsString());
                } else if (!fans && account.get("userId").getAsString().equals(userId)) {
                    for (JsonElement id : entry.getValue().getAsJsonArray()) {
                        ids.add(id.getAsString());
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
                list.add(details(state, users, ids.get(i)));
            }
            JsonObject data = new JsonObject();
            data.add("users", list);
            data.addProperty("pageToken", page * size < ids.size() ? String.valueOf(page + 1) : "");
            return Replies.success(data);
        });
    }

    /** the user as BbMediaUserDetails: an account's name, else the name on the feed's videos or users */
    private static JsonObject details(BackendState state, JsonObject users, String userId) {
        String nickName = "";
        for (Map.Entry<String, JsonElement> entry : users.entrySet()) {
            JsonObject account = entry.getValue().getAsJsonObject();
            if (account.get("userId").getAsString().equals(userId)) {
                nickName = account.get("nickName").getAsString();
            }
        }
        JsonObject feeds = state.table(FeedEndpoints.TABLE);
        for (String name : new String[]{"videos", "users"}) {
            if (nickName.isEmpty() && feeds.has(name)) {
                for (JsonElement element : feeds.getAsJsonArray(name)) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.has("userId") && item.get("userId").getAsString().equals(userId)) {
                        nickName = item.get("nickName").getAsString();
                        break;
                    }
                }
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("nickName", nickName);
        JsonObject details = user.deepCopy();
        details.add("user", user);
        return details;
    }
}
