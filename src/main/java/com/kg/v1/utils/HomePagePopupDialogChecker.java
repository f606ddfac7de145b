/*
 * Runs an ordered chain of home-page popups one at a time, tied to the main activity's lifecycle
 * as a LifecycleObserver. onTrigger runs runChecks only while the activity is resumed. runChecks
 * first settles the app-update check, then tries in turn the permission guide, adolescent mode,
 * user protocol, new-user dialogs, red packet and task guide popups, stopping at the first that
 * shows. Dialog-close callbacks call onDialogClosed, which triggers the chain again, so each
 * dismissal advances to the next popup. When a pass shows nothing, a DialogCloseEvent is posted.
 * The singleton keeps all flags between triggers, and reset clears them on destroy.
 */
package com.kg.v1.utils;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import adolescent.AdolescentModeHelper;
import app.prefs.BoboConfig;
import app.text.util.LocationHelper;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.update.UpdateChecker;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.BaseMainActivity;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;
import com.kg.v1.task_center.dialog.TaskInviteDialog;
import com.kg.v1.welcome.PermissionImeiActivity;
import com.kg.v1.welcome.UserProtocolActivity;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import event.DialogCloseEvent;

import newuser.GuestRedPacketDialog;
import newuser.IdProvider;

import lab.com.commonview.event.OpenWebViewEvent;

import redpacket.NewerTaskConfiguration;
import redpacket.RedPacketPopupLauncher;
import redpacket.UserTaskGuideDialog;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.TimeUtil;

public class HomePagePopupDialogChecker implements LifecycleObserver {

    public static final String TAG = "HomePagePopupDialog";

    /**
     * Created lazily by getInstance; every caller shares this one instance and its flags.
     */
    public static HomePagePopupDialogChecker instance;

    /**
     * Set from the update check's return value or by the onUpdate callback, and cleared by
     * onCancel or onUpdateDismissed; while true the popup chain after the update check is blocked.
     */
    public boolean isApkNeedUpdate;
    /**
     * Stays false until an update listener callback fires; until then each pass only retries the
     * update check.
     */
    public boolean isApkUpdateChecked;
    /**
     * Guards against stacking popups: while true, runChecks shows nothing new. Cleared by
     * onDialogClosed, TRIGGER_RESET, a pending recheck on resume, or the task-guide callback.
     */
    public boolean isDialogShowing;

    /**
     * Holds the last permission-check result, so a check that showed something is not repeated
     * until reset, while a false result is retried on every pass.
     */
    public boolean isImeiPermissionChecked = false;
    /**
     * When set, the next resume clears isDialogShowing so the chain can run again, for example
     * after returning from the user protocol screen.
     */
    public boolean isPendingRecheck = false;
    /**
     * Makes the next resume return before triggering, so a resume caused by a requested recheck
     * does not start a pass by itself.
     */
    public boolean isSkipResume = false;

    /**
     * True between ON_RESUME and ON_PAUSE; onTrigger ignores every trigger while false.
     */
    public boolean isActive = false;

    /**
     * Invite code waiting for a valid newer-task config; it is kept until the invite dialog is
     * actually started.
     */
    public String pendingInviteCode = null;

    public BaseMainActivity mainActivity;

    public RedPacketPopupLauncher dialogHelper;

    public HomePagePopupDialogChecker() {
        dialogHelper = new RedPacketPopupLauncher();
    }

