package util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Auto-scroll timer of the banner pager. Started, it delivers one tick to its listener every
 * {@link #getDelay()} ms on the main thread, until it is stopped. Ticks come from the message the
 * owner sends first; each tick posts the next one.
 */
public class IdProvider extends Handler {

    public static final int MSG_SCROLL = 87108;

    public interface OnAutoScrollListener {
        void onAutoScroll();
    }

    public final int delay;
    public boolean stopped = true;
    public OnAutoScrollListener listener;

    /** dp to pixels at the screen's density (the dot-mark range bar's sizes) */
    public static int dpToPx(int dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** seconds as mm:ss (the dot-mark range bar's time labels) */
    public static String formatTime(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A new instance of the index-th type argument the object's class gives its generic superclass
     * (an MvpActivity subclass names its presenter there), or null when it can't be made.
     */
    public static <T> T resolveTypeArgument(Object o, int index) {
        try {
            java.lang.reflect.Type type = ((java.lang.reflect.ParameterizedType) o.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[index];
            return ((Class<T>) type).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public IdProvider(int delay) {
        super(Looper.getMainLooper());
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setListener(OnAutoScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SCROLL || stopped || listener == null) {
            return;
        }
        listener.onAutoScroll();
        sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }
}
