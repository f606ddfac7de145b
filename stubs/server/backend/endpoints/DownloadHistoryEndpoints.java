// Backend stand-in (test side, no part of the app): the download history the app reports each video it
// adds to its download list to (PlayerHelper.reportPlayStats, WebUrls.V1ApiPaths.downloadHistoryAdd).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendError;
import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class DownloadHistoryEndpoints implements EndpointGroup {

    public static final String ADD = "/v1/history/video/download/add.json";

    @Override
    public void register(BackendServer server) {
        server.register(ADD, DownloadHistoryEndpoints::add);
    }

    /** adds the video (videoId, with its content id and source) to table "downloadHistory"; no video id is a failure */
    static Object add(BackendRequest request, BackendState state) throws BackendError {
        final String videoId = request.param("videoId", "");
        if (videoId.isEmpty()) {
            return Replies.failure("A0400", "no videoId");
        }
        return state.update(root -> {
            JsonObject table = state.table("downloadHistory");
            JsonArray videos = table.has("videos") ? table.getAsJsonArray("videos") : new JsonArray();
            JsonObject video = new JsonObject();
            video.addProperty("videoId", videoId);
            video.addProperty("contentId", request.param("contentId", ""));
            video.addProperty("source", request.param("source", ""));
            videos.add(video);
            table.add("videos", videos);
            JsonObject data = new JsonObject();
            data.addProperty("count", videos.size());
            return Replies.success(data);
        });
    }
}
