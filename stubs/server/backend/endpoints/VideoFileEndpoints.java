// Backend stand-in (test side, no part of the app): the video files behind the play addresses that
// PlayerEndpoints gives (/video/ID.mp4 and its backup), fetched by the app's video downloads, and behind the
// second app's posts' play addresses (SecondAppEndpoints.post), which its players open.
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;

public class VideoFileEndpoints implements EndpointGroup {

    /**
     * the file of each video of the feeds' table, and of each post of the second app's feeds at the path its
     * play addresses name: its bytes name the video (served as video/mp4)
     */
    @Override
    public void register(BackendServer server) {
        JsonObject secondApp = server.state().table("secondApp");
        for (String list : new String[]{"feed", "secondFeed"}) {
            for (JsonElement post : secondApp.has(list) ? secondApp.getAsJsonArray(list) : new JsonArray()) {
                final String smid = post.getAsJsonObject().get("smid").getAsString();
                for (JsonElement meta : post.getAsJsonObject().getAsJsonArray("meta_data")) {
                    for (java.util.Map.Entry<String, JsonElement> path : meta.getAsJsonObject().getAsJsonObject("play_urls").entrySet()) {
                        if (path.getValue().getAsString().startsWith("/")) {
                            server.register(path.getValue().getAsString(), (BackendRequest request, BackendState state) -> "video " + smid);
                        }
                    }
                }
            }
        }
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
