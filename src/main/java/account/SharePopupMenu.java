package account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import video.yixia.tv.bbuser.R;

/**
 * The avatar menu of the account page: take a photo (action 1) or pick one from the album (action 2);
 * the choice goes to the listener's editorAction.
 */
public class SharePopupMenu {

    public interface SharePopupListener {
        void editorAction(int action);
    }

    public final Activity activity;
    public final SharePopupListener listener;
    public AlertDialog dialog;

    public SharePopupMenu(Activity activity, SharePopupListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            String[] items = {activity.getString(R.string.kg_user_avatar_camera), activity.getString(R.string.kg_user_avatar_album)};
            dialog = new AlertDialog.Builder(activity)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.editorAction(which + 1);
                            }
                        }
                    })
                    .setNegativeButton(R.string.common_dialog_cancel, null)
                    .create();
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
