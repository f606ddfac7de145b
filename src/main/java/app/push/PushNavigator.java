/*
 * Turns a tapped push notification into navigation and also sets up the push client.
 * handlePushIntent reads a VideoPushMsg from the intent extras and branches on showType, then
 * informType, to open a player, profile, web page, detail page, tab or scheme target. It then
 * reports the click to statistics and to the push client. A video target can instead be parked in
 * a PendingItemHolder; the method then returns false and leaves the item in the holder.
 * buildMediaItem and isJumpEnabled support that choice, and initPush and logPushInit handle push
 * setup.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.AppContext;
import app.card.click.CardItemClickHandler;
import app.channel3.ChannelProxy;
import feature.FeatureSwitch;
import app.prefs.BoboConfig;
import app.statistics.AppLifeStatistics;
import app.webview.WebPageLauncher;
import syvazo.SyvaZoLauncher;

import com.lanveto.push.PushClient;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.push.PushView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.android.SystemIssueHook;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 基于push能力的消息分发
 */
public class PushNavigator {

    /**
     *
     * 处理点击push通知后传入的intent
     *
     * @param activity
     * @param intent
     * @param holder
     * @return
     *
     * 已完成跳转为true，否则为false
     *
     */
    public static boolean handlePushIntent(Activity activity, final Intent intent, PendingItemHolder holder) {

        // With no intent or no extras there is nothing to dispatch, so the method returns false
        // and sends no statistics.
        if (intent == null) {
            return false;
        }

        final Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return false;
        }

        boolean handled = false;

        // Only a PushView.VideoPushMsg stored under "key1" is handled. Any other payload skips
        // every branch and the statistics, and the method returns false.
        Serializable s = bundle.getSerializable("key1");

