/*
 * Registers a callback on the shared ActivityCallbackManager singleton, then drives a Robolectric
 * activity through create and start. It checks that the callback heard exactly those two steps, in
 * that order. The callback is removed in a finally block, so the singleton does not carry it into
 * later tests even when the assertion fails.
 */
package com.mirovex.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import app.base.ActivityCallbackManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity callbacks hear an activity's lifecycle under the step's own name. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityCallbacksTest {

    /**
     * An empty concrete subclass, so Robolectric has an activity class of BaseFragmentActivity to
     * build.
     */
    public static class Page extends BaseFragmentActivity {
    }

    @Test
    public void aStartingActivityIsReportedStarted() {
        List<String> heard = new ArrayList<>();
        // The adapter lets the test override only the steps it records; onActivityResult is
        // overridden with an empty body.
        ActivityCallbackManager.ActivityCallback callback = new ActivityCallbackManager.ActivityCallbackAdapter() {
            @Override
            public void onActivityCreated(BaseFragmentActivity activity, Bundle outState) {
                heard.add("created");
            }

            @Override
            public void onActivityStarted(BaseFragmentActivity activity) {
                heard.add("started");
            }

            @Override
            public void onActivityPaused(BaseFragmentActivity activity) {
                heard.add("paused");
            }

            @Override
            public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {
            }
        };
        ActivityCallbackManager.getInstance().addCallback(callback);
        try {
            Robolectric.buildActivity(Page.class).create().start();
            // create().start() never pauses the activity. Comparing with exactly ["created",
            // "started"] therefore also proves that no pause or extra step was reported, and that
            // the order follows the lifecycle.
            assertEquals(Arrays.asList("created", "started"), heard);
        } finally {
            ActivityCallbackManager.getInstance().removeCallback(callback);
        }
    }
}
