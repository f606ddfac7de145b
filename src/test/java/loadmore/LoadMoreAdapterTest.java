/*
 * Wraps a fixed three-row adapter in LoadMoreAdapter with a LoadMoreView footer. It checks that
 * the list shows three children, and that switching load-more on adds a fourth child, which is the
 * footer view instance itself.
 */
package loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** A list wrapped for load-more shows its footer row as soon as load-more is switched on. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {

    @Test
    public void switchingLoadMoreOnShowsTheFooterAfterTheRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no children, so the child counts
        // would be zero.
        list.setLayoutManager(new LinearLayoutManager(activity));
        LoadMoreView footer = new LoadMoreView(activity);
        LoadMoreAdapter adapter = new LoadMoreAdapter(footer);
        adapter.setWrappedAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + (position + 1) + "条");
            }

            @Override
            public int getItemCount() {
                // Three rows, so the footer is expected at child index 3 once it appears.
                return 3;
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the RecyclerView's pending layout pass run, so its children exist before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(3, list.getChildCount());

        // Enabling load-more must notify the list of a new row. The following idle lets the
        // resulting layout pass add it.
        adapter.setLoadMoreEnabled(true);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        assertEquals(4, list.getChildCount());
        // assertSame checks that the footer passed to the constructor is used as the row view, not
        // a new view.
        assertSame(footer, list.getChildAt(3));
    }
}
