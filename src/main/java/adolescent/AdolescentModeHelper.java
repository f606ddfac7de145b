/*
 * Runs the app's teen-mode rules. It keeps the guardian password and the on/off flag in
 * ConfigManager, counts daily usage against a 40-minute limit, and decides when the curfew prompt
 * (22:00 to 06:00 in GMT+8) or the usage-limit prompt applies. All three prompt methods go through
 * buildDialog, which keeps a single dialog field so only one prompt is up at a time, and routes
 * button taps to the caller's click or cancel listener. Usage grows through updateUsageTime and is
 * zeroed by resetDailyUsageIfNeeded when the day changes. Each change to it is sent on through
 * AdolescentSyncHelper.pushConfig. Starting the monitor service and redirecting to the transfer
 * page both check isActive first.
 */
package adolescent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import app.AppContext;
import app.login.ShareManager;
import app.login.StatisticsHelper;
import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;

import com.mirovex.base.BaseFragmentActivity;

import debugconfig.DebugTimeHelper;

import dialog.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import listener.DialogBindListener;
import listener.DialogClickListener;

import time.TimeUtils;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.adolescent.service.AdolescentModeMonitorService;
import video.yixia.tv.bbuser.adolescent.service.AdolescentModeTransferPage;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

import viewholder.DialogViewHolder;

public class AdolescentModeHelper {

    public static final String logTag = "AdolescentModeHelper";

    /**
     * Created lazily by getInstance. resetState sets it back to null, so the next getInstance call
     * builds a fresh helper that rereads password and flags from storage.
     */
    public static AdolescentModeHelper instance;
    /**
     * Cached copy of the stored password, which defaults to an empty string. setPassword writes
     * through to storage, and resetState nulls only this cached copy.
     */
    public String password;
    /**
     * Kept so stopMonitorService can stop the same service it started. It stays null unless
     * startMonitorService actually started one.
     */
    public Intent serviceIntent;
    public boolean enabled = false;
    public boolean switchEnabled = false;
    /**
     * Static flag shared by all instances. When it is true, enforceRestriction still builds its
     * intents but does not start them.
     */
    public static boolean launchSuppressed = false;
    /**
     * The one prompt buildDialog tracks. While it is still added, buildDialog refuses to build
     * another.
     */
    public DialogHelper dialog;
    public boolean timeoutPending;
    public static final long dailyLimitMinutes = 40L;
    /**
     * 40 × 60 × 1000 = 2,400,000 ms. This is the ceiling that getRemainingUsageTime subtracts
     * stored usage from.
     */
    public static final long dailyLimitMillis = dailyLimitMinutes * 60L * 1000L;

    public AdolescentModeHelper() {
        password = ConfigManager.getInstance().getString("bb_adolescent_mode_password", "");
        enabled = ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open", false);
        switchEnabled = BoboConfig.getInstance().getBoolean("bobo_adolescent_mode_switch", true);
    }

    /**
     * Returns false unconditionally. Every check that calls it therefore takes its inactive
     * branch, including startMonitorService, enforceRestriction, the sync status and business_type
     * in launchModeVerify.
     */
    public boolean isActive() {
        return false;
    }

    /**
     * Lazily creates the shared helper, with the class lock held only for that first creation.
     */
    public static AdolescentModeHelper getInstance() {
        if (instance == null) {
            synchronized (AdolescentModeHelper.class) {
                if (instance == null) {
                    instance = new AdolescentModeHelper();
                }
            }
        }
        return instance;
    }

    public boolean onActivityCheck(Activity activity) {
        return false;
    }

