// Backend stand-in (test side, no part of the app): the share configuration that the share panel asks
// for before it shares (ShareConfigManager), per share way.
package backend.endpoints;

import com.google.gson.JsonObject;

import java.util.Map;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class ShareEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.shareConfig */
    public static final String SHARE_CONFIG = "/v3/share/config.json";

    @Override
    public void register(BackendServer server) {
        server.register(SHARE_CONFIG, ShareEndpoints::shareConfig);
    }

    /**
     * One entry per channel of the stored "share.channels" (title, description, type): a shared content
     * (videoId) gets its page address (the stored page base, the content's id, the channel, and the
     * app's "{source}" placeholder that the app fills per way); the share count of the content is kept.
     * Without a content id the channels carry no address (the page keeps its own).
     */
    static Object shareConfig(BackendRequest request, BackendState state) {
        final String videoId = request.param("videoId", "");
        final String shareType = request.param("shareType", "0");
        return state.update(root -> {
            JsonObject share = state.table("share");
            JsonObject channels = new JsonObject();
            JsonObject stored = share.has("channels") ? share.getAsJsonObject("channels") : new JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : stored.entrySet()) {
                JsonObject item = entry.getValue().getAsJsonObject().deepCopy();
                if (!videoId.isEmpty()) {
                    item.addProperty("shareUrl", share.get("pageBase").getAsString() + videoId
                            + "?channel=" + entry.getKey() + "&shareType=" + shareType + "&source={source}");
                }
                channels.add(entry.getKey(), item);
            }
            if (!videoId.isEmpty()) {
                JsonObject counts = share.has("requests") ? share.getAsJsonObject("requests") : new JsonObject();
                counts.addProperty(videoId, counts.has(videoId) ? counts.get(videoId).getAsInt() + 1 : 1);
                share.add("requests", counts);
            }
            JsonObject data = new JsonObject();
            data.add("shareChannel", channels);
            return Replies.success(data);
        });
    }
}
