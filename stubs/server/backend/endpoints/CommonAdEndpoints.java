// Backend stand-in (test side, no part of the app): the app's own ads per ad position (adrequest.AdRequest asks
// WebUrls.VideoApiPaths.commonAds with "adType"): the seeded ads of the position, in their show window, with
// their creative image drawn in the ad's colour (a PNG handed as a data URL).
package backend.endpoints;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import backend.BackendRequest;
import backend.BackendServer;
import backend.BackendState;
import backend.EndpointGroup;
import backend.Replies;

public class CommonAdEndpoints implements EndpointGroup {

    /** WebUrls.VideoApiPaths.commonAds */
    public static final String COMMON_ADS = "/v3/ads/common.json";
    /** per ad position (adType), its ads: creative_id, creative_title, creative_type, landing_url (a path
     *  on this server), duration (s), days (show window from now), colour (#RRGGBB); none seeded: each
     *  launcher start would show them; a video ad (a reward video) has video_url (a path on this server)
     *  and video_info (its end card: end_title, end_description, ...);
     *  sdk_candidate: the ad SDK sources to try after it (none when not given) */
    public static final String TABLE = "commonAds";

    @Override
    public void register(BackendServer server) {
        server.register(COMMON_ADS, CommonAdEndpoints::commonAds);
    }

    /** puts an ad for the position (see TABLE) */
    public static void addAd(BackendState state, final String adType, final JsonObject ad) {
        state.update(root -> {
            JsonObject table = state.table(TABLE);
            JsonArray ads = table.has(adType) ? table.getAsJsonArray(adType) : new JsonArray();
            ads.add(ad);
            table.add(adType, ads);
            return null;
        });
    }

    /** takes the position's ads away */
    public static void clearAds(BackendState state, final String adType) {
        state.update(root -> state.table(TABLE).remove(adType));
    }

    /** "data"."adNew": the position's ads as the app's BbAdBean JSON; each request is counted under "requests";
     *  each ad served gets its view id, its creative_id and the request's count ("splash-1-3") */
    static Object commonAds(BackendRequest request, BackendState state) {
        final String adType = request.param("adType", "");
        final long now = System.currentTimeMillis() / 1000;
        final String host = "http://" + request.header("Host");
        return state.update(root -> {
            JsonObject table = state.table(TABLE);
            JsonObject requests = table.has("requests") ? table.getAsJsonObject("requests") : new JsonObject();
            requests.addProperty(adType, requests.has(adType) ? requests.get(adType).getAsInt() + 1 : 1);
            table.add("requests", requests);
            JsonArray ads = new JsonArray();
            if (table.has(adType)) {
                for (JsonElement element : table.getAsJsonArray(adType)) {
                    JsonObject seed = element.getAsJsonObject();
                    JsonObject ad = new JsonObject();
                    for (String key : new String[]{"creative_id", "creative_title", "creative_type", "duration"}) {
                        ad.add(key, seed.get(key));
                    }
                    ad.addProperty("landing_url", host + seed.get("landing_url").getAsString());
                    if (seed.has("video_url")) {
                        ad.addProperty("video_url", host + seed.get("video_url").getAsString());
                    }
                    if (seed.has("video_info")) {
                        ad.add("video_info", seed.get("video_info"));
                    }
                    ad.add("sdk_candidate", seed.has("sdk_candidate") ? seed.get("sdk_candidate") : new JsonArray());
                    ad.addProperty("view_id", seed.get("creative_id").getAsString() + "-" + requests.get(adType).getAsInt());
                    ad.addProperty("source", 0);
                    ad.addProperty("position", Integer.parseInt(adType));
                    ad.addProperty("start_time", now);
                    ad.addProperty("end_time", now + seed.get("days").getAsLong() * 24 * 3600);
                    ad.addProperty("img_url", image(seed.get("colour").getAsString()));
                    ads.add(ad);
                }
            }
            JsonObject data = new JsonObject();
            data.add("adNew", ads);
            return Replies.success(data);
        });
    }

    /** a 72x128 PNG of one colour, as a data URL */
    static String image(String colour) {
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 72, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
