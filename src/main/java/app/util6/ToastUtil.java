/*
 * Shows toasts through one shared Toast, so a new message replaces the one on screen instead of
 * queuing behind it. Every show method ends in showTextWithDuration, which posts to the main
 * thread, so callers on any thread can use it. The first call creates the Toast with the
 * application context. Later calls reuse it, changing its text and duration before showing it
 * again.
 */
package app.util6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static Toast currentToast;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Toast getToast() {
        return currentToast;
    }

    /**
     * Returns its argument so the Toast can be created and stored in one expression.
     */
    public static Toast setToast(Toast mToast) {
        ToastUtil.currentToast = mToast;
        return mToast;
    }

    public static void showResText(Context context, int resid) {
        if (context != null) {
            CharSequence text = context.getResources().getText(resid);
            showTextWithDuration(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showResTextWithDuration(Context context, int resid, int duration) {
        if (context != null) {
            CharSequence text = context.getResources().getText(resid);
            showTextWithDuration(context, text, duration);
        }
    }

    public static void showText(Context context, CharSequence text) {
        showTextWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The resource variants do nothing for a null context. The format variants still run
     * String.format first and then show nothing.
     */
    public static void showResFormat(Context context, int resid, Object... format) {
        if (context != null) {
            String text = context.getResources().getString(resid);
            showFormat(context, text, format);
        }
    }

    public static void showFormat(Context context, String format, Object... args) {
        String hint = String.format(format, args);
        showTextWithDuration(context, hint, Toast.LENGTH_SHORT);
    }

    public static void showResFormatWithDuration(Context context, int resid, int duration, Object... format) {
        if (context != null) {
            String text = context.getResources().getString(resid);
            showFormatWithDuration(context, text, duration, format);
        }
    }

    public static void showFormatWithDuration(Context context, String format, int duration, Object... args) {
        String hint = String.format(format, args);
        showTextWithDuration(context, hint, duration);
    }

    public static void showTextWithDuration(Context context, final CharSequence text, final int duration) {
        if (context != null) {
            // The application context outlives the caller, so the stored Toast does not keep an
            // Activity alive.
            final Context appContext = context.getApplicationContext();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getToast() != null) {
                        getToast().setText(text);
                        getToast().setDuration(duration);
                        getToast().show();
                    } else {
                        setToast(Toast.makeText(appContext, text, duration));
                        getToast().show();
                    }
                }
            });
        }
    }

}
