/*
 * Shows TextSizeDialog over a bare activity with the normal size preset, taps the big size twice
 * and then the finish text, and records every size the listener hears.
 */
package app.textsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bobo.R;

/** The news page's text-size dialog: one size stays selected, and a size is reported once. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeDialogTest {

    @Test
    public void pickingASizeSelectsOnlyItAndReportsItOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> sizes = new ArrayList<>();
        // The listener only collects sizes, so the list's length is the number of changes
        // reported.
        TextSizeDialog dialog = new TextSizeDialog(activity, null, new TextSizeDialog.TextSizeListener() {
            @Override
            public void onTextSizeChange(int size) {
                sizes.add(size);
            }
        }, TextSizeDialog.SIZE_NORMAL);
        dialog.show();
        // Draining the main looper lets the show finish before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        View normal = dialog.findViewById(R.id.news_more_nomorl_txt);
        View big = dialog.findViewById(R.id.news_more_big_txt);
        assertTrue(normal.isSelected());

        big.performClick();
        // The second click lands on an already selected size and must report nothing; the single
        // entry asserted below proves it.
        big.performClick();
        assertTrue(big.isSelected());
        assertFalse(normal.isSelected());
        assertEquals(1, sizes.size());
        assertEquals(TextSizeDialog.SIZE_BIG, (int) sizes.get(0));

        dialog.findViewById(R.id.news_finish_text).performClick();
        assertFalse(dialog.isShowing());
    }
}
