/*
 * Routes task-center taps to the right screen. jumpToTask handles a task node, jumpToBanner
 * handles a banner, and both can end in jumpToUrl, which passes a URL and a Bundle to
 * SyvaZoHelper.jumpUrl. jumpToTask first sends logged-out users to login unless the task allows no
 * login. It then special-cases a few task ids (bind phone, invite, image share, a list fragment)
 * and otherwise opens the task's jump URL. The class holds no state, and its static methods are
 * called directly.
 */
package app.taskcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirovex.v3.model.taskcenterbean.BannerBean;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.redpacket.RedPacketLoginActivity;
import com.kg.v1.share.ShareBean;
import com.kg.v1.task_center.dialog.TaskInviteDialog;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import video.yixia.tv.bbuser.account.UserBindPhoneDialogActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.IntentUtils;

import share.ShareManager;
import app.statistics.StatisticsReporter;

import org.jetbrains.annotations.Nullable;

/**
 * 任务中心向各个模块跳转时的方法集成
 */

public final class TaskCenterJumper {

    /**
     * Method 跳转任务
     */
    @JvmStatic
    public static final void jumpToTask(@Nullable Activity activity, @Nullable TaskNodeBean bean) {
        // A null activity or bean ends the call with no effect.
        if (activity == null || bean == null) {
            return;
        }
        //未登录
        if (!KgUserInfo.getInstance().isActive() && !bean.getNotLogin()) {
            // Login opens only when the user is inactive and the task does not allow logged-out
            // use; 13 is the same value jumpToUrl uses as its key_from default.
            RedPacketLoginActivity.startLogin(activity, false, 13, null);
            return;
        }
        String taskId = bean.getTaskId();
        // A null task id skips the switch and falls through to the generic URL jump below.
        if (taskId != null) {
            switch (taskId) {
                //未绑定手机号
                case TaskCenterJumper.TASK_ID_2:
                    // The bind-phone screen opens only while status is 0, and its result returns
                    // to the activity under request code 37; any other status returns without
                    // navigating.
                    if (bean.getStatus() == 0) {
                        Bundle params = new Bundle();
                        params.putBoolean("byRedPacket", true);
                        Intent intent = new Intent(activity, UserBindPhoneDialogActivity.class);
                        intent.putExtras(params);
                        IntentUtils.safeStartActivityForResult(activity,
                                37, intent);
                    }
                    return;
                case TaskCenterJumper.TASK_ID_3:
                    TaskInviteDialog.Companion.start(activity, null);
                    return;
                // Task 21 returns without any navigation, so it never reaches the URL jump below.
                case TaskCenterJumper.TASK_ID_21:
                    return;
                case TaskCenterJumper.TASK_ID_15:
                    // Task 15 shares the task's jump URL as both the image and the web link, in
                    // image style, and then reports the share click.
                    ShareBean shareBean = new ShareBean();
                    shareBean.setShareStyle("img");
                    shareBean.setShareType(ShareBean.TYPE_SHARE_REDPACKET);
                    shareBean.setUid(KgUserInfo.getInstance().getUserId());
                    shareBean.setShareImageUrl(bean.getJumpURL());
                    shareBean.setShareWebUrl(bean.getJumpURL());
                    shareBean.setFrom(35);
                    ShareManager.getInstance().share(activity, 0, shareBean);
                    StatisticsReporter.getInstance().reportShareClick(shareBean, "");
                    return;
                case TaskCenterJumper.TASK_ID_55:
                    Bundle params = new Bundle();
                    // key_Received is true only for status 2, and the fragment's result returns
                    // under request code 256.
                    params.putBoolean("key_Received",bean.getStatus() == 2);
                    UserBaseSwipeActivity.startFragmentClassForResult(activity, BaseListFragment.class, params,256);
                    return;
                default:
                    break;

            }
        }
        // Tasks of type "app" stop here. All others jump to their URL, and login is forced unless
        // the task allows logged-out use.
        if (!Intrinsics.areEqual(bean.getType(), "app")) {
            Bundle params = new Bundle();
            // 任务信息携带
            if (bean.getStatus() == 0) {
                // The whole bean is attached only while status is 0; the task id is attached in
                // every case.
                params.putParcelable("_extra_taskRequirement", bean);
            }
            params.putString("key_task_id", bean.getTaskId());
            jumpToUrl(activity, bean.getJumpURL(), !bean.getNotLogin(), params, false);
        }
    }

    /**
     * Method 跳转Banner ——相当于链接跳转
     */
    @JvmStatic
    public static final void jumpToBanner(@Nullable Activity activity, @Nullable BannerBean bean) {
        // A null bean still reaches jumpToUrl, but with a null url, so nothing opens.
        String url = bean != null ? bean.getJumpUrl() : null;
        Bundle params = new Bundle();
        // entryId becomes key_task_id as text, so entry 12 is passed as "12".
        if (bean != null)
            params.putString("key_task_id", String.valueOf(bean.getEntryId()));
        // Banners never force login, because autoLogin is false.
        jumpToUrl(activity, url, false, params, false);
    }

    /**
     * Method 页面协议跳转
     * 实际调用了Scheme协议跳转辅助类
     */
    @JvmStatic
    public static final void jumpToUrl(@Nullable Activity activity, @Nullable String url, boolean autoLogin, @Nullable Bundle params, boolean isY5) {
        if (activity == null || url == null) {
            return;
        }
        // With autoLogin set and no active user, login opens instead of the target. params is
        // passed along, with its key_from or 13 when params is null or has no such key.
        if (autoLogin) {
            if (!(KgUserInfo.getInstance().isActive())) {
                RedPacketLoginActivity.startLogin(activity, false, params != null ? params.getInt("key_from", 13) : 13, params);
                return;
            }
        }
        // A missing or zero key_from is replaced by 13 before the jump, so an explicit 0 is
        // overwritten too; a null params is passed on as null.
        if (params != null && params.getInt("key_from", 0) == 0) {
            params.putInt("key_from", 13);
        }
        SyvaZoHelper.jumpUrl(activity, url, params, isY5);
    }

    /**
     * True only when the task type is exactly "read". TextUtils.equals treats two nulls as equal,
     * but bean itself must not be null.
     */
    @JvmStatic
    public static final boolean isReadTask(TaskNodeBean bean) {
        return TextUtils.equals(bean.getType(), "read");
    }

    /**
     * A shared instance; every method here is static, so it carries no state.
     */
    public static final TaskCenterJumper INSTANCE = new TaskCenterJumper();
    /**
     * Task ids are compared as strings against TaskNodeBean.getTaskId(); in jumpToTask only 2, 3,
     * 15, 21 and 55 get special handling.
     */
    public static final String TASK_ID_45 = "45";
    public static final String TASK_ID_46 = "46";
    public static final String TASK_ID_2 = "2";//绑定手机号
    public static final String TASK_ID_15 = "15";
    public static final String TASK_ID_21 = "21";
    public static final String TASK_ID_55 = "55";
    public static final String TASK_ID_61 = "61";
    public static final String TASK_ID_76 = "76";
    public static final String TASK_ID_72 = "72";
    public static final String TASK_ID_75 = "75";
    public static final String TASK_ID_165 = "165";
    public static final String TASK_ID_77 = "77";
    public static final String TASK_ID_96 = "96";
    public static final String TASK_ID_3 = "3";//邀请好友
    public static final String TASK_ID_7 = "7";
    public static final String TASK_ID_221 = "221";
    public static final String TASK_ID_1013 = "1013";

}
