package com.pelteno.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import listener.RefreshListener;
import loadmore.LoadMoreView;
import search.HotKeyHistoryAdapter;
import tv.yixia.bobo.R;

/**
 * The subscribe page's list (fragment_subscribe: VideoSubscribeWrapperLayout over an LRecyclerView)
 * with the search page's keyword adapter: rows show, a pull asks the page to refresh, the end of
 * the list asks for the next page, and a failed page is retried from the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    private LRecyclerView list;
    private final Page page = new Page();

    /** What a list page does with the list's callbacks: counts them. */
    static class Page implements RefreshListener, LoadMoreView.NetWorkErrorListener {
        int refreshes, loads, reloads;

        @Override
        public void onRefresh() {
            refreshes++;
        }

        @Override
        public void onLoadMore() {
            loads++;
        }

        @Override
        public void reload() {
            reloads++;
        }
    }

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_subscribe);
        list = (LRecyclerView) activity.findViewById(R.id.lst_view);
        list.setLayoutManager(new LLinearLayoutManager(activity));
        HotKeyHistoryAdapter adapter = new HotKeyHistoryAdapter(activity, true);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            words.add("关键词" + i);
        }
        adapter.setKeywords(HotKeyHistoryAdapter.VIEW_TYPE_HOT, words);
        list.setAdapter(adapter);
        list.setOnRefreshListener(page);
        list.setOnLoadMoreListener(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowAndAPullDownAsksThePageToRefresh() {
        // Row 0 is the (closed) pull header, then the keywords.
        assertEquals("关键词0", ((TextView) list.getChildAt(1)).getText().toString());

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 15; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, 20 + i * 40, 0));
        }
        assertTrue(list.getRefreshHeader().getVisibleHeight() > list.getRefreshHeader().getHeaderMeasuredHeight());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 620, 0));

        assertEquals(1, page.refreshes);
        assertTrue(list.isRefreshing());
        assertTrue(list.isHandPullDown());
        assertEquals(0, page.loads);

        list.refreshComplete(10);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void theEndOfTheListAsksForTheNextPageAndAFailedPageIsRetriedFromTheFooter() {
        assertEquals(0, page.loads);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, page.loads);
        // Scrolling on shows the footer row below the last keyword.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(last instanceof LoadMoreView);
        LoadMoreView footer = (LoadMoreView) last;
        assertEquals("正在加载…", footer.hintView.getText().toString());

        // The page could not load it: the footer offers a retry, and a tap asks the page again.
        list.setOnNetWorkErrorListener(page);
        assertEquals("加载失败，点击重试", footer.hintView.getText().toString());
        footer.performClick();
        assertEquals(1, page.reloads);
        assertEquals(LoadMoreView.STATE_LOADING, footer.getState());

        // The next page came and it was the last: no more requests.
        list.setNoMore(true);
        list.refreshComplete(0);
        assertEquals("没有更多了", footer.hintView.getText().toString());
        list.onScrollStateChanged(LRecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, page.loads);
    }
}
