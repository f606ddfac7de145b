/*
 * Checks that an ad added to the backend's feed-ad table appears on the home tab as a visible
 * card, and that showing it raises the ad's show count. The ad is written into the shared backend
 * state before the home feed opens. The test then advances the app in rounds, polling first the
 * view tree for the ad's title and then the backend's track table. The finally block removes the
 * ad so the table is left as it was.
 */
package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendState;
import cards.HomeFeed;

/**
 * The app's own ads come from the backend with a feed page ("adNew"): the home tab shows the ad's card
 * (at the position it names), and its showing is logged to the ad's impression tracker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class AdFeedFromMainTest {

    /**
     * The impression tracking URL carries ad=ad1 and ev=show, which is why shows reads the "show"
     * field under the "ad1" key of the track table.
     */
    private static final String AD = "{\"view_id\":\"v-ad1\",\"creative_id\":\"c1\",\"creative_type\":1,\"position\":1,"
            + "\"creative_title\":\"春季新品上市\",\"img_url\":\"/ad/cover.png\",\"landing_url\":\"/ad/landing\","
            + "\"monitoring_times\":1,\"monitor_info\":{\"impression_tracking_url\":[\"/ad/track?ad=ad1&ev=show\"],"
            + "\"click_tracking_url\":[\"/ad/track?ad=ad1&ev=click\"]}}";

    @Test
    public void homeFeedShowsTheBackendsAdAndLogsItsShow() throws Exception {
        // a fresh application start creates the stand-in: the feed's ads are put in before the launcher runs
        BackendState state = Start.App.server.state();
        state.update(root -> {
            JsonArray ads = new JsonArray();
            ads.add(new JsonParser().parse(AD));
            state.table("tasks").add("feedAds", ads);
            return null;
        });
        try {
            Activity main = HomeFeed.open();
            View ad = null;
            // At most 50 rounds, stopping as soon as the title is found; the assertion below fails
            // if it never appears.
            for (int i = 0; i < 50 && ad == null; i++) {
                HomeFeed.run(100);
                ad = find(main.getWindow().getDecorView(), "春季新品上市");
            }
            assertNotNull("the home feed shows the ad's card", ad);
            for (int i = 0; i < 50 && shows(state) == 0; i++) {
                HomeFeed.run(100);
            }
            assertTrue("the ad's show is logged", shows(state) > 0);
        } finally {
            state.update(root -> state.table("tasks").remove("feedAds"));
        }
    }

    private static int shows(BackendState state) {
        return state.update(root -> {
            JsonObject tracks = state.table("adTracks");
            // Gives 0 while nothing has been logged yet, so the polling loop keeps waiting instead
            // of failing on a missing key.
            return tracks.has("ad1") && tracks.getAsJsonObject("ad1").has("show")
                    ? tracks.getAsJsonObject("ad1").get("show").getAsInt() : 0;
        });
    }

    private static View find(View view, String text) {
        // isShown is also required, so the title inside a view that is not itself visible, or has
        // a hidden ancestor, does not count as displayed.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
