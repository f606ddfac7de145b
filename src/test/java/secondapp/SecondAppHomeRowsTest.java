package secondapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.ui.SplashActivity;
import com.yixia.videoeditor.player.MPVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import backend.BackendServer;
import backend.SecondAppBackendSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the second app's start, the home list shows its posts in the feed rows: a video row plays on Wi-Fi from its
 * address on the stand-in, a picture row shows its counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppHomeRowsTest {

    private BackendServer server;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeRowsShowPicturesAndPlayTheFirstVideo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(8000, 0);
        video.scheduleInfoAtOffset(10, 3, 0);
        // the post's play address is one on the stand-in
        String address = server.baseUrl() + "video/sm0001.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), video);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SecondAppStartTest.waitFor(() -> server.state().received("/feed/primary.json").size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);
        SecondAppStartTest.waitFor(() -> list.getAdapter().getItemCount() == 20
                && list.findViewHolderForAdapterPosition(0) instanceof FeedItemPlayHolder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the first post is a video: its row names the author and place, and its player plays
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("阿杰", ((TextView) first.itemView.findViewById(R.id.feed_user_nick)).getText().toString());
        assertEquals("外滩", ((TextView) first.itemView.findViewById(R.id.feed_user_place)).getText().toString());
        MPVideoPlayer player = (MPVideoPlayer) ((ViewGroup) first.itemView.findViewById(R.id.feed_item_play)).getChildAt(0);
        assertTrue(player.isPlaying());
        // which answers with the file
        HttpURLConnection file = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, file.getResponseCode());
        assertEquals("video/mp4", file.getContentType());

        // the fourth is a picture: a picture row with its likes, and no comment count (it has no comments)
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder picture = list.findViewHolderForAdapterPosition(3);
        assertTrue(picture instanceof FeedItemPicHolder);
        assertEquals("城市夜跑打卡", ((TextView) picture.itemView.findViewById(R.id.feed_description)).getText().toString());
        assertEquals("28次赞", ((TextView) picture.itemView.findViewById(R.id.feed_likes)).getText().toString());
        assertEquals(View.GONE, picture.itemView.findViewById(R.id.feed_comment_count).getVisibility());
    }
}
