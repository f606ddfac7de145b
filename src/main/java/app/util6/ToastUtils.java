/*
 * Every show method funnels into post, which keeps the latest application context in a static
 * field and wraps the cancel of currentToast and the new show in one Runnable, so both happen in
 * order on the main thread.
 */
package app.util6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread (they are shown on the main thread). Calls without a context use
 * the application context of the last call that had one.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set by each post call that has a context; show(text) reads it, so until some call has passed
     * a context, show(text) displays nothing.
     */
    public static Context appContext;
    public static Toast currentToast;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public static void showText(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * A null context returns before getText, so showResText has no appContext fallback, unlike
     * showText.
     */
    public static void showResText(Context context, int resId) {
        if (context != null) {
            post(context, context.getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showResource(Context context, int resId) {
        showResText(context, resId);
    }

    public static void showLong(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG);
    }

    public static void show(CharSequence text) {
        post(appContext, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    /** Replaces the toast on screen with text; empty text or no context shows nothing. */
    private static void post(Context context, final CharSequence text, final int duration) {
        if (context != null) {
            // The application context is stored in place of the caller's, falling back to the
            // caller's own context when it returns none.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        final Context target = appContext;
        if (target == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(target, text, duration);
                currentToast.show();
            }
        };
        // On the main thread the toast shows at once, in the caller's order; from any other thread
        // it is queued on MAIN.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
