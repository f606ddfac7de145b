// Backend stand-in (test side, no part of the app): the ads' monitoring URLs (the show and click trackers a
// BbAdBean carries, which BaseAdTracker sends and StatisticCacheSync resends).
package backend.endpoints;

import com.google.gson.JsonObject;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class AdEndpoints implements EndpointGroup {

    /** an ad's monitoring URL: ?ad=<ad id>&ev=<show|click|...> */
    public static final String TRACK = "/ad/track";

    @Override
    public void register(BackendServer server) {
        server.register(TRACK, AdEndpoints::track);
    }

    /** Counts the hit in table "adTracks" under the ad and the event; answers with the new count. */
    static Object track(BackendRequest request, BackendState state) {
        final String ad = request.param("ad", "");
        final String ev = request.param("ev", "");
        return state.update(root -> {
            JsonObject tracks = state.table("adTracks");
            JsonObject counts = tracks.has(ad) ? tracks.getAsJsonObject(ad) : new JsonObject();
            int count = counts.has(ev) ? counts.get(ev).getAsInt() + 1 : 1;
            counts.addProperty(ev, count);
            tracks.add(ad, counts);
            JsonObject data = new JsonObject();
            data.addProperty(ev, count);
            return Replies.success(data);
        });
    }
}