        if (s != null && s instanceof PushView.VideoPushMsg) {

            if (DebugLog.isDebug()) {
                DebugLog.d("Push", "jump to player");
            }

            PushView.VideoPushMsg msg = (PushView.VideoPushMsg) s;

            BbMediaItem mediaItem;

            // This test comes before the showType 4 and 8 branches. So 4 with informType 2060, and
            // 8 with 6 while FeatureSwitch is on, never reach them. 8 with 6 and the switch off
            // opens the player through SyvaZoLauncher below.
            if (msg.showType == 1
                    || (msg.showType == 4 && TextUtils.equals(msg.informType, "2060"))
                    || (msg.showType == 8 && FeatureSwitch.isEnabled() && TextUtils.equals(msg.informType, "6"))) {
                // 以下三种跳转逻辑的播放器跳转操作一样，所以合并处理
                mediaItem = buildMediaItem(msg.vid, msg.customId);
                if (DebugLog.isDebug()) {
                    DebugLog.e("PushView", "dispatch switch: " + BoboConfig.getInstance().getInt("bobo.jump.video.push", 1));
                }
                // isJumpEnabled always returns true. With a holder the item is parked and handled
                // stays false; only a null holder opens the player here and marks the intent
                // handled.
                if (isJumpEnabled() && holder != null) {
                    holder.item = mediaItem;
                } else {
                    CardItemClickHandler.buildVideoModel(activity, true, mediaItem);
                    if (DebugLog.isDebug()) {
                        DebugLog.e("PushView", "dispatch : " + msg.customId);
                    }
                    handled = true;
                }

            } else if (msg.showType == 2) {
                // 2-打开用户主页

                BbMediaUser bbMediaUser = new BbMediaUser();
                // For showType 2 the vid field carries a user id, not a media id.
                bbMediaUser.setUserId(msg.vid);
                UserBaseSwipeActivity.openUserProfileNoBundle(activity, bbMediaUser, false, false, false);

                handled = true;
            } else if (msg.showType == 3) {
                // 3-打开url
                new WebPageLauncher.ActionJumpBuilder(activity)
                        .setUrl(StringUtils.maskNull(msg.vid))
                        .setTitle(StringUtils.maskNull(msg.title))
                        .setShareEnabled(false)
                        .setStyle(0)
                        .build()
                        .start();
                if (DebugLog.isDebug()) {
                    DebugLog.d("Push", "jump to url:" + msg.vid);
                }

                handled = true;

            } else if (msg.showType == 4) {
                // 4-用户通知，按informType分发

                if (TextUtils.equals(msg.informType, "2080")) {

                    // Informs 2080 and 2010 act only for a logged-in user, opening that user's own
                    // profile or fan list through the application context. Otherwise handled stays
                    // false.
                    if (KgUserInfo.getInstance().isActive()) {
                        BbMediaUser bbMediaUser = new BbMediaUser();
                        bbMediaUser.setUserId(KgUserInfo.getInstance().getUserId());
                        UserBaseSwipeActivity.openUserProfileNoBundle(AppContext.getContext(), bbMediaUser, false, false, false);
                        handled = true;
                    }

                } else if (TextUtils.equals(msg.informType, "2010")) {

                    if (KgUserInfo.getInstance().isActive()) {
                        BbMediaUser bbMediaUser = new BbMediaUser();
                        bbMediaUser.setUserId(KgUserInfo.getInstance().getUserId());
                        UserBaseSwipeActivity.startFanList(AppContext.getContext(), bbMediaUser);
                        handled = true;
                    }

                } else if (TextUtils.equals(msg.informType, "3011") || TextUtils.equals(msg.informType, "3010")
                        || TextUtils.equals(msg.informType, "2090") || TextUtils.equals(msg.informType, String.valueOf(3030))) {

                    // 切换主tab
                    if (ChannelProxy.getInstance().isPreview()) {
                        // Informs 3011, 3010, 2090 and 3030 post a MainTabSwitchEvent(15, true) on
                        // the default EventBus and count as handled.
                        MainTabSwitchEvent event = new MainTabSwitchEvent(15, true);
                        EventBus.getDefault().post(event);
                    } else {
                        MainTabSwitchEvent event = new MainTabSwitchEvent(15, true);
                        EventBus.getDefault().post(event);
                    }

                    handled = true;

                } else if (TextUtils.equals(msg.informType, "5010")) {
                    // Inform 5010 treats vid as a jump target for SyvaZoHelper.tryJump, passing
                    // -1.
                    SyvaZoHelper.tryJump(activity, msg.vid, -1);
                    if (DebugLog.isDebug()) {
                        DebugLog.d("Push", "jump to:" + msg.vid);
                    }
                    handled = true;
                }

            } else if (msg.showType == PushView.SHOW_TYPE_Red_Packe_MSG) {
                // 红包push的内容跳转
                new WebPageLauncher.ActionJumpBuilder(activity)
                        .setUrl(StringUtils.maskNull(msg.jumpUrl))
                        .setFullScreen(true)
                        .setStyle(4)
                        .build()
                        .start();
                // The red-packet push uses jumpUrl instead of vid and opens it full screen with
                // style 4.
                if (DebugLog.isDebug()) {
                    DebugLog.d("Push", "jump to url:" + msg.jumpUrl);
                }

                handled = true;

            } else if (msg.showType == 8) {

                // For showType 8, vid is a media id. informType 3 opens its detail page with
                // statistic source 10, and 6 opens the player. Any other informType leaves handled
                // false.
                String id = msg.vid;
                String informType = msg.informType;
                if (TextUtils.equals(informType, String.valueOf(3))) {
                    // 3 打开详情页
                    BbMediaItem lastSession = new BbMediaItem();
                    lastSession.setMediaId(id);
                    lastSession.setStatisticFromSource(10);
                    BbFriendDetailsActivity.start(activity, lastSession, 0);
                    handled = true;
                } else if (TextUtils.equals(informType, String.valueOf(6))) {
                    // 6 打开播放页
                    SyvaZoLauncher.openPlayer(activity, id, false, null);
                    handled = true;
                }

            } else if (msg.showType == 6 || msg.showType == 7) {

                // 6/7-按scheme跳转

                if (isJumpEnabled()) {
                    // Example: a showType 7 whose vid yields a video id, with a holder present,
                    // parks a media item for that id and leaves handled false. A showType 6, or a
                    // 7 with no id or no holder, hands vid to tryJump and is handled.
                    String videoId = SyvaZoHelper.getVideoId(msg.vid);
                    //视频详情页特殊处理
                    if (!TextUtils.isEmpty(videoId) && holder != null && msg.showType == 7) {
                        holder.item = buildMediaItem(videoId, msg.customId);
                    } else {
                        SyvaZoHelper.tryJump(activity, msg.vid, -1);
                        if (DebugLog.isDebug()) {
                            DebugLog.d("Push", "jump to:" + msg.vid);
                        }
                        handled = true;
                    }

                    // After the jump, informType is replaced by the "infromType" query parameter
                    // of the vid URI, so the click statistics below carry it. An absent parameter
                    // gives null; if parsing throws, the old value stays.
                    try {
                        Uri uri = Uri.parse(msg.vid);
                        msg.informType = uri.getQueryParameter("infromType");
                    } catch (Throwable unused) {
                        // ignore
                    }

                } else {

                    SyvaZoHelper.tryJump(activity, msg.vid, -1);
                    if (DebugLog.isDebug()) {
                        DebugLog.d("Push", "jump to:" + msg.vid);
                    }

                    try {
                        Uri uri = Uri.parse(msg.vid);
                        msg.informType = uri.getQueryParameter("infromType");
                    } catch (Throwable unused) {
                        // ignore
                    }

                    handled = true;

                }

            }

            // Statistics run for every VideoPushMsg, handled or not, including showTypes that no
            // branch matched. statExt stays null when customId is empty, so no push message id is
            // reported.
            Map<String, String> statExt = null;
            if (!TextUtils.isEmpty(msg.customId)) {
                statExt = new HashMap<>();
                statExt.put("pushmsgid", msg.customId);
            }
            // Reports app entry with source code 4, then tells the push client about the click by
            // client type and message id, before the click-notify event is sent.
            AppLifeStatistics.getInstance().enterAppWithExtras(4, statExt);
            PushClient.shared().onClickMsg(msg.pushClientType, msg.id);
            // 统计
            PushView.onClickPushStat(msg, "push_click_notify");

        }