    public static HomePagePopupDialogChecker getInstance() {
        if (instance == null) {
            synchronized (HomePagePopupDialogChecker.class) {
                if (instance == null) {
                    instance = new HomePagePopupDialogChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Only TRIGGER_RESET changes behaviour in onTrigger, by clearing isDialogShowing first; the
     * other values are only logged.
     */
    public static final int TRIGGER_INIT = 0;
    public static final int TRIGGER_RESET = 1;
    public static final int TRIGGER_RESUME = 2;
    public static final int TRIGGER_CHECK = 3;
    public static final int TRIGGER_PAUSE = 4;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifeDestroy() {
        reset();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLifeStart() {
        isActive = true;
        // The recheck flags are processed before the skip test, so requestRecheck clears
        // isDialogShowing on the next resume without starting a pass at that moment.
        if (isPendingRecheck) {
            isPendingRecheck = false;
            isDialogShowing = false; //会重新一次检查流程
        }
        if (isSkipResume) {
            isSkipResume = false;
            return;
        }
        onTrigger(TRIGGER_RESUME);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLifeStop() {
        isActive = false;
    }

    public void requestRecheck() {
        isPendingRecheck = true;
        isSkipResume = true;
    }

    /**
     * Called on ON_DESTROY so a new main activity starts again from the update check. The stale
     * activity reference is dropped here as well.
     */
    private void reset() {
        if (mainActivity != null) {
            mainActivity = null;
        }
        UpdateChecker.getInstance().reset();
        isApkNeedUpdate = false;
        isApkUpdateChecked = false;
        isDialogShowing = false;
        pendingInviteCode = null;
        isImeiPermissionChecked = false;
        isSkipResume = false;
        isPendingRecheck = false;
    }

    public void setMainActivity(BaseMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private boolean runChecks(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "execute check" +
                " isApkUpdateHasChecked = " + isApkUpdateChecked +
                ";  isApkNeedUpdate = " + isApkNeedUpdate +
                "; isShowDialog = " + isDialogShowing);
        //检测升级
        if (!isApkUpdateChecked) {
            DebugLog.d(TAG, "check checkUpdate isApkNeedUpdate = " + isApkNeedUpdate);
            if (!isApkNeedUpdate) {
                isApkNeedUpdate = checkApkUpdate(activity);
            }
        } else if (!isApkNeedUpdate && !isDialogShowing) {
            //权限引导弹窗及权限校验
            if (checkPermissionGuideDialog(activity)) {
                DebugLog.d(TAG, "check checkImeiPermissionDialog");
                isDialogShowing = true;
                return true;
            }
            //未成年人模式
            if (AdolescentModeHelper.getInstance().onActivityCheck(activity)) {
                DebugLog.d(TAG, "check AdolescentModeHelper");
                isDialogShowing = true;
                return true;
            }
            //展示用户协议界面
            if (UserProtocolActivity.checkUserProtocol(activity)) {
                DebugLog.d(TAG, "check UserProtocolActivity");
                // Marks a recheck so the resume after the protocol screen closes clears
                // isDialogShowing and runs the chain again.
                isPendingRecheck = true;
                isDialogShowing = true;
                return true;
            }
            //检测新手任务
            if (checkNewUserDialogs(activity)) {
                DebugLog.d(TAG, "check checkNewUserTaskDialog");
                isDialogShowing = true;
                return true;
            }
            //检测红包弹窗
            if (checkRedPacketDialog(activity)) {
                DebugLog.d(TAG, "check checkRedpacketDialog");
                isDialogShowing = true;
                return true;
            }
            //检测任务引导弹窗
            isDialogShowing = checkLoginPopup(activity, new UserTaskGuideDialog.TaskGuideCallback() {
                @Override
                public void onEmpty() {
                    isDialogShowing = false;
                }

                @Override
                public void onShown() {
                    isDialogShowing = true;
                }
            });
        }
        DebugLog.d(TAG, "check isShowDialog = " + isDialogShowing);
        return isDialogShowing;
    }

    private boolean checkApkUpdate(BaseFragmentActivity activity) {
        // The forced-upgrade config value is inverted and passed straight to checkUpdate.
        boolean isForce = BoboConfig.getInstance().getBoolean("bb_forcibly_upgrade", false);
        return UpdateChecker.getInstance().checkUpdate(activity, !isForce, new UpdateChecker.UpdateListener() {
            @Override
            public void onCancel() {
                DebugLog.d(TAG, "check onIgnore");
                isApkNeedUpdate = false;
                isApkUpdateChecked = true;
                // A cancelled update counts as checked, and the chain is re-triggered at once so
                // the next popup can show.
                onTrigger(TRIGGER_INIT);
            }

            @Override
            public void onUpdate() {
                DebugLog.d(TAG, "check onUpdate = " + isDialogShowing);
                isApkNeedUpdate = true;
                isApkUpdateChecked = true;
                isDialogShowing = true;
            }
        });
    }

    private boolean checkPermissionGuideDialog(BaseFragmentActivity activity) {
        // The guide is shown once per install, and the preference is set right after it is
        // displayed. On later passes this step becomes the permission check instead.
        boolean isShow = AppPreferences.getInstance().getBoolean("bobo_user_guide_dialog_show", false);
        if (!isShow) {
            new q5.b_2.b_3(activity.getSupportFragmentManager())
                    .d(R.layout.bb_permission_guide_tips)
                    .e((int) (SystemProperty.getScreenWidth(activity) * 0.75f))
                    .a(0.6f)
                    .b(false)
                    .a(R.style.dialog_enter_exit_anim)
                    .a(R.id.tv_btn, R.id.tv_cancel,
                            R.id.tv_msg_btn, R.id.tv_msg_btn_2)
                    .a((holder, view, dialog) -> {
                        // The two buttons dismiss the guide, which then reaches onDismiss; the two
                        // message views only post OpenWebViewEvent for PRIVACY or SERVICE and
                        // leave the guide open.
                        if (view.getId() == R.id.tv_btn) {
                            dialog.dismissAllowingStateLoss();
                        }
                        if (view.getId() == R.id.tv_cancel) {
                            dialog.dismissAllowingStateLoss();
                        }
                        if (view.getId() == R.id.tv_msg_btn) {
                            EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.PRIVACY));
                        }
                        if (view.getId() == R.id.tv_msg_btn_2) {
                            EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.SERVICE));
                        }
                    })
                    .a(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissal re-triggers the chain so the next popup can appear.
                            onDialogClosed(true);
                        }
                    })
                    .a()
                    .e1();
            AppPreferences.getInstance().putBoolean("bobo_user_guide_dialog_show", true);
            return true;
        } else {
            if (isImeiPermissionChecked) {
                return false;
            } else {
                isImeiPermissionChecked = checkImeiPermission(activity);
                return isImeiPermissionChecked;
            }
        }
    }

