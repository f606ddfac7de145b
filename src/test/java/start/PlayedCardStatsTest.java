package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import app.log.deliver.LogAssistant;
import backend.BackendRequest;
import backend.endpoints.StartEndpoints;
import cards.HomeFeed;
import tv.yixia.bobo.R;

/**
 * The home feed's first card playing, its comments opened: the statistics event (with the played video's id)
 * goes through the log pipeline that the Application sets up (a batch every 10 s) to the log server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PlayedCardStatsTest {

    @Test
    public void playedCardsEventReachesTheLogServer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
        if (!page.isMediaPlayerInPlayStatus()) {
            card.playActionImage.performClick();
            HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
        }
        String video = page.getCurrentPlayVideoId();
        card.findViewById(R.id.id_bb_friends_right_comment_tx).performClick();

        // the log thread's batch timer runs on the looper clock: its looper is run along with the main one
        Looper logLooper = LogAssistant.instance.handler.getLooper();
        JsonObject[] found = new JsonObject[1];
        HomeFeed.until(() -> {
            shadowOf(logLooper).idle();
            return (found[0] = event("comment_click")) != null;
        }, 22000);
        assertTrue(found[0] != null);
        assertEquals(video, found[0].get("videoId").getAsString());
    }

    private static JsonObject event(String id) {
        for (BackendRequest request : Start.App.server.state().received(StartEndpoints.COLLECT_EVENT)) {
            JsonArray events = request.json().getAsJsonObject("params").getAsJsonArray("event");
            for (int i = 0; i < events.size(); i++) {
                if (id.equals(events.get(i).getAsJsonObject().get("eventId").getAsString())) {
                    return events.get(i).getAsJsonObject();
                }
            }
        }
        return null;
    }
}
