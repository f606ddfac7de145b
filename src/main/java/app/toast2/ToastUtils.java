/*
 * Shows toasts from any thread by funnelling every plain variant through postToast. postToast
 * packs the duration into Message.what and the text into Message.obj, then sends it to a handler
 * bound to the main looper, where handleMessage builds, styles and shows the toast. Resource and
 * format variants resolve their text on the calling thread before posting. showHighlightToast
 * works separately: it builds a custom toast directly on the caller's thread and falls back to
 * PromptHolder when notifications are disabled or building the toast throws.
 */
package app.toast2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.toast.PromptHolder;
import app.toast.ToastStyler;

import annotation.NonNullValue;

import app.AppContext;
import app.prefs3.AppContextProvider;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 提示消息类
 */

public final class ToastUtils implements Handler.Callback {

    /**
     * Created when the class loads, with an instance of this class as callback, so posted messages
     * reach handleMessage.
     */
    public static final Handler mainHandler = ThreadUtils.newHandler(getMainHandler(), new ToastUtils());

    public static Handler getMainHandler() {
        return MainHandlerHolder.handler;
    }

    /**
     * 显示一个持续;时间较长的通知
     */
    public static void showLongResource(int resId) {
        postToast(AppContext.getContext().getText(resId), Toast.LENGTH_LONG);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what carries the duration and obj carries the text, as packed by postToast.
        Toast result = Toast.makeText(AppContext.getContext(), (CharSequence) msg.obj, msg.what);
        ToastStyler.apply(result, AppContext.getContext());
        result.show();
        // Returning true marks the message as handled.
        return true;
    }

    /**
     * 显示一个持续;时间较长的通知(格式化字符串)
     */
    public static void showLongResourceFormat(int resId, Object... formatArgs) {
        postToast(AppContext.getContext().getString(resId, formatArgs), Toast.LENGTH_LONG);
    }

    /**
     * 显示一个持续;时间较短的通知
     */
    public static void showShortResource(int resId) {
        postToast(AppContext.getContext().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个持续时间较长的通知
     */
    public static void showLong(CharSequence text) {
        postToast(text, Toast.LENGTH_LONG);
    }

    public static void postToast(CharSequence text, int duration) {
        // Message.obtain takes a message from the shared pool; sendToTarget queues it on
        // mainHandler.
        Message.obtain(mainHandler, duration, text).sendToTarget();
    }

    /**
     * 显示一个持续时间较短的通知
     */
    public static void showShortResourceFormat(int resId, Object... formatArgs) {
        postToast(AppContext.getContext().getString(resId, formatArgs), Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个持续时间较长的通知(格式化字符串)
     */
    public static void showLongFormat(String format, Object... formatArgs) {
        // String.format uses the default locale.
        postToast(String.format(format, formatArgs), Toast.LENGTH_LONG);
    }

    /**
     * 显示一个持续时间较短的通知
     */
    public static void showShort(CharSequence text) {
        postToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个持续时间较短的通知(格式化字符串)
     */
    public static void showShortFormat(String format, Object... formatArgs) {
        postToast(String.format(format, formatArgs), Toast.LENGTH_SHORT);
    }


    /**
     * 显示一个 "+" 之后的文字高亮的通知
     */
    public static void showHighlightToast(@NonNullValue Context context, @NonNullValue String msg, int duration) {
        boolean isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // Stays false unless the custom toast is shown; false is what triggers the fallback below.
        boolean sign = false;
        if (isOpen) {//有通知权限
            try {
                Toast toast = new Toast(context);
                ToastStyler.apply(toast, context);
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.kg_toast_ly2, null);
                TextView mToastContentTv = (TextView) layout.findViewById(R.id.item_duration);
                SkinManager.with(mToastContentTv).setViewAttrs("textColor",
                        com.kuaigeng.commonview.R.color.theme_text_color_FFFFFF_dmodel)
                        .applySkin(false);
                mToastContentTv.setText(msg);
                // Highlights from the first '+' to the end; for example, "Reward +10" highlights
                // "+10". A message without '+' makes substring throw, and the catch below then
                // leads to the fallback.
                String tsf = msg.substring(msg.indexOf("+"));
                mToastContentTv.setText(StringUtils.highlightFormat(AppContextProvider.getContext(), msg, tsf,
                        com.kuaigeng.commonview.R.color.color_FFD600, null));
                toast.setView(layout);
                toast.setDuration(duration);
                toast.show();
                sign = true;
            } catch (Throwable e) {
                DebugLog.d("GoldVideo", "show :" + e.toString());
            }

        }

        //如果没有开启通知则显示普通的提示
        if (!sign) {
            PromptHolder.getInstance().show(AppContext.getContext(), msg);
        }


    }

    /**
     * Holds the main-looper handler in a nested class, so the handler is created on the holder's
     * first access.
     */
    public static class MainHandlerHolder {
        public static final Handler handler = new Handler(Looper.getMainLooper());
    }
}
