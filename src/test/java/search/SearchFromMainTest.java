/*
 * Walks the search flow from launch: the welcome screen starts the main screen, an assist intent
 * on the main screen starts the search page, and the test then drives that page's fragments
 * directly. It waits for the hot words, types a word and waits for suggestions, submits the word
 * and waits for the matching title anywhere in the view tree, and then waits for the word to reach
 * the history. Next it goes back, checks the history list, presses clear, and checks that both the
 * fragment's list and the stored SearchModel rows are empty. run moves the main looper forward for
 * a span of wall time, and shows searches a view tree for text.
 */
package search;

import static org.junit.Assert.assertEquals;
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
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import app.db2.SearchModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import start.Start;

/**
 * The main screen's search (the assist action) opens the search page with the hot words; typing suggests words, and a
 * searched word lists the stand-in's videos and is kept in my history; back on the history, its clear button empties
 * it, in the page and in the database it is kept in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class SearchFromMainTest {

    @Test
    public void searchFromMainShowsResults() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent start = null;
        // At most 60 rounds of 100 ms for the welcome screen to start the activity that becomes
        // the main screen.
        for (int i = 0; i < 60 && start == null; i++) {
            run(100);
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        run(500);
        // Drops whatever the main screen started during its own startup, so the next read returns
        // only what the assist intent starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.newIntent(new Intent("android.intent.action.ASSIST"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // For this entry point the search page's from extra carries the value "1".
        assertEquals("1", next.getStringExtra("from"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // At most 30 rounds of 100 ms for the hot words to arrive. The loop stops early once the
        // list is non-empty.
        for (int i = 0; i < 30 && (search.hotkeyFragment.hotKeyWords == null || search.hotkeyFragment.hotKeyWords.isEmpty()); i++) {
            run(100);
        }
        assertEquals("the hot words, most searched first", "萌宠日常", search.hotkeyFragment.hotKeyWords.get(0));
        // isShown together with a height above 0 means the list has been laid out on screen, not
        // just attached.
        assertTrue("the hot words have room on the screen", search.hotkeyFragment.hotKeyRecycler.isShown() && search.hotkeyFragment.hotKeyRecycler.getHeight() > 0);
        search.searchInput.setText("小猫");
        // Setting the text by itself is enough to bring up suggestions; no submit is needed.
        for (int i = 0; i < 30 && (search.associativeFragment.items == null || search.associativeFragment.items.isEmpty()); i++) {
            run(100);
        }
        assertEquals("typing suggests the stand-in's matching title", "小猫学走路", search.associativeFragment.items.get(0).title);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // At most 50 rounds of 200 ms. The whole decor view is searched because the result list is
        // not reached through a field.
        for (int i = 0; i < 50 && !shows(search.getWindow().getDecorView(), "小猫学走路"); i++) {
            run(200);
        }
        assertTrue("the result page lists the matching video", shows(search.getWindow().getDecorView(), "小猫学走路"));
        // The history can be updated after the results appear, so it is polled on its own.
        for (int i = 0; i < 30 && !search.hotkeyFragment.historyWords.contains("小猫"); i++) {
            run(100);
        }
        assertTrue("the word is kept in my history", search.hotkeyFragment.historyWords.contains("小猫"));

        // Back leaves the results for the hot-word fragment, which then has 300 ms to settle.
        search.onBackPressed();
        run(300);
        assertTrue("back returns to the hot words and my history", search.hotkeyFragment.isVisible());
        assertTrue("my history lists the word", search.hotkeyFragment.historyAdapter.getItemCount() > 0
                && search.hotkeyFragment.historyAdapter.getDataList().contains("小猫"));
        assertTrue("my history has room on the screen", search.hotkeyFragment.historyRecycler.isShown() && search.hotkeyFragment.historyRecycler.getHeight() > 0);
        search.hotkeyFragment.historyClearButton.performClick();
        for (int i = 0; i < 30 && !search.hotkeyFragment.historyWords.isEmpty(); i++) {
            run(100);
        }
        assertTrue("the clear button empties my history", search.hotkeyFragment.historyWords.isEmpty());
        // The query over SearchModel has to come back empty, which shows that clearing removed the
        // stored words as well as the listed ones.
        assertTrue("and the kept words are gone", SQLite.select(new IProperty[0]).c(SearchModel.class).m().isEmpty());
    }

    /**
     * Moves the main looper forward 100 ms on each pass until ms of real time has gone by,
     * sleeping 20 ms between passes so that work on other threads can post back.
     */
    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * A depth-first search for a TextView whose text contains the word. Visibility is not checked,
     * so hidden text counts too.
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
