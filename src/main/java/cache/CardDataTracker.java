package cache;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the loading dialog a screen puts up while it prepares something (e.g. the share image).
 */
public class CardDataTracker {

    /**
     * Shows and returns a spinner dialog with the message (none when empty).
     */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (message != null && message.length() > 0) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
