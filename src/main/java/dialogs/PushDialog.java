package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.pelteno.view.PushNotificationsDialog;

import tv.yixia.bobo.R;

/**
 * The floating prompt that asks for a permission before the system dialog is shown: "去开启"
 * hands on to the callback's confirm, "暂不" to its cancel.
 */
public class PushDialog extends Dialog implements View.OnClickListener {

    public final PushNotificationsDialog.Callback callback;

    public PushDialog(Activity activity, PushNotificationsDialog.Callback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_permission_prompt_dialog);
        findViewById(R.id.start_permission_prompt_confirm).setOnClickListener(this);
        findViewById(R.id.start_permission_prompt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            dismiss();
        } else if (v.getId() == R.id.start_permission_prompt_confirm) {
            callback.confirm();
        } else {
            callback.cancel();
        }
    }
}
