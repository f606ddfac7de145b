/*
 * Launches the app through the welcome and main screens, opens search with the assist intent,
 * submits a nickname word and clicks the result page's user tab. It then finds the
 * SearchUserFragment among the result's child fragments and polls its view until a visible
 * TextView holds the expected nickname. run moves the main looper forward for a span of wall time
 * and returns the next started activity, which is how each screen leads to the next; shows walks a
 * view tree depth first.
 */
package search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.kg.v1.MainActivity;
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
import video.yixia.tv.bbfeedplayer.R;

/**
 * From the main screen's search, the user tab lists the stand-in's users whose nickname holds the word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class SearchTabsTest {

    @Test
    public void userTabListsMatchingUsers() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // At most 60 rounds of 100 ms for the welcome screen to start the main screen.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
        next = run(300);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search.searchInput.setText("阿杰");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 500 ms lets the result page build its tabs before the tab view is looked up.
        run(500);
        View page = search.searchResultFragment.getView();
        page.findViewById(R.id.tab_tv_friend).performClick();
        View users = null;
        // The fragments are read once, right after the click. If the user fragment is added later,
        // users stays null, shows returns false every round and the assertion fails.
        for (android.support.v4.app.Fragment tab : search.searchResultFragment.getChildFragmentManager().getFragments()) {
            if (tab instanceof com.kg.v1.search_video.SearchUserFragment) {
                users = tab.getView();
            }
        }
        for (int i = 0; i < 50 && !shows(users, "阿杰的厨房"); i++) {
            run(100);
        }
        assertTrue("the user tab lists the matching user", shows(users, "阿杰的厨房"));
    }

    /**
     * Returns null when nothing new was started during the span.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean shows(View view, String text) {
        // Only visible text counts, since isShown also requires every ancestor to be visible and
        // the view to be attached.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