    private boolean checkInviteDialog() {
        // The code is consumed only when the dialog is started; with an invalid config it waits
        // for a later pass.
        if (!TextUtils.isEmpty(pendingInviteCode) && NewerTaskConfiguration.getInstance().isConfigValid()) {
            TaskInviteDialog.start(mainActivity, pendingInviteCode);
            pendingInviteCode = null;
            return true;
        }
        return false;
    }

    /**
     * Shows at most one popup per calendar day for each login state, keyed by a yyyy-MM-dd string.
     * For example, if the stored date equals today's date the method returns false; otherwise the
     * popup is shown and today's date is stored. The date is stored only if show did not throw.
     */
    private boolean checkNewUserRedPacket() {
        if (!CommonTools.isValidContext(mainActivity)) {
            return false;
        }
        if (!NewerTaskConfiguration.getInstance().isConfigValid()) {
            return false;
        }
        if (KgUserInfo.getInstance().isActive()) {
            // Active users see the popup only when the configured reward is positive.
            if (NewerTaskConfiguration.getInstance().getConfig().getReward() > 0) {
                String newerNameForLogin = AppPreferences.getInstance().getString("dayFirstForNewerLogin", "");
                String newer1111 = TimeUtil.getCurrentDate("yyyy-MM-dd");
                if (TextUtils.equals(newerNameForLogin, newer1111)) {
                    return false;
                } else {
                    try {
                        IdProvider.show(mainActivity.getSupportFragmentManager(), finished -> {
                                    // A finished dialog does not re-trigger the chain; a dialog
                                    // closed without finishing does.
                                    onDialogClosed(!finished);
                                    return null;
                                }
                        );
                        AppPreferences.getInstance().putString("dayFirstForNewerLogin", newer1111);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            String newerNameForNotLogin = AppPreferences.getInstance().getString("dayFirstForNewerNotLogin", "");
            String newer1111 = TimeUtil.getCurrentDate("yyyy-MM-dd");
            if (TextUtils.equals(newerNameForNotLogin, newer1111)) {
                return false;
            } else {
                try {
                    GuestRedPacketDialog.show(mainActivity.getSupportFragmentManager(), finished -> {
                        if (finished) {
                            // For guests, finishing starts the login screen instead of moving to
                            // the next popup.
                            RedPacketLoginActivity.startLogin(mainActivity, false, 13, null);
                        }
                        onDialogClosed(!finished);
                        return null;
                    });
                    AppPreferences.getInstance().putString("dayFirstForNewerNotLogin", newer1111);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }

    /**
     * The red-packet popup takes precedence over the invite dialog within one pass.
     */
    private boolean checkNewUserDialogs(BaseFragmentActivity activity) {
        if (checkNewUserRedPacket()) {
            return true;
        }
        if (checkInviteDialog()) {
            return true;
        }
        return false;
    }

    private boolean checkRedPacketDialog(BaseFragmentActivity activity) {
        if (RedPacketConfiguration.getInstance().isEnabled()) {
            if (RedPacketConfiguration.getInstance().getNodesByType() != null &&
                    RedPacketConfiguration.getInstance().getNodesByType().size() > 0) {
                // Records the first time the red-packet popup is reached; a stored value of -1
                // (the default) or any negative value counts as unset.
                if (ConfigManager.getInstance().getLong("kg_redpacket_for_new_stall_record_time", -1L) < 0) {
                    ConfigManager.getInstance().putLong("kg_redpacket_for_new_stall_record_time",
                            System.currentTimeMillis());
                }
                return dialogHelper.showPopup(activity, 2);
            }
        }
        return false;
    }

    private boolean checkLoginPopup(BaseFragmentActivity activity, UserTaskGuideDialog.TaskGuideCallback callback) {
        // The task guide is requested only for active users; everyone else gets false.
        if (KgUserInfo.getInstance().isActive()) {
            return UserTaskGuideDialog.requestGuide(activity, callback);
        }
        return false;
    }

    private boolean checkImeiPermission(BaseFragmentActivity activity) {
        // A config flag picks between the IMEI permission screen and the location permission
        // request.
        if (BoboConfig.getInstance().getBoolean("bobo_imei_ab_test", false)) {
            return PermissionImeiActivity.checkImeiPermission(activity);
        } else {
            return LocationHelper.getInstance(activity).requestPermission(activity);
        }
    }

    /**
     * Clears the update block and re-runs the chain, so popups held back by the update dialog can
     * appear.
     */
    public void onUpdateDismissed(int type) {
        isApkNeedUpdate = false;
        onDialogClosed(true);
    }

    public boolean isDialogShowing() {
        return isDialogShowing;
    }

    /**
     * Passing false only clears the flag, without re-triggering the chain or posting
     * DialogCloseEvent.
     */
    public void onDialogClosed(boolean isTriggerEnable) {
        isDialogShowing = false;
        if (isTriggerEnable) {
            // 没有新的弹窗时通知弹窗已全部关闭
            if (!onTrigger(TRIGGER_INIT)) {
                EventBus.getDefault().post(new DialogCloseEvent());
            }
        }
    }

    public void setPendingInvite(String inviteCode) {
        pendingInviteCode = inviteCode;
        // Triggers at once, but the invite shows only if the chain reaches the new-user step and
        // nothing earlier is showing.
        onTrigger(TRIGGER_INIT);
    }

    public boolean onTrigger(int type) {
        DebugLog.d(TAG, "onTrigger from = " + type +
                "; isActiveStatus = " + isActive + "; isShowDialog = " + isDialogShowing);
        if (type == TRIGGER_RESET) {
            isDialogShowing = false;
        }
        // While paused the trigger is dropped; the next ON_RESUME issues TRIGGER_RESUME, which
        // runs the chain again.
        if (isActive) {
            boolean checkResult = runChecks(mainActivity);
            DebugLog.d(TAG, "check result = " + checkResult);
            return checkResult;
        } else {
            return false;
        }
    }

}
