/*
 * Keeps at most one popup created through it on screen, using a single shared instance and its
 * dialog field. show reads two JSON configs from BoboConfig and picks either the incentive dialog
 * or the plain download dialog. The dialog's own onDismiss calls dismiss here to clear the field.
 */
package ads.incentive;

import android.app.Dialog;
import android.content.Context;

import java.util.Random;

import app.prefs.BoboConfig;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;

public class PopupManager {
    public Dialog dialog;

    public static PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Example: minRandom 3 and maxRandom 5 give nextInt(3) + 3, so 3, 4 or 5. Returns -1 when the
     * config is missing or disabled, or maxRandom is not above minRandom.
     */
    public static int getRandomCount() {
        PopupConfig popupConfig = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo_incentive_popup", null), PopupConfig.class);
        if (popupConfig != null && popupConfig.enabled == 1 && popupConfig.maxRandom > popupConfig.minRandom) {
            return new Random().nextInt(popupConfig.maxRandom - popupConfig.minRandom + 1) + popupConfig.minRandom;
        }
        return -1;
    }

    public void show(Context context, String taskId, long amount, int status, int source) {
        Dialog dialog = this.dialog;
        if (dialog == null || !dialog.isShowing()) {
            PopupConfig popupConfig = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo.excitation.popup", null), PopupConfig.class);
            PopupConfig incentiveConfig = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo_incentive_popup", null), PopupConfig.class);
            // The incentive dialog is chosen only for an active user with status 0, a source other
            // than 105, 101 and 13, and an enabled incentive config. Otherwise the plain config is
            // used if it is enabled, and nothing is shown if neither applies.
            if (KgUserInfo.getInstance().isActive() && status == 0 && source != 105 && source != 101 && source != 13 && incentiveConfig != null && incentiveConfig.enabled == 1) {
                // Copied in before the dialog is built, because the dialog formats its texts
                // during construction.
                incentiveConfig.amount = amount;
                this.dialog = new IncentiveDialog(context, taskId, incentiveConfig);
                this.dialog.show();
            } else if (popupConfig != null && popupConfig.enabled == 1) {
                this.dialog = new DownloadDialog(context, taskId, popupConfig);
                this.dialog.show();
            }
        }
    }

    public void dismiss() {
        // If dismiss throws, the exception is printed and the field keeps its old dialog.
        try {
            if (this.dialog != null) {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                // Cleared even when the dialog was already hidden, which is the case when this is
                // reached from DownloadDialog.onDismiss.
                this.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
