package dot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.index.dot.audio.DotAudioItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import app.dallavo.IndexPagerFragment2;
import backend.BackendServer;
import backend.endpoints.FeedEndpoints;
import cards.HomeFeed;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The home feed's playing card asks the stand-in for its video's voice marks (the test puts one on each feed
 * video, as which comes first depends on the feed's earlier rounds) and sets them on its seek bar; the card's
 * mark button opens the mark tools over the home page, and their close button shuts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class DotMarksFromCardTest {

    @Test
    public void playingCardShowsItsMarksAndOpensTheMarkTools() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        java.lang.reflect.Field field = Start.App.class.getDeclaredField("server");
        field.setAccessible(true);
        BackendServer server = (BackendServer) field.get(null);
        JsonArray marks = server.state().update(root -> server.state().table(FeedEndpoints.TABLE).getAsJsonArray("marks"));
        JsonArray seeded = new JsonArray();
        for (JsonElement video : server.state().update(root -> server.state().table(FeedEndpoints.TABLE).getAsJsonArray("videos"))) {
            String id = video.getAsJsonObject().get("videoId").getAsString();
            seeded.add(new com.google.gson.JsonParser().parse("{\"markId\":\"voice-" + id + "\",\"mediaId\":\"" + id
                    + "\",\"userId\":\"u203\",\"stime\":24000,\"etime\":27000,\"text\":\"\",\"markType\":2,\"locus\":\"24000,7000,3000\",\"audiodur\":3,\"state\":1}"));
        }
        server.state().update(root -> { marks.addAll(seeded); return null; });
        try {
            Activity main = HomeFeed.open();
            FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
            FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
            if (!page.isMediaPlayerInPlayStatus()) {
                card.playActionImage.performClick();
                HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
            }
            String mark = "voice-" + card.getCardDataItem().getMediaItem().getMediaId();
            assertTrue("the video's voice mark is on the card's seek bar", HomeFeed.until(() -> {
                for (DotAudioItemView point : card.dotAudioCover.mPointList) {
                    if (mark.equals(point.getMMediaMark().getMarkId()) && point.getParent() == card.dotAudioCover) {
                        return true;
                    }
                }
                return false;
            }, 10000));

            card.rightDotText.performClick();
            HomeFeed.run(300);
            IndexPagerFragment2 home = null;
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                home = f instanceof IndexPagerFragment2 ? (IndexPagerFragment2) f : home;
            }
            assertTrue(home.dotViewManager.isShowing());
            home.dotViewManager.findViewById(R.id.id_dot_view_manager_close_img).performClick();
            HomeFeed.run(300);
            assertFalse(home.dotViewManager.isShowing());
        } finally {
            server.state().update(root -> { for (JsonElement m : seeded) { marks.remove(m); } return null; });
        }
    }
}
