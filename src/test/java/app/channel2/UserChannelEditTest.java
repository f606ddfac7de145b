/*
 * Hosts UserChannelFragment in a bare FragmentActivity, switches the grid to edit mode with its
 * edit button, then holds a channel down for a second and lets go. It checks that the grid stays
 * in edit mode, the channel view stays attached and the view stays enabled.
 */
package app.channel2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user's channel grid while it is edited (nothing in the first commit opens it, so the test hosts
 * it): a channel held down answers touches when it is let go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class UserChannelEditTest {

    @After
    public void tearDown() {
        // editMode is static and the edit button sets it, so it is reset here or it would carry
        // into later tests.
        UserChannelAdapter.editMode = false;
    }

    /**
     * The event lands on the centre of the item in grid coordinates. Down and up share downTime so
     * they read as one gesture. recycle hands the event back once the grid has used it.
     */
    private static void touch(RecyclerView grid, View item, int action, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aChannelHeldDownWhileEditingStillAnswersTouches() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserChannelFragment page = new UserChannelFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The click is handled through the looper idled just after it, before the grid is read.
        page.views.editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = page.views.recyclerView;

        // The holder at position 1 must already be laid out, which the idles above ensure.
        View channel = grid.findViewHolderForAdapterPosition(1).itemView;
        long down = SystemClock.uptimeMillis();
        touch(grid, channel, MotionEvent.ACTION_DOWN, down);
        // One second of looper time is longer than Android's long-press timeout, so the hold
        // counts as a long press before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, channel, MotionEvent.ACTION_UP, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(UserChannelAdapter.editMode);
        // The item view must still be in the grid, not swapped for another, so that its enabled
        // state speaks for the channel.
        assertTrue(channel.getParent() == grid);
        assertTrue("the channel answers touches", channel.isEnabled());
    }
}
