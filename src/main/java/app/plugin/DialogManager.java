/*
 * Keeps one loading dialog shared by all callers: show builds it for a live activity or re-shows
 * it if hidden, and dismiss hides it if visible and clears the field in every case.
 */
package app.plugin;

import android.app.Activity;

import app.AppContext;
import dialog.LoadingDialog;

public class DialogManager {
    public LoadingDialog dialog = null;

    public static DialogManager getInstance() {
        return SingletonHolder.getInstance();
    }


    public static class SingletonHolder {
        public static final DialogManager INSTANCE = new DialogManager();

        public static DialogManager getInstance() {
            return INSTANCE;
        }
    }

    public void show(Activity context) {
        if (!AppContext.isActivityAlive(context)) {
            return;
        }
        // An existing dialog is reused even when a different activity is passed, so it stays bound
        // to the activity that created it until dismiss clears it.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss(Activity context) {
        if (!AppContext.isActivityAlive(context)) {
            dialog = null;
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
