/*
 * Receives push messages from the PushClient SDK as its DefaultPushView, decides whether and how
 * each one is shown, reports push statistics and registers each channel's token with the server.
 * showMsg runs a chain of gates: channel switch, notification settings, do-not-disturb window,
 * login and user match, and spacing. It then either handles a reward message in-app or calls
 * showMsgNotification, which builds the notification on a background thread. Bind state lives in
 * ConfigManager: KEY_PUSH_CACHE plus the type holds the request text written before each bind, and
 * KEY_TOKEN plus the type is written only after the server flags success. checkPushBind re-sends
 * the cached text for any type whose token is still empty. initPush must run first; it configures
 * PushClient, calls initConfig at once and init 500 ms later, and then triggers the bind check in
 * the main process.
 */
package com.kg.v1.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import app.AppContext;
import app.cards.CardFeedParser;
import app.push.PushSpacingManager;

import annotation.NonNull;

import com.lanveto.player.R;
import com.lanveto.push.DefaultPushView;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.logic.GlobalConfig;

import event.GameRedPacketEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import gamecenter.GameCenterManager;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;

import stats.ForegroundChecker;

import app.common2.ChannelUtil;

import app.statistics.StatisticsReporter;

import app.toast2.ToastUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.DataUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * PushClient gets a new PushView from initPush and calls back into its overrides; the static
 * helpers hold no per-instance state, so showMsg and the statistics code can call them directly.
 */
public class PushView extends DefaultPushView {
    /**
     * ConfigManager key holding the app version code recorded when tokens were last bound;
     * onRegisterSuccess compares it with the running version and wipes all stored tokens and
     * caches when they differ.
     */
    public static final String APP_VERSION = "push_v_code";
    /**
     * Show type values are compared against IMessage.getShowType() in isCheckSupportMsg, showMsg
     * and the statistics code.
     */
    public static final int New_Media_MSG = 8;
    public static final int SHOW_COMMON_SCHEME_MSG = 7;
    //通用游戏推送消息
    public static final int SHOW_GAME_SCHEM_MSG = 6;
    public static final int SHOW_TYPE_MESSAGE_MSG = 4;
    /**
     * Show type for reward messages, whose inform type picks the branch in showMsg: GAME_PUSH
     * ("3"), GOLD_VIDEO_PUSH ("4"), REDPACKET_SIGN_PUSH ("5"), or any other value for a reward
     * notification tied to a user.
     */
    public static int SHOW_TYPE_Red_Packe_MSG = 5;
    //任务推送
    public String GAME_PUSH = "3";
    public String GOLD_VIDEO_PUSH = "4";
    public String REDPACKET_SIGN_PUSH = "5";
    // SharedPreference Keys
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PUSH_CACHE = "bindCache";

    /**
     * Push types scanned by checkPushBind and wiped by onRegisterSuccess on a version change; they
     * match the types other than 100 that enablePush accepts when SystemUitl.isXiaoMI() is false.
     */
    public static final int[] mAllPush = {1, 3, 8, 13, 11};

    /**
     * Guards checkPushBind so only one scan is queued at a time; it is set before posting and
     * cleared by the worker after its loop.
     */
    public static volatile boolean mIsCheckPushBind = false;
    /**
     * Inform types accepted with show type 8; the value 3 is also accepted directly as a show type
     * by isCheckSupportMsg.
     */
    public static final int New_Media_MSG_SUB_BBImgTxt = 3;
    public static final int New_Media_MSG_SUB_BBVideo = 6;

