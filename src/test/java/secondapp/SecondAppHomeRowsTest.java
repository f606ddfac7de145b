/*
 * Starts the app at SplashActivity against a BackendServer, follows it to the home screen, and
 * checks the home feed list: its rows, a video's detail page, a topic link in a post, and the
 * quick comment box. Shadows set the surroundings. ConnectivityManager's active network decides
 * between Wi-Fi and none, and ShadowMediaPlayer is given media info for each play address before a
 * player opens it. Permissions are granted before the splash runs. startHome is the path every
 * test shares: it waits for the server to record the feed request and for the list's first page,
 * and each test then inspects view holders from that list. Network state and server data are set
 * before startHome, except where a test changes them between steps.
 */
package secondapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.miaopai.mypage.MediaDetailActivity;
import com.yixia.mpfeed.R;
import com.yixia.topic.ui.TopicFragment;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the second app's start, the home list shows its posts in the feed rows: a video row plays on Wi-Fi from its
 * address on the stand-in, a picture row shows its counts; a tapped video opens its detail page, where it plays; a #topic# in a post opens the topic's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppHomeRowsTest {

    private BackendServer server;

    /**
     * The running SecondAppHost, used for system services and for granting permissions.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // Done before any activity starts, so the splash's feed request is one this server
        // records.
        SecondAppBackendSetting.pointAppAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes the active network a connected Wi-Fi network; the tests that never call this keep the
     * shadow's default network, on which the home list plays nothing.
     */
    private void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The player takes the video at url: 8 s long, its picture from 10 ms on. */
    private static void video(String url) {
        // MediaInfo(8000, 0) is 8000 ms long and prepares with no delay; info code 3 is
        // MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(8000, 0);
        video.scheduleInfoAtOffset(10, 3, 0);
        // Looked up by the exact address string, so a player given any other address gets none of
        // this info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), video);
    }

    private static boolean playing(RecyclerView.ViewHolder row) {
        // The player is the first child of the feed_item_play container, which is why
        // getChildAt(0) is cast to MPVideoPlayer.
        return ((MPVideoPlayer) ((ViewGroup) row.itemView.findViewById(R.id.feed_item_play)).getChildAt(0)).isPlaying();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** The app from its splash to the home screen, once the home list has its first page. */
    private Activity startHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the server has received exactly one request for the primary feed.
        SecondAppStartTest.waitFor(() -> server.state().received("/feed/primary.json").size() == 1);
        // The sleep lets the response arrive off the main thread; the 1100 ms of main-looper time
        // then covers the splash's timed move on, whose intent is read back rather than launched.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen is built from the intent's own class name and with that same intent, so
        // whichever activity the splash picks is the one that runs.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);
        // 20 items is the home list's first page, and position 0 must be bound as a video row; the
        // extra 100 ms lets playback begin and the first-frame info at 10 ms arrive.
        SecondAppStartTest.waitFor(() -> list.getAdapter().getItemCount() == 20
                && list.findViewHolderForAdapterPosition(0) instanceof FeedItemPlayHolder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    @Test
    public void homeRowsShowPicturesAndPlayTheFirstVideo() throws Exception {
        wifi();
        // the post's play address is one on the stand-in
        String address = server.baseUrl() + "video/sm0001.mp4";
        video(address);
        Activity home = startHome();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);

        // the first post is a video: its row names the author and place, and its player plays
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("阿杰", ((TextView) first.itemView.findViewById(R.id.feed_user_nick)).getText().toString());
        assertEquals("外滩", ((TextView) first.itemView.findViewById(R.id.feed_user_place)).getText().toString());
        // The first row plays only because wifi() ran before startHome.
        assertTrue(playing(first));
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
        // GONE rather than a zero: the count view is hidden when the post has no comments.
        assertEquals(View.GONE, picture.itemView.findViewById(R.id.feed_comment_count).getVisibility());
    }

    @Test
    public void aTappedVideoOpensItsDetailPageWhereItPlays() throws Exception {
        // on the phone's mobile network nothing plays on the home list
        Activity home = startHome();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);
        String[] titles = new String[2];
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // The row's own play address is registered, and Wi-Fi is switched on only after the
            // home list is showing, so the home list did not play while it loaded without Wi-Fi.
            video(((FeedItemPlayHolder) row).getPlayer().getPlayUrl());
            wifi();
            row.itemView.findViewById(R.id.feed_item_play).performClick();
            // Robolectric records the started intent without launching it, so the detail activity
            // is built here from the intent the home screen sent.
            MediaDetailActivity detail = Robolectric.buildActivity(MediaDetailActivity.class, shadowOf(home).getNextStartedActivity())
                    .setup().get();
            RecyclerView post = (RecyclerView) detail.findViewById(R.id.media_detail_list);
            // Waits until the detail list has bound the post as a video row.
            SecondAppStartTest.waitFor(() -> post.findViewHolderForAdapterPosition(0) instanceof FeedItemPlayHolder);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            // the post's own row, as the home list shows it, and its video plays
            RecyclerView.ViewHolder shown = post.findViewHolderForAdapterPosition(0);
            // The detail row must show the same description, nickname, like and comment-count text
            // as the home row that was tapped.
            for (int id : new int[]{R.id.feed_description, R.id.feed_user_nick, R.id.feed_likes, R.id.feed_comment_count}) {
                assertEquals(text(row, id), text(shown, id));
            }
            assertTrue(playing(shown));
            // Detail requests are recorded in order: pass 0 must ask for smid sm0001 and pass 1
            // for sm0002, the same posts as the tapped rows.
            assertEquals("sm000" + (i + 1), server.state().received("/media/detail.json").get(i).param("smid"));
            titles[i] = text(shown, R.id.feed_description);
        }
        // Different descriptions show that the two passes opened two different posts.
        assertNotEquals(titles[0], titles[1]);
    }

    @Test
    public void aTopicInAPostOpensItsPageAndBackReturnsHome() throws Exception {
        // the first post names a topic of the day's picks
        String topicVideo = server.state().update(root -> {
            JsonObject secondApp = root.getAsJsonObject("secondApp");
            JsonObject pick = secondApp.getAsJsonArray("secondFeed").get(0).getAsJsonObject();
            JsonObject topic = new JsonObject();
            topic.addProperty("stid", "t042");
            topic.addProperty("name", "落日");
            JsonArray smids = new JsonArray();
            smids.add(pick.get("smid"));
            topic.add("smids", smids);
            secondApp.getAsJsonArray("topics").add(topic);
            JsonObject post = secondApp.getAsJsonArray("feed").get(0).getAsJsonObject();
            post.addProperty("description", "海边的日落 #落日#");
            JsonArray topics = new JsonArray();
            topics.add(topic);
            post.add("topics", topics);
            return pick.get("description").getAsString();
        });
        FragmentActivity home = (FragmentActivity) startHome();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);
        TextView description = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_description);
        Spanned text = (Spanned) description.getText();
        // Searches for clickable spans from the start of the topic text to the end; calling
        // onClick on the first one does what a tap on that text does.
        ClickableSpan[] topicSpan = text.getSpans(text.toString().indexOf("#落日#"), text.length(), ClickableSpan.class);
        topicSpan[0].onClick(description);
        shadowOf(Looper.getMainLooper()).idle();

        TopicFragment topic = null;
        // The last TopicFragment in the list is kept; if none was added, topic stays null and the
        // lookup below fails.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof TopicFragment) {
                topic = (TopicFragment) page;
            }
        }
        RecyclerView videos = (RecyclerView) topic.getView().findViewById(com.yixia.mpuser.R.id.topic_list);
        // The topic lists one smid, so its page must show exactly one video.
        SecondAppStartTest.waitFor(() -> videos.getAdapter().getItemCount() == 1 && videos.findViewHolderForAdapterPosition(0) != null);
        TextView name = (TextView) topic.getView().findViewById(com.yixia.mpuser.R.id.topic_name);
        assertEquals("#落日#", name.getText().toString());
        // isShown together with a nonzero size rules out a fragment that was added but is hidden
        // or never laid out.
        assertTrue("the topic page is on the screen", name.isShown() && videos.getWidth() > 0 && videos.getHeight() > 0);
        assertEquals(topicVideo, ((TextView) videos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.yixia.mpuser.R.id.follow_main_title)).getText().toString());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must remove the topic fragment and leave the home list visible again.
        assertFalse(topic.isAdded());
        assertTrue(list.isShown());
    }

    @Test
    public void aCommentSentWithNoNetworkStaysInItsBox() throws Exception {
        wifi();
        Activity home = startHome();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        TextView input = (TextView) first.itemView.findViewById(R.id.feed_quick_comment_input);
        input.setText("好看");
        // startHome ran on Wi-Fi; the active network is cleared only now, so the send below
        // happens with no network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        first.itemView.findViewById(R.id.feed_quick_comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The box keeps its text rather than being cleared.
        assertEquals("好看", input.getText().toString());
    }
}
