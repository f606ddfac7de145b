/*
 * Base for Runnables posted to an Android Handler, holding a first delay used by schedule and a
 * retry interval that subclasses pass to scheduleWithDelay.
 */
package app.schedule;

import android.os.Handler;

public abstract class DelayedTask implements Runnable {

    public Handler handler;
    public final long delayMillis;
    public final long intervalMillis;


    public DelayedTask(Handler handler, long delayMillis, long intervalMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
    }


    /**
     * Each call enqueues one more run on the handler and nothing removes an earlier posting, so
     * calling this twice runs the task twice.
     */
    public void schedule() {
        if (getDelayMillis() > 0) { //Make sure the task has to be delayed
            handler.postDelayed(this, getDelayMillis());
        } else {
            handler.post(this);
        }
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void scheduleWithDelay(long delayMs) {
        if (delayMs > 0) { //Make sure the task has to be delayed
            handler.postDelayed(this, delayMs);
        } else {
            handler.post(this);
        }
    }
}
