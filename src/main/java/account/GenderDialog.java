package account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import video.yixia.tv.bbuser.R;

/**
 * The account page's gender picker: male (1) or female (2), the current choice checked; picking one
 * closes the dialog and hands the value to the listener.
 */
public class GenderDialog {

    public interface GenderSelectListener {
        void onStateChanged(int sex);
    }

    /** current: the stored gender, "1" male, "2" female, anything else none. */
    public static AlertDialog show(Activity activity, String current, final GenderSelectListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        int checked = "1".equals(current) ? 0 : "2".equals(current) ? 1 : -1;
        String[] items = {activity.getString(R.string.kg_gender_male), activity.getString(R.string.kg_gender_female)};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.kg_gender_title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onStateChanged(which + 1);
                        }
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
