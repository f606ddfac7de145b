/*
 * Shows a single-choice dialog of the province names from a string-array resource. The row
 * matching the text view's current text is preselected. A tap writes that name back into the view
 * and closes the dialog.
 */
package com.yixia.videoeditor.user.setting.ui.view.WheelView3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yixia.mpuser.R;

/**
 * 所在地: picks the user's province from the list and writes it into the address field.
 */
public class AddressPicker {

    /**
     * One shared instance; the class keeps no state, so each show call works only from its own
     * arguments.
     */
    private static final AddressPicker INSTANCE = new AddressPicker();

    public static AddressPicker getInstance() {
        return INSTANCE;
    }

    public void show(Context context, final TextView addressView) {
        final String[] provinces = context.getResources().getStringArray(R.array.mp_address_provinces);
        // -1 means no row is preselected, which is what the dialog gets when the text matches no
        // name (an empty field, say); if names repeat, the loop keeps the last match.
        int current = -1;
        for (int i = 0; i < provinces.length; i++) {
            if (provinces[i].contentEquals(addressView.getText())) {
                current = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("所在地")
                .setSingleChoiceItems(provinces, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addressView.setText(provinces[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
