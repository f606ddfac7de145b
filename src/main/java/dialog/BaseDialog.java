package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's dialogs: show and dismiss are safe against a finishing or destroyed owner activity,
 * and a main-thread handler is at hand for delayed work.
 */
public class BaseDialog extends Dialog {

    public static final String TAG = "BaseDialog";

    private Handler handler;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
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
