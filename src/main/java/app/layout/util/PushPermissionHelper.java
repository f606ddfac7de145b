/*
 * Shows, at most once a day, a dialog on the main screen asking the user to enable notifications,
 * and on confirm opens a system settings page. showPushPermissionGuide checks a remote switch, the
 * current activity, the notification state with the push_notify_ctrl flag, the last shown time and
 * whether a guide is visible. Only then does it build the dialog, keep a weak reference, show it
 * and store the time; the click handler uses that reference to dismiss it.
 */
package app.layout.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;

import java.lang.ref.WeakReference;

import com.lanveto.player.R;
import com.kg.v1.MainActivity;

import app.AppContext;
import app.base.ActivityCallbackManager;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import app.statistics.StatisticsReporter;

import dialog.DialogHelper;

import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * <get>开通通知权限引导管理者</get>
 */
public class PushPermissionHelper {

    public static PushPermissionHelper instance;

    public String TAG = "PushPermissionHelper";
    // Weak, so a guide dismissed by a tap outside does not keep its activity alive here.
    public WeakReference<DialogHelper> guideDialog;

    public static PushPermissionHelper getInstance() {
        if (instance == null) {
            instance = new PushPermissionHelper();
        }
        return instance;
    }

    public void showPushPermissionGuide(final FragmentActivity context) {

        if (!BoboConfig.getInstance().getBoolean("bobo_push_open_ab_ctrl", false)) {
            return;
        }

        if (!(ActivityCallbackManager.getInstance().getCurrentActivity() instanceof MainActivity)) {
            return;
        }

        // Captured once; the click handler uses this value from show time, not the state at click
        // time.
        final boolean notificationEnabled = DeviceInfo.isNotificationEnabled();
        if (notificationEnabled) {//通知权限已开
            // With notifications already on, the guide shows only when push_notify_ctrl equals 2.
            if (ConfigManager.getInstance().getInt("push_notify_ctrl", 0) != 2) {
                return;
            }
        }

        long timestamp = AppPreferences.getInstance().getLong("bobo_push_permission_guide_timestamp", 0);
        // A stored 0, meaning never shown, is not today, so the first call passes this check.
        if (DateUtils.isToday(timestamp)) {//一天最多展示一次
            return;
        }

        DialogHelper shownDialog = guideDialog != null ? guideDialog.get() : null;
        // A dialog still referenced but no longer visible, as after an outside tap, does not block
        // a new one.
        if (shownDialog == null || !shownDialog.isVisible()) {
            DialogHelper newDialog = new DialogHelper.DialogBuilder(context.getSupportFragmentManager())
                    .setLayoutRes(R.layout.bb_push_dialog_guide)
                    .setTag(TAG)
                    .setWidth((int) (SystemProperty.getScreenWidth(AppContext.getContext()) * 0.68f))
                    .setDimAmount(0.6f)
                    .setCancelableOutside(true)
                    .setFullScreen(false)
                    .setDialogAnimationRes(video.yixia.tv.bbuser.R.style.dialog_enter_exit_anim)
                    .setClickViewIds(new int[]{R.id.dialog_confirm, R.id.iv_dialog_cancel})
                    .setOnViewClickListener((dialog, view, result) -> {

                        if (view.getId() == R.id.dialog_confirm) {

                            // Clears the value 2 so that, with notifications on, this flag no
                            // longer forces the guide.
                            if (ConfigManager.getInstance().getInt("push_notify_ctrl", 0) == 2) {
                                ConfigManager.getInstance().putInt("push_notify_ctrl", 0);//重置标志位
                            }

                            if (!notificationEnabled) {//通知权限没开

                                StatisticsReporter.getInstance().reportPushGuideOpenClick(1, 2);

                                boolean hasTurnOnNotification = false;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 及以上先尝试打开通知设置页
                                    if (CommonUtils.openNotificationSetting(context, null)) {
                                        hasTurnOnNotification = true;
                                    }
                                }

                                // When openNotificationSetting returns false the SDK is still at
                                // least LOLLIPOP, so this block sends the app notification
                                // settings intent.
                                if (!hasTurnOnNotification) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//跳转应用通知设置页
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                        intent.putExtra("app_package", context.getPackageName());
                                        intent.putExtra("app_uid", context.getApplicationInfo().uid);
                                        context.startActivity(intent);
                                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                        Intent localIntent = new Intent();
                                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(localIntent);
                                    } else {
                                        CommonUtils.showAppDetail(context, context.getPackageName());
                                    }
                                }
                            }
                        }

                        // Both buttons reach this point, so cancel and confirm each dismiss the
                        // dialog and drop the reference.
                        DialogHelper clickedDialog = guideDialog != null ? guideDialog.get() : null;
                        if (clickedDialog != null) {
                            clickedDialog.dismiss();
                        }
                        guideDialog = null;
                    }).create();
            // Set before show so a click can find the dialog.
            guideDialog = new WeakReference<>(newDialog);
            newDialog.show();

            // Time is stored on showing, not on confirm, so a dismissed guide still uses up the
            // day.
            AppPreferences.getInstance().putLong("bobo_push_permission_guide_timestamp", System.currentTimeMillis());
        }
    }
}
