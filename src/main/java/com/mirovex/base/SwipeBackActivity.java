package com.mirovex.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.pelteno.swip.BSwipeBackLayout;

import java.lang.ref.WeakReference;

import app.swipeback.SwipeBackBuilder;
import app.swipeback.SwipeBackManager;

/**
 * 可侧滑返回的页面，带主线程消息处理。 A swipe-back screen whose messages (sent to mWorkerHandler from any
 * thread, e.g. by a page's JavaScript bridge) are handled on the main thread in handleMessageImpl,
 * as long as the screen is alive.
 */
public abstract class SwipeBackActivity extends SwipeActivity {

    protected Handler mWorkerHandler = new WorkerHandler(this);

    /** Handles one message on the main thread; the base handles none. */
    protected void handleMessageImpl(Message msg) {
    }

    /** The swipe-back layout around this screen, or null once the screen has left the stack. */
    public BSwipeBackLayout getSwipeBackLayout() {
        SwipeBackBuilder page = SwipeBackManager.findByActivity(this);
        return page != null ? page.getLayout() : null;
    }

    /** The swipe-back layout slid the screen out: it closes with no further animation; a screen that leaves another way overrides it. */
    public void swipeBackFinish() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        mWorkerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Holds the screen weakly and drops messages once it is finishing or gone. */
    public static class WorkerHandler extends Handler {

        private final WeakReference<SwipeBackActivity> activityRef;

        public WorkerHandler(SwipeBackActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SwipeBackActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.handleMessageImpl(msg);
        }
    }
}
