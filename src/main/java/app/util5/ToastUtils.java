package app.util5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类用于统一Toast风格
 *
 */
public class ToastUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Toast currentToast;

    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static Toast setCurrentToast(Toast toast) {
        currentToast = toast;
        return currentToast;
    }

    /**
     * 弹出Toast
     *
     * @param context 上下文
     * @param resId   资源ID
     */
    public static void showToast(final Context context, int resId) {
        if (null == context) {
            return;
        }
        CharSequence message = context.getResources().getText(resId);
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast
     *
     * @param context  上下文
     * @param resId    资源ID
     * @param duration 持续时间
     */
    public static void showToast(final Context context, int resId,
                                 final int duration) {
        if (null == context) {
            return;
        }
        CharSequence message = context.getResources().getText(resId);
        showToast(context, message, duration);
    }

    /**
     * 弹出Toast
     *
     * @param context 上下文
     * @param message 文本信息
     */
    public static void showToast(Context context, CharSequence message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast
     *
     * @param context 上下文
     * @param resId   资源ID
     * @param args    参数
     */
    public static void showToast(Context context, int resId, Object... args) {
        if (context == null) {
            return;
        }
        String message = context.getResources().getString(resId);
        showToast(context, message, args);
    }

    /**
     * 弹出Toast
     *
     * @param context 上下文
     * @param format  格式
     * @param args    参数
     */
    public static void showToast(Context context, final String format,
                                 final Object... args) {
        String message = String.format(format, args);
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast
     *
     * @param context  上下文
     * @param resId    资源ID
     * @param duration 持续时间
     * @param args     参数
     */
    public static void showToast(Context context, final int resId,
                                 final int duration, Object... args) {
        if (context == null) {
            return;
        }
        String message = context.getResources().getString(resId);
        showToast(context, message, duration, args);
    }

    /**
     * 弹出Toast
     *
     * @param context  上下文
     * @param format   格式
     * @param duration 持续时间
     * @param args     参数
     */
    public static void showToast(Context context, final String format,
                                 final int duration, Object... args) {
        String message = String.format(format, args);
        showToast(context, message, duration);
    }

    public static void showToast(final Context context, final CharSequence text,
                                 final int duration) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentToast() != null) {
                    getCurrentToast().setText(text);
                    getCurrentToast().setDuration(duration);
                    getCurrentToast().show();
                } else {
                    setCurrentToast(Toast.makeText(appContext, text, duration)).show();
                }
            }
        });
    }

}
