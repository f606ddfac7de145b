/*
 * Shows an upgrade prompt with title, version, message, confirm button and cancel icon, and
 * forwards clicks, cancel and dismiss to a Listener. Views are bound in onCreate, which Dialog
 * runs on first show, so showUpgradeInfo calls show before touching views. A message set before
 * then is kept in a field and applied in onCreate. The forced flag starts from an AppConfig key in
 * onCreate and is then replaced by showUpgradeInfo's argument. When forced, clicks don't dismiss,
 * the cancel icon is hidden, outside touches don't cancel, and back press also starts
 * MainActivity. Every show posts an UpgradeEvent on the default EventBus.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.MainActivity;
import com.kg.v1.update.UpgradeEvent;

import org.greenrobot.eventbus.EventBus;

import dialog.BaseDialog;
import prefs.AppConfig;
import app.statistics.StatisticsReporter;

/**
 * 标准升级对话框
 * @see BaseDialog
 */
public class UpgradeDialog extends BaseDialog implements View.OnClickListener,
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {

    public TextView titleText;//标题
    public TextView messageText; // 长內容
    public ImageView cancelIcon;// “取消”图标
    public View confirmButton;//按钮“确定”
    public TextView confirmText;//文本“确定”
    public View contentView;
    public TextView versionText;
    /**
     * Optional; every callback checks it for null.
     */
    public Listener listener;
    /**
     * Holds a message set before onCreate bound messageText.
     */
    public String message;
    /**
     * When true, clicks leave the dialog open and back press relaunches MainActivity.
     */
    public boolean forced;

    public UpgradeDialog(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * confirmText is bound in onCreate, so this must run after the dialog has been shown.
     */
    public void showUpgrading() {
        confirmText.setText("正在升级");
        StatisticsReporter.getInstance().reportAppUpgradeDialogShow();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity in a new task with a flag marking the launch, then lets the dialog
        // handle back as usual.
        if (forced) {
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_from_upgrade_dialog", true);
            getContext().startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogCancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_dialog_confirmTx) {
            if (listener != null) {
                listener.onConfirmClick();
            }
        } else if (v.getId() == R.id.iv_update_dialog_cancel) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }
        // A forced dialog stays open after either button, so only a non-forced one closes here.
        if (!forced) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.kg_upgrade_tip_with_checkbox_dialog_v2, null);
        titleText = (TextView) contentView.findViewById(R.id.tv_update_dialog_titleTx);
        messageText = (TextView) contentView.findViewById(R.id.tv_update_dialog_messageTx);
        cancelIcon = (ImageView) contentView.findViewById(R.id.iv_update_dialog_cancel);
        confirmButton = contentView.findViewById(R.id.update_dialog_confirmTx);
        confirmText = (TextView) contentView.findViewById(R.id.tv_update_dialog_confirmTx);
        versionText = (TextView) contentView.findViewById(R.id.tv_update_dialog_versionTx);
        setContentView(contentView);
        // Fills the screen on a transparent background, so the layout itself draws the visible
        // box.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This config value only applies until showUpgradeInfo sets forced from its argument.
        forced = AppConfig.getInstance().getBoolean("bb_forcibly_upgrade", false);
        if (forced) {
            setCanceledOnTouchOutside(false);
        }
        cancelIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setOnCancelListener(this);
        setOnDismissListener(this);
        // Applies the message stored by showUpgradeInfo when it ran before the views existed.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogDismiss(dialog);
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted on every show, including the one inside showUpgradeInfo.
        EventBus.getDefault().post(new UpgradeEvent());
    }

    public void showUpgradeInfo(String title, String version, String message, boolean forcibly) {
        show();
        // If the dialog did not appear, the views may be unbound, so nothing is set.
        if (!isShowing()) {
            return;
        }
        // Overrides the value read from AppConfig in onCreate.
        forced = forcibly;
        if (!TextUtils.isEmpty(title)) {
             titleText.setText(title);
        }
        if (messageText == null) {
            this.message = message;
        } else {
            messageText.setText(message);
        }
        // Hiding the cancel icon leaves confirm as the only button.
        if (forcibly) {
            cancelIcon.setVisibility(View.GONE);
        } else {
            cancelIcon.setVisibility(View.VISIBLE);
        }
        versionText.setText(version);
        StatisticsReporter.getInstance().reportAppUpgradeDialogShow();
    }

    /**
     * Callbacks for the two buttons and for the dialog's cancel and dismiss, which may both fire
     * for one close.
     */
    public interface Listener {

        void onConfirmClick();

        void onCancelClick();

        void onDialogCancel();

        void onDialogDismiss(DialogInterface dialog);
    }



}