    /**
     * Drops unsupported messages first, then builds and posts the notification on a new thread, so
     * the build work stays off the caller's thread; lowering the thread priority is best-effort
     * and its failure is ignored.
     */
    public static void showMsgNotification(final Context context, final IMessage msg, final String inform_show) {
        if (!isCheckSupportMsg(msg)) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable e) {
                }
                try {
                    final int msgId = getMsgId(msg);
                    Notification notification = PushNotification.buildNotification(context, msg);
                    PushNotification.showNotification(context, msgId, notification);
                    onStatisticsEvent("push_show_notify", msg, inform_show);
                } catch (Throwable exception) {
                    // Any failure while building or posting is reported as push_show_exception
                    // from a VideoPushMsg copy, and push_show_notify is then not sent.
                    sendStatisticsEvent(VideoPushMsg.convertFrom(msg), "push_show_exception");
                }
            }
        });
        t.start();
    }

    /**
     * Uses the task id when it parses as a positive int, appending the message id only for gold
     * messages; otherwise it uses the message id, and the result is the String hashCode. Example:
     * taskId "12", goldNum 5, id "abc" gives "12abc".hashCode(); taskId "12" with goldNum 0 gives
     * "12".hashCode(); taskId "0" or "x1" falls back to "abc".hashCode().
     */
    public static int getMsgId(IMessage msg) {
        String msgId = null;
        String taskId = null;
        boolean validTask = false;
        try {
            taskId = msg.getTaskId();
            // A non-numeric task id throws NumberFormatException, which is swallowed and leaves
            // validTask false.
            validTask = !TextUtils.isEmpty(taskId) && Integer.parseInt(taskId) > 0;
        } catch (Throwable t) {
        }
        if (validTask) {
            try {
                msgId = msg.getGoldNum() > 0 ? taskId + msg.getId() : taskId;
            } catch (Throwable t) {
                // If reading the gold count throws, the task id alone is used.
                msgId = taskId;
            }
        }
        if (msgId == null)
            msgId = msg.getId();
        return msgId.hashCode();
    }

    /**
     * Because && binds tighter than ||, the scheme check applies only to show type 7 and the
     * inform-type check only to show type 8, while show types 1 to 6 pass outright. Example: show
     * type 8 with inform type "6" passes, with inform type "4" it fails, and a null msg fails.
     */
    public static boolean isCheckSupportMsg(IMessage msg) {
        return msg != null && (msg.getShowType() == 1
                || msg.getShowType() == 2
                || msg.getShowType() == New_Media_MSG_SUB_BBImgTxt
                || msg.getShowType() == SHOW_TYPE_MESSAGE_MSG
                || msg.getShowType() == SHOW_TYPE_Red_Packe_MSG
                || msg.getShowType() == SHOW_GAME_SCHEM_MSG
                || msg.getShowType() == SHOW_COMMON_SCHEME_MSG
                && checkSupportSchemeMsg(msg)
                || msg.getShowType() == New_Media_MSG
                && (TextUtils.equals(msg.getInformType(), String.valueOf(New_Media_MSG_SUB_BBImgTxt))
                || TextUtils.equals(msg.getInformType(), String.valueOf(New_Media_MSG_SUB_BBVideo))));
    }

    //检查支持的推送类型
    public static final int getSupportPushType() {
        // Returns 1 when DeviceUtil.isXiaoMI() is true, which narrows checkPushBind to type 1; -1
        // makes it scan every type in mAllPush.
        if (DeviceUtil.isXiaoMI()) {
            return 1;
        } else {
            return -1;
        }
    }

    //针对集成多厂商的支持单厂商的配置
    public static void chechPushBind() {
        checkPushBind(getSupportPushType());
    }

    //检查是否有未绑定的推送
    public static void checkPushBind(final int pushClient) {
        // A second call while a scan is pending returns at once without scanning.
        if (mIsCheckPushBind) return;
        mIsCheckPushBind = true;
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A pushClient of 1 limits the scan to type 1; any other value, including the
                    // -1 passed from the bind callback, scans all of mAllPush.
                    int[] numPush = mAllPush;
                    if (pushClient == 1) {
                        numPush = new int[]{1};
                    }
                    for (int i = 0, len = numPush.length; i < len; i++) {
                        String token = ConfigManager.getInstance().getString(KEY_TOKEN + numPush[i], null);
                        // An empty token means the server has not confirmed this type, and only
                        // then is the cached request text from bindToken resent. Types with no
                        // cache were never bound through bindToken and are skipped.
                        if (TextUtils.isEmpty(token)) {
                            String cache = ConfigManager.getInstance().getString(KEY_PUSH_CACHE + numPush[i], null);
                            if (!TextUtils.isEmpty(cache)) {
                                retryBindToken(cache);
                            }
                        }
                    }
                } catch (Throwable t) {
                }
                // Reached after the try whether or not it threw, because the catch swallows
                // everything, so later checks are always re-enabled.
                mIsCheckPushBind = false;
            }
        });
    }

    /**
     * Per-channel switches read from ConfigManager: each key defaults to 1, and only an explicit 0
     * blocks messages of its type (8, 1, 100, 3 or 6). Messages of any other type are always
     * allowed. The result also fills isOpenPush in push_arrive reports.
     */
    public static boolean isPushOpen(IMessage msg) {
        //umeng通道是否打开
        if (msg.getType() == 8 &&
                ConfigManager.getInstance().getInt("kg_umeng_push_show", 1) == 0) {
            return false;
        }
        //xiaomi通道是否打开
        if (msg.getType() == 1 &&
                ConfigManager.getInstance().getInt("kg_xiaomi_push_show", 1) == 0) {
            return false;
        }
        //s push通道是否打开
        if (msg.getType() == 100 &&
                ConfigManager.getInstance().getInt("kg_s_push_show", 1) == 0) {
            return false;
        }
        //huawei通道是否打开
        if (msg.getType() == 3 &&
                ConfigManager.getInstance().getInt("kg_huawei_push_show", 1) == 0) {
            return false;
        }
        //getui通道是否打开
        if (msg.getType() == 6 &&
                ConfigManager.getInstance().getInt("kg_getui_push_show", 1) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public IMsgParser<IMessage> getMsgParser() {
        return null;
    }

    @Override
    public Notification getCustomNotification(Context context, IMessage msg) {
        // Builds through the same PushNotification.buildNotification call as showMsgNotification,
        // so both paths produce a notification from the same builder.
        return PushNotification.buildNotification(context, msg);
    }

    /**
     * When SystemUitl.isXiaoMI() is true, only types 1 and 100 are enabled. Otherwise types 1, 3,
     * 8, 11, 13 and 100 return true, and every other type, listed or not, returns false. Example:
     * type 3 is enabled on other devices but disabled on the isXiaoMI branch.
     */
    @Override
    public boolean enablePush(int pushType) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "enablePush#" + pushType);
        }
        if (SystemUitl.isXiaoMI()) {
            return pushType == 1 || pushType == 100;
        } else if (pushType == 4) {
            return false;
        } else if (pushType == 1) {
            return true;
        } else if (pushType == 5) {
            return false;
        } else if (pushType == 3) {
            return true;
        } else if (pushType == 6) {
            return false;
        } else if (pushType == 8) {
            return true;
        } else if (pushType == 11) {
            return true;
        } else if (pushType == 7) {
            return false;
        } else if (pushType == 100) {
            return true;
        } else if (pushType == 13) {
            return true;
        }
        return false;
    }

    public static boolean checkSupportSchemeMsg(IMessage iMessage) {
        // Delegates to SyvaZoHelper.isSupportedScheme on the video id, which for show type 7
        // carries the scheme URL that onStatisticsEvent also parses with Uri.parse.
        if (iMessage != null && SyvaZoHelper.isSupportedScheme(iMessage.getVId())) {
            return true;
        }
        return false;
    }

    /**
     * Raw payloads the SDK could not parse are reported as push_origin_msg_format_err with the
     * channel type and the original text.
     */
    @Override
    public void onReceiverErrMsg(int pushType, String originData) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "onReceiverErrMsg@@Err@" + originData);
        }
        onStatisticsErrEvent("push_origin_msg_format_err", pushType, originData);
    }

    /**
     * Every raw payload is reported as push_origin_msg_arrive, and null data is sent as an empty
     * string.
     */
    @Override
    public void onReceiverMsgBefore(int pushType, String originData) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Push", "onReceiverMsgBefore@@Err@" + originData);
        }
        onStatisticsErrEvent("push_origin_msg_arrive", pushType, originData == null ? "" : originData);
    }

    /**
     * Only supported messages are counted: a readable one as push_arrive, an unreadable one as
     * push_msg_format_err with its body.
     */
    @Override
    public void onReceiverMsg(IMessage msg, boolean isMsgReadSucc) {
        if (msg != null && isCheckSupportMsg(msg)) {
            if (isMsgReadSucc) {
                onStatisticsEvent("push_arrive", msg);
            } else {
                onStatisticsErrEvent("push_msg_format_err", msg.getType(), msg.getMsgBody() == null ? "" : msg.getMsgBody());
            }
        }
    }

    /**
     * The order of the gates matters. Immediate-jump messages bypass every gate, channel switches
     * come before notification settings, and the do-not-disturb branch defers a message before the
     * login, spacing and reward checks run. Other reward messages, except sign-in ones (inform
     * type "5"), need an active user whose id equals the message's video id before
     * showMsgNotification is reached.
     */
    @Override
    public void showMsg(Context context, IMessage msg) {
        //根据接收到的消息类型,显示相应的自定义通知栏
        if (msg == null) return;
        // nowJump messages open DispatchActivity straight away with a VideoPushMsg copy under
        // "key1"; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        if (msg.nowJump()) {
            Log.e("Push", "msg.nowJump()=====???");
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            it.setClass(context, DispatchActivity.class);
            it.putExtra("key1", VideoPushMsg.convertFrom(msg));
            context.startActivity(it);
            return;
        }

        if (!isPushOpen(msg)) {
            if (DebugLog.isDebug()) {
                DebugLog.e("Push", "push open is close : " + msg.getType());
            }
            return;
        }
        //判定是否允许显示
        boolean isNotifycationOpen = DeviceInfo.isNotificationEnabled();
        int val = ConfigManager.getInstance().getInt("push_notify_ctrl", 0);
        // For every show type except 5, a push_notify_ctrl of 2 or disabled system notifications
        // drops the message; show type 5 is judged by its own gate below.
        if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG && (val == 2 || !isNotifycationOpen)) {
            if (DebugLog.isDebug()) {
                DebugLog.e("Push", "msg notify close >>>:ignore msg : " + val);
            }
            return;
        }

        // A push_reward_ctrl of 1 or disabled system notifications drops reward messages, except
        // game and gold-video ones. Those are handled in-app without a notification, so they pass
        // regardless of these settings.
        int valRedPacket = ConfigManager.getInstance().getInt("push_reward_ctrl", 0);
        if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG && !TextUtils.equals(msg.getInformType(), GOLD_VIDEO_PUSH)
                && !TextUtils.equals(msg.getInformType(), GAME_PUSH)) {
            //valRedPacket为1或系统通知关闭时不显示红包推送
            if ((valRedPacket == 1) || !isNotifycationOpen) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("Push", "msg notify close >>>:ignore msg : " + val);
                }
                return;
            }
        }

        //免打扰时段内暂存消息
        if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG && val == 1 && DataUtils.isDisturbMsgTimeScope()) {
            // Inside the do-not-disturb window in mode 1, non-reward messages go to
            // PushSpacingManager.saveAndNotify instead of being shown here.
            PushSpacingManager.getInstance().saveAndNotify(context, msg);
        } else {
            //未登录状态忽略3030类别的消息
            if (msg.getShowType() == SHOW_TYPE_MESSAGE_MSG && !KgUserInfo.getInstance().isActive()) {
                // Show type 4 with inform type 3030 is dropped while no user is active. A null or
                // non-numeric inform type throws inside the try, is logged, and the message
                // continues.
                String informType = msg.getInformType();
                try {
                    if (Integer.valueOf(informType) == 3030) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // pushDebug defaults to true, so non-reward messages normally pass through
            // PushSpacingManager.tryShowPush, and a false result drops the message; setting it to
            // false skips that check.
            if (msg.getShowType() != SHOW_TYPE_Red_Packe_MSG && ConfigManager.getInstance().getBoolean("pushDebug", true)) {
                if (!PushSpacingManager.getInstance().tryShowPush(msg)) {
                    return;
                }
            }

            // Game reward messages never become notifications. The content goes to
            // GameCenterManager, a GameRedPacketEvent(1) is posted on the default EventBus, and
            // the show is still recorded with from "200".
            if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG && TextUtils.equals(msg.getInformType(), GAME_PUSH)) {
                //游戏任务推送信息,通知更新任务列表
                GameCenterManager.getInstance().handleMessage(msg.getConetnt());
                EventBus.getDefault().post(new GameRedPacketEvent(1));
                onStatisticsEvent("push_show_notify", msg, "200");
                return;
            }

            // Gold-video reward messages show a highlight toast only when the gold count is
            // positive; for example, goldNum 30 formats "30" into the string resource. With
            // goldNum 0 nothing is shown, but the message is still recorded as shown.
            if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG && TextUtils.equals(msg.getInformType(), GOLD_VIDEO_PUSH)) {
                //金币任务推送信息,弹出toast
                if (msg.getGoldNum() > 0) {
                    //弹出toast
                    ToastUtils.showHighlightToast(AppContext.getContext(),
                            AppContext.getContext().getString(R.string.kg_v1_reward_money_for_push_video_play,
                                    String.valueOf(msg.getGoldNum())), 1);
                }
                onStatisticsEvent("push_show_notify", msg, "200");
                return;
            }

            //红包内容消息
            if (msg.getShowType() == SHOW_TYPE_Red_Packe_MSG &&
                    !TextUtils.equals(msg.getInformType(), REDPACKET_SIGN_PUSH)) {
                //不属于用户信息，或登出状态且推送不是签到任务则拦截掉
                if (!KgUserInfo.getInstance().isActive() || !StringUtils.maskNull(msg.getVId())
                        .equals(KgUserInfo.getInstance().getUserId()))
                    return;
            }

            //展示推送通知
            showMsgNotification(context, msg, "200");
        }
    }

    /**
     * The overloads default from to "0" and errInfo to null; from appears only in push_show_notify
     * reports and errInfo only in push_load_img_err reports.
     */
    public static void onStatisticsEvent(String event, IMessage msg) {
        onStatisticsEvent(event, msg, "0");
    }

    public static void onStatisticsEvent(String event, IMessage msg,
                                         String from) {
        onStatisticsEvent(event, msg, from, null);
    }

    public static void onStatisticsEvent(String event, IMessage msg,
                                         String from, String errInfo) {
        // Only push_show_notify, push_arrive, push_show_ignore and push_load_img_err produce a
        // report; any other event name, or a null event or message, sends nothing.
        if (event == null || msg == null) {
            return;
        }

        if (TextUtils.equals("push_show_notify", event)
                || TextUtils.equals("push_arrive", event)
                || TextUtils.equals("push_show_ignore", event)) {
            // pos records whether the player was full screen when the event fired: "2" if so, "3"
            // otherwise.
            boolean full = PushClient.shared().isInPlayerFullScreen();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("msgId", msg.getId());
            map.put("videoId", msg.getVId());
            map.put("type", String.valueOf(msg.getShowType()));
            if (!TextUtils.isEmpty(msg.getInformType())) {
                map.put("informType", msg.getInformType());
            }

            // For show type 7, the inform type on the message itself is replaced from the
            // infromType query parameter of the scheme URL in the video id. The map already holds
            // the old value, so the change only affects later readers of msg. A missing parameter
            // sets it to null, and parse errors are ignored.
            if (msg.getShowType() == SHOW_COMMON_SCHEME_MSG) {
                try {
                    if (msg.getShowType() == SHOW_COMMON_SCHEME_MSG) {
                        Uri nativeUrl = Uri.parse(msg.getVId());
                        msg.setInformType(nativeUrl.getQueryParameter("infromType"));
                    }
                } catch (Throwable t) {
                }
            }

            // A non-empty getABId() value is reported and, when it differs from the stored one,
            // saved under KuaiGengAbTestkey; sendStatisticsEvent and onClickPushStat do the same.
            if (!TextUtils.isEmpty(msg.getABId())) {
                map.put("msg_abId", msg.getABId());
                if (!TextUtils.equals(msg.getABId(), ConfigManager.getInstance().getString("KuaiGengAbTestkey", ""))) {
                    ConfigManager.getInstance().putString("KuaiGengAbTestkey", msg.getABId());
                }
            }

            if (!TextUtils.isEmpty(msg.getTaskId())) {
                map.put("msg_taskId", msg.getTaskId());
            }

            map.put("time", System.currentTimeMillis());
            // from is the channel type from getType(), not the from argument, which goes to
            // showMsgFrom instead.
            map.put("from", msg.getType());
            if (full) {
                map.put("pos", "2");
            } else {
                map.put("pos", "3");
            }
            map.put("msg_type", msg.getContentType());

            int val = ConfigManager.getInstance().getInt("push_notify_ctrl", 0);
            map.put("setOpen", val);//0 全开 1 消息免打扰 2 关闭
            try {
                //判断系统操作是否开启消息通知
                map.put("sysOpen", DeviceInfo.isNotificationEnabled());
            } catch (Exception e) {
                // If reading the system setting throws, sysOpen carries the kind of exception
                // ("RemoteException" or "Exception") instead of a boolean.
                String msgNotifyError = e instanceof RemoteException ? "RemoteException" : "Exception";
                map.put("sysOpen", msgNotifyError);
            }

            if (TextUtils.equals("push_show_notify", event)) {
                map.put("showMsgFrom", from);
            }

            if (TextUtils.equals("push_arrive", event)) {
                //用户设置是否打开再来统计
                map.put("isOpenPush", isPushOpen(msg));
            }

            StatisticsReporter.sendStatistic(event, map);
        }

        // Image failures add the image URL, network type and errInfo. With no network, errInfo is
        // "noNet" whatever text was passed, and an empty text becomes "unknow".
        if (TextUtils.equals("push_load_img_err", event)) {
            DebugLog.d("Push", "PUSH_LOAD_IMG_ERR" + msg.getConetnt());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("msgId", msg.getId());
            map.put("videoId", msg.getVId());
            map.put("time", System.currentTimeMillis());
            map.put("from", msg.getType());
            map.put("type", String.valueOf(msg.getShowType()));
            if (!TextUtils.isEmpty(msg.getInformType())) {
                map.put("informType", msg.getInformType());
            }
            int val = ConfigManager.getInstance().getInt("push_notify_ctrl", 0);
            map.put("setOpen", val);
            try {
                //判断系统操作是否开启消息通知
                map.put("sysOpen", DeviceInfo.isNotificationEnabled());
            } catch (Exception e) {
                String msgNotifyError = e instanceof RemoteException ? "RemoteException" : "Exception";
                map.put("sysOpen", msgNotifyError);
            }
            map.put("msg_type", msg.getContentType());
            map.put("img_url", StringUtils.maskNull(msg.getImage()));
            map.put("net_type", NetWorkTypeUtils.getNetWorkType(AppContext.getContext()));
            if (NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                map.put("errInfo", TextUtils.isEmpty(errInfo) ? "unknow" : errInfo);
            } else {
                map.put("errInfo", "noNet");
            }
            StatisticsReporter.sendStatistic(event, map);
        }
    }

    /**
     * Serves payloads that may not have become an IMessage, so it reports only time, channel type
     * and raw text, with null text sent as an empty string.
     */
    public static void onStatisticsErrEvent(String event, int originfrom, String originData) {
        if (DebugLog.isDebug())
            DebugLog.d("Push", "onReceiverMsg@@Err@" + event + ">>" + originData);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", System.currentTimeMillis());
        map.put("from", originfrom);
        map.put("msg", (originData == null ? "" : originData));
        StatisticsReporter.sendStatistic(event, map);
    }

    /**
     * Must run before any push arrives. It sets the SDK parameters, calls initConfig immediately
     * and init 500 ms later on the UI handler, each with a new PushView and with notifications
     * enabled only when push_notify_ctrl is 0. The retry scheduler, bind check and start-config
     * save run only in the main process.
     */
    public static void initPush(final String processName) {
        if (AssistantTools.isMainProcess(AppContext.getContext(), processName)) {
            GlobalConfig.RetryScheduler.schedule(AppContext.getContext());
        }
        // time stays 0 outside debug builds; both timing logs are written only in debug builds.
        long time = 0L;
        if (DebugLog.isDebug()) {
            time = System.currentTimeMillis();
        }
        // 初始化创建自定义渠道
        PushNotification.createDefaultChannels();
        // ------ 设置公共参数 start ------
        PushClient.shared().setChannelId(ChannelUtil.getChannel(AppContext.getContext()));
        PushClient.shared().setUDID(DeviceInfo.getDeviceId(AppContext.getContext()));
        //通知栏大图标
        PushClient.shared().setNotificationLargeIcon(R.mipmap.ic_notification);
        //魅族系统不设置小图标
        boolean isMeizuSetSmall = false;
        // isMeizuSetSmall becomes true once SystemUitl.isMeizuFlymeOS() returns, whatever its
        // result; only if the check or the setter throws is the small icon set again below.
        try {
            if (!SystemUitl.isMeizuFlymeOS()) {
                PushClient.shared().setNotificationSmallIcon(R.mipmap.ic_notification_24);
            }
            isMeizuSetSmall = true;
        } catch (Throwable e) {
        }
        //判断失败时直接设置小图标
        if (!isMeizuSetSmall)
            PushClient.shared().setNotificationSmallIcon(R.mipmap.ic_notification_24);

        // 配置小米AppId及AppKey
        PushClient.shared().setMiPushAppIdAndAppKey("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 配置XPush AppId
        PushClient.shared().setGalroRenAppIdAndAppKey("YOUR_GALROREN_APP_ID");
        // 配置oppo AppKey及AppSecret
        PushClient.shared().setOPushAppKey("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        // 客户端进程状态
        PushClient.shared().setClientInitState(ForegroundChecker.isAppOnForeground(AppContext.getContext()) ? 1 : 2);
        if (DebugLog.isDebug()) {
            DebugLog.d("InitPush", "init push total time1:" + (System.currentTimeMillis() - time) + "ms");
        }
        // The enable flag is read from push_notify_ctrl now, and the delayed init reads it again
        // 500 ms later.
        PushClient.shared().initConfig(AppContext.getContext(), -1, new PushView(), ConfigManager.getInstance().getInt("push_notify_ctrl", 0) == 0, DebugLog.isDebug());
        // 延时初始化
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushClient.shared().init(AppContext.getContext(), -1, new PushView(), ConfigManager.getInstance().getInt("push_notify_ctrl", 0) == 0, DebugLog.isDebug());
                // Only the main process rescans unbound tokens and records the start time and
                // version.
                if (AssistantTools.isMainProcess(AppContext.getContext(), processName)) {
                    PushView.chechPushBind();
                    //保存启动时间
                    savePushStartConfig();
                }
            }
        }, 500);
        if (DebugLog.isDebug()) {
            DebugLog.d("InitPush", "init push total time:" + (System.currentTimeMillis() - time) + "ms");
        }
    }

    // 保存推送启动时间及版本号
    public static void savePushStartConfig() {
        // A first run stores the current time and version code, and a version change refreshes
        // both; a start on an unchanged version writes 200 into f_init_time instead of a time.
        // Example: a fresh install sets f_init_time to now, and the next start on the same version
        // sets it to 200.
        if (ConfigManager.getInstance().getLong("f_init_time", -1) == -1) {
            ConfigManager.getInstance().putLong("f_init_time", System.currentTimeMillis());
            ConfigManager.getInstance().putInt("last_client_v", CommonUtils.getAppVersionCode(AppContext.getContext()));
        } else {
            if (CommonUtils.getAppVersionCode(AppContext.getContext()) != ConfigManager.getInstance().getInt("last_client_v", -1)) {
                ConfigManager.getInstance().putLong("f_init_time", System.currentTimeMillis());
                ConfigManager.getInstance().putInt("last_client_v", CommonUtils.getAppVersionCode(AppContext.getContext()));
            } else {
                ConfigManager.getInstance().putLong("f_init_time", 200);
            }
        }
    }

    /**
     * The click intent and icon come from PushNotification, the same helper that builds the
     * notification.
     */
    @Override
    public Intent getIntent(Context context, IMessage msg) {
        return PushNotification.createPushIntent(context, msg);
    }

    @Override
    public int getLoggoResId() {
        return PushNotification.getNotificationIcon();
    }

    @Override
    public synchronized void onRegisterSuccess(int pushType, String token) {
        // Empty or "null" tokens are ignored. On the first call the app version is recorded; when
        // it later differs, every type's token and cache are wiped so each channel binds again.
        if (TextUtils.isEmpty(token) || token.equalsIgnoreCase("null")) {
            return;
        }
        if (ConfigManager.getInstance().getInt(APP_VERSION, -1) == -1) {
            ConfigManager.getInstance().putInt(APP_VERSION, CommonUtils.getAppVersionCode(AppContext.getContext()));
        } else {
            if (ConfigManager.getInstance().getInt(APP_VERSION, -1) != CommonUtils.getAppVersionCode(AppContext.getContext())) {
                for (int i = 0, len = mAllPush.length; i < len; i++) {
                    ConfigManager.getInstance().remove(KEY_TOKEN + mAllPush[i]);
                    ConfigManager.getInstance().remove(KEY_PUSH_CACHE + mAllPush[i]);
                }
                ConfigManager.getInstance().putInt(APP_VERSION, CommonUtils.getAppVersionCode(AppContext.getContext()));
                if (DebugLog.isDebug())
                    Log.e("Push", "clear old bind token info！！！");
            }
        }
        String token_savelocal = ConfigManager.getInstance().getString(KEY_TOKEN + pushType, null);
        // A token equal to the confirmed one needs no request.
        if (!TextUtils.isEmpty(token_savelocal) && TextUtils.equals(token_savelocal, token)) {
            if (DebugLog.isDebug()) {
                DebugLog.d("Push", "cache type>>:" + pushType);
                DebugLog.d("Push", "cache token>>:" + token);
            }
            return;
        }
        // Emptying the stored token first means checkPushBind will resend the cache if this bind
        // never succeeds.
        resetBindSuccInfo(pushType);
        bindToken(pushType, token);
    }

    private void resetBindSuccInfo(int pushType) {
        ConfigManager.getInstance().putString(KEY_TOKEN + pushType, "");
    }

    /**
     * Builds the device-init request and writes its text form to the bind cache before sending, so
     * retryBindToken can replay it if the bind fails or never finishes. The token is stored only
     * when the server response passes CardFeedParser.isFlagEnabled. Example cache text:
     * "pushId:abc;pushType:3;pushSDK:2705".
     */
    private void bindToken(int pushType, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pushId", token);
        String sdkVersion = "1";
        // The converted type is used for the request, the cache text and the success key alike.
        pushType = convertToRealType(pushType);
        if (pushType == 1) {
            DebugLog.d("Push", "@init mipush");
            sdkVersion = "312";
        } else if (pushType == 3) {
            DebugLog.d("Push", "@init hwpush");
            sdkVersion = "2705";
        } else if (pushType == 13) {
            // Types without a listed SDK version send "1".
            sdkVersion = "2.3.1";
        }
        map.put("pushType", String.valueOf(pushType));
        map.put("pushSDK", sdkVersion);
        map.put("_token", StringUtils.maskNull(ConfigManager.getInstance().getString("kgUserToken", null)));
        attachDevInfo(map);
        final StringBuilder info = new StringBuilder();
        info.append("pushId").append(":").append(token).append(";");
        info.append("pushType").append(":").append(String.valueOf(pushType)).append(";");
        info.append("pushSDK").append(":").append(sdkVersion);
        cacheBindInfo(info.toString(), pushType);
        if (DebugLog.isDebug()) {
            for (String key : map.keySet()) {
                DebugLog.d("Push", key + ":" + map.get(key));
            }
        }
        final int finalPushType = pushType;
        final String finalToken = token;
        NetGo.post(WebUrls.V1ApiPaths.deviceInit)
                .retryCount(10)
                .connTimeOut(5)
                .readTimeOut(5)
                .writeTimeOut(5)
                .requestType(2)
                .addParams(map)
                .enqueue(new StringCallback() {

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (response != null && response.getBody() != null) {
                            if (CardFeedParser.isFlagEnabled(response.getBody())) {
                                saveBindSuccInfo(finalPushType, finalToken);
                            }
                            if (DebugLog.isDebug()) {
                                DebugLog.e("Push", "bind succ=" + response.getBody());
                            }
                            // The follow-up scan of all types runs only in debug builds.
                            if (DebugLog.isDebug()) {
                                //再次检查所有未绑定的推送
                                checkPushBind(-1);
                                if (DebugLog.isDebug())
                                    DebugLog.e("Push", "1 try again bind=" + info.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e("Push", "bind error=" + exception.getMessage());
                            DebugLog.e("Push", "2 try again bind=" + exception.getMessage());
                            DebugLog.e("Push", "2 try again bind=" + info.toString());
                        }
                        // On failure the cached text is sent once more through retryBindToken,
                        // whose own failure is only logged, so further recovery is left to
                        // checkPushBind.
                        retryBindToken(info.toString());
                    }
                });
    }

    /**
     * Returns the type as given; both bind paths route the type through it before sending.
     */
    public static int convertToRealType(int pushType) {
        return pushType;
    }

    public static void attachDevInfo(@NonNull Map<String, String> map) {
        // The first matching device check sets pSysType, in this order; the isHwPhone branch also
        // adds pHMSApi and pHMSVcode, and other devices get no extra keys.
        if (SystemUitl.isXiaoMI()) {
            //小米
            map.put("pSysType", "2");
        } else if (SystemUitl.isHwPhone()) {
            //华为
            map.put("pSysType", "1");
            map.put("pHMSApi", String.valueOf(SystemUitl.getHWEmuiApiLevel()));
            map.put("pHMSVcode", String.valueOf(SystemUitl.getHMSVersionCode(AppContext.getContext())));
        } else if (SystemUitl.isMeizuFlymeOS()) {
            //魅族
            map.put("pSysType", "3");
        }
    }

    /**
     * Replays a bind from cache text of the form "pushId:TOKEN;pushType:N;pushSDK:V". Fewer than
     * three ;-separated parts aborts. Each part is split on ':', and only the text between the
     * first and second colon is kept as the value. A missing or non-numeric pushType, or a
     * missing, empty or "null" token, stops before any request is sent.
     */
    public static void retryBindToken(String cache) {
        if (TextUtils.isEmpty(cache)) return;
        //格式: pushId:xxx;pushType:1;pushSDK:312
        String[] array = cache.split(";");
        final Map<String, String> map = new HashMap<String, String>();
        if (array != null && array.length >= 3) {
            for (String ss : array) {
                String[] arr = ss.split(":");
                if (arr != null && arr.length >= 2) {
                    map.put(arr[0], arr[1]);
                }
            }
        } else {
            return;
        }
        //在bindCache里获取
        final String token = map.get("pushId");
        final String pushType = map.get("pushType");

        // Device fields are added to the parsed map, so the replayed request carries the same keys
        // as bindToken, with the user token read fresh just before sending.
        attachDevInfo(map);
        if (token == null) {
            return;
        }
        try {
            int pushType_int = Integer.parseInt(pushType);
            int pushType_real = convertToRealType(pushType_int);
            map.put("pushType", String.valueOf(pushType_real));
        } catch (NumberFormatException e) {
            return;
        }
        if (map.size() > 0 && !TextUtils.isEmpty(token) && !token.equalsIgnoreCase("null") && !TextUtils.isEmpty(pushType)) {
            map.put("_token", StringUtils.maskNull(ConfigManager.getInstance().getString("kgUserToken", null)));
            NetGo.post(WebUrls.V1ApiPaths.deviceInit)
                    .retryCount(10)
                    .connTimeOut(5)
                    .readTimeOut(5)
                    .writeTimeOut(5)
                    .requestType(2)
                    .addParams(map)
                    .enqueue(new StringCallback() {

                        @Override
                        public void onSuccess(NetResponse<String> response) {
                            if ((response != null) & (response.getBody() != null)) {
                                if (CardFeedParser.isFlagEnabled(response.getBody())) {
                                    // Success is stored under the type parsed back from the map,
                                    // which is the same key that checkPushBind reads.
                                    saveBindSuccInfo(Integer.parseInt(map.get("pushType")), map.get("pushId"));
                                    if (DebugLog.isDebug())
                                        DebugLog.e("Push", "retry bind succ=" + response.getBody());
                                }
                            }
                        }

                        @Override
                        public void onFailure(NetException exception) {
                            if (DebugLog.isDebug())
                                DebugLog.e("Push", "retry bind error=" + exception.getMessage());
                        }
                    });
        }
    }

    /**
     * Marks a type as bound, so checkPushBind skips it and onRegisterSuccess returns early for the
     * same token; empty tokens are not written.
     */
    public static void saveBindSuccInfo(int pushType, String token) {
        if (TextUtils.isEmpty(token)) return;
        ConfigManager.getInstance().putString(KEY_TOKEN + pushType, token);
    }

    /**
     * Overwrites the previous cache for the type; the text is read back only by checkPushBind,
     * which hands it to retryBindToken.
     */
    private void cacheBindInfo(String info, int pushType) {
        if (TextUtils.isEmpty(info)) return;
        ConfigManager.getInstance().putString(KEY_PUSH_CACHE + pushType, info);
    }

    /**
     * Reports a VideoPushMsg under the given event name, such as push_show_exception; unlike
     * onClickPushStat, it sends no time field.
     */
    public static void sendStatisticsEvent(VideoPushMsg msg, String error) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msgId", msg.customId);
        map.put("videoId", msg.vid);
        map.put("from", msg.pushClientType);
        map.put("type", String.valueOf(msg.showType));
        if (!TextUtils.isEmpty(msg.abId)) {
            map.put("msg_abId", msg.abId);
            if (!TextUtils.equals(msg.abId, ConfigManager.getInstance().getString("KuaiGengAbTestkey", ""))) {
                ConfigManager.getInstance().putString("KuaiGengAbTestkey", msg.abId);
            }
        }
        if (!TextUtils.isEmpty(msg.taskId)) {
            map.put("msg_taskId", msg.taskId);
        }
        boolean isMi = DeviceUtil.isXiaoMI();
        map.put("isMiDev", isMi ? 1 : 0);
        map.put("msg_type", msg.contentType);
        if (!TextUtils.isEmpty(msg.informType)) {
            map.put("informType", msg.informType);
        }
        StatisticsReporter.sendStatistic(error, map);
    }

    /**
     * Click report with the same fields plus time; msg_type is 0 below API 16 (JELLY_BEAN) and the
     * content type otherwise. A null message sends nothing.
     */
    public static void onClickPushStat(VideoPushMsg msg, String error) {
        if (msg == null) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msgId", msg.customId);
        map.put("videoId", msg.vid);
        map.put("from", msg.pushClientType);
        map.put("type", String.valueOf(msg.showType));
        map.put("time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(msg.abId)) {
            map.put("msg_abId", msg.abId);
            if (!TextUtils.equals(msg.abId, ConfigManager.getInstance().getString("KuaiGengAbTestkey", ""))) {
                ConfigManager.getInstance().putString("KuaiGengAbTestkey", msg.abId);
            }
        }
        if (!TextUtils.isEmpty(msg.taskId)) {
            map.put("msg_taskId", msg.taskId);
        }
        boolean isMi = DeviceUtil.isXiaoMI();
        map.put("isMiDev", isMi ? 1 : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            map.put("msg_type", msg.contentType);
        } else {
            map.put("msg_type", 0);
        }
        if (!TextUtils.isEmpty(msg.informType)) {
            map.put("informType", msg.informType);
        }
        StatisticsReporter.sendStatistic(error, map);
    }

    @Keep
    public static class VideoPushMsg implements Serializable {
        /**
         * Fixed version id; changing it makes copies serialized with the old id fail to
         * deserialize.
         */
        public static final long serialVersionUID = 5468335797443850679L;

        public String id;
        public String vid;
        public String customId;
        public String taskId;
        public String abId;
        public String title;
        public String content;
        public String jumpUrl;
        public String contentId;
        public int soundType = 0;
        public int showType;
        public int contentType = 0;
        public int pushClientType;
        public String informType;

        public int isGoldTask = 0;
        public int goldNum;

        /**
         * Copies the fields one to one, but the names shift: id takes getMsgId(), customId takes
         * getId(), which the reports send as msgId, and jumpUrl takes getCMId(). imsg must not be
         * null.
         */
        public static VideoPushMsg convertFrom(@NonNull IMessage imsg) {
            VideoPushMsg msg = new VideoPushMsg();
            msg.title = imsg.getTitle();
            msg.content = imsg.getConetnt();
            msg.id = imsg.getMsgId();
            msg.vid = imsg.getVId();
            msg.customId = imsg.getId();
            msg.abId = imsg.getABId();
            msg.taskId = imsg.getTaskId();
            msg.pushClientType = imsg.getType();
            msg.contentType = imsg.getContentType();
            msg.showType = imsg.getShowType();
            msg.jumpUrl = imsg.getCMId();
            msg.informType = imsg.getInformType();

            msg.soundType = imsg.getSoundType();
            msg.isGoldTask = imsg.getIsGoldTask();
            msg.goldNum = imsg.getGoldNum();
            return msg;
        }
    }
}
