// Backend stand-in (test side, no part of the app): the home page's subscribe tab
// (FragmentVideoSubscribe, its header FragmentVideoSubscribeHeader, VideoCommonPresenter): the
// authors subscribed through ContributeEndpoints' subop (table "subscriptions", keyed by link),
// their videos (the feed seed's videos whose nickName is the author's) and the count not yet listed.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class SubscribeEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.contributeSubList */
    public static final String SUB_LIST = "/v3/contribute/sublist.json";
    /** WebUrls.VideoApiPaths.contributeSubVideos (and its Alt) */
    public static final String SUB_VIDEOS = "/v3/contribute/subvideos.json";
    /** WebUrls.VideoApiPaths.contributeSubNew */
    public static final String SUB_NEW = "/v3/contribute/subnew.json";

    @Override
    public void register(BackendServer server) {
        server.register(SUB_LIST, SubscribeEndpoints::subList);
        server.register(SUB_VIDEOS, SubscribeEndpoints::subVideos);
        server.register(SUB_NEW, SubscribeEndpoints::subNew);
    }

    private static int intParam(BackendRequest request, String name, int defValue) {
        try {
            return Integer.parseInt(request.param(name, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** the videos of the subscribed authors (all, or only the one whose link is objectId) */
    private static List<JsonObject> subscribedVideos(BackendState state, String objectId) {
        JsonObject subscriptions = state.table("subscriptions");
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : subscriptions.entrySet()) {
            if (objectId == null || objectId.equals(entry.getKey())) {
                names.add(entry.getValue().getAsJsonObject().get("nickName").getAsString());
            }
        }
        List<JsonObject> videos = new ArrayList<>();
        JsonObject feeds = state.table(FeedEndpoints.TABLE);
        if (feeds.has("videos")) {
            for (JsonElement element : feeds.getAsJsonArray("videos")) {
                JsonObject video = element.getAsJsonObject();
                if (video.has("nickName") && names.contains(video.get("nickName").getAsString())) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    /** The subscribed authors, a page of "size" from page "page" (1 first) with the next page as pageToken. */
    static Object subList(BackendRequest request, BackendState state) throws BackendError {
        final int page = Math.max(1, intParam(request, "page", 1));
        final int size = Math.max(1, intParam(request, "size", 20));
        return state.update(root -> {
            List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(state.table("subscriptions").entrySet());
            JsonArray list = new JsonArray();
            int from = (page - 1) * size;
            for (int i = from; i < Math.min(entries.size(), from + size); i++) {
                JsonObject subscription = entries.get(i).getValue().getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("objectId", entries.get(i).getKey());
                item.addProperty("cateType", subscription.get("cateType").getAsInt());
                item.addProperty("updateCnt", subscribedVideos(state, entries.get(i).getKey()).size());
                JsonObject user = new JsonObject();
                user.addProperty("userId", entries.get(i).getKey());
                user.addProperty("nickName", subscription.get("nickName").getAsString());
                item.add("user", user);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("pageToken", from + size < entries.size() ? String.valueOf(page + 1) : "");
            return Replies.success(data);
        });
    }

    /**
     * The subscribed authors' videos (objectId: one author's), newest first, "size" a page from
     * pageToken (the count already given; none: the first page). The videos given to a device
     * are kept, so that subnew counts the others.
     */
    static Object subVideos(BackendRequest request, BackendState state) throws BackendError {
        final String objectId = request.param("objectId");
        final int size = Math.max(1, intParam(request, "size", 20));
        final String token = request.param("pageToken");
        final int from = token == null || token.isEmpty() || objectId != null && "1".equals(token)
                ? 0 : Math.max(0, intParam(request, "pageToken", 0));
        final String udid = request.param("_udid", "anonymous");
        return state.update(root -> {
            List<JsonObject> videos = subscribedVideos(state, objectId);
            int to = Math.min(videos.size(), from + size);
            JsonArray medias = new JsonArray();
            for (int i = from; i < to; i++) {
                medias.add(FeedEndpoints.media(videos.get(i)));
            }
            if (objectId == null) {
                JsonObject given = state.table("subscribeGiven");
                int before = given.has(udid) ? given.get(udid).getAsInt() : 0;
                given.addProperty(udid, Math.max(before, to));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageToken", to < videos.size() ? String.valueOf(to) : "");
            data.add("medias", medias);
            return Replies.success(data);
        });
    }

    /** How many of the subscribed authors' videos the device has not been given yet. */
    static Object subNew(BackendRequest request, BackendState state) throws BackendError {
        final String udid = request.param("_udid", "anonymous");
        return state.update(root -> {
            JsonObject given = state.table("subscribeGiven");
            int seen = given.has(udid) ? given.get(udid).getAsInt() : 0;
            JsonObject data = new JsonObject();
            data.addProperty("count", Math.max(0, subscribedVideos(state, null).size() - seen));
            return Replies.success(data);
        });
    }
}
