package video.yixia.tv.lab.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The app's handler on the main thread: posts work to the UI thread from anywhere.
 */
public class UIHandlerUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static class SingleHolder {
        private static final UIHandlerUtils INSTANCE = new UIHandlerUtils();
    }

    public static UIHandlerUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private UIHandlerUtils() {
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public boolean post(Runnable runnable) {
        return runnable != null && handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return runnable != null && handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /** Runs at once when called on the main thread, else posts it there. */
    public void executeInMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isOnMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /** Scrolls the list so that the item at {@code position} is the first one shown. */
    public static void moveToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position,
                                      int itemCount) {
        if (layoutManager == null || recyclerView == null || position < 0 || position >= itemCount) {
            return;
        }
        recyclerView.stopScroll();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
