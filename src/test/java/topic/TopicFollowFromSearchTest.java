/*
 * Boots the whole app under Start.App and reaches search as a user would. WelcomeActivity is
 * launched, the main looper is pumped until WelcomeActivity starts its successor, MainActivity is
 * built from that intent and given an ASSIST intent, and the search activity it then starts is
 * built, given a word, and polled for suggestions. The first test taps the follow area on the
 * first suggestion and polls the server's follows table for the topic id. The second adds a
 * channel to the server's topics table, opens that topic's page from search, taps its nav button
 * twice, and removes the channel again in finally.
 */
package topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import com.kg.v1.MainActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.endpoints.FavoriteEndpoints;
import channelpage.ChannelHomeHost;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;

/**
 * From the main screen's search, the follow button on a suggested topic's row sends the follow to the stand-in,
 * which keeps the topic among the followed ones; the topic's own page follows and unfollows it from its nav button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class TopicFollowFromSearchTest {

    @Test
    public void followButtonOnSuggestedTopicFollowsIt() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // Up to 60 rounds of about 100 ms each, stopping as soon as WelcomeActivity has started
        // the next activity.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        // The ASSIST intent makes MainActivity start the search; the run(300) that follows
        // collects the intent for that start.
        Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
        next = run(300);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search.searchInput.setText("宠物");
        // The suggestions arrive asynchronously, so the loop polls up to 30 times while the list
        // is still null or empty.
        for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
            run(100);
        }
        String topicId = search.associativeFragment.items.get(0).mediaItem.getMediaId();
        // Passing null as the convert view makes the adapter inflate a fresh row for position 0.
        View row = search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView);
        row.findViewById(R.id.right_ly).performClick();

        // Reads the static "server" field of Start.App by reflection to reach the app's own
        // backend.
        java.lang.reflect.Field field = Start.App.class.getDeclaredField("server");
        field.setAccessible(true);
        BackendServer server = (BackendServer) field.get(null);
        boolean kept = false;
        for (int i = 0; i < 50 && !kept; i++) {
            run(100);
            // The follows table is turned into a string and searched for the topic id, which is a
            // plain substring match.
            kept = server.state().update(root -> String.valueOf(server.state().table(FavoriteEndpoints.FOLLOWS))).contains(topicId);
        }
        assertTrue("the stand-in keeps the followed topic " + topicId, kept);
    }

    /** the topic's own page (opened from its search row): its nav button follows the topic, and a second tap unfollows it */
    @Test
    public void channelHomeButtonFollowsAndUnfollows() throws Exception {
        // This is the same server the app uses, so the channel added below is visible to the app's
        // search and must be removed afterwards.
        BackendServer server = Start.App.server;
        JsonArray channels = server.state().table("topics").getAsJsonArray("channels");
        // The new channel, tc41, has the tag the search types below and two video ids, so its page
        // has content to wait for.
        channels.add(new JsonParser().parse("{\"topicId\":\"tc41\",\"title\":\"户外生活\",\"tags\":[\"露营\"],"
                + "\"userId\":\"u5\",\"nickName\":\"编辑\",\"videos\":[\"v002\",\"v012\"]}"));
        try {
            com.lanveto.push.PushClient.shared().setVisible(false);
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
            Intent next = null;
            for (int i = 0; i < 60 && next == null; i++) {
                next = run(100);
            }
            Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, run(300)).setup().get();
            search.searchInput.setText("露营");
            for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
                run(100);
            }
            search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).performClick();
            // Tapping the row starts UserBaseSwipeActivity; that started intent is taken from the
            // shadow application and used to build the page.
            FragmentActivity page = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ChannelHomeHost home = (ChannelHomeHost) page.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
            // Waits until the page has both its media item and at least one adapter row, because
            // the nav button's state depends on the loaded topic.
            for (int i = 0; i < 50 && (home.mediaItem == null || home.adapter.getCount() == 0); i++) {
                run(100);
            }
            TextView button = home.navHolder.getView().findViewById(R.id.nav_add_channel_btn);
            assertEquals("订阅", button.getText().toString());

            // Counting the collect requests before the tap lets the loop wait for the one this tap
            // sends.
            int sent = server.state().received(FavoriteEndpoints.COLLECT_ACTION).size();
            button.performClick();
            for (int i = 0; i < 50 && server.state().received(FavoriteEndpoints.COLLECT_ACTION).size() == sent; i++) {
                run(100);
            }
            // After the request is recorded, a further 300 ms lets the response come back and
            // update the button text.
            run(300);
            assertEquals("已订阅", button.getText().toString());

            button.performClick();
            // The second tap's request raises the count to sent + 2, which ends this loop.
            for (int i = 0; i < 50 && server.state().received(FavoriteEndpoints.COLLECT_ACTION).size() == sent + 1; i++) {
                run(100);
            }
            run(300);
            assertFalse("the stand-in dropped the topic", server.state().update(root ->
                    String.valueOf(server.state().table(FavoriteEndpoints.FOLLOWS))).contains("tc41"));
            assertEquals("the button shows the unfollow", "订阅", button.getText().toString());
        } finally {
            // Removes the last entry of the channels array, which is the one added above unless
            // more entries were appended since.
            channels.remove(channels.size() - 1);
        }
    }

    /**
     * Advances the main looper in 100 ms virtual steps, with a 20 ms real sleep after each, until
     * ms of wall time have passed. It then returns the next started activity's intent, or null.
     * Taking that intent removes it from the shadow's queue, so calls that ignore the result
     * discard any start that happened meanwhile.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
