/*
 * Plays a single discovery feed item on BackFindActivity under Robolectric and checks what leaving
 * the screen reports. The test marks WiFi as the active network, registers a ShadowMediaPlayer
 * media entry for the item's play URL, builds a FeedBean from JSON with Gson, and registers a
 * PlayCallback that records the position passed to continuePlay. It starts the activity with the
 * feed inside a bundle, runs the looper for a second, and checks the nick, the like count and that
 * the player is playing. It then drives pause, stop and destroy and expects a position above 0.
 */
package secondapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.miaopai.faxian.ui.callback.PlayCallback;
import com.yixia.miaopai.faxian.ui.callback.PlayCallbackManager;
import com.yixia.miaopai.faxian.ui.ui.BackFindActivity;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.player.MPVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A discovery video on its own screen (BackFindActivity, which the discovery page's big video item opens and
 * no first-commit page hosts): its row (FeedFindItemPlayHolder) plays it, and leaving hands the position
 * reached back to the discovery list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class BackFindPlayTest {

    @Test
    public void theVideoPlaysAndLeavingHandsItsPositionBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is built, so the screen sees a connected WiFi network from its
        // first check.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The fake media lasts 8000 ms and prepares with no delay. ShadowMediaPlayer uses it for
        // any player whose data source is the URL registered below.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(8000, 0);
        // Raises info code 3, MediaPlayer's MEDIA_INFO_VIDEO_RENDERING_START, 10 ms into playback.
        video.scheduleInfoAtOffset(10, 3, 0);
        // This URL has to match play_urls.n in the JSON so that the player's data source finds
        // this entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/v/sm9.mp4"), video);
        FeedBean feed = new Gson().fromJson("{\"smid\":\"sm9\",\"description\":\"山顶看云海\",\"likes_count\":42,"
                + "\"user\":{\"suid\":\"u2\",\"nick\":\"阿杰\"},\"meta_data\":[{\"type\":\"video\","
                + "\"play_urls\":{\"n\":\"http://127.0.0.1/v/sm9.mp4\"},\"upload\":{\"width\":480,\"height\":640}}]}", FeedBean.class);
        // Starts at -1, so the final check fails if the callback never runs or if it passes 0.
        final long[] handedBack = {-1};
        PlayCallbackManager.getInstance().register(new PlayCallback() {
            @Override
            public void continuePlay(long position, FeedBean feedBean) {
                handedBack[0] = position;
            }
        });
        Bundle bundle = new Bundle();
        // The feed goes in under feeditem inside a bundle, and that bundle goes into the intent
        // under the key bundle.
        bundle.putSerializable("feeditem", feed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackFindActivity.class).putExtra("bundle", bundle);

        ActivityController<BackFindActivity> controller = Robolectric.buildActivity(BackFindActivity.class, intent).setup();
        // One second of looper time lets preparation, the 10 ms info event and the start of
        // playback all run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        BackFindActivity screen = controller.get();
        assertEquals("阿杰", ((TextView) screen.findViewById(R.id.find_item_nick)).getText().toString());
        // likes_count 42 is shown with the suffix 次赞 added.
        assertEquals("42次赞", ((TextView) screen.findViewById(R.id.find_item_likes)).getText().toString());
        // The player is the first child of the feed_item_play container.
        MPVideoPlayer player = (MPVideoPlayer) ((ViewGroup) screen.findViewById(R.id.feed_item_play)).getChildAt(0);
        assertTrue(player.isPlaying());

        // Tearing the screen down triggers the hand-back. Playback has moved on by then, so the
        // position reported is above 0.
        controller.pause().stop().destroy();
        assertTrue(handedBack[0] > 0);
    }
}
