/*
 * Checks the swipe-back screen under Robolectric. start() builds a SwipeActivity and drains the
 * main looper. swipe() feeds the decor view a synthetic down, ten moves and an up. The tests then
 * read isFinishing() and the SwipeBackManager stack. That stack is static, so clearPages() empties
 * it after every test, pass or fail, and one test's pages never reach the next.
 */
package com.kg.v1.friends.user.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelteno.swip.BSwipeBackLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.swipeback.SwipeBackManager;

/** The tree's swipe-back screen: a drag from the left edge closes it, within the rules it sets. */
@RunWith(RobolectricTestRunner.class)
public class SwipeActivityTest {

    @After
    public void clearPages() {
        SwipeBackManager.clearStack();
    }

    private static SwipeActivity start() {
        SwipeActivity activity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
        // Idling runs the work that setup posted to the main looper, so the swipe layout and the
        // decor size are in place before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Drags from x=from to x=to along the middle of the screen and lets go. */
    private static void swipe(SwipeActivity activity, float from, float to) {
        View decor = activity.getWindow().getDecorView();
        // Only x matters to these tests; the vertical midpoint just keeps the drag off the top and
        // bottom edges.
        float y = decor.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Each move advances by one tenth of the distance. From 5 to 105 the moves land at 15,
            // 25, up to 105, so the tenth move already sits on the end point.
            float x = from + (to - from) * i / steps;
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up comes one 16 ms frame after the last move, at the same end point.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + (steps + 1) * 16, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void swipeFromTheLeftEdgeAcrossTheScreenFinishesIt() {
        SwipeActivity activity = start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The swipe layout is expected as the decor's last child, above whatever the decor held
        // before.
        View layout = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(layout instanceof BSwipeBackLayout);
        assertFalse(activity.isFinishing());

        // The drag starts 5 px in from the left edge and ends 50 px past the right edge, so it
        // crosses the whole width.
        swipe(activity, 5, decor.getWidth() + 50);

        assertTrue(activity.isFinishing());
        // finish() takes the screen's page off the stack.
        assertTrue(SwipeBackManager.findByActivity(activity) == null);
    }

    @Test
    public void swipeStartingAwayFromTheEdgeOrWithSwipeTurnedOffLeavesItOpen() {
        SwipeActivity activity = start();
        int width = activity.getWindow().getDecorView().getWidth();

        // This drag has the same end point as the closing swipe but starts at mid-width, so only
        // its starting point differs.
        swipe(activity, width / 2f, width + 50);
        assertFalse(activity.isFinishing());

        // With swipe turned off, the very edge swipe that closes the screen in the other test must
        // leave it open.
        activity.setSwipeEnabled(false);
        swipe(activity, 5, width + 50);
        assertFalse(activity.isFinishing());
    }
}
