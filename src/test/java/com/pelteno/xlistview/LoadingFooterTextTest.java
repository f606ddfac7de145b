/*
 * Builds an XLoadingMoreFooter on the Robolectric application and checks its text, top padding and
 * visibility across states. A new footer shows the loading text; STATE_NOMORE swaps in the no-more
 * text and keeps the footer visible; STATE_COMPLETE hides it.
 */
package com.pelteno.xlistview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelteno.xlistview.XLoadingMoreFooter;

/** The list footer reads its texts and padding from the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class LoadingFooterTextTest {

    @Test
    public void footerShowsLoadingThenNoMore() {
        XLoadingMoreFooter footer = new XLoadingMoreFooter(RuntimeEnvironment.getApplication());
        assertEquals("正在加载…", footer.textView.getText().toString());
        float density = footer.getResources().getDisplayMetrics().density;
        // The padding is 10 dp converted to pixels and truncated by the int cast. At density 1.0
        // it is 10 px; at 1.5 it is 15 px.
        assertEquals((int) (10 * density), footer.textView.getPaddingTop());

        footer.setState(XLoadingMoreFooter.STATE_NOMORE);
        assertEquals("没有更多了", footer.textView.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Set after STATE_NOMORE, so this shows that completing hides a footer that was visible.
        footer.setState(XLoadingMoreFooter.STATE_COMPLETE);
        assertEquals(View.GONE, footer.getVisibility());
    }
}
