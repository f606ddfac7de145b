package app.util6;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main thread that game dialogs post their timers to.
 */
public final class MainThreadHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    public static Handler get() {
        return HANDLER;
    }
}
