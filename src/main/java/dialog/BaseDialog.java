package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * The app's dialogs: show and dismiss are safe against a finishing or destroyed owner activity,
 * and a main-thread handler is at hand for delayed work; its messages go to handleMessage. A subclass
 * that sets itself as dismiss listener gets onDismiss, which drops the handler's pending work.
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    public static final String TAG = "BaseDialog";

    /** The main-thread handler of the dialog's delayed work; its messages go to handleMessage. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseDialog.this.handleMessage(msg);
        }
    };

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Handler getHandler() {
        return handler;
    }

    /** Messages sent through getHandler(); subclasses handle theirs. */
    public void handleMessage(Message message) {
        if (DebugLog.isDebug()) DebugLog.i(TAG, "unhandled message " + message.what);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** The activity the dialog belongs to, or null. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return getOwnerActivity();
    }

    public boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity == null || (!activity.isFinishing() && !activity.isDestroyed());
    }

    @Override
    public void show() {
        if (!isActivityAlive()) {
            return;
        }
        try {
            super.show();
        } catch (RuntimeException e) {
            // the window token went away between the check and the show
        }
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            // the window was already removed with its activity
        }
    }
}
