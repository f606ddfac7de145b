/*
 * A centered dialog that shows a reason text with confirm and cancel buttons, all three texts
 * coming from the constructor. Both buttons send their clicks to onClick, which picks the matching
 * ConfirmListener method by view id. The listener may be set at any time after construction;
 * clicks that arrive while it is null are dropped.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.widget.CustomBaseDialog;

public class ConfirmDialog extends CustomBaseDialog implements View.OnClickListener {
    public TextView confirmButton, cancelButton;
    public TextView reasonText;
    public ConfirmListener listener;

    public ConfirmDialog(Context context, String reason, String confirm, String cancel) {
        super(context, Gravity.CENTER, 0f, AnimationDirection.VERTICLE);
        setContentView(R.layout.layout_custiom_dialog);

        // The views are looked up only after setContentView, because findViewById searches the
        // layout that was just set; looking them up earlier would return null.
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        reasonText = (TextView) findViewById(R.id.describe_reason);

        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
        reasonText.setText(reason);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Consumes the back key, so pressing back does not close the dialog.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither branch dismisses the dialog, so closing it is left to the listener or the
        // caller.
        if (id == R.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
