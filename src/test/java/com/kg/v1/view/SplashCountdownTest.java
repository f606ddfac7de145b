/*
 * Places a TimingRingProgressView in a plain activity with a listener that counts endings. The
 * test then advances the main looper's clock in steps to see when the countdown ends.
 */
package com.kg.v1.view;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad's countdown: it moves the splash on once its time is up, and a skip stops it first. */
@RunWith(RobolectricTestRunner.class)
public class SplashCountdownTest {

    private static TimingRingProgressView countdown(AtomicInteger ended) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimingRingProgressView view = new TimingRingProgressView(activity);
        activity.setContentView(view);
        // Each ending adds one to the counter, so a count above 1 would reveal a repeated ending.
        view.setTimingProgressListener(ended::incrementAndGet);
        return view;
    }

    @Test
    public void endsOnceWhenTheTimeIsUp() {
        AtomicInteger ended = new AtomicInteger();
        TimingRingProgressView view = countdown(ended);
        view.setTotalTime(5000);
        // At 4900 of 5000 ms the count is still 0. After 2000 ms more, past the total, the count
        // is exactly 1.
        shadowOf(Looper.getMainLooper()).idleFor(4900, TimeUnit.MILLISECONDS);
        assertEquals(0, ended.get());
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, ended.get());
    }

    @Test
    public void skippedCountdownDoesNotEnd() {
        AtomicInteger ended = new AtomicInteger();
        TimingRingProgressView view = countdown(ended);
        view.setTotalTime(3000);
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // The countdown is stopped at 1000 of 3000 ms. Idling another 5000 ms, well past the
        // total, still leaves the count at 0.
        view.stopCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, ended.get());
    }
}
