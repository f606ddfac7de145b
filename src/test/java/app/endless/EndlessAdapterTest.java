/*
 * Drives EndlessAdapter wrapped around a ListAdapter2 inside a RecyclerView in a Robolectric
 * activity, and counts load-more requests in loads. The first test pages a 20-row list. Scrolling
 * to the end asks once and shows the footer, and stopping again while still loading asks nothing.
 * Adding the next page lets the end ask again, and setHasMore(false) drops the footer. The other
 * tests check two things: an adapter that is detached and attached again still shows inner
 * insertions, and the footer appears with the first inner item and goes with the last. The main
 * looper is idled after each change so the list lays out before it is inspected.
 */
package app.endless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.list.ListAdapter2;

import lab.com.commonview.endless.RecyclerViewFooterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * A list wrapped in EndlessAdapter pages as the user scrolls: at the end the page is asked for
 * more once, the footer row says it is loading, the next page's rows let it ask again, and once
 * there is no more the footer row goes.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessAdapterTest {

    /**
     * Incremented by onLoadMore, so it counts each request the adapter makes.
     */
    private int loads;

    @Test
    public void theEndOfTheListAsksForTheNextPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        ListAdapter2<String> inner = new ListAdapter2<>(page(0), new ListAdapter2.ItemRenderer<String>() {
            @Override
            public View createView(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // A fixed row height makes rows take up real space, so reaching the end of the
                // list takes a scroll.
                row.setHeight(120);
                return row;
            }

            @Override
            public void bindView(View view, int viewType, String item, int position) {
                ((TextView) view).setText(item);
            }
        });
        EndlessAdapter endless = new EndlessAdapter(inner, true);
        endless.setLoadMoreListener(new LoadMoreCallback() {
            @Override
            public boolean canLoadMore(int itemCount) {
                // Always allows more, so only the adapter's own loading state limits the requests.
                return true;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(endless);
        shadowOf(Looper.getMainLooper()).idle();
        // The 20 rows of page(0) plus one footer row.
        assertEquals(21, endless.getItemCount());

        list.smoothScrollToPosition(endless.getItemCount() - 1);
        // Smooth scrolling is animated; idling two seconds of looper time lets it finish and reach
        // the idle scroll state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, loads);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(last instanceof RecyclerViewFooterView);
        assertEquals("正在加载…", ((RecyclerViewFooterView) last).tipView.getText().toString());

        // Still loading: stopping at the end again asks for nothing.
        list.getLayoutManager().scrollToPosition(endless.getItemCount() - 1);
        // Calls the adapter's scroll listener directly with the idle state, as if the user stopped
        // at the end again while the first load is pending.
        endless.scrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);

        // The next page came: the end asks again.
        inner.addAll(page(20));
        // Lets the insertion reach the list before scrolling to the new end.
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(endless.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, loads);

        // No more pages: the footer row goes.
        endless.setHasMore(false);
        // 20 rows from each of the two pages and no footer row.
        assertEquals(40, endless.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.getChildAt(list.getChildCount() - 1) instanceof RecyclerViewFooterView);
    }

    /**
     * Builds twenty labels numbered from `from` to `from + 19`, so page(0) and page(20) together
     * make 40 distinct rows.
     */
    private static List<String> page(int from) {
        List<String> words = new ArrayList<>();
        for (int i = from; i < from + 20; i++) {
            words.add("关键词" + i);
        }
        return words;
    }

    @Test
    public void aListSetAgainShowsTheRowsAddedAfter() {
        RecyclerView list = shownList();
        ListAdapter2<String> inner = new ListAdapter2<>(page(0).subList(0, 2), rows());
        EndlessAdapter endless = new EndlessAdapter(inner, true);
        list.setAdapter(endless);
        // Detaching and attaching again is the case under test: the adapter must still pass on
        // inner changes after a second attach.
        list.setAdapter(null);
        list.setAdapter(endless);
        shadowOf(Looper.getMainLooper()).idle();
        inner.add("关键词2");
        shadowOf(Looper.getMainLooper()).idle();
        // Three inner rows plus the footer.
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void theFooterRowComesAndGoesWithTheFirstAndLastItems() {
        RecyclerView list = shownList();
        ListAdapter2<String> inner = new ListAdapter2<>(new ArrayList<String>(), rows());
        EndlessAdapter endless = new EndlessAdapter(inner, true);
        list.setAdapter(endless);
        shadowOf(Looper.getMainLooper()).idle();
        // The items are changed directly and reported with range notifications, so the footer has
        // to follow those notifications.
        inner.items.addAll(page(0).subList(0, 2));
        inner.notifyItemRangeInserted(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows plus the footer, which appeared with the first items.
        assertEquals(3, list.getChildCount());
        inner.items.clear();
        inner.notifyItemRangeRemoved(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // With the inner list empty the footer goes too, so nothing is shown.
        assertEquals(0, list.getChildCount());
    }

    private static RecyclerView shownList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        return list;
    }

    private static ListAdapter2.ItemRenderer<String> rows() {
        return new ListAdapter2.ItemRenderer<String>() {
            @Override
            public View createView(ViewGroup parent, int viewType) {
                return new TextView(parent.getContext());
            }

            @Override
            public void bindView(View view, int viewType, String item, int position) {
                ((TextView) view).setText(item);
            }
        };
    }
}
