/*
 * Centered confirm/cancel dialog that shows a reason text and two labelled buttons. Both buttons
 * route to onClick, which forwards to the Listener given through setListener; with no listener
 * set, taps do nothing. After showing, it calls ViewUtils.attachTo with itself and the content
 * view id.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import common.ViewUtils;

import com.yixia.plugin.ui.R;
import tv.yixia.bobo.moments.pub.widget.CustomBaseDialog;

public class ConfirmDialog extends CustomBaseDialog implements View.OnClickListener {
   public TextView confirmButton;
   public TextView  cancelButton;
   public TextView reasonText;

   public Listener listener;

   public ConfirmDialog(Context context, String reason, String confirmText, String cancelText) {
      super(context, Gravity.CENTER, 0.0f, AnimationDirection.VERTICLE);

      setContentView(R.layout.plugin_layout_custiom_dialog);

      confirmButton = (TextView) findViewById(R.id.btn_confirm);
      cancelButton = (TextView) findViewById(R.id.btn_cancel);
      reasonText = (TextView) findViewById(R.id.describe_reason);

      confirmButton.setText(confirmText);
      cancelButton.setText(cancelText);
      reasonText.setText(reason);

      confirmButton.setOnClickListener(this);
      cancelButton.setOnClickListener(this);
   }

   /**
    * May be called at any time before a tap; passing null makes both buttons inert.
    */
   public void setListener(Listener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      // Neither branch dismisses the dialog, so any closing has to happen in the listener or
      // elsewhere.
      if (id == R.id.btn_confirm && listener != null) {
         listener.onConfirm();
      } else if (id == R.id.btn_cancel && listener != null) {
         listener.onCancel();
      }
   }

   // The back key does not close this dialog.
   @Override
   public void onBackPressed() {
   }

   @Override
   public void show() {
      super.show();
      ViewUtils.attachTo(ConfirmDialog.this, android.R.id.content, true);
   }

   static public interface Listener {
      void onConfirm();

      void onCancel();
   }
}
