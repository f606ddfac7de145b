/*
 * Builds and shows a cancelable, dark-themed confirm dialog from a custom layout that holds a
 * message and up to two text buttons. The two shorter overloads pass null for the callbacks and
 * tag they lack, and both end in the full overload. Each button appears only when it has text.
 * Tapping a button calls its listener with the dialog and 0, then dismisses the dialog. The cancel
 * and dismiss callbacks go straight onto the created dialog, which is shown only while the
 * activity is not finishing.
 */
package app.download2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.kgdownload.R;

/**
 * 弹框样式工具
 */
public class DialogUtils {

    public static void showDialog(Activity activity, String messageText,String okText,String cancelText,
                                  DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        showDialog(activity, messageText,okText,cancelText, confirmListener,cancelListener, null, null);
    }

    public static void showDialog(Activity activity, String messageText,String okText,String cancelText,
                                  DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener,
                                  DialogInterface.OnCancelListener cancelCallback, DialogInterface.OnDismissListener dismissCallback){
        showDialog(activity, messageText,okText,cancelText, confirmListener,cancelListener, cancelCallback, dismissCallback, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showDialog(Activity activity, String messageText,String okText,String cancelText,
                                  DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener,
                                  DialogInterface.OnCancelListener cancelCallback, DialogInterface.OnDismissListener dismissCallback,
                                  String dialogTag) {
        // THEME_HOLO_DARK needs API 11, which is why this method carries the TargetApi annotation.
        // setCancelable(true) lets the back key cancel the dialog, which fires cancelCallback.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(true);

        // The layout is inflated without a parent. The three TextViews looked up next are expected
        // in this layout.
        View messageDialog = LayoutInflater.from(activity).inflate(R.layout.kg_down_tip_title_dialog, null);
        TextView messageTx = (TextView) messageDialog.findViewById(R.id.common_dialog_messageTx);
        TextView cancelTx = (TextView) messageDialog.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = (TextView) messageDialog.findViewById(R.id.common_dialog_confirmTx);

        builder.setView(messageDialog);
        // An empty or null message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(messageText)) {
            messageTx.setText(messageText);
        }
        // The dialog is created before the click handlers so they can pass this same instance to
        // the listeners and dismiss it.
        final AlertDialog dialog = builder.create();
        if (!TextUtils.isEmpty(okText)) {
            confirmTx.setText(okText);
            confirmTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != confirmListener) {
                        confirmListener.onClick(dialog, 0);
                    }
                    // Dismissal runs after the listener returns, and also when no listener was
                    // given, so the dismiss callback follows every button tap.
                    dialog.dismiss();
                }
            });
        } else {
            // With no text the button is hidden and gets no click handler. For example, a null
            // cancelText gives a single-button dialog.
            confirmTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTx.setText(cancelText);
            cancelTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTx.setVisibility(View.GONE);
        }

        // 弹框已创建，取消监听需直接设置到弹框上
        dialog.setOnCancelListener(cancelCallback);
        dialog.setOnDismissListener(dismissCallback);

        // When the activity is finishing, the dialog is built but never shown, so none of the
        // callbacks fire.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
