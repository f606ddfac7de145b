// Backend stand-in (test side, no part of the app): the video files behind the play addresses that
// PlayerEndpoints gives (/video/ID.mp4 and its backup), fetched by the app's video downloads.
package backend.endpoints;

import com.google.gson.JsonElement;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class VideoFileEndpoints implements EndpointGroup {

    /** the file of each video of the feeds' table: its bytes name the video (served as video/mp4) */
    @Override
    public void register(BackendServer server) {
        JsonElement videos = server.state().table(FeedEndpoints.TABLE).get("videos");
        if (videos == null) {
            return;
        }
        for (JsonElement element : videos.getAsJsonArray()) {
            final String videoId = element.getAsJsonObject().get("videoId").getAsString();
            server.register("/video/" + videoId + ".mp4", (BackendRequest request, BackendState state) -> "video " + videoId);
            server.register("/video/" + videoId + "_backup.mp4", (BackendRequest request, BackendState state) -> "video " + videoId);
        }
    }
}
