/*
 * Robolectric tests that launch the main screen through Feeds.launch, tap the category tab and
 * check what the category pager shows: its page titles, the colour of the picked title, and how
 * one category's videos are grouped into row cards whose covers come out square. The tab must be
 * clicked before main.categoryFragment is read. Because replies and layout arrive asynchronously,
 * each check polls in a bounded loop of Feeds.waitForNextStart calls before asserting. The private
 * helper find walks the view tree, dragUp fakes a finger pulling the list up, and assertSquares
 * checks cover sizes.
 */
package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaItem;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.card.Style12CardView;
import app.card.Style14CardView;
import app.card.VideoCardStyle21View;
import app.category.list.CategoryChildFragment2;
import app.category.list.CategoryHomeFragment;
import tv.yixia.bobo.R;

/** The main screen's category tab (发现): the backend's categories as its pages, a category's videos in rows and grid cells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class CategoryTabTest {

    @Test
    public void theTabShowsTheCategoriesAndTheFirstOnesVideos() throws Exception {
        MainActivity main = Feeds.launch();
        // The click comes first, and the 1500 ms wait then runs the main looper so the category
        // fragment and its reply are in place before categoryFragment is read.
        main.findViewById(R.id.main_tab_item_category_tx).performClick();
        Feeds.waitForNextStart(1500);

        CategoryHomeFragment tab = main.categoryFragment;
        List<String> pages = new ArrayList<>();
        // Titles are read from the pager adapter, not from tab views, so pages whose fragments
        // were never created still count.
        for (int i = 0; i < tab.pagerAdapter.getCount(); i++) {
            pages.add(String.valueOf(tab.pagerAdapter.getPageTitle(i)));
        }
        assertEquals(Arrays.asList("美食", "旅行", "萌宠", "手工", "健身"), pages);

        // the picked category's title reads on the tab row: its colour is not the row's
        View tabs = main.findViewById(R.id.mTopNavTabview);
        // find returns the first view of exactly this class in depth-first order, and that is
        // expected to be the first tab's title.
        ColorTransitionPagerTitleView picked = find(tabs, ColorTransitionPagerTitleView.class);
        assertEquals("美食", String.valueOf(picked.getText()));
        // The tab row's parent must have a ColorDrawable background for this cast to succeed, and
        // the picked title's colour must differ from it.
        assertNotEquals(((android.graphics.drawable.ColorDrawable) ((View) tabs.getParent()).getBackground()).getColor(), picked.getCurrentTextColor());

        // the first category's page lists the videos of 美食; the first is upright, so they make one row of up to five
        CategoryChildFragment2 food = (CategoryChildFragment2) tab.pagerAdapter.getFragment(0);
        // Polls up to 20 times with 200 ms each, about 4 s in all, until the adapter has items. If
        // none arrive, the list assertions below fail on empty lists.
        for (int i = 0; i < 20 && food.mCardAdapter.getItems().isEmpty(); i++) {
            Feeds.waitForNextStart(200);
        }
        List<String> titles = new ArrayList<>();
        List<CardType> layout = new ArrayList<>();
        for (CardDataItemForMain card : food.mCardAdapter.getItems()) {
            layout.add(card.getCardType());
            // A CategoryVideo card holds one media item and a row card holds a list, so both kinds
            // are flattened into a single title order.
            if (card.getCardType() == CardType.CategoryVideo) {
                titles.add(card.getMediaItem().getTitle());
            } else {
                for (BbMediaItem media : card.getBbMediaItemList()) {
                    titles.add(media.getTitle());
                }
            }
        }
        assertEquals(Arrays.asList("清晨的菜市场", "老街的早点铺", "厨房里的小技巧", "夜市烤串"), titles);
        // Four titles but only one layout entry: all four videos sit in a single CategoryVideo14
        // row card.
        assertEquals(Arrays.asList(CardType.CategoryVideo14), layout);

        // the row's card sizes its covers itself: each as wide as it is tall
        Style14CardView row = null;
        // The loop condition assigns row, so the loop stops once a Style14CardView is in the
        // list's tree. After 20 misses row stays null, which the next assert reports.
        for (int i = 0; i < 20 && (row = find(food.mListView, Style14CardView.class)) == null; i++) {
            Feeds.waitForNextStart(200);
        }
        assertNotNull("the row's card is shown", row);
        // Waits again so a layout pass gives the covers their sizes before they are measured.
        Feeds.waitForNextStart(500);
        for (View cover : Arrays.asList(row.image1, row.image2, row.image3)) {
            // Requiring width > 0 rules out a cover that was never laid out, where 0 == 0 would
            // otherwise pass.
            assertTrue("a cover " + cover.getWidth() + "x" + cover.getHeight(), cover.getWidth() > 0 && cover.getWidth() == cover.getHeight());
        }
    }

    @Test
    public void aWideFirstVideoMakesRowsOfThree() throws Exception {
        MainActivity main = Feeds.launch();
        main.findViewById(R.id.main_tab_item_category_tx).performClick();
        Feeds.waitForNextStart(1500);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.mCategoryViewPager)).setCurrentItem(1);
        CategoryChildFragment2 travel = (CategoryChildFragment2) main.categoryFragment.pagerAdapter.getFragment(1);

        // 旅行's first video is wide: a row of three, the third one in the big slot on the right
        VideoCardStyle21View row = null;
        for (int i = 0; i < 20 && (row = find(travel.mListView, VideoCardStyle21View.class)) == null; i++) {
            Feeds.waitForNextStart(200);
        }
        assertNotNull("the row of three is shown", row);
        // The first card's type shows the wide first video chose the three-slot CategoryVideo21
        // layout.
        assertEquals(CardType.CategoryVideo21, travel.mCardAdapter.getItems().get(0).getCardType());
        Feeds.waitForNextStart(500);
        assertSquares(row.image1, row.image2, row.playerLayout);

        // further pages fill the grid under it; the next wide video opens a row with the big slot on the left
        Style12CardView next = null;
        // Each try drags the list up and then waits 300 ms, up to 30 times, until a
        // Style12CardView (the row with the big slot on the left) has been loaded and shown.
        for (int i = 0; i < 30 && (next = find(travel.mListView, Style12CardView.class)) == null; i++) {
            dragUp(travel.mListView);
            Feeds.waitForNextStart(300);
        }
        assertNotNull("the wide video's row is shown", next);
        // That row's first media item is the wide video that opened it.
        assertEquals("高铁窗外的风景", next.getCardDataItem().getBbMediaItemList().get(0).getTitle());
        Feeds.waitForNextStart(500);
        assertSquares(next.image1, next.image2, next.playerLayout);
    }

    /** a finger drawn up the list, as a user pulls for more */
    private static void dragUp(View list) {
        // All events share down time t. The ten moves step 6% of the height each, 60% in all, and
        // the up event lands at that same point. For a 1000 px list: down at y 800, moves to 740
        // and on to 200, up at 200.
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * list.getHeight() * 0.06f, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y - list.getHeight() * 0.6f, 0));
    }

    private static void assertSquares(View... covers) {
        for (View cover : covers) {
            assertTrue("a cover " + cover.getWidth() + "x" + cover.getHeight(), cover.getWidth() > 0 && cover.getWidth() == cover.getHeight());
        }
    }

    /**
     * Matching uses getClass() ==, so subclasses are not found. The search is depth-first and
     * returns the first match, or null if none. The instanceof test in the loop condition keeps
     * leaf views from being cast.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (view.getClass() == type) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
