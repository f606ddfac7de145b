/*
 * Wraps a three-row adapter in FooterAdapter with a TextView as footer, shows the list with the
 * footer off, then turns the footer on and checks the laid-out rows. Each idle drains the main
 * looper so the RecyclerView lays out again after the adapter is set or changed.
 */
package app.widget.footer;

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

/** Turning the footer on while the list is shown puts the footer row after the items. */
@RunWith(RobolectricTestRunner.class)
public class FooterAdapterTest {

    @Test
    public void turningTheFooterOnShowsItAfterTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        TextView footer = new TextView(activity);
        footer.setText("正在加载…");
        FooterAdapter adapter = new FooterAdapter(footer);
        adapter.setWrappedAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows are 60 px high so all three, plus the footer, fit on screen; the child
                // counts then equal the number of rows.
                row.setHeight(60);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "行");
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // With the footer off, only the three wrapped rows are children.
        assertEquals(3, list.getChildCount());

        adapter.setHasFooter(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, list.getChildCount());
        // The footer row is the very view passed to the constructor, placed after the three items
        // at index 3.
        assertSame(footer, list.getChildAt(3));
    }
}