        return handled;

    }

    /**
     * Only writes debug logs saying whether config "bobo.aurora.push" equals 1; it changes no
     * state.
     */
    public static void logPushInit() {
        if (1 == BoboConfig.getInstance().getInt("bobo.aurora.push", 0)) {
            if (DebugLog.isDebug()) {
                DebugLog.d("PushDebug", "startInitJPushDemon true");
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("PushDebug", "startInitJPushDemon false");
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. Below API level 28 the
     * system hook is installed before initDemon runs.
     */
    public synchronized static void initPush(@NonNull Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // 9.0以下需要hook
            SystemIssueHook.hook();
        }

        PushClient.shared().initDemon(context);
    }

    /**
     * Builds the media item used for push playback, with the statistic source fixed at 10 and the
     * push message id attached. Example: buildMediaItem("v1", "c9") gives media id v1 with push
     * message id c9.
     */
    public static BbMediaItem buildMediaItem(String vid, String pushVideoId) {

        final BbMediaItem mediaItem = new BbMediaItem();
        // vid is mediaId
        mediaItem.setMediaId(vid);
        mediaItem.setStatisticFromSource(10);
        mediaItem.setPushVideoMsgId(pushVideoId);

        return mediaItem;

    }

    /**
     * Returns a constant true. handlePushIntent consults it to choose between parking video items
     * in the holder and opening them directly.
     */
    public static boolean isJumpEnabled() {
        return true;
    }

    /**
     * Out-parameter for handlePushIntent. When it is set, item holds the media item that was
     * parked instead of opened.
     */
    public static class PendingItemHolder {
        public BbMediaItem item;
    }

}
