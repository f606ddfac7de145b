/*
 * Starts the app from its launcher activity, follows the started activities into the main screen
 * and its search page, submits a word, and polls until the search's video tab shows the no-data
 * tip. The private run helper moves the main looper forward in 100 ms steps for a given span of
 * wall time and hands back the next started activity, which is how the test gets each screen's
 * intent. The final checks confirm the tip type, that the tip is shown and that the card list is
 * empty.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.kg.v1.MainActivity;
import com.kg.v1.search.SearchActivity;
import com.kg.v1.search_video.AbsSearchVideoFragment;
import com.kg.v1.welcome.WelcomeActivity;
import com.pelteno.view.Tips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import start.Start;

/** From the main screen's search, a word no video holds: the all tab shows the search's no-result page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class SearchEmptyResultTest {

    @Test
    public void aWordWithoutResultsShowsTheNoResultPage() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // At most 60 rounds of 100 ms for the welcome screen to start the next activity; if none
        // starts in that time, next stays null.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        // The assist action delivered to the main screen starts the search page, whose intent the
        // following run call returns.
        Robolectric.buildActivity(MainActivity.class, next).setup().newIntent(new Intent("android.intent.action.ASSIST"));
        next = run(300);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search.searchInput.setText("无人知晓的词");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AbsSearchVideoFragment videos = null;
        // Each round, at most 50 of them, reads the result's child fragments again, since the
        // video tab can be added after the search is submitted. The exact class comparison skips
        // subclasses of AbsSearchVideoFragment.
        for (int i = 0; i < 50 && (videos == null || videos.mTips.getCurrentTipType() != Tips.TipType.NoDataTip_Search); i++) {
            run(100);
            for (android.support.v4.app.Fragment tab : search.searchResultFragment.getChildFragmentManager().getFragments()) {
                if (tab.getClass() == AbsSearchVideoFragment.class) {
                    videos = (AbsSearchVideoFragment) tab;
                }
            }
        }
        assertEquals(Tips.TipType.NoDataTip_Search, videos.mTips.getCurrentTipType());
        assertTrue(videos.mTips.isShown());
        assertEquals(0, videos.mCardAdapter.getCount());
    }

    /**
     * Moves the looper's clock 100 ms on each pass until ms of real time has gone by, so looper
     * time can run ahead of ms. Returns null when nothing was started.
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