    public void setPassword(String password) {
        this.password = password;
        ConfigManager.getInstance().putString("bb_adolescent_mode_password", password);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Starts the monitor service only when isActive passes, and stores the intent for
     * stopMonitorService.
     */
    public void startMonitorService(Context context) {
        if (isActive()) {
            serviceIntent = new Intent(context, AdolescentModeMonitorService.class);
            context.startService(serviceIntent);
        }
    }

    /**
     * Does nothing if no service was started, or if resetState already cleared the intent.
     */
    public void stopMonitorService(Context context) {
        if (serviceIntent == null) {
            return;
        }

        context.stopService(serviceIntent);
    }

    /**
     * First-time notice prompt. The action button opens mode verification, and the other button
     * closes the prompt. The activity is held weakly so a pending click cannot keep a destroyed
     * screen alive.
     */
    public void showTimeoutDialog(BaseFragmentActivity activity) {
        WeakReference<BaseFragmentActivity> activityRef = new WeakReference<>(activity);

        DialogHelper shown = buildDialog(activity, false,
            R.mipmap.bb_user_adolescent_prompt_mode_icon,
            "为呵护未成年人健康成长，晨星社区特别推出青少年模式，该模式下部分功能无法正常使用。请监护人主动选择，并且设置监护密码。",
            "设置青少年模式",
            "知道了",
            false,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If the activity has been collected, just close the prompt and record no
                    // statistic.
                    if (activityRef.get() == null) {
                        dialog.dismiss();
                        return;
                    }
                    // launchModeVerify returns true as shown, so the prompt closes after the
                    // verification screen is started.
                    if (launchModeVerify(activityRef.get())) {
                        ShareManager.getInstance().updateState(Activity.RESULT_OK);
                        // A fragment-backed dialog is dismissed allowing state loss, so a tap
                        // after the activity has saved its state does not fail.
                        if (dialog instanceof DialogFragment) {
                            ((DialogFragment) dialog).dismissAllowingStateLoss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                    StatisticsHelper.trackTeenDialogClick(1, 1, 1);
                }
            },
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog instanceof DialogFragment) {
                        ((DialogFragment) dialog).dismissAllowingStateLoss();
                    } else {
                        dialog.dismiss();
                    }
                    ShareManager.getInstance().updateState(Activity.RESULT_OK);
                    StatisticsHelper.trackTeenDialogClick(1, 1, 2);
                }
            });
        // buildDialog returns null when another prompt is already up, so the show event is counted
        // only for a prompt that actually appeared.
        if (shown != null) {
            StatisticsHelper.trackTeenDialogShow(1, 1);
        }
    }

    /**
     * Curfew prompt. The action button asks for the guardian password, and the other button ends
     * the session.
     */
    public DialogHelper showCurfewDialog(BaseFragmentActivity activity) {
        WeakReference<BaseFragmentActivity> activityRef = new WeakReference<>(activity);

        DialogHelper shown = buildDialog(
            activity,
            true,
            R.mipmap.bb_user_adolescent_prompt_mode_icon,
            "为了保障充足的休息时间，您在每日晚22时至次日早6时期间无法使用星河应用，或由监护人输入密码后继续使用。",
            "输入密码",
            "退出星河应用",
            true,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activityRef.get() == null) {
                        dialog.dismiss();
                        return;
                    }
                    launchPasswordInput(activityRef.get());
                    StatisticsHelper.trackTeenDialogClick(1, 3, 3);
                }
            },
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activityRef.get() == null) {
                        dialog.dismiss();
                        return;
                    }

                    // Usage is flushed before resetState drops the singleton, so time spent up to
                    // now is saved. The activity is then finished and the lock screen is launched
                    // from it.
                    StatisticsHelper.trackTeenDialogClick(1, 3, 4);
                    AdolescentModeHelper.getInstance().updateUsageTime();
                    resetState();

                    activityRef.get().finish();
                    AdolescentModeMonitorService.launchLockScreen(activityRef.get());
                    ShareManager.getInstance().updateState(Activity.RESULT_OK);
                    ShareManager.getInstance().handleActivity(activityRef.get());
                }
            }
        );
        if (shown != null) {
            StatisticsHelper.trackTeenDialogShow(1, 3);
        }
        return shown;
    }

    /**
     * Usage-limit prompt, with the same two buttons as the curfew prompt. Showing it also forces
     * stored usage up to the limit.
     */
    public DialogHelper showUsageLimitDialog(BaseFragmentActivity activity) {
        WeakReference<BaseFragmentActivity> activityRef = new WeakReference<>(activity);

        DialogHelper shown = buildDialog(
            activity,
            true,
            R.mipmap.bb_user_adolescent_prompt_mode_icon,
            "今日您已累计使用星河应用" + dailyLimitMinutes + "分钟。根据青少年模式规则，今日无法继续使用，或由监护人输入密码后继续使用。请合理安排使用时间。",
            "输入密码",
            "退出星河应用",
            true,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activityRef.get() == null) {
                        dialog.dismiss();
                        return;
                    }
                    launchPasswordInput(activityRef.get());
                    StatisticsHelper.trackTeenDialogClick(1, 2, 3);
                }
            },
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activityRef.get() == null) {
                        dialog.dismiss();
                        return;
                    }

                    AdolescentModeHelper.getInstance().updateUsageTime();
                    StatisticsHelper.trackTeenDialogClick(1, 2, 4);
                    resetState();

                    activityRef.get().finish();
                    AdolescentModeMonitorService.launchLockScreen(activityRef.get());
                    ShareManager.getInstance().updateState(Activity.RESULT_OK);
                    ShareManager.getInstance().handleActivity(activityRef.get());
                }
            }
        );
        if (shown != null) {
            StatisticsHelper.trackTeenDialogShow(1, 2);
        }

        // Showing the limit dialog marks today's usage as fully spent
        long current = ConfigManager.getInstance().getLong("bb_use_app_time", 0L);
        // For example, stored usage of 1,800,000 ms is raised to 2,400,000, so
        // getRemainingUsageTime becomes 0 and enforceRestriction keeps treating the day as used
        // up. This runs even if the prompt was not shown because another was already up.
        if (current < dailyLimitMillis) {
            getInstance().resetUsageTime(dailyLimitMillis);
            AdolescentSyncHelper.getInstance().pushConfig();
        }
        // The time the popup was last shown is recorded on every call, whether or not a dialog was
        // built.
        ConfigManager.getInstance().putLong("bb_adolescent_popup_show_last_time",
            TimeUtils.currentTimeMillis());
        return shown;
    }

    /**
     * Builds and shows the shared prompt layout, or returns null if the previous prompt is still
     * added. Width is 68% of the screen, so a 1080 px screen gives 734 px. Back cannot cancel it,
     * so the two buttons are the ways out.
     */
    private DialogHelper buildDialog(
        BaseFragmentActivity activity,
        boolean canceledOnTouchOutside,
        @DrawableRes int iconId,
        String description,
        String actionButtonText,
        String cancelButtonText,
        boolean actionCloseDialog,
        DialogInterface.OnClickListener listener,
        DialogInterface.OnCancelListener cancelListener) {
        if (dialog != null && dialog.isAdded()) {
            return null;
        }
        dialog = new DialogHelper.DialogBuilder(activity.getSupportFragmentManager())
            .setLayoutRes(R.layout.kg_adolescent_protection_dialog_view)
            .setTag("AdolescentModeHelper")
            .setWidth((int) (SystemProperty.getScreenWidth(activity) * 0.68f))
            .setDimAmount(0.6f)
            .setCancelable(false)
            .setCanceledOnTouchOutside(canceledOnTouchOutside)
            .setAnimation(R.style.dialog_enter_exit_anim)
            .setBindListener(new DialogBindListener() {
                @Override
                public void bind(DialogViewHolder viewHolder) {
                    viewHolder.setImageResource(R.id.user_adolescent_protection_dialog_iv, iconId);
                    viewHolder.setText(R.id.user_adolescent_protection_dialog_description, description);
                    viewHolder.setText(R.id.user_adolescent_protection_dialog_action_button, actionButtonText);
                    viewHolder.setText(R.id.user_adolescent_protection_dialog_cancal_button, cancelButtonText);
                }
            })
            .setClickableIds(
                new int[]{R.id.user_adolescent_protection_dialog_action_button,
                    R.id.user_adolescent_protection_dialog_cancal_button})
            .setClickListener(new DialogClickListener() {
                @Override
                public void onClick(DialogViewHolder holder, View view, DialogHelper dialog) {
                    // The action button calls the click listener with BUTTON_POSITIVE. The second
                    // button calls the cancel listener directly, so the cancel logic runs on a
                    // button tap rather than on a system cancel.
                    if (view.getId() == R.id.user_adolescent_protection_dialog_action_button) {
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else if (view.getId() == R.id.user_adolescent_protection_dialog_cancal_button) {
                        cancelListener.onCancel(dialog);
                    }
                }
            })
            .build();
        dialog.show();
        return dialog;
    }

    /**
     * Order matters. The prompt is closed and restrictions are checked against the current
     * activity while this instance still holds its state. Only then are the fields and the
     * singleton cleared.
     */
    public void resetState() {
        timeoutPending = false;
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
        enforceRestriction(AppContext.getCurrentActivity());

        serviceIntent = null;
        password = null;
        enabled = false;
        instance = null;
    }

    /**
     * Applies any pending day rollover first, then overwrites the stored usage with the given
     * value.
     */
    public void resetUsageTime(long time) {
        resetDailyUsageIfNeeded();
        ConfigManager.getInstance().putLong("bb_use_app_time", time);
    }

    /**
     * Adds the time since the last stored timestamp to usage. If no timestamp is stored, the
     * default is now, so the delta is 0 and nothing is written. For example, 600,000 ms of usage
     * with a stamp 60 s old becomes 660,000. This method does not move the timestamp, so callers
     * set it afterwards to avoid counting the same time twice.
     */
    public void updateUsageTime() {
        resetDailyUsageIfNeeded();
        long delta = TimeUtils.currentTimeMillis() - ConfigManager.getInstance().getLong(
            "bb_use_app_last_timestamp",
            TimeUtils.currentTimeMillis());
        if (delta > 0) {
            getInstance().resetUsageTime(
                ConfigManager.getInstance().getLong("bb_use_app_time", 0L) + delta);
            AdolescentSyncHelper.getInstance().pushConfig();
        }
    }

    /**
     * When the stored day marker (0 if it was never written) does not fall on the same day
     * according to DebugTimeHelper, usage is zeroed and the last timestamp moves to now. This
     * keeps time from before midnight out of the new day's count. The marker is refreshed on every
     * call.
     */
    public void resetDailyUsageIfNeeded() {
        long startMillis = ConfigManager.getInstance().getLong(
            "bb_current_timestamp", 0L);
        if (!DebugTimeHelper.isSameDay(startMillis)) {
            ConfigManager.getInstance().putLong("bb_use_app_time", 0L);

            DebugLog.e("resetToday", "reseting");
            ConfigManager.getInstance().putLong(
                "bb_use_app_last_timestamp", TimeUtils.currentTimeMillis());
            AdolescentSyncHelper.getInstance().pushConfig();
        }
        ConfigManager.getInstance().putLong(
            "bb_current_timestamp", TimeUtils.currentTimeMillis());
    }

    public void setLastTimestamp(long time) {
        ConfigManager.getInstance().putLong("bb_use_app_last_timestamp", time);
    }

    /**
     * Can be negative once usage passes the limit. Callers test <= 0 or > 0 rather than == 0.
     */
    public long getRemainingUsageTime() {
        return dailyLimitMillis - ConfigManager.getInstance().getLong(
            "bb_use_app_time", 0L);
    }

    /**
     * Off unless the remote switch is on and TimeUtils reports a valid time. The calendar is moved
     * to GMT+8 after setting the instant, so the hour is read in that zone. Hours 22, 23 and 0 to
     * 5 count as curfew, and 6 does not.
     */
    public boolean isInCurfew() {
        if (!BoboConfig.getInstance().getBoolean("bobo_adolescent_mode_curfew_pop", false)) {
            return false;
        }
        if (TimeUtils.isTimeInvalid()) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 6;
    }

    /**
     * Returns -1 under the same two conditions that make isInCurfew return false. Otherwise it
     * returns the value DebugTimeHelper gives for 22:00:00.000 of the current day, minus now.
     */
    public long getCurfewLeftTime() {
        if (!BoboConfig.getInstance().getBoolean("bobo_adolescent_mode_curfew_pop", false)) {
            return -1;
        }
        if (TimeUtils.isTimeInvalid()) {
            return -1;
        }
        long nextBreakMillis = DebugTimeHelper.getTimeAt(
            TimeUtils.currentTimeMillis(), 22, 0, 0, 0);
        return nextBreakMillis - TimeUtils.currentTimeMillis();
    }

    /**
     * Curfew is checked before the usage limit, so during curfew only the type-2 page is started,
     * even if usage is also used up. The limit page (type 1) also needs its remote switch on and a
     * valid time. NEW_TASK lets the page start outside the caller's task.
     */
    public void enforceRestriction(Activity activity) {
        if (!AdolescentModeHelper.getInstance().isActive()) {
            return;
        }
        if (isInCurfew()) {
            Intent intent = new Intent(activity, AdolescentModeTransferPage.class);
            intent.putExtra("ALARM_TYPE_KEY", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!launchSuppressed) {
                activity.startActivity(intent);
            }
        } else if (BoboConfig.getInstance().getBoolean("bobo_adolescent_mode_timeout_pop", false)
            && getRemainingUsageTime() <= 0
            && !TimeUtils.isTimeInvalid()) {
            Intent intent = new Intent(activity, AdolescentModeTransferPage.class);
            intent.putExtra("ALARM_TYPE_KEY", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!launchSuppressed) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Opens the verification screen for the mode. business_type is 1 when isActive passes,
     * otherwise 0. Always returns true.
     */
    public boolean launchModeVerify(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("business_type",
            AdolescentModeHelper.getInstance().isActive() ? 1 : 0);
        UserFragmentActivity.startForResult(activity, bundle, 19);
        return true;
    }

    /**
     * With no stored password this sends business_type 0 and extra 55; otherwise it sends 5 and
     * 60. An empty or null password counts as none.
     */
    public void launchPasswordVerify(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("business_type",
            TextUtils.isEmpty(getPassword())
                ? 0
                : 5);
        UserFragmentActivity.startForResult(fragment,
            bundle,
            18,
            TextUtils.isEmpty(getPassword())
                ? 55
                : 60);
    }

    public void launchPasswordChange(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("business_type", 2);
        UserFragmentActivity.startForResult(fragment, bundle, 18, 56);
    }

    /**
     * Passes the given password on to the screen under the new-password key.
     */
    public void launchSetNewPassword(Fragment fragment, String oldPassword) {
        Bundle bundle = new Bundle();
        bundle.putInt("business_type", 4);
        bundle.putString("adolescent_mode_new_password_key", oldPassword);
        UserFragmentActivity.startForResult(fragment, bundle, 18, 58);
    }

    /**
     * Sends the same business_type and codes as launchModeClose.
     */
    public void launchPasswordInput(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("business_type", 1);
        UserFragmentActivity.startForResult(activity, bundle, 18, 59);
    }

    public void launchModeOpen(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(
            "business_type",
            3);
        UserFragmentActivity.startForResult(fragment,
            bundle,
            18,
            57);
    }

    public void launchModeClose(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(
            "business_type",
            1);
        UserFragmentActivity.startForResult(fragment,
            bundle,
            18,
            59);
    }

    /**
     * Inactive users go through ShareManager.onActivityAction with -1. Active users get the
     * user-info screen with code 20.
     */
    public void launchUserInfo(Fragment fragment) {
        if (!KgUserInfo.getInstance().isActive()) {
            ShareManager.getInstance().onActivityAction(fragment.getActivity(), -1, null);
        } else {
            UserFragmentActivity.startForResult(fragment.getContext(), 20);
        }
    }

    /**
     * The field is cleared only when the dialog was still added. Otherwise the reference is kept.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Restarts the usage clock only while time remains, so a used-up day does not pick up a gap on
     * the next update. It then lets the sync helper react to the change.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (getInstance().getRemainingUsageTime() > 0) {
            getInstance().setLastTimestamp(TimeUtils.currentTimeMillis());
        }
        AdolescentSyncHelper.getInstance().onEnabledChanged();
    }
}
