package trace;

import java.util.ArrayDeque;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Breadcrumb trail of the steps a job has passed (the upload task records each phase here next to
 * its debug log). Only the latest {@link #MAX_STEPS} steps are kept; each step is also written to
 * the debug log.
 */
public final class BaseListFragment {

    public static final String TAG = "StepTrace";
    public static final int MAX_STEPS = 32;

    private static final ArrayDeque<String> steps = new ArrayDeque<>(MAX_STEPS);

    private BaseListFragment() {
    }

    public static void record(String step) {
        String entry = System.currentTimeMillis() + " " + Thread.currentThread().getName() + " " + step;
        synchronized (steps) {
            if (steps.size() == MAX_STEPS) {
                steps.pollFirst();
            }
            steps.addLast(entry);
        }
        DebugLog.d(TAG, entry);
    }
}
