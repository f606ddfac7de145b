/*
 * Follows a channel owner from app launch through search to the channel home and its edit page,
 * checking that deleting a checked video removes it from the backend's channel and that done hands
 * the pages back marked as changed. The delete changes the first channel in the backend's topics
 * table, so its videos array is deep-copied first and put back in finally, leaving the data as
 * other tests expect. run steps the main looper in 100 ms slices and returns the next started
 * intent, and each wait is a bounded loop of run calls. find walks the view tree for the first
 * square play card.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplify1;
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

import app.detail.UserChannelNavHolder;
import channelpage.ChannelEditParent;
import channelpage.ChannelHomeHost;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The channel's owner opens the channel from the search's topic row: the channel home shows the channel in its
 * nav bar and its pages ("最新"); the manage button opens the pages' edit page, where a checked video is deleted
 * from the channel (the stand-in keeps the rest) and done hands the changed pages back to the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ChannelHomeEditFromSearchTest {

    @Test
    public void ownerDeletesAVideoFromTheChannelPages() throws Exception {
        // This is a live reference into the backend state, so the size checks below see the delete
        // as soon as the backend applies it.
        JsonObject channel = Start.App.server.state().table("topics").getAsJsonArray("channels").get(0).getAsJsonObject();
        // deepCopy is needed because the array itself is changed; a plain reference would restore
        // the already shortened array.
        JsonArray videos = channel.getAsJsonArray("videos").deepCopy();
        try {
            com.lanveto.push.PushClient.shared().setVisible(false);
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
            Intent next = null;
            // Waits up to 60 rounds of 100 ms for the welcome screen to start its next activity.
            for (int i = 0; i < 60 && next == null; i++) {
                next = run(100);
            }
            // Set before the main screen is built, so everything that follows runs as this user.
            KgUserInfo.getInstance().setUserId("u3"); // the owner of 萌宠日常
            // After the assist intent reaches the running main screen, the search page is built
            // from the intent that run(300) captures.
            Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, run(300)).setup().get();
            search.searchInput.setText("宠物");
            // The suggestion list fills asynchronously after the text change; this waits up to 30
            // rounds, stopping once items holds at least one entry.
            for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
                run(100);
            }
            // getView builds the first suggestion row so it can be clicked; the channel home then
            // opens in a UserBaseSwipeActivity from the application's next started intent.
            search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).performClick();
            FragmentActivity page = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ChannelHomeHost home = (ChannelHomeHost) page.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
            // Waits until both the media item and at least one page have loaded, for up to 50
            // rounds.
            for (int i = 0; i < 50 && (home.mediaItem == null || home.adapter.getCount() == 0); i++) {
                run(100);
            }
            assertEquals("萌宠日常", ((UserChannelNavHolder) home.navHolder).titleView.getText().toString());
            assertEquals("最新", home.adapter.getPageTitle(0));

            home.navHolder.getView().findViewById(R.id.nav_add_channel_btn).performClick();
            Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            FragmentActivity editPage = Robolectric.buildActivity(UserBaseSwipeActivity.class, manage).setup().get();
            ChannelEditParent edit = (ChannelEditParent) editPage.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
            View card = null;
            // The assignment inside the condition keeps the found card for use after the loop.
            for (int i = 0; i < 50 && (card = find(edit.getView())) == null; i++) {
                run(100);
            }
            // Tapping the card's video area checks it before the delete.
            card.findViewById(R.id.video_area_container).performClick();
            run(100);
            edit.deleteButton.performClick();
            // The channel starts with two videos, so the loop ends as soon as the backend has
            // applied the delete, and one video must remain.
            for (int i = 0; i < 50 && channel.getAsJsonArray("videos").size() == 2; i++) {
                run(100);
            }
            assertEquals(1, channel.getAsJsonArray("videos").size());
            // editState 1 is the value the home is asserted to receive below.
            for (int i = 0; i < 50 && edit.pages.get(0).editState != 1; i++) {
                run(100); // the delete's outcome reaches the page
            }

            editPage.findViewById(R.id.nav_finish_btn).performClick();
            assertTrue(editPage.isFinishing());
            // Robolectric does not pass results between separately built activities, so the edit
            // page's result code and intent are handed to the channel page by hand, keyed by the
            // manage intent.
            shadowOf(page).receiveResult(manage, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());
            assertEquals("the home takes the page back as changed", 1, home.presenter.getPageList().get(0).editState);
        } finally {
            // Gson's add replaces an existing member with the same name, so this puts the saved
            // array back even if an assertion failed.
            channel.add("videos", videos);
        }
    }

    /**
     * Depth-first in child order: returns the first square play card found, or null when the tree
     * has none.
     */
    private static View find(View view) {
        if (view instanceof KgPlaySquareCardViewImplSimplify1) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each slice advances the looper clock by 100 ms and sleeps 20 ms of real time so background
     * threads can move on; ms is rounded up to slices, so 250 runs three. The next started intent
     * is taken off the queue and returned, or null when none.
     */
    private static Intent run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
