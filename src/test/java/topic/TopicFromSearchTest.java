/*
 * Boots the app under Start.App, passes through WelcomeActivity and MainActivity into search, and
 * types a word. It checks that the first suggestion is a topic and that its row opens
 * UserBaseSwipeActivity listing that topic's videos. It then finishes that page, searches again,
 * and checks that the second topic's page lists its own videos and none of the first topic's. The
 * listed, find and shows helpers search a page's RecyclerView for text by scrolling to each row in
 * turn.
 */
package topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import start.Start;

/**
 * From the main screen's search, a typed word suggests the topics whose title holds it; the topic's row opens
 * the topic's page, which lists the topic's videos from the stand-in; a second topic's page lists its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class TopicFromSearchTest {

    @Test
    public void suggestedTopicOpensItsVideos() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        // The ASSIST intent makes MainActivity start the search, and run(300) returns the intent
        // for that start.
        Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
        next = run(300);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search.searchInput.setText("宠物");
        // Polls up to 30 times while the suggestions are still null or empty.
        for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
            run(100);
        }
        assertTrue("the topic comes first", search.associativeFragment.items.get(0).isTopic);
        assertEquals("萌宠日常", search.associativeFragment.items.get(0).title);

        search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).performClick();
        // Reading the intent here removes it from the started-activity queue, so it cannot be
        // picked up again later.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserBaseSwipeActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserBaseSwipeActivity.class, open).setup().get();
        // The loop waits for the second video's title; the first video is then checked as well.
        for (int i = 0; i < 50 && !listed(page, "狗狗和镜子"); i++) {
            run(100);
        }
        assertTrue(listed(page, "小猫学走路"));
        assertTrue(listed(page, "狗狗和镜子"));

        // back in the search, a second topic's page lists its own videos, not the first topic's
        page.finish();
        // The suggestion list is already filled from the first search, so the loop below waits for
        // row 0 to change to the second topic instead of waiting for the list to be non-empty.
        search.searchInput.setText("小吃");
        for (int i = 0; i < 30 && !"街头美食".equals(search.associativeFragment.items.get(0).title); i++) {
            run(100);
        }
        search.associativeFragment.adapter.getView(0, null, search.associativeFragment.listView).performClick();
        page = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 50 && !listed(page, "老街的早点铺"); i++) {
            run(100);
        }
        assertTrue(listed(page, "清晨的菜市场"));
        assertTrue(listed(page, "老街的早点铺"));
        // The first topic's video must not appear, which shows that the second page did not reuse
        // the first page's list.
        assertFalse(listed(page, "小猫学走路"));
    }

    /**
     * Advances the main looper in 100 ms virtual steps, with 20 ms real sleeps, for ms of wall
     * time, then takes and returns the next started activity's intent, or null.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** whether the page's list shows the text on one of its rows, scrolled to each row in turn */
    private static boolean listed(Activity page, String text) {
        RecyclerView list = find(page.getWindow().getDecorView());
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (shows(list, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first and returns the first RecyclerView met, or null when the tree has none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Matches any TextView in the subtree whose text contains the string, not only whole-text
     * matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
