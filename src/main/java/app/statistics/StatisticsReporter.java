/*
 * Builds analytics events from UI, playback, comment, search and network situations and hands each
 * one to a delivery path. Many methods fill a string map, often starting from an item's
 * getMediaParams(), and pass it to sendStatistic, which turns every value into text and calls
 * Analytics.onEvent. Other methods pair MapEventSender.onEvent with LoggerDeliver.log, call
 * LoggerDeliver alone, or delegate to StatisticsHelper. The report methods read no instance field,
 * so they can be called in any order from the shared instance or statically. User, device,
 * preference and config values are read at the moment of each call. Keys put after a putAll of
 * media params replace media keys of the same name.
 */
package app.statistics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import api.Banner2;

import app.AppContext;
import app.common2.ChannelUtil;
import app.dot.listener.DotImageBean;
import app.download.dialog.DownloadMetaManager;
import app.log.deliver.LoggerDeliver;
import app.login.StatisticsHelper;
import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;

import annotation.NonNull;

import com.mirovex.statistic.TypeAction;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;

import ixrovia.IxroViaSwitch;

import analytics.Analytics;
import analytics.MapEventSender;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.HttpUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

public class StatisticsReporter implements PlayStatsCommon {

    /**
     * Tag for the debug-only DebugLog lines in this class; it is not placed in any event map.
     */
    public static final String TAG = "Statistics";

    /**
     * Byte limit for error text and server bodies: 50 << 10 is 50 × 1024 = 51200 bytes. The string
     * is encoded with the platform default charset, and when it is longer, only the first 51200
     * bytes are decoded back into the value that is sent.
     */
    public static final int MAX_ERROR_BYTES = 50 << 10;

    public String sourceTag;


    /**
     * Holds the shared reporter. Its static initializer runs the first time the holder class is
     * touched, which getInstance does, so the object is built on first use without a lock.
     */
    public static class InstanceHolder {
        public static StatisticsReporter instance = new StatisticsReporter();
    }

    /**
     * Returns the holder's instance. The holder field is public and not final, so it can be
     * reassigned. The outer null check, repeated under the class lock, rebuilds the instance once
     * if the field was set to null and keeps two threads from each creating one.
     */
    public static StatisticsReporter getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (StatisticsReporter.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new StatisticsReporter();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * The constructor is public, so separate reporters can be built. The report methods use no
     * instance state, so a separate reporter sends exactly what the shared one does.
     */
    public StatisticsReporter() {

    }

    /**
     * Sends the event id with no parameter map straight to Analytics.onEvent, bypassing
     * sendStatistic and its value conversion.
     */
    public static void sendEvent(String event) { // 独立统计接口,没有value
        Analytics.onEvent(AppContext.getContext(), event);
    }


    /**
     * 消息页展示
     */
    public static void reportMessagePageShow(int from) {
        // This method is static, so callers need no instance. uid is whatever the user info
        // returns at call time, null included. The debug line serializes the same map with
        // GsonUtils after it has been sent.
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("messagePage_show", params);
        if (DebugLog.isDebug()) {
            DebugLog.e("statisticMessagePageShow", "statisticMessagePageShow：" + GsonUtils.toJson(params));
        }
    }


    /**
     * 发布页展示
     */
    public static void reportPublishShow(int from) {
        // Same shape as reportMessagePageShow: from as text plus the current uid, under the
        // upload_show event.
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("upload_show", params);
        if (DebugLog.isDebug()) {
            DebugLog.e("statisticPublish", "statisticPublishShow：" + GsonUtils.toJson(params));
        }
    }


    /**
     * 点击下一集
     *
     * @param videoModel 主要关注的参数有
     *                   {@link VideoModel#getMediaParams()}
     */
    public void reportClickNextPlay(@NonNull VideoModel videoModel, int where) {
        // Copies the media params into a new HashMap before adding where. The extra key therefore
        // goes on the copy, and it replaces a media key of the same name.
        Map<String, String> params = new HashMap<>(videoModel.getMediaParams());
        params.put("where", String.valueOf(where));
        sendStatistic("event_click_next_play", params);
    }

    /**
     * 点击播放
     *
     * @param videoModel 传递给播放器的数据
     */
    public void reportClickPlay(@NonNull VideoModel videoModel, int watchType) {

        Map<String, String> params = new HashMap<>(videoModel.getMediaParams());
        params.put("watchType", String.valueOf(watchType));
        // Reads the decoder preference at call time. When the preference was never stored the
        // default -1 is used, which is sent as the text "-1".
        params.put("userDecodeType", "" + AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1));

        sendStatistic("event_click_play", params);
    }

    /**
     * 点击上一集
     */
    public void reportClickPreviousPlay(@NonNull VideoModel videoModel, int where) {
        // Mirrors reportClickNextPlay: a copied media map plus where, sent under the previous-play
        // event.
        Map<String, String> params = new HashMap<>(videoModel.getMediaParams());
        params.put("where", String.valueOf(where));
        sendStatistic("event_click_previous_play", params);
    }


    /**
     * 搜索下拉点击
     *
     * @param topicId   话题id
     */
    public void reportSearchDropdownClick(String query, String sugquery, String clickType, String topicId) {
        // topicId is left out when it is null or empty. reportSearchDropdownClickSimple passes
        // null, so its events carry only clickword, keyword and clickType.
        Map<String, String> params = new ArrayMap<>();
        params.put("clickword", query);
        params.put("keyword", sugquery);
        params.put("clickType", clickType);
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }

        sendStatistic("search_dropdown_click", params);
    }


    public void reportVideoRetryPlayShow(VideoModel videoModel) {
        // A null model sends nothing. The map from getMediaParams() is used as returned, without a
        // copy, and goes to both MapEventSender and LoggerDeliver instead of through
        // sendStatistic.
        if (null == videoModel) {
            return;
        }
        String eventId = "video_retry_play_show";
        Map<String, String> params = videoModel.getMediaParams();
        MapEventSender.onEvent(AppContext.getContext(), eventId, params);
        LoggerDeliver.log(eventId, params);
    }




    /**
     * 点击用户头像或昵称
     *
     * @param uid  用户id
     */
    public void reportClickUser(String uid, int from) {
        // Writes the debug line, then hands off with a null item. reportHeadClick checks the item
        // before building anything, so with null it reaches neither MapEventSender nor
        // LoggerDeliver, and only the debug lines are written.
        if (DebugLog.isDebug()) {
            DebugLog.d("onClickUser", "onClickUser:" + from);
        }
        reportHeadClick(uid, from, (BbMediaItem) null);

    }

    public void reportCustomEvent(String eventId) {

        // Delegates to StatisticsHelper.trackEventByName with the given id; no map is built here.
        StatisticsHelper.trackEventByName(eventId);
    }

    /**
     * 上拉刷新
     */
    public void reportRefreshPullUp(String channelId, int source) {
        // An empty or null channel id is sent as "0", so every pull-up refresh event carries a
        // channelId key. The event goes to MapEventSender and to LoggerDeliver, not through
        // sendStatistic. The other refresh methods follow the same rule.
        String event = "refresh_by_pull_up";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("source", String.valueOf(source));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    /**
     * Works for any event id that needs a single source key. For example, from 7 gives
     * {source="7"}.
     */
    public void reportSourcedEvent(String eventId, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(from));
        sendStatistic(eventId, params);
    }


    public void reportMainTabClick(String tab) {
        Map<String, String> params = new ArrayMap<>();
        params.put("tab", tab);
        sendStatistic("main_tab_click", params);
    }

    /**
     * A null item sends nothing. topicId is written into the map that getMediaParams() returns and
     * replaces any topicId the media params already had.
     */
    public void reportTopicEntranceShow(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            params.put("topicId", bbMediaItem.getTopicId());
            sendStatistic("topic_entrance_show", params);
        }
    }


    /**
     * Builds a fresh map with three keys instead of the full media params. source is
     * getStatisticFromSource() joined to an empty string, which makes it text.
     */
    public void reportFollowTopicButtonShow(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null) {
            Map<String, String> params = new ArrayMap<>();
            params.put("topicId", bbMediaItem.getTopicId());
            params.put("vid", bbMediaItem.getMediaId());
            params.put("source", bbMediaItem.getStatisticFromSource() + "");
            sendStatistic("follow_topic_button_show", params);

        }
    }

    public void reportSkinSwitchOption(int option) {
        Map<String, String> params = new ArrayMap<>();
        params.put("option", String.valueOf(option));
        sendStatistic("skin_switch_option", params);
    }


    /**
     * from is passed through as given. A null value stays null after sendStatistic's conversion.
     */
    public void reportOppoError(String from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("from", from);
        sendStatistic("event_back_oppo_error", params);
    }

    public void reportOppoShow(String from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("from", from);
        sendStatistic("event_back_oppo_show", params);
    }


    /**
     * @param msg app崩溃信息
     */
    public void reportAppCrash(String msg) {
        // Goes only to LoggerDeliver, not to Analytics. The map carries the crash message and a
        // fixed version name string written in this method rather than read at run time.
        String event = "app_crash";
        Map<String, String> params = new ArrayMap<>();
        params.put("crashMsg", msg);
        params.put("vName", "5.15.10");
        LoggerDeliver.log(event, params);
    }


    /**
     * @param deepLink 深度链接携带的uri地址
     */
    public void reportDeepLink(String deepLink) {
        Map<String, String> params = new ArrayMap<>();
        params.put("deepLink", deepLink);
        sendStatistic("event_deep_link", params);
    }

    /**
     * 上报当前系统字体大小
     */
    public void reportFontScale(String fontScale) {
        Map<String, String> params = new ArrayMap<>();
        params.put("fontScale", fontScale);
        sendStatistic("system_font_scale", params);
    }

    /**
     * 频道管理按钮点击
     */
    public void reportChannelManagementClick(int btn) {
        // btn is sent as text. In debug builds the log line is written before the event is sent.
        String event = "channel_management_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("btn", String.valueOf(btn));
        if (DebugLog.isDebug()) {
            DebugLog.d("ChannelCustom", "sendChannelManagementClick: btn=" + btn);
        }
        sendStatistic(event, params);
    }


    /**
     * Works like sendEvent but also logs the id in debug builds; no parameters reach Analytics.
     */
    public void reportWifiBarEvent(String eventId) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "sendWifiBarEvent=" + eventId);
        }
        Analytics.onEvent(AppContext.getContext(), eventId);
    }

    /**
     * @param open 是否选中
     */
    public void reportToolbarSettingClick(String open) {
        // The open flag already arrives as a string and is sent under isOpen unchanged, null
        // included.
        String event = "toolbar_setting_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("isOpen", open);
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    /**
     * 下拉刷新
     */
    public void reportRefreshPullDown(String channelId, int source) {
        // Same channel rule as reportRefreshPullUp: an empty id becomes "0". The event goes to
        // both MapEventSender and LoggerDeliver.
        String event = "refresh_by_pull_down";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("source", String.valueOf(source));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    /**
     * 展示时候的上报
     */
    public void reportRedMeShow(int login) {
        // btn is fixed at "11". version is the newest folder version that DownloadMetaManager
        // reports for the BBWebResources folder at call time, sent as text. reportRedMeClick
        // builds the same map for the click event.
        Map<String, String> params = new ArrayMap<>();
        params.put("btn", "11");
        params.put("login", login + "");
        int version = DownloadMetaManager.getInstance().getNewestFolderVersion("BBWebResources");
        params.put("version", version + "");
        sendStatistic("red_me_show", params);
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "red_me_show login=" + login + " version=" + version);
        }
    }


    /**
     * Copies the item's media params and then layers extras on top. A null sourceWeb sends source
     * "". Only sourceWeb "4" adds main_cid and realRectype, with null values becoming "". Only "6"
     * adds searchId from the item. Empty expTime, keyword and loc values are left out.
     */
    public void reportVideoClientShow(@NonNull BbMediaItem videoModel, String sourceWeb, String expTime, String pageType, String mainCid, String loc, String keyword) {
        Map<String, String> params = new HashMap<>(videoModel.getMediaParams());

        params.put("source", sourceWeb == null ? "" : sourceWeb);
        if ("4".equals(sourceWeb)) {
            params.put("main_cid",mainCid == null ? "" : mainCid);
            params.put("realRectype",pageType == null ? "" : pageType);
        }
        if (!TextUtils.isEmpty(expTime)) {
            params.put("exp_duration", expTime);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(loc)) {
            params.put("loc", loc);
        }
        if (String.valueOf(6).equals(sourceWeb)) {
            params.put("searchId", videoModel.getSearchId());
        }

        if (DebugLog.isDebug() && videoModel != null) {
            DebugLog.e("onVideoClientShow", videoModel.getTitle() + " source" + sourceWeb);
        }
        // Picks the event by source. Integer.valueOf parses sourceWeb, so a non-numeric value
        // throws NumberFormatException here. isSdkType then decides between news_show and
        // event_clientshow, and a null source takes event_clientshow. Both events go to
        // LoggerDeliver only.
        if (sourceWeb != null && IxroViaSwitch.isSdkType(Integer.valueOf(sourceWeb))) {
            LoggerDeliver.log("news_show", params);
        } else {
            LoggerDeliver.log("event_clientshow", params);
        }
    }

    public void reportSearchDropdownClickSimple(String query, String sugquery, String clickType) {
        // Passes a null topicId, so the dropdown click is sent without a topicId key.
        reportSearchDropdownClick(query, sugquery, clickType, null);
    }

    public void reportDefaultAction() {
        // Delegates to StatisticsHelper.trackLogin with a null action and 0; no map is built here.
        StatisticsHelper.trackLogin((TypeAction) null, 0);
    }

    /**
     * 回退按钮
     */
    public void reportRefreshSvideoBack() {
        sendEvent("refresh_by_svideo_android_back_btn");
    }

    public void reportTopicFeedCardClick(BbMediaItem bbMediaItem) {

        if (bbMediaItem != null) {
            // Sends the item's media params as returned, with no extra keys; a null item sends
            // nothing.
            Map<String, String> params = bbMediaItem.getMediaParams();
            sendStatistic("topic_feed_card_click", params);
        }

    }

    public void reportTopicEntranceClick(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null) {
            // Same as reportTopicFeedCardClick but under topic_entrance_click.
            Map<String, String> params = bbMediaItem.getMediaParams();
            sendStatistic("topic_entrance_click", params);
        }
    }

    /**
     * 用户的视频被点击
     *
     * @param vid 被点击视频的vid
     * @param uid 点击用户的uid
     */
    public void reportUserVideoClick(String vid, String uid) {
        // Sends the bare event only. vid and uid appear in the debug log but not in the event.
        String event = "user_video_click";
        sendEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onUserVideoClick vid=" + vid + " uid=" + uid);
        }
    }

    public void reportAdDeepLink(String deepLink) {
        Map<String, String> params = new ArrayMap<>();
        params.put("deepLink", deepLink);
        sendStatistic("event_ad_deep_link", params);
    }

    public void reportInteractFollow(int from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("from", String.valueOf(from));
        sendStatistic("66_interact_follow", params);
    }

    public void reportInteractPageLogin(int from) {
        Map<String, String> params = new ArrayMap<>();
        params.put("from", String.valueOf(from));
        sendStatistic("66_interact_page_login", params);
    }


    /**
     * The int is sent under clickType, not under type.
     */
    public void reportYoukuBannerClick(int type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("clickType", String.valueOf(type));
        sendStatistic("youku_banner_click", params);
    }

    public void reportYoukuSeeMoreClick(int type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("clickType", String.valueOf(type));
        sendStatistic("youku_see_more_click", params);
    }

    public void reportGenderClick(int type) {
        // udid comes from DeviceInfo on each call. uid is added only while the user info reports
        // an active user, so an inactive user's event has only type and udid.
        String myevent = "gender_click";
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("udid", DeviceInfo.getDeviceId(AppContext.getContext()));
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());
        }
        sendStatistic(myevent, params);

    }

    /**
     * 本地推送通知展示
     */
    public void reportLocalPushShowNotify(String text, String click) {
        // time is System.currentTimeMillis() at call time as decimal text. text and click are
        // passed as given.
        Map<String, String> params = new ArrayMap<>();
        params.put("time", System.currentTimeMillis() + "");
        params.put("text", text);
        params.put("click", click);
        sendStatistic("local_push_show_notify", params);
    }

    public void reportCateLoadDefaultData(String channelId) {
        // Uses a HashMap but the same channel rule as the refresh events: an empty id becomes "0".
        // The event goes to both sinks.
        String event = "cate_load_default_data";
        Map<String, String> params = new HashMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    public void reportClearCache(String from) {
        String myevent = "clear_cache";
        Map<String, String> params = new ArrayMap<>();
        params.put("from", from);
        sendStatistic(myevent, params);
    }

    public void reportWelcomePageShow(int startType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("startType", String.valueOf(startType));
        sendStatistic("welcome_page_show", params);
    }


    /**
     * 点击上报
     */
    public void reportRedMeClick(int login) {
        // Builds the same keys as reportRedMeShow; only the event name differs.
        Map<String, String> params = new ArrayMap<>();
        params.put("btn", "11");
        params.put("login", login + "");
        int version = DownloadMetaManager.getInstance().getNewestFolderVersion("BBWebResources");
        params.put("version", version + "");
        sendStatistic("red_me_click", params);
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "red_me_click login=" + login + " version=" + version);
        }
    }


    /**
     * 空白处点击播放
     */
    public void reportBlankAreaClickPlay(@NonNull BbMediaItem bbMediaItem) {

        // Copies the media params into a new HashMap and sends the copy. The item must not be
        // null, because getMediaParams is called without a check.
        sendStatistic("blank_area_click_play", new HashMap<>(bbMediaItem.getMediaParams()));
    }

    public void reportSvideoTabHomeShow() {
        String event = "svideo_tab_home_show";
        sendEvent(event);
    }


    /**
     * 个人主页展示
     */
    public void reportPersonalPageShow(String type) {
        String event = "personal_page_show";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        sendStatistic(event, params);
        if (DebugLog.isDebug()) {
            DebugLog.d(event, "type=" + type);
        }
    }

    /**
     * 话题视频展示
     */
    public void reportTopicVideoShow(String vid, String uid) {
        // Sends the bare event; vid and uid reach only the debug log.
        String event = "topic_video_show";
        sendEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onTopicVideoShow vid=" + vid + " uid=" + uid);
        }
    }

    /**
     * 搜索结果中的用户曝光
     */
    public void reportSearchResultsUsersShow() {
        String event = "search_results_users_show";
        sendEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onSearchResultsUsersShow");
        }
    }

    /**
     * appname goes to both MapEventSender and LoggerDeliver; sendStatistic is not used.
     */
    public void reportToolbarAppClick(String appname) {
        String event = "toolbar_btn_app_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("appname", appname);
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    public void reportRefreshSvideoBottomTab() {
        sendEvent("refresh_by_svideo_bottom_tab");
    }

    /**
     * 页面浏览量的打点
     */
    public void reportPageShow(int page) {
        String event = "page_show";
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        sendStatistic(event, params);
    }

    /**
     * 锁屏页点击关闭
     */
    public void reportLockscreenPageCloseClick() {
        sendEvent("lockscreen_page_close_click");
    }

    public void reportOppoClick(String type, String from) {
        String event = "event_back_oppo_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        params.put("from", from);
        sendStatistic(event, params);
    }


    /**
     * 性别选择页展示
     */
    public void reportGenderPageShow() {
        // Same udid and uid rule as reportGenderClick, without a type key.
        String myevent = "gender_page_show";
        Map<String, String> params = new HashMap<>();
        params.put("udid", DeviceInfo.getDeviceId(AppContext.getContext()));
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());
        }
        sendStatistic(myevent, params);
    }

    /**
     * 跳过性别选择上报
     */
    public void reportGenderSkipClick() {
        // Same udid and uid rule as reportGenderPageShow, under the skip event.
        String myevent = "gender_skip_click";
        Map<String, String> params = new HashMap<>();
        params.put("udid", DeviceInfo.getDeviceId(AppContext.getContext()));
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());
        }
        sendStatistic(myevent, params);
    }

    /**
     * 频道切换点击
     */
    public void reportChannelTabClick(String channelId) {
        // channelId is sent as given. It is not defaulted to "0", unlike in the refresh events.
        String event = "channel_tab_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", channelId);
        if (DebugLog.isDebug()) {
            DebugLog.d("ChannelCustom", "sendChannelTabClick: channelId=" + channelId);
        }
        sendStatistic(event, params);
    }



    /**
     * Sends an empty map, not null, so Analytics receives an empty converted map. The debug line
     * prints it as {}.
     */
    public static void reportMyMessageClick() {
        Map<String, String> params = new HashMap<>();
        sendStatistic("mymessage_click", params);
        if (DebugLog.isDebug()) {
            DebugLog.e("statisticMyMessageClick", "statisticMyMessageClick：" + GsonUtils.toJson(params));
        }
    }


    /**
     * 搜索按钮点击
     *
     * @param query ：搜索词
     */
    public void reportSearchClickBtn(String query, String from) {
        String event = "search_click_btn";
        Map<String, String> params = new ArrayMap<>();
        params.put("from", from);
        params.put("query", query);
        sendStatistic(event, params);
    }

    public void reportVideoRetryPlayClick(int from) {
        // from is fixed at "3" and the argument goes under where. For example, from 2 gives
        // {from="3", where="2"}.
        String event = "video_retry_play_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("from", "3");
        params.put("where", String.valueOf(from));
        sendStatistic(event, params);

    }

    /**
     * 频道管理页点击，btn大于等于3时带上频道id
     */
    public void reportChannelManagePageClick(int btn, String channelId) {
        // channelId is attached only for btn 3 and above. For example, btn 2 sends btn alone,
        // while btn 5 sends btn and channelId.
        String event = "channel_manage_page_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("btn", String.valueOf(btn));
        if (btn >= 3) {
            params.put("channelId", channelId);
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("ChannelCustom", "sendChannelManagePageClick: btn=" + btn + " channelId=" + channelId);
        }
        sendStatistic(event, params);
    }


    /**
     * 我的频道变化
     */
    public void reportChannelMineChange(int type, String channelId) {
        // type and channelId are both sent, with channelId not defaulted; the debug line comes
        // first.
        String event = "channel_mine_change";
        Map<String, String> params = new ArrayMap<>();
        params.put("type", String.valueOf(type));
        params.put("channelId", channelId);
        if (DebugLog.isDebug()) {
            DebugLog.d("ChannelCustom", "sendChannelMineChange: type=" + type + " channelId=" + channelId);
        }
        sendStatistic(event, params);
    }


    /**
     * 锁屏页点击弱提醒
     */
    public void reportLockscreenAlertClick(int type) {
        // Joining to an empty string turns type into text, with the same result as String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        sendStatistic("lockscreen_alert_click", params);
    }

    /**
     * 顶部tab刷新
     */
    public void reportRefreshHomeTopTab(String channelId, int source) {

        // Same channel and source rule as the other refresh events, sent to both MapEventSender
        // and LoggerDeliver.
        String event = "refresh_by_home_top_tab";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("source", String.valueOf(source));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    /**
     * 进入imei测试页的时候统计
     */
    public void reportImeiTestShow() {
        sendEvent("imei_test_show");
    }

    /**
     * 用户的视频展示
     */
    public void reportUserVideoShow(String vid, String uid) {
        // Sends the bare event; vid and uid are only logged.
        String event = "user_video_show";
        sendEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onUserVideoShow vid=" + vid + " uid=" + uid);
        }
    }

    public void reportPgcAreaClick(@NonNull BbMediaItem videoModel) {
        // MapEventSender receives the bare event with no params, while LoggerDeliver receives the
        // item's media params, so the two sinks get different detail.
        String event = "pgc_area_click";
        MapEventSender.onEvent(AppContext.getContext(), event);
        LoggerDeliver.log(event, videoModel.getMediaParams());
    }


    /**
     * 音乐页展示
     */
    public void reportMusicPageShow(String type) {
        String event = "music_page_show";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        sendStatistic(event, params);
        if (DebugLog.isDebug()) {
            DebugLog.d(event, "type=" + type);
        }
    }

    /**
     * 测试页按钮点击量
     */
    public void reportImeiTestClick(int which) {

        Map<String, String> params = new HashMap<>();
        params.put("botton_click", String.valueOf(which));
        sendStatistic("imei_test_click", params);
    }


    /**
     * 话题视频被点击
     */
    public void reportTopicVideoClick(String vid, String uid) {
        // Sends the bare event; vid and uid are only logged in debug builds.
        String event = "topic_video_click";
        sendEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onTopicVideoClick vid=" + vid + " uid=" + uid);
        }
    }

    public void reportCreatorShow(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        sendStatistic("creator_show", params);
    }

    public void reportCustomDefault() {
        // Delegates to StatisticsHelper.trackLogout; no map is built here.
        StatisticsHelper.trackLogout();
    }



    /**
     * This method is static. login is "1" while the user info is active and "0" otherwise. uid is
     * whatever getUserId returns, null included.
     */
    public static void reportMarkListLabelShow(String videoId, String marklableId) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("labelId", marklableId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        sendStatistic("make_label_show", params);
        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticMarkListLabelShow：" + GsonUtils.toJson(params));
        }
    }


    /**
     * A null share bean sends nothing. comment_source is added to the map that getMediaParams()
     * returns. reportCommentVViewDuration uses the same event id but adds a duration key.
     */
    public void reportCommentVView(ShareBean shareBean, String commentSource) {
        if (shareBean == null) {
            return;
        }
        Map<String, String> params = shareBean.getMediaParams();
        params.put("comment_source", commentSource);
        sendStatistic("comment_v_view", params);
    }


    public void reportCustomIntEvent(int from) {
        // Delegates to StatisticsHelper.trackLoginWay with the given int.
        StatisticsHelper.trackLoginWay(from);
    }

    public void reportLocalPushClickNotify() {
        Map<String, String> params = new ArrayMap<>();
        // Carries only the call time in milliseconds as text.
        params.put("time", System.currentTimeMillis() + "");
        sendStatistic("local_push_click_notify", params);
    }

    /**
     * 锁屏页展示
     */
    public void reportLockscreenPageShow(int startType) {
        Map<String, String> params = new HashMap<>();
        params.put("startType", "" + startType);
        sendStatistic("lockscreen_page_show", params);
    }

    /**
     * 活动页登录成功上报
     */
    public void reportInteractLoginSuccess(int from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        sendStatistic("66_interact_page_login_success", params);
    }

    /**
     * 给音频创建label
     */
    public static void onDotAudioShow(String videoId, int labelId) {
        // labelId is sent under the from key, and the videoId, uid and login keys are added
        // alongside it.
        Map<String, String> params = new HashMap<>();
        params.put("from", labelId + "");
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        sendStatistic("create_audio_label", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticAudioCreateLabelShow：" + GsonUtils.toJson(params));
        }
    }


    /**
     * 底部tab刷新
     */
    public void reportRefreshHomeBottomTab(String channelId, int source) {
        // Same channel and source rule as the other refresh events, sent to both sinks.
        String event = "refresh_by_home_bottom_tab";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("source", String.valueOf(source));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    /**
     * 添加label埋点
     */
    public static void reportCreateLabelShow(String videoId, int from) {
        // This method has no login key, unlike onDotAudioShow. from and videoId are sent together
        // with the current uid.
        Map<String, String> params = new HashMap<>();
        params.put("from", from + "");
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("create_label_show", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticMarkCreateLabelShow：" + GsonUtils.toJson(params));
        }
    }

    public void reportMessageClickType(int type) {
        // Sends a message click with page 1 and no message id, so msgId is left out. The int goes
        // under clicktype.
        reportMessageClick(1, type, null);
    }

    public void reportNewsNightSet(BbMediaItem videoModel, int periodType) {


        // A null item sends nothing. periodType is added as text under daynight.
        if (videoModel == null) return;

        Map<String, String> params = videoModel.getMediaParams();
        params.put("daynight", String.valueOf(periodType));
        sendStatistic("news_night_set", params);
    }

    /**
     * @param videoModel {@link BbMediaItem#getMediaParams()}
     */
    public void reportDetailPageShow(BbMediaItem videoModel) {
        // Only a non-null item is logged, through LoggerDeliver.logEvent with first argument 1.
        // Analytics is not called.
        String eventId = "detail_page_show";
        if (videoModel != null) {
            LoggerDeliver.logEvent(1, eventId, videoModel.getMediaParams());
        }
    }

    public void reportPrivilegesTestImp() {
        String event = "privileges_test_imp";
        sendEvent(event);
    }


    /**
     * 视频播放过后，显示下载提示
     */
    public void reportDownloadTipShowAfterPlay(VideoModel videoModel) {
        if (null == videoModel) {
            return;
        }
        String eventId = "download_tip_show_after_play";
        // Uses the media params as returned for both MapEventSender and LoggerDeliver.
        Map<String, String> params = videoModel.getMediaParams();
        MapEventSender.onEvent(AppContext.getContext(), eventId, params);
        LoggerDeliver.log(eventId, params);
    }

    /**
     * 评论展示
     */
    public void reportCommentInputShow(BbMediaItem bean, String marklableId) {
        // bean is dereferenced without a null check. labelId is added only when it is non-empty.
        Map<String, String> params = bean.getMediaParams();
        if (!TextUtils.isEmpty(marklableId)) {
            params.put("labelId", marklableId);
        }
        sendStatistic("comment_show", params);
    }


    public void reportEventWithImage(String event, String path) {
        // The event id comes from the caller, and path is sent under imageId.
        Map<String, String> params = new HashMap<>();
        params.put("imageId", path);
        sendStatistic(event, params);
    }


    public void onMusicClick(BbMediaItem musicBean) {

        if (musicBean != null) {
            Map<String, String> params = musicBean.getMediaParams();
            sendStatistic("music_title_click", params);
        }
    }


    /**
     * 特权测试页面，点击埋点事件
     */
    public void reportPrivilegesTestClick(int which) {

        Map<String, String> params = new HashMap<>();
        params.put("botton_click", String.valueOf(which));
        sendStatistic("privileges_test_click", params);
    }


    /**
     * 热词点击
     */
    public void reportSearchHotwordClick(String keyword) {
        // The debug line is written before the map is built. keyword is sent as given, null
        // included.
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onSearchHotwordClick keyword=" + keyword);
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        sendStatistic("search_hotword_click", params);
    }

    /**
     * 话题分类列表点击
     */
    public void reportTopicCateListClick(String topicId, String tagId) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("tagId", tagId);
        sendStatistic("topic_cate_list_click", params);
    }


    public void reportNewsDetailDuration(BbMediaItem videoModel) {

        if (videoModel != null) {
            // Goes through LoggerDeliver.logEvent with first argument 1, and only for a non-null
            // item.
            LoggerDeliver.logEvent(1, "news_detail_duration", videoModel.getMediaParams());
        }
    }

    /**
     * 话题分类列表展示
     */
    public void reportTopicCateListShow(String topicId, String tagId) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("tagId", tagId);

        if (DebugLog.isDebug()) {
            DebugLog.e("onTopicCateListShow", "topicId" + topicId + " tagId" + tagId);
        }
        sendStatistic("topic_cate_list_show", params);
    }

    public void reportAppUpgradeDialogShow() {
        sendEvent("app_upgrade_dialog_show_event");
    }

    /**
     * 关注tab展现
     */
    public void reportFollowTabShow(String page, String channelId, String uid, String expTime) {

        // Each of the four values is added only when it is non-empty, so a call with only empty
        // values sends an empty map to both sinks.
        Map<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        if (!TextUtils.isEmpty(expTime)) {
            params.put("exp_duration", expTime);
        }
        MapEventSender.onEvent(AppContext.getContext(), "follow_tab_show", params);
        LoggerDeliver.log("follow_tab_show", params);
    }

    public void reportNewsFontSet(BbMediaItem videoModel, int fontSizeType) {

        // A null item sends nothing. fontSizeType is added as text under fontset.
        if (videoModel == null) return;

        Map<String, String> params = videoModel.getMediaParams();
        params.put("fontset", String.valueOf(fontSizeType));
        sendStatistic("news_font_set", params);
    }

    /**
     * 返回
     */
    public void reportRefreshHomeBackBtn(String channelId, int source) {
        // Same channel and source rule as the other refresh events.
        String event = "refresh_by_home_android_back_btn";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("source", String.valueOf(source));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    public void reportVideoRetryShareShow(VideoModel videoModel) {
        if (null == videoModel) {
            return;
        }
        // Same path as reportVideoRetryPlayShow: a null model sends nothing, otherwise the media
        // params go as returned to both sinks.
        String eventId = "video_retry_share_show";
        Map<String, String> params = videoModel.getMediaParams();
        MapEventSender.onEvent(AppContext.getContext(), eventId, params);
        LoggerDeliver.log(eventId, params);
    }

    /**
     * 视频详情页离开上报
     */
    public void reportDetailReturnClick(String videoId, String channelId) {
        String event = "detail_return_click";
        // videoId and channelId are sent as given; nulls stay null after conversion.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("channelId", channelId);
        sendStatistic(event, params);
    }

    public static void onRecordTouchUp(String videoId, int labelId) {
        // Builds the same keys as onDotAudioShow, under record_audio_label.
        Map<String, String> params = new HashMap<>();
        params.put("from", labelId + "");
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        sendStatistic("record_audio_label", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticRecordAudioLable：" + GsonUtils.toJson(params));
        }
    }

    /**
     * 侧边栏二级页面展示
     */
    public void reportNativePagesShow(int from) {
        // login follows isActive. uid is replaced by "" when getUserId returns null, unlike
        // reportMessagePageShow, which passes the value unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        params.put("uid", KgUserInfo.getInstance().getUserId() == null ? "" : KgUserInfo.getInstance().getUserId());
        sendStatistic("native_pages_show", params);
    }


    public void reportTopicClick(BbMediaItem bbMediaItem, String topicId) {

        // A null item sends nothing. The given topicId replaces any topicId the media params
        // already had.
        if (bbMediaItem == null) return;

        Map<String, String> params = bbMediaItem.getMediaParams();
        params.put("topicId", topicId);
        sendStatistic("topic_click", params);
    }

    public void reportFullscreenClick(@NonNull VideoModel videoModel, int actionFrom, int type) {
        // The media params are copied into a fresh ArrayMap first, so from and where, written
        // afterwards, win over media keys of the same name.
        Map<String, String> params = new ArrayMap<>();
        params.putAll(videoModel.getMediaParams());
        params.put("from", String.valueOf(actionFrom));
        params.put("where", String.valueOf(type));
        sendStatistic("fullscreen_click", params);
    }

    /**
     * 频道访问
     */
    public void reportCateListVisit(String channelId) {
        String event = "cate_list_visit";
        Map<String, String> params = new ArrayMap<>();
        // An empty channel becomes "0". The event goes to both MapEventSender and LoggerDeliver.
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    /**
     * 搜索框点击量
     */
    public void reportIndexSearchBarClick(int from) {
        String event = "index_search_bar_click";
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        sendStatistic(event, params);
    }


    /**
     * 推荐关注展示
     */
    public void reportFollowRecommendShow(int page) {
        String event = "follow_recommend_show";
        // page is sent as text to both sinks.
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    public void reportFollowButtonClick(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null) {
            // getStatisticFromSource is only logged. The event carries the media params alone.
            Map<String, String> params = bbMediaItem.getMediaParams();
            if (DebugLog.isDebug()) {
                DebugLog.d("follow_button_click", "source=" + bbMediaItem.getStatisticFromSource());
            }
            sendStatistic("follow_button_click", params);
        }
    }


    /**
     * 最近刷新时间提示点击
     */
    public void reportRefreshLastTip(String channelId, int source) {
        // The debug line comes first; after that the same channel and source rule as the other
        // refresh events applies.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onClickLastUpdateTipRefreshEvent channelId = " + channelId);
        }
        String event = "refresh_by_last_tip";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("source", String.valueOf(source));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    public void reportShareClick(ShareBean shareBean, String cid) {

        if (DebugLog.isDebug()) {
            // shareBean must not be null: the type test dereferences it, and in debug builds the
            // icon log dereferences it first.
            DebugLog.w(TAG, "onClickShareEvent=" + shareBean.getShareIcon());
        }
        // 分享类型为3时不上报
        if ((shareBean.getShareType() == ShareBean.TYPE_SHARE_AD)) return;


        String event = "share_click_share_btn";
        // The share's media params are copied into a new ArrayMap and sent without extra keys.
        Map<String, String> params = new ArrayMap<>();
        params.putAll(shareBean.getMediaParams());
        sendStatistic(event, params);
    }

    /**
     * 关注tab点击
     */
    public void reportFollowTabClick(String page, String channelId, String uid, String clickType) {
        if (DebugLog.isDebug()) {
            // String.format builds the debug line only when debug logging is on. Null values print
            // as "null" there but are left out of the map below.
            DebugLog.d("follow_tab_click", String.format("page=%s;channelId=%s;uid=%s;clickType=%s", page, channelId, uid, clickType));
        }
        Map<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(clickType)) {
            params.put("clickType", clickType);
        }
        MapEventSender.onEvent(AppContext.getContext(), "follow_tab_click", params);
        LoggerDeliver.log("follow_tab_click", params);
    }


    public void reportTakePhotosGuideShow(int type, String count) {
        // actionId is attached only when type is 2; other types send type alone.
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        if (type == 2) {
            params.put("actionId", count);
        }
        sendStatistic("takephotos_guide_show", params);
    }


    /**
     * 小窗口播放
     */
    public void reportFloatWindowPlay(@NonNull VideoModel videoModel) {
        // Sends the media params as returned, with no copy and no extra keys.
        sendStatistic("float_window_play", videoModel.getMediaParams());
    }


    /**
     * 防作弊加密信息打点
     */
    public void reportAntiCheatingEvent(String antiCheatingCrypto) {
        // Carries the crypto string unchanged, through LoggerDeliver.logEvent(1, ...) only.
        Map<String, String> params = new HashMap<>();
        params.put("antiCheatingCrypto", antiCheatingCrypto);
        LoggerDeliver.logEvent(1, "anti_cheating_event", params);
    }


    /**
     * 话题频道默认tab展示
     */
    public void reportTopicTabDefaultShow(BbMediaItem bbMediaItem, int from, int srouce) {
        // A null item still sends the event, with just type and source. The from value goes under
        // type and the source value under source, and both override media keys of the same name.
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", String.valueOf(from));
        params.put("source", String.valueOf(srouce));
        sendStatistic("topic_tab_default_show", params);
    }

    public void reportMainTabIndex(int which) {
        // Passes a null bean to reportMediaAction, which delegates to
        // StatisticsHelper.trackUninterestedClick.
        reportMediaAction(which, (BbMediaItem) null);
    }


    /**
     * 主tab切换
     */
    public void reportMainTabChanged(String event, String duration) {
        // The event argument goes under the tab key; the event id itself is fixed as
        // main_tab_changed.
        Map<String, String> params = new ArrayMap<>();
        params.put("tab", event);
        params.put("duration", duration);
        sendStatistic("main_tab_changed", params);
    }


    public void reportMediaAction(int which, BbMediaItem bean) {
        // Delegates to StatisticsHelper.trackUninterestedClick; no map is built here.
        StatisticsHelper.trackUninterestedClick(which, bean);
    }


    public void reportOcpaDeliver(String coins, String errorMsg, int retryCount) {
        // The first argument goes under msg and the second under success, both as given. channel
        // is read from ChannelUtil at call time.
        Map<String, String> params = new ArrayMap<>();
        params.put("msg", coins);
        params.put("success", errorMsg);
        params.put("retryCount", retryCount + "");
        params.put("channel", ChannelUtil.getChannel(AppContext.getContext()));
        sendStatistic("event_ocpa_deliver", params);
    }


    /**
     * 不感兴趣弹窗上报
     *
     * @param obstructWords 屏蔽词
     */
    public void reportVideoUninterestedPop(BbMediaItem item, String clickFrom, String obstructWords, String teaseContent, int clickType, String channelId) {

        // A null item sends nothing. udid, click_type, vid and framer_id are always written, and
        // framer_id is "" when the item has no user.
        if (item == null) return;

        Map<String, String> params = item.getMediaParams();
        params.put("udid", DeviceInfo.getDeviceId(AppContext.getContext()));
        params.put("click_type", String.valueOf(clickType));
        params.put("vid", item.getMediaId());
        params.put("framer_id", item.getBbMediaUser() == null ? "" : item.getBbMediaUser().getUserId());
        // Each optional text is added only when it is non-null, so an empty string is still sent.
        // Here String.valueOf just returns the non-null string unchanged.
        if (clickFrom != null) {
            params.put("feedback_content", String.valueOf(clickFrom));
        }
        if (obstructWords != null) {
            params.put("obstruct_words", String.valueOf(obstructWords));
        }

        if (teaseContent != null) {
            params.put("tease_content", String.valueOf(teaseContent));
        }
        if (channelId != null) {
            params.put("channelId", String.valueOf(channelId));
        }
        sendStatistic("video_uninterested_btn_click_pop", params);
    }


    /**
     * 用户点击暂停
     */
    public void reportUserClickPausePlay(@NonNull VideoModel videoModel, int actionFrom) {
        sendStatistic("user_click_pause_play", videoModel.getMediaParams());
    }

    public void reportDetailRecommendChannelClick(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null) {
            sendStatistic("detail_recommend_channel_click", bbMediaItem.getMediaParams());
        }
    }

    /**
     * 推送引导页展示
     */
    public void reportPushGuideOpenShow(int fromSource, int from) {
        // from goes under pos and fromSource under fromsource, both as text.
        Map<String, String> params = new ArrayMap<>();
        params.put("pos", String.valueOf(from));
        params.put("fromsource", String.valueOf(fromSource));
        sendStatistic("push_guide_open_show", params);
    }

    /**
     * 关注tab浏览时间
     */
    public void reportFollowTabView(String page, long time) {

        // An empty page or a negative time sends nothing, while a time of zero passes. The debug
        // line shows whole seconds by integer division, so 2500 prints 2s, while duration keeps
        // the raw value.
        if (TextUtils.isEmpty(page) || time < 0) return;

        if (DebugLog.isDebug()) {
            DebugLog.d("follow_tab_view", "page:" + page + ";showTime=" + time / 1000 + "s");
        }
        Map<String, String> params = new ArrayMap<>();
        if (page != null) {
            params.put("page", page);
        }
        params.put("duration", String.valueOf(time));
        MapEventSender.onEvent(AppContext.getContext(), "follow_tab_view", params);
        LoggerDeliver.log("follow_tab_view", params);
    }


    public void reportTakePhotosGuideClick(int type, String count) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        // Same rule as reportTakePhotosGuideShow: actionId only for type 2.
        if (type == 2) {
            params.put("actionId", count);
        }
        sendStatistic("takephotos_guide_click", params);
    }


    /**
     * 消息点击
     */
    private void reportMessageClick(int which, int from, String msgId) {
        // page tells the two public callers apart: reportMessageClickType passes 1 and
        // reportMessageClickWithId passes 2. msgId is added only when it is non-empty.
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(which));
        params.put("clicktype", String.valueOf(from));
        if (!TextUtils.isEmpty(msgId)) {
            params.put("msgId", msgId);
        }

        sendStatistic("message_click", params);
    }


    /**
     * 搜索结果点击
     */
    public void reportSearchResultsClick(String searchId, int loc, String conId, String query, int vType, String from, String resultType, String... vId) {

        // from passes through StringUtils.maskNull. The vType argument goes under resultType,
        // while the resultType argument goes under page.
        Map<String, String> params = new ArrayMap<>();
        params.put("conId", conId);
        params.put("keyword", query);
        params.put("resultType", String.valueOf(vType));
        params.put("from", StringUtils.maskNull(from));
        params.put("page", resultType);
        params.put("loc", String.valueOf(loc));
        if (vId != null && vId.length > 0) {
            // Only the first varargs id is used, keyed topicid when vType is 4 and vid otherwise.
            // With no ids, neither key appears.
            params.put(vType == 4 ? "topicid" : "vid", vId[0]);
        }
        params.put("searchId", searchId);

        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, ">>>>>>>>>onSearchResultClickEvent resultType:" + params);
        }
        sendStatistic("search_results_click", params);

    }

    /**
     * 话题频道默认tab点击
     */
    public void reportTopicTabDefaultClick(BbMediaItem bbMediaItem, int from, int srouce) {
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", String.valueOf(from));
        params.put("source", String.valueOf(srouce));
        sendStatistic("topic_tab_default_click", params);
    }

    /**
     * 设置界面提醒开关事件
     */
    public void reportSettingRewardRemind(int option, boolean success) {
        Map<String, String> params = new ArrayMap<>();
        // option is shifted by one, so index 0 is sent as "1". success becomes "true" or "false".
        params.put("option", String.valueOf(option + 1));
        params.put("success", String.valueOf(success));
        params.put("time", System.currentTimeMillis() + "");
        sendStatistic("setting_reward_remind", params);
    }


    /**
     * 统计h5页面的载入时间
     */
    public static void reportH5LoadTime(String url, long v) {
        // This method is static. url and the duration value are sent as given.
        Map<String, String> params = new ArrayMap<>();
        params.put("url", url);
        params.put("duration", String.valueOf(v));
        sendStatistic("h5_load_time", params);
    }


    /**
     * 话题关注全部按钮展示
     */
    public void reportTopicFollowAllShow(BbMediaItem bbMediaItem, int srouce) {
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }

        params.put("source", String.valueOf(srouce));
        sendStatistic("topic_follow_all_show", params);
    }


    /**
     * 消息页点击
     */
    public static void reportMessagePageClick(int from, int clickType, String msgId) {

        // msgId is put even when it is null here, unlike reportMessageClick, which drops an empty
        // id.
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("clickType", String.valueOf(clickType));
        params.put("msgId", msgId);
        params.put("uid", KgUserInfo.getInstance().getUserId());


        sendStatistic("messagePage_click", params);
        if (DebugLog.isDebug()) {
            DebugLog.e("statisticMessagePageClick", "statisticMessagePageClick：" + GsonUtils.toJson(params));
        }
    }


    /**
     * 收益提醒开关，toggle 0未开启 1开启
     */
    public void reportSettingRewardRemindToggle(boolean isChecked) {
        // Uses the same event id as reportSettingRewardRemind, but with a toggle key instead of
        // the option, success and time keys.
        String event = "setting_reward_remind";
        Map<String, String> params = new ArrayMap<>();
        params.put("toggle", isChecked ? "1" : "0");
        sendStatistic(event, params);
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, "setting_reward_remind toggle=" + (isChecked ? "1" : "0"));
        }
    }

    public void reportFullPlayMusicClick(BbMediaItem musicBean, String type) {

        if (musicBean != null) {
            // A null item sends nothing. type is added under clickType.
            Map<String, String> params = musicBean.getMediaParams();
            params.put("clickType", type);
            sendStatistic("full_play_music_click", params);
        }
    }

    public void reportContinuePullHintShow() {
        sendEvent("continue_pull_hint_show");
    }


    public void reportShareWithStats(ShareBean shareBean, int from) {
        // Reads the play and video durations for the bean's video id from FollowerSelectListener
        // and passes them, with the bean and from, to StatisticsHelper.trackShareClick. Nothing is
        // sent here directly.
        StatisticsHelper.trackShareClick(shareBean, from, FollowerSelectListener.getInstance().getPlayDuration(shareBean.getVideoId()), FollowerSelectListener.getInstance().getVideoDuration(shareBean.getVideoId()));
    }

    /**
     * 我的tab页展示
     */
    public void reportTopicTabMineShow(BbMediaItem bbMediaItem, int from, int srouce) {
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", String.valueOf(from));
        params.put("source", String.valueOf(srouce));
        sendStatistic("topic_tab_mine_show", params);
    }


    /**
     * 推送引导页点击
     */
    public void reportPushGuideOpenClick(int fromSource, int from) {
        // Same key mapping as reportPushGuideOpenShow, under the click event.
        Map<String, String> params = new ArrayMap<>();
        params.put("pos", String.valueOf(from));
        params.put("fromsource", String.valueOf(fromSource));
        sendStatistic("push_guide_open_click", params);
    }

    /**
     * 用户点击收藏
     */
    public void reportFavorite(@NonNull BbMediaItem shareBean, int from, boolean op) {

        // shareBean must not be null. op is "1" for true and "-1" for false.
        Map<String, String> params = shareBean.getMediaParams();
        params.put("from", String.valueOf(from));
        params.put("op", op ? "1" : "-1");

        sendStatistic("favorite_click", params);
    }


    /**
     * 消息页浏览时长
     */
    public void reportMessageView(long time) {
        Map<String, String> params = new ArrayMap<>();
        params.put("duration", time + "");
        sendStatistic("message_view", params);
    }

    /**
     * 话题关注全部按钮点击
     */
    public void reportTopicFollowAllClick(BbMediaItem bbMediaItem, int srouce) {
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("source", String.valueOf(srouce));
        sendStatistic("topic_follow_all_click", params);
    }


    /**
     * 评论点击
     */
    public void reportCommentClick(BbMediaItem bbMediaItem, String source, boolean calc) {
        // A null item still sends an event that carries only comment_source. calc picks the event
        // id for both sinks: true gives comment_click and false gives comment_detail_click.
        Map<String, String> params = new ArrayMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("comment_source", source);
        if (calc) {
            MapEventSender.onEvent(AppContext.getContext(), "comment_click", params);
        } else {
            MapEventSender.onEvent(AppContext.getContext(), "comment_detail_click", params);
        }
        if (calc) {
            LoggerDeliver.log("comment_click", params);
        } else {
            LoggerDeliver.log("comment_detail_click", params);
        }

    }

    /**
     * A plain pass-through to sendStatistic under the caller's event id.
     */
    public static void sendRedMeClick(String event, Map<String, String> params) { sendStatistic(event, params); }

    public static void onEvent(String event, Map<String, String> params) { sendStatistic(event, params); }

    /**
     * Forwards to reportShareClick; cid is passed along.
     */
    public void reportShare(ShareBean shareBean, String cid) { reportShareClick(shareBean, cid); }

    /**
     * Turns a map with any value type into a HashMap of strings and passes it to Analytics.onEvent
     * with the application context.
     */
    public static void sendStatistic(String event, Map<String, ?> params) {
        if (DebugLog.isDebug()) {
            // This debug-only block writes a log line for one event id when its from value is "5".
            // It changes nothing that is sent.
            if ("red_in_native_show".equals(event) && params != null && params.get("from").equals("5")) {
                Log.d("tag", "DeliverConstant.red_in_native_show");
            }
        }
        // callers pass values of any kind (numbers, booleans); the events carry their text
        Map<String, String> values = null;
        // A null map stays null and reaches Analytics as null. Otherwise each key is kept, null
        // values stay null and other values become String.valueOf text. For example, a Long 1234
        // becomes "1234", which reportPushSwitchOption depends on.
        if (params != null) {
            values = new HashMap<>();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                values.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        Analytics.onEvent(AppContext.getContext(), event, values);
    }

    /**
     * 搜索页话题展示
     */
    public void reportShow(int source, String resultType) {
        // The resultType argument goes under topicId, and source is sent as text.
        Map<String, String> params = new HashMap<>();
        params.put("topicId", resultType);
        params.put("source", String.valueOf(source));
        sendStatistic("search_index_topic_show", params);
    }

    public void reportFeedMediaClick(BbMediaItem videoModel, int from) {
        // Sends the media params plus clickType when from is above 0; a null item sends nothing.
        reportEventWithItemType("feed_media_click", videoModel, from);
    }

    /**
     * 搜索页话题点击
     */
    public void reportClick(int source, String topicId, String vId) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("vId", vId);
        params.put("source", String.valueOf(source));
        sendStatistic("search_index_topic_click", params);
    }


    /**
     * 评论附件点击
     */
    public void reportCommentAnnexClick(@NonNull BbMediaItem bbMediaItem, @NonNull AbsCommentBean commentBean) {
        // A null commentBean sends nothing, while bbMediaItem is used without a check. annexType
        // and cmtId are converted with String.valueOf, and source comes from the comment bean.
        if (commentBean == null) return;
        Map<String, String> params = bbMediaItem.getMediaParams();
        params.put("annexType", String.valueOf(commentBean.getCommentAnnexType()));
        params.put("cmtId", String.valueOf(commentBean.getCmtId()));
        params.put("source", commentBean.getStatisticFromSource());
        MapEventSender.onEvent(AppContext.getContext(), "comment_annex_click", params);
        LoggerDeliver.log("comment_annex_click", params);
    }

    public void reportTopicHintShow(BbMediaItem bbMediaItem, String from) {

        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            // A null item sends nothing. from goes under type.
            params.put("type", from);
            sendStatistic("topic_hint_show", params);
        }
    }

    public void reportTopicHintShowVid(String vId, String topicId, String category, int index) {

        // source "1" and type "3" are fixed. category goes under bf_id and index under position.
        Map<String, String> params = new ArrayMap<>();
        params.put("topicId", topicId);
        params.put("bf_id", category);
        params.put("vid", vId);
        params.put("source", "1");
        params.put("position", index + "");
        params.put("type", "3");
        sendStatistic("topic_hint_show", params);
    }


    public static void onCancelDialogClick(String videoId, int from, int mediaType) {
        // Fills every optional argument of reportEditAudioLabel with -1, so only from, videoId,
        // uid, login and btnFrom are sent. mediaType travels as btnFrom.
        reportEditAudioLabel(videoId, from, mediaType, -1, -1, -1, -1, -1);
    }

    /**
     * 评论取消
     */
    public void reportCommentCancel(BbMediaItem bbMediaItem, String cmtId, String type) {
        Map<String, String> params = new ArrayMap<>();
        // The item is dereferenced without a check. cmtId is added only when it is non-empty, and
        // comment_source is always put.
        params.putAll(bbMediaItem.getMediaParams());
        if (!TextUtils.isEmpty(cmtId)) {
            params.put("cmtId", cmtId);
        }
        params.put("comment_source", type);
        sendStatistic("comment_cancel", params);
    }

    public void reportMusicPagePlay(int loginFrom, String vId, String entryType) {
        // vId and entryType go through StringUtils.maskNull before being sent; loginFrom goes
        // under source.
        Map<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(loginFrom));
        params.put("mediaId", StringUtils.maskNull(vId));
        params.put("mediaType", StringUtils.maskNull(entryType));
        sendStatistic("muisc_page_play", params);
    }

    /**
     * 评论分享点击
     */
    public void reportShareSource(@NonNull ShareBean shareBean, String operate, String source) {
        String event = "comment_share";
        Map<String, String> params = new ArrayMap<>();
        // The share media params are copied first, so comment_source and source override media
        // keys of the same name.
        params.putAll(shareBean.getMediaParams());
        params.put("comment_source", operate);
        params.put("source", source);
        sendStatistic(event, params);
    }

    /**
     * 连播按钮点击
     */
    public void reportContinuousButtonClick(int mediaType, int type, String mediaId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("mediaId", mediaId);
        params.put("mediaType", String.valueOf(mediaType));
        sendStatistic("continuous_button_click", params);
        if (DebugLog.isDebug()) {
            DebugLog.v(TAG, "onContinuousButtonClick type=" + type + " mediaId=" + mediaId + " mediaType=" + mediaType);
        }
    }


    /**
     * 评论发布
     */
    public void reportCommentPost(AbsCommentBean commentBean, @NonNull BbMediaItem bbMediaItem, String vid, String source, String content, String cmtId, String userId, int commentAnnexType, int commentType, boolean commentStatus, String frcd, String marklableId) {
        String event = "comment_post";
        // Starts from the item's media params. type is 0 when the bean is a CommentBean and 1
        // otherwise, null included. commentStatus true is sent as "0" and false as "1". Empty
        // content becomes "".
        Map<String, String> params = bbMediaItem.getMediaParams();
        params.put("type", String.valueOf(commentBean instanceof CommentBean ? 0 : 1));
        params.put("comment", TextUtils.isEmpty(content) ? "" : content);
        params.put("commentStatus", commentStatus ? "0" : "1");
        params.put("comment_source", source);
        // The vid argument goes under cmtId and the cmtId argument under reply_cmtId. Each one is
        // added only when it is non-empty.
        if (!TextUtils.isEmpty(vid)) {
            params.put("cmtId", vid);
        }
        if (!TextUtils.isEmpty(cmtId)) {
            params.put("reply_cmtId", cmtId);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("reply_userId", userId);
        }
        // commentType is added only when it is positive, while annexType is always sent.
        if (commentType > 0) {
            params.put("commentType", String.valueOf(commentType));
        }
        params.put("annexType", String.valueOf(commentAnnexType));
        // errMsg is attached only for a failed post, meaning commentStatus is false, and only when
        // frcd is non-empty.
        if (!commentStatus && !TextUtils.isEmpty(frcd)) {
            params.put("errMsg", frcd);
        }

        if (!TextUtils.isEmpty(marklableId)) {
            params.put("labelId", marklableId);
        }
        sendStatistic(event, params);
    }

    /**
     * 热搜词打点
     */
    public void reportSearchKeywordsShow(int from, String word) {
        // An empty or null word sends nothing.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onSearchHotwordShow from=" + from + " keyword=" + word);
        }
        Map<String, String> params = new HashMap<>();
        params.put("from", from + "");
        params.put("keyword", word);
        sendStatistic("search_keywords_show", params);
    }


    /**
     * 活动tab点击量上报
     */
    public void reportActivityTabClick(String icon) {
        // An empty or null icon sends nothing; otherwise the icon is the only key.
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("icon", icon);
        sendStatistic("activity_tab_click", params);
    }

    public void reportBozhiEntranceClick(BbMediaItem bbMediaItem, int source, int from) {
        // A null item is allowed. source and from are put after the media params, so they win over
        // media keys of the same name.
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("source", String.valueOf(source));
        params.put("from", String.valueOf(from));
        sendStatistic("bozhi_entrance_click", params);
    }

    /**
     * 活动tab展示量上报
     */
    public void reportActivityTabShow(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("icon", icon);
        sendStatistic("activity_tab_show", params);
    }


    /**
     * This method is static. Nothing is sent for a null item or for a time of 0 or less. Otherwise
     * the comment_v_view event gains comment_source and duration as given.
     */
    public static void reportCommentVViewDuration(BbMediaItem bbMediaItem, String source, long time) {
        if (bbMediaItem == null || time <= 0) return;
        Map<String, String> params = bbMediaItem.getMediaParams();
        params.put("comment_source", source);
        params.put("duration", String.valueOf(time));
        sendStatistic("comment_v_view", params);
    }

    /**
     * 话题频道banner展示
     */
    public void reportTopicTabBannerShow(Banner2 banner, int position, int source) {
        // A null banner sends nothing. The banner's media params go in first when present; then id
        // and imgUrl (through maskNull), source, type and position override them.
        if (banner == null) return;
        Map<String, String> params = new HashMap<>();
        if (banner.getMedia() != null) {
            params.putAll(banner.getMedia().getMediaParams());
        }
        params.put("id", StringUtils.maskNull(banner.getId()));
        params.put("imgUrl", StringUtils.maskNull(banner.getImageUrl()));
        params.put("source", String.valueOf(source));
        params.put("type", String.valueOf(banner.getType()));
        params.put("position", String.valueOf(position));

        sendStatistic("topic_tab_banner_show", params);
    }

    /**
     * 话题频道banner点击
     */
    public void reportTopicTabBannerClick(Banner2 banner, int position, int source) {
        // Same build as reportTopicTabBannerShow, under the click event.
        if (banner == null) return;
        Map<String, String> params = new HashMap<>();
        if (banner.getMedia() != null) {
            params.putAll(banner.getMedia().getMediaParams());
        }
        params.put("id", StringUtils.maskNull(banner.getId()));
        params.put("imgUrl", StringUtils.maskNull(banner.getImageUrl()));
        params.put("source", String.valueOf(source));
        params.put("position", String.valueOf(position));
        params.put("type", String.valueOf(banner.getType()));

        sendStatistic("topic_tab_banner_click", params);
    }

    /**
     * 评论展示时长
     */
    public void reportCommentCView(@NonNull AbsCommentBean commentBean, BbMediaItem bbMediaItem, String source, String frcd) {
        // Starts from the comment bean's media params and then overlays the item's, so the item
        // wins on a shared key. frcd goes under duration.
        if (commentBean == null) {
            return;
        }
        Map<String, String> params = commentBean.getMediaParams();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("comment_source", source);
        params.put("duration", frcd);
        MapEventSender.onEvent(AppContext.getContext(), "comment_c_view", params);
        LoggerDeliver.log("comment_c_view", params);
    }

    /**
     * 话题频道我的tab按钮点击
     */
    public void reportTopicTabMineClick(BbMediaItem bbMediaItem, int from, int srouce) {
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", String.valueOf(from));
        params.put("source", String.valueOf(srouce));
        sendStatistic("topic_tab_mine_click", params);
    }

    /**
     * 评论点赞
     */
    public void reportCommentRaise(AbsCommentBean commentBean, BbMediaItem bbMediaItem, String source, int type, String op, String marklableId) {
        // The comment params go in first and the item params are overlaid. op is sent as given,
        // commentType is added only when positive and labelId only when non-empty.
        if (commentBean == null) {
            return;
        }
        Map<String, String> params = commentBean.getMediaParams();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("comment_source", source);
        params.put("op", op);
        if (type > 0) {
            params.put("commentType", String.valueOf(type));
        }
        if (!TextUtils.isEmpty(marklableId)) {
            params.put("labelId", marklableId);
        }
        MapEventSender.onEvent(AppContext.getContext(), "comment_raise", params);
        LoggerDeliver.log("comment_raise", params);
    }

    /**
     * 话题频道默认tab模块展示
     */
    public void reportTopicTabDefaultShowMod(BbMediaItem bbMediaItem, int from, int srouce, int modNum, String modName, int modUi, int resId) {
        // Reuses the topic_tab_default_show event with module keys. Values are mapped as follows:
        // modId gets modNum, modNum gets modUi and modUi gets resId. A null modName becomes the
        // text "null".
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", String.valueOf(from));
        params.put("source", String.valueOf(srouce));
        params.put("modId", String.valueOf(modNum));
        params.put("modName", String.valueOf(modName));
        params.put("modNum", String.valueOf(modUi));
        params.put("modUi", String.valueOf(resId));
        sendStatistic("topic_tab_default_show", params);
    }

    /**
     * 话题频道默认tab模块点击
     */
    public void reportTopicTabDefaultClickMod(BbMediaItem bbMediaItem, int type, int source, int modId, String modName, int modNum, int modUi) {
        // Keys match the argument names here. A null modName becomes the text "null", and the
        // item's params go in first.
        Map<String, String> params = new HashMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", String.valueOf(type));
        params.put("source", String.valueOf(source));
        params.put("modId", String.valueOf(modId));
        params.put("modName", String.valueOf(modName));
        params.put("modNum", String.valueOf(modNum));
        params.put("modUi", String.valueOf(modUi));
        sendStatistic("topic_tab_default_click", params);
    }

    /**
     * 评论删除
     */
    public void reportCommentDelete(AbsCommentBean commentBean, BbMediaItem bbMediaItem, String source) {
        // Both the comment bean and the item are required, and either one being null sends
        // nothing. The item params overwrite comment params on shared keys.
        if (commentBean == null) {
            return;
        }
        if (bbMediaItem == null ){
            return;
        }
        Map<String, String> params = commentBean.getMediaParams();
        params.putAll(bbMediaItem.getMediaParams());
        params.put("comment_source", source);
        MapEventSender.onEvent(AppContext.getContext(), "comment_delete", params);
        LoggerDeliver.log("comment_delete", params);
    }

    /**
     * 话题卡片点击
     */
    public void reportTopicCardClick(String topicId, String category, int from) {
        // category is added under bf_id only when it is non-empty. topicId and from are always
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        if (!TextUtils.isEmpty(category)) {
            params.put("bf_id", category);
        }
        params.put("from", String.valueOf(from));
        sendStatistic("topic_card_click", params);
    }

    /**
     * 评论开关切换
     */
    public void reportCommentSwitch(BbMediaItem bbMediaItem, boolean isClose) {
        String event = "comment_switch";
        // isClose true is sent as type "0" and false as "1". A null item sends type alone.
        Map<String, String> params = new ArrayMap<>();
        if (bbMediaItem != null) {
            params.putAll(bbMediaItem.getMediaParams());
        }
        params.put("type", isClose ? "0" : "1");
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log("comment_switch", params);
    }

    public void reportCreatorClick(String from, String vid, String topic) {
        // from is always sent. vid and topic are added only when they are non-empty, the topic
        // under topicId.
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        if (!TextUtils.isEmpty(vid)) {
            params.put("vid", vid);
        }
        if (!TextUtils.isEmpty(topic)) {
            params.put("topicId", topic);
        }
        sendStatistic("creator_click", params);
    }


    /**
     * 点击下载提醒
     */
    public void reportDownloadTipClickAfterPlay(VideoModel videoModel) {
        if (null == videoModel) {
            return;
        }
        String eventId = "download_tip_click_after_play";
        // Same path as reportDownloadTipShowAfterPlay: a null model sends nothing, otherwise the
        // media params go to both sinks.
        Map<String, String> params = videoModel.getMediaParams();
        MapEventSender.onEvent(AppContext.getContext(), eventId, params);
        LoggerDeliver.log(eventId, params);
    }

    /**
     * 升级弹窗点击
     */
    public void reportAppUpgradeDialogClick() {
        sendEvent("app_upgrade_dialog_click_event");
    }


    public void reportIndexAction(int which, int source, String action) {
        // Delegates to StatisticsHelper.trackAccountManagerClick with the three arguments.
        StatisticsHelper.trackAccountManagerClick(which, source, action);
    }

    /**
     * 频道切换
     */
    public void reportPageStayTime(String channelId, long duration) {
        // Sends main_channel_changed with the channel, where an empty id becomes "0", and the
        // duration as text.
        String event = "main_channel_changed";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("duration", String.valueOf(duration));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    /**
     * login depends on whether getUserId is empty, whereas uid depends on isActive. id goes under
     * module and btnFrom is added as text.
     */
    public static void reportRedInNativeShow(int from, int btnFrom, int id) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("module", String.valueOf(id));
        params.put("login", TextUtils.isEmpty(KgUserInfo.getInstance().getUserId()) ? "0" : "1");
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());

        }
        params.put("btnFrom", "" + btnFrom);
        sendStatistic("red_in_native_show", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("IndexCoinActionButton", "red_in_native_show：" + GsonUtils.toJson(params));
        }
    }


    /**
     * 频道数据加载成功
     */
    public void reportCateLoadDataSuccess(PageDataModel pageConfigBean, String urlWithoutParam, long loadDataUseTime) {
        // Nothing is sent for a null page model. channelId, topicId and bf_id fall back to "0"
        // when empty and domain falls back to "". useTime is the given value.
        if (pageConfigBean != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onCateLoadDataSuccessEvent channelId = " + pageConfigBean.channelId + " ,useTime = " + loadDataUseTime);
            }
            String event = "cate_load_data_success";
            Map<String, String> params = new HashMap<>();
            params.put("channelId", TextUtils.isEmpty(pageConfigBean.channelId) ? "0" : pageConfigBean.channelId);
            params.put("topicId", TextUtils.isEmpty(pageConfigBean.topicId) ? "0" : pageConfigBean.topicId);
            params.put("bf_id", TextUtils.isEmpty(pageConfigBean.bfId) ? "0" : pageConfigBean.bfId);
            params.put("domain", TextUtils.isEmpty(urlWithoutParam) ? "" : urlWithoutParam);
            params.put("useTime", loadDataUseTime + "");
            MapEventSender.onEvent(AppContext.getContext(), event, params);
            LoggerDeliver.log(event, params);
        }
    }

    /**
     * This method is static. from becomes text, and labelId, uid and the login flag are read at
     * call time.
     */
    public static void reportMakeLabelClick(String videoId, String marklableId, int from, int btnFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from + "");
        params.put("videoId", videoId);
        params.put("labelId", marklableId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        sendStatistic("make_label_click", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticMarkListLabelClick：" + GsonUtils.toJson(params));
        }
    }

    /**
     * 频道数据加载失败，错误信息超过上限时截断
     */
    public void reportCateLoadDataFail(String channelId, String errorMsg, String domain, String url) {

        // Applies the MAX_ERROR_BYTES cut, so a 60000-byte message is sent as its first 51200
        // bytes, while shorter text is left as it is.
        if (errorMsg != null) {
            byte[] bytes = errorMsg.getBytes();
            if (bytes.length > MAX_ERROR_BYTES) {
                errorMsg = new String(bytes, 0, MAX_ERROR_BYTES);
            }
        }

        String event = "cate_load_data_fail";
        Map<String, String> params = new HashMap<>();
        params.put("channelId", TextUtils.isEmpty(channelId) ? "0" : channelId);
        params.put("errorMsg", errorMsg == null ? "" : errorMsg);
        params.put("domain", TextUtils.isEmpty(domain) ? "" : domain);
        params.put("url", url);
        // The network type is read at call time. url is sent as given, null included.
        params.put("net", NetWorkTypeUtils.getNetWorkType(AppContextProvider.getContext()));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    public void reportCreateMediaLabel(String videoId, int from, int type) {
        // from goes under type and the type argument under mediaType.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("videoId", videoId);
        params.put("type", String.valueOf(from));
        params.put("mediaType", String.valueOf(type));
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        sendStatistic("create_media_label", params);
    }

    /**
     * 频道数据为空时上报
     */
    public void reportCateLoadDataEmpty(PageDataModel pageConfigBean, String hashCodeValue, String body, String domain) {
        // A null page model sends nothing. errorMsg carries hashCodeValue as given. serverData is
        // the full body, with no MAX_ERROR_BYTES cut, unlike the failure event.
        if (pageConfigBean == null) {
            return;
        }
        String event = "cate_load_data_empty";
        Map<String, String> params = new HashMap<>();
        params.put("channelId", TextUtils.isEmpty(pageConfigBean.channelId) ? "0" : pageConfigBean.channelId);
        params.put("topicId", TextUtils.isEmpty(pageConfigBean.topicId) ? "0" : pageConfigBean.topicId);
        params.put("bf_id", TextUtils.isEmpty(pageConfigBean.bfId) ? "0" : pageConfigBean.bfId);
        params.put("errorMsg", hashCodeValue);
        params.put("serverData", TextUtils.isEmpty(body) ? "" : body);
        params.put("domain", TextUtils.isEmpty(domain) ? "" : domain);
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    /**
     * which is used as the channel id (empty becomes "0") and tip as the source.
     */
    public void reportRefreshAuto(String which, int tip) {

        String event = "refresh_auto";
        Map<String, String> params = new ArrayMap<>();
        params.put("channelId", TextUtils.isEmpty(which) ? "0" : which);
        params.put("source", String.valueOf(tip));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }

    /**
     * 头像点击
     */
    public void reportHeadClick(String id, int from, BbMediaItem bbMediaItem) {
        // A null item sends nothing. uid is written only for a non-null id, from goes under type,
        // and the map goes to both sinks.
        if (DebugLog.isDebug()) {
            DebugLog.d("onClickUser", "onClickUser:" + from);
        }
        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            if (id != null) {
                params.put("uid", id);
            }
            params.put("type", String.valueOf(from));
            MapEventSender.onEvent(AppContext.getContext(), "head_click", params);
            LoggerDeliver.log("head_click", params);
        }
    }


    /**
     * page and channelId are each added only when non-null, so empty strings are still sent.
     */
    public void reportFollowTabPv(String pager, String channelId) {
        if (DebugLog.isDebug()) {
            DebugLog.d("FollowTest", "follow_tab_pv:" + pager + ";channelId:" + channelId);
        }

        Map<String, String> params = new ArrayMap<>();
        if (pager != null) {
            params.put("page", pager);
        }
        if (channelId != null) {
            params.put("channelId", channelId);
        }

        MapEventSender.onEvent(AppContext.getContext(), "follow_tab_pv", params);
        LoggerDeliver.log("follow_tab_pv", params);
    }


    /**
     * 关注tab刷新量上报
     */
    public void reportFollowTabRefresh(String page, String channelId, String refreshType) {
        // page and refreshType are put unconditionally, and channelId only when it is non-null.
        if (DebugLog.isDebug()) {
            DebugLog.d("FollowTest", "page=" + page + ";refreshType:" + refreshType);
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("page", page);
        if (channelId != null) {
            params.put("channelId", channelId);
        }
        params.put("refreshType", refreshType);
        MapEventSender.onEvent(AppContext.getContext(), "follow_tab_refresh", params);
        LoggerDeliver.log("follow_tab_refresh", params);
    }


    public void reportPushSwitchOption(int which, boolean success) {
        // The raw Map lets a Long be stored under time, and sendStatistic turns it into decimal
        // text. option is which plus one.
        Map params = new ArrayMap<>();
        params.put("option", String.valueOf(which + 1));
        params.put("success", String.valueOf(success));
        params.put("time", System.currentTimeMillis());
        sendStatistic("push_switch_option", params);
    }


    /**
     * 点击添加下载视频上报
     */
    public void reportAddDownloadVideo(String videoId, int mediaType, int from) {
        // A null or empty videoId becomes "". mediaType and from are sent as text to both sinks.
        String event = "add_download_video";
        Map<String, String> params = new ArrayMap<>();
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("mediaType", String.valueOf(mediaType));
        params.put("from", String.valueOf(from));
        MapEventSender.onEvent(AppContext.getContext(), event, params);
        LoggerDeliver.log(event, params);
    }


    public void reportDownloadVideoStatus(String resourceId, int status, int from, String videoId, String errorMsg) {
        // resourceId goes under videoId (empty becomes ""), status under mediaType, from under
        // cardType and errorMsg under errorCode.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", TextUtils.isEmpty(resourceId) ? "" : resourceId);
        params.put("mediaType", String.valueOf(status));
        params.put("cardType", String.valueOf(from));
        params.put("errorCode", errorMsg);
        sendStatistic("download_video_status", params);
    }

    /**
     * apk签名状态
     */
    public void reportApkSignatureStatus(int status, String sign, String errorCode) {
        // status goes under readWrite, sign under errorCode and errorCode under errorMsg.
        Map<String, String> params = new HashMap<>();
        params.put("readWrite", status + "");
        params.put("errorCode", sign);
        params.put("errorMsg", errorCode);
        sendStatistic("apk_signature_status", params);
    }


    public void reportVideoUpDown(BbMediaItem bbMediaItem, boolean upDown, String from, String op) {
        // A null item sends nothing. The play and total durations for the item's media id come
        // from FollowerSelectListener. upDown true gives video_up and false gives video_down.
        if (bbMediaItem == null) {
            return;
        }
        Map<String, String> params = bbMediaItem.getMediaParams();
        String vid = bbMediaItem.getMediaId();
        params.put("from", from);
        params.put("op", op);

        params.put("playDuration", String.valueOf(FollowerSelectListener.getInstance().getPlayDuration(vid)));
        params.put("videoDuration", String.valueOf(FollowerSelectListener.getInstance().getVideoDuration(vid)));

        sendStatistic(upDown ? "video_up" : "video_down", params);
    }


    /**
     * 获取播放地址失败，权限异常和用户取消不上报
     */
    public void reportApiGetPlayUrlError(String url, Exception e) {

        // Permission and user-cancel exceptions are not reported. errorInfo joins the url and the
        // exception message with ";": url u and message m give "u;m", no url gives "m", and no
        // exception gives "u".
        if (!HttpUtils.isPermissionException(e) && !HttpUtils.isUserCancelException(e)) {
            Map<String, String> params = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(url)) {
                sb.append(url);
            }
            if (e != null) {
                if (!TextUtils.isEmpty(url)) {
                    sb.append(";");
                }
                sb.append(e.getMessage());
            }
            params.put("errorInfo", sb.toString());
            LoggerDeliver.log("api_get_play_url", params);
        }
    }

    /**
     * 接口请求失败上报
     *
     * @param url            请求的url地址
     * @param requestID      当前请求带上的RquestID
     * @param serverData     服务器返回的数据
     * @param errorMsg       请求失败的异常信息详情。
     */
    public void reportApiErrorStatistics(String url, long time, String requestID, int retryCount, String serverData, String errorMsg, String isResolveToIp) {
        // The cut to MAX_ERROR_BYTES happens first, so the debug dump and the event both show the
        // shortened body.
        if (serverData != null) {
            byte[] bytes = serverData.getBytes();
            if (bytes.length > MAX_ERROR_BYTES) {
                serverData = new String(bytes, 0, MAX_ERROR_BYTES);
            }
        }
        // The debug dump is written even when delivery is switched off below.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "sendApiErrorStatistics ====>" +
                    "url=" + url +
                    "\n requestID=" + requestID +
                    "\n useTime=" + time +
                    "\n retryCount=" + retryCount +
                    "\n net=" + NetWorkTypeUtils.getNetWorkType(AppContextProvider.getContext()) +
                    "\n serverContent=" + (serverData == null ? "" : serverData) +
                    "\n error=" + errorMsg +
                    "\n ip=" + isResolveToIp
            );
        }

        // Delivery needs a non-empty url and a ConfigManager value above 0 for this switch. The
        // switch defaults to 1 when unset, so the event is sent unless the config sets 0 or less.
        if (TextUtils.isEmpty(url) || ConfigManager.getInstance().getInt("kg_api_error_deliver", 1) <= 0) {
            return;
        }

        // A null request id, server data, error or ip becomes "". The event goes through
        // LoggerDeliver only.
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("useTime", String.valueOf(time));
        params.put("requestID", requestID == null ? "" : requestID);
        params.put("retryCount", String.valueOf(retryCount));
        params.put("serverContent", serverData == null ? "" : serverData);
        params.put("net", NetWorkTypeUtils.getNetWorkType(AppContextProvider.getContext()));
        params.put("error", errorMsg == null ? "" : errorMsg);
        params.put("ip", isResolveToIp == null ? "" : isResolveToIp);

        LoggerDeliver.log("event_client_api_error", params);

    }


    /**
     * 消息页面
     *
     * @param msgId     消息id
     */
    public void reportMessageClickWithId(int which, String msgId) {
        // Sends a message click with page 2. which goes under clicktype and msgId is kept when it
        // is non-empty.
        reportMessageClick(2, which, msgId);
    }


    public void reportGossipView(long duration) {
        String event = "gossip_view";
        Map<String, String> params = new ArrayMap<>();
        params.put("duration", duration + "");
        sendStatistic(event, params);
    }

    /**
     * from is added only for a positive type. framerId is kept as given, null included.
     */
    public void reportInteractPageShow(String videoId, int mediaType, int cardType, String framerId, int type, int source) {
        String myevent = "66_interact_page_show";
        Map<String, String> params = new ArrayMap<>();
        params.put("videoId", videoId);
        params.put("mediaType", String.valueOf(mediaType));
        params.put("cardType", String.valueOf(cardType));
        params.put("framerid", framerId);
        if (type > 0) {
            params.put("from", String.valueOf(type));
        }
        params.put("source", String.valueOf(source));
        sendStatistic(myevent, params);
    }

    public void reportInteractPageClick(String videoId, int mediaType, int cardType, String framerId, int from, int type, int source, String re_voteid, String pollId, boolean follow) {
        String myevent = "66_interact_page_click";
        Map<String, String> params = new ArrayMap<>();
        params.put("videoId", videoId);
        params.put("mediaType", String.valueOf(mediaType));
        params.put("cardType", String.valueOf(cardType));
        params.put("framerid", framerId);
        // from decides which keys appear: 3 or 4 adds open_from from type, and 3 through 7 add
        // source. For example, from 5 with source 6 gives source "6" but no open_from.
        if (from == 3 || from == 4) {
            params.put("open_from", String.valueOf(type));
        }
        if (from == 3 || from == 4 || from == 5 || from == 6 || from == 7) {
            params.put("source", String.valueOf(source));
        }

        // re_voteid is keyed by source: 6 gives voteOption, 2 gives question_id, and any other
        // source drops it.
        if (!TextUtils.isEmpty(re_voteid)) {
            if (source == 6) {
                params.put("voteOption", re_voteid);
            } else if (source == 2) {
                params.put("question_id", re_voteid);
            }
        }
        if (!TextUtils.isEmpty(pollId)) {
            params.put("choose_id", pollId);
        }
        // The from argument is always sent under type. The follow flag is sent as "1" for true and
        // "2" for false.
        params.put("type", String.valueOf(from));
        params.put("follow_status", follow ? "1" : "2"); // 关注状态
        sendStatistic(myevent, params);

    }


    /**
     * A static pass-through to LoggerDeliver.log; Analytics is not called.
     */
    public static void reportLegacyEvent(String eventId, Map<String, String> params) {
        LoggerDeliver.log(eventId, params);
    }

    public void reportNewsClick(BbMediaItem videoModel, int actionFrom) {

        // Sends the media params plus clickType when actionFrom is above 0.
        reportEventWithItemType("news_click", videoModel, actionFrom);
    }


    public void reportTopicFeedRecommendVideoClick(BbMediaItem videoModel) {
        if (videoModel != null) {
            Map<String, String> params = videoModel.getMediaParams();
            // source is fixed at 231 and replaces any media source value.
            params.put("source", String.valueOf(231));
            sendStatistic("topic_feed_recommend_video_click", params);
        }
    }

    public void reportTopicHintClick(BbMediaItem bbMediaItem, String from) {

        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            // A null item sends nothing. from goes under type.
            params.put("type", from);
            sendStatistic("topic_hint_click", params);
        }
    }

    public void reportTopicHintClickVid(String vId, String topicId, String category, int index) {

        // Builds the same fixed source and type as reportTopicHintShowVid, under topic_hint_click.
        Map<String, String> params = new ArrayMap<>();
        params.put("topicId", topicId);
        params.put("bf_id", category);
        params.put("vid", vId);
        params.put("source", "1");
        params.put("type", "3");
        params.put("position", index + "");
        sendStatistic("topic_hint_click", params);

    }


    /**
     * 话题视频删除
     */
    public void reportTopicVideoDelete(boolean success, BbMediaItem bbMediaItem) {
        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            // source is fixed at 80. from is "1" when the broadcast order id equals "0" and "3"
            // otherwise, null included. state is "1" or "0".
            params.put("source", String.valueOf(80));
            params.put("from", "0".equals(bbMediaItem.getBroadcastOrderId()) ? "1" : "3");
            params.put("state", success ? "1" : "0");
            sendStatistic("topic_video_delete", params);
        }
    }


    public void reportEventWithItem(String event, BbMediaItem videoModel) {
        // Passes eventType 0, so no clickType key is added.
        reportEventWithItemType(event, videoModel, 0);
    }


    /**
     * item为空时不上报，eventType大于0时带上clickType
     */
    public void reportEventWithItemType(String event, BbMediaItem item, int eventType) {
        // clickType is added only when eventType is above 0. For example, 2 gives clickType "2",
        // while 0 leaves the key out.
        if (item != null) {
            Map<String, String> params = item.getMediaParams();
            if (eventType > 0) {
                params.put("clickType", String.valueOf(eventType));
            }
            sendStatistic(event, params);
        }
    }

    /**
     * 关注/取消关注点击
     */
    public void reportFollowClick(BbMediaItem videoModel, BbMediaUser user, int actionFrom, boolean isFollow) {
        // A null item starts an empty HashMap. Otherwise the media params are used, a null user
        // falls back to the item's user, and a non-empty item topicId is added. uid is "" when no
        // user is found.
        Map<String, String> params = null;
        if (null == videoModel) {

            params = new HashMap<>();

        } else {
            params = videoModel.getMediaParams();
            if (user == null) {
                user = videoModel.getBbMediaUser();
            }
            if (!TextUtils.isEmpty(videoModel.getTopicId())) {
                params.put("topicId", videoModel.getTopicId());
            }
        }
        params.put("uid", user == null ? "" : user.getUserId());
        params.put("source", String.valueOf(actionFrom));
        sendStatistic(isFollow ? "follow_click" : "unfollow_click", params);
    }


    /**
     * The event id comes from the caller. from goes under watchType and creative under fromSource.
     */
    public void report(String event, int from, String mediaId, String creativeId, int source, int creative) {
        Map<String, String> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("source", String.valueOf(source));
        params.put("watchType", String.valueOf(from));
        params.put("creativeId", creativeId);
        params.put("fromSource", String.valueOf(creative));

        sendStatistic(event, params);
    }


    /**
     * 搜索结果曝光统计
     *
     * @param query      搜索词
     */
    public void reportSearchResultsShow(String searchId, String query, String from, String conId, String resultType, String page, String loc) {

        // source is fixed at "6", and an empty query, conId or resultType becomes "". The event
        // goes to LoggerDeliver only.
        Map<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(6));
        params.put("keyword", TextUtils.isEmpty(query) ? "" : query);
        params.put("conId", TextUtils.isEmpty(conId) ? "" : conId);
        params.put("resultType", TextUtils.isEmpty(resultType) ? "" : resultType);
        params.put("from", from);
        params.put("page", page);
        params.put("loc", loc);
        params.put("searchId", searchId);
        LoggerDeliver.log("search_results_show", params);

    }

    /**
     * 锁屏开关状态
     *
     * @param isOpen true 打开
     */
    public void reportLockscreenSwitchStatus(boolean isOpen) {
        // Open is sent as type "1" and closed as "2".
        String event = "lockscreen_switch_status";
        Map<String, String> params = new HashMap<>();
        params.put("type", isOpen ? "1" : "2");
        sendStatistic(event, params);

    }


    /**
     * from goes under source, and category under bf_id without an empty check.
     */
    public void reportBodanAreaClick(String topicId, String category, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("bf_id", category);
        params.put("source", String.valueOf(from));
        sendStatistic("bodan_area_click", params);
    }

    /**
     * An empty channel id becomes "" through StringUtils.isEmpty. action is sent as text.
     */
    public void reportPackageChanged(String packageName, int action, String channelId) {
        String event = "event_package_changed";
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("action", action + "");
        params.put("pcId", StringUtils.isEmpty(channelId) ? "" : channelId);
        sendStatistic(event, params);
    }

    /**
     * Same login and uid rules as reportRedInNativeShow; the source argument goes under btnFrom.
     */
    public static void reportRedInNativeClick(int from, int source, int id) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("module", String.valueOf(id));
        params.put("login", TextUtils.isEmpty(KgUserInfo.getInstance().getUserId()) ? "0" : "1");
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());

        }
        params.put("btnFrom", "" + source);
        sendStatistic("red_in_native_click", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("IndexCoinActionButton", "red_in_native_click：" + GsonUtils.toJson(params));
        }
    }


    /**
     * -1 marks an omitted argument: each of the five ints is added only when it is not -1, under
     * from, btnFrom, source, draged and state. uid is always added.
     */
    public static void reportUploadClick(int from, int source, int id, int labelId, int state) {
        Map<String, String> params = new HashMap<>();
        if (from != -1) {
            params.put("from", String.valueOf(from));
        }
        if (source != -1) {
            params.put("btnFrom", String.valueOf(source));
        }
        if (id != -1) {
            params.put("source", String.valueOf(id));
        }
        if (labelId != -1) {
            params.put("draged", String.valueOf(labelId));
        }
        if (state != -1) {
            params.put("state", String.valueOf(state));
        }

        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("upload_click", params);
        if (DebugLog.isDebug()) {
            DebugLog.e("statisticPublish", "statisticPublish：" + GsonUtils.toJson(params));
        }
    }

    /**
     * 横屏且from为0时，btnFrom 1、2 分别改为 3、4
     */
    public static void reportCreateLabelClick(String videoId, int from, int source, int state) {
        // from and state are omitted at -1, and btnFrom is omitted when source is -1.
        Map<String, String> params = new HashMap<>();
        if (from != -1) {
            params.put("from", String.valueOf(from));
        }
        if (source != -1) {

            int loginType = source;
            // For example, from 0 and source 2 in landscape sends btnFrom "4", while in portrait
            // it sends "2". Other source values pass through unchanged.
            if (from == 0 && CommonTools.isLandscape(AppContext.getContext())) {

                if (source == 1) {
                    loginType = 3;
                } else if (source == 2) {
                    loginType = 4;
                }

            }
            params.put("btnFrom", String.valueOf(loginType));
        }

        if (state != -1) {
            params.put("state", String.valueOf(state));
        }
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("create_label_click", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticVideoMarkClick：" + GsonUtils.toJson(params));
        }
    }


    /**
     * starttime and endtime are omitted at -1, but label_duration is computed from both
     * regardless. Start 1000 and end 4500 give "3500"; start -1 and end 4500 give "4501".
     */
    public static void reportCreateLabel(String videoId, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>();
        if (startTime != -1) {
            params.put("starttime", String.valueOf(startTime));
        }
        if (endTime != -1) {
            params.put("endtime", String.valueOf(endTime));
        }
        params.put("label_duration", (endTime - startTime) + "");
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("create_label", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticMarkCreateLabelClick：" + GsonUtils.toJson(params));
        }
    }

    public static void reportEditLabel(String videoId, boolean dragged) {
        Map<String, String> params = new HashMap<>();
        // The concatenation binds only to "0", so the value is "1" or "0".
        params.put("dragged", dragged ? "1" : "0" + "");
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("edit_label", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticMarkEditLabelClick：" + GsonUtils.toJson(params));
        }
    }

    /**
     * 值为-1的可选参数不上报
     */
    public static void reportEditAudioLabel(String videoId, int from, int btnFrom, int loginFrom, int audioParam, int modifyMusci, int filtersStatus, int speed) {
        // from, videoId, uid, login and btnFrom are always put. The five optional values follow
        // the -1 rule and go under loginFrom, adjustAudio, changeAudio, cropFilter and speed.
        Map<String, String> params = new HashMap<>();
        params.put("from", from + "");
        params.put("videoId", videoId);
        params.put("uid", KgUserInfo.getInstance().getUserId());
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        params.put("btnFrom", btnFrom + "");

        if (loginFrom != -1) {
            params.put("loginFrom", loginFrom + "");
        }

        if (audioParam != -1) {
            params.put("adjustAudio", audioParam + "");
        }

        if (modifyMusci != -1) {
            params.put("changeAudio", modifyMusci + "");
        }

        if (filtersStatus != -1) {
            params.put("cropFilter", filtersStatus + "");
        }

        if (speed != -1) {
            params.put("speed", speed + "");
        }

        sendStatistic("edit_audio_label", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticEditAudioLableTask：" + GsonUtils.toJson(params));
        }
    }


    /**
     * This method is static. labelId is passed as given, from and btnFrom become text, and uid is
     * read at call time.
     */
    public static void reportShowAudioLabel(String videoId, String labelId, int from, int btnFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("labelId", labelId);
        params.put("from", from + "");
        params.put("btnFrom", btnFrom + "");
        params.put("uid", KgUserInfo.getInstance().getUserId());
        sendStatistic("show_audio_label", params);

        if (DebugLog.isDebug()) {
            DebugLog.e("statisticVideoMark", "statisticRecordAudioLable：" + GsonUtils.toJson(params));
        }
    }


    public void reportNativePagesClick(int from, int btnFrom) {
        // Passes op false, so for btnFrom 4 or 12 the event carries op "-1".
        reportNativePagesClickOp(from, btnFrom, false);

    }

    /**
     * btnFrom为4或12时带上op
     */
    public void reportNativePagesClickOp(int from, int btnFrom, boolean op) {
        // A null uid becomes "". login follows isActive.
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("btnFrom", String.valueOf(btnFrom));
        params.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        params.put("uid", KgUserInfo.getInstance().getUserId() == null ? "" : KgUserInfo.getInstance().getUserId());

        // For example, btnFrom 4 with op true adds op "1", while btnFrom 5 sends no op key.
        if (btnFrom == 4 || btnFrom == 12) {
            params.put("op", op ? "1" : "-1");
        }
        sendStatistic("native_pages_click", params);
    }

    public void reportShowMediaLabel(DotImageBean labelId, int type, int from) {

        // A null bean sends nothing. getMark() supplies the ids and the mark type. The bean's own
        // type goes under type, the type argument under from and from under btnFrom.
        if (labelId != null) {

            ArrayMap<String, String> params = new ArrayMap<>();

            params.put("videoId", labelId.getMark().getMediaId());
            params.put("labelId", labelId.getMark().getMarkId());
            params.put("type", String.valueOf(labelId.getType()));
            params.put("mediaType", String.valueOf(labelId.getMark().getMarkType()));
            params.put("from", String.valueOf(type));
            params.put("btnFrom", String.valueOf(from));
            sendStatistic("show_media_label", params);
        }
    }

    /**
     * type为2时带上btnFrom
     */
    public void reportShowMediaLabelText(BbMediaMark labelId, int type, boolean from) {

        // The type key carries getAudioExt(), and the type argument goes under from. btnFrom is
        // added only for type 2, as "1" when the flag is true and "2" when it is false.
        if (labelId != null) {

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("videoId", labelId.getMediaId());
            params.put("labelId", labelId.getMarkId());
            params.put("type", String.valueOf(labelId.getAudioExt()));
            params.put("mediaType", String.valueOf(labelId.getMarkType()));
            params.put("from", String.valueOf(type));
            if (type == 2) {
                params.put("btnFrom", from ? "1" : "2");
            }

            sendStatistic("show_media_label_text", params);
        }
    }

    /**
     * 拍摄按钮点击
     */
    public void onShotClick(BbMediaItem bbMediaItem) {
        // Same shape as the music title click: the item's media params, nothing without an item.
        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            sendStatistic("shot_click", params);
        }
    }

    /**
     * 预览播放按钮点击
     */
    public void onPlayClick(BbMediaItem bbMediaItem, int playSource) {
        // A null item sends nothing. playSource is added as text.
        if (bbMediaItem != null) {
            Map<String, String> params = bbMediaItem.getMediaParams();
            params.put("playSource", String.valueOf(playSource));
            sendStatistic("preview_play_click", params);
        }
    }

    /**
     * 互动红包弹窗展示，from为3时是领取弹窗，为4时是结果弹窗
     */
    public void reportInteractiveAward(String videoId, int mediaType, int cardType, String userId, int amount, int from) {
        // userId goes under uid, and amount and from are sent as text.
        Map<String, String> params = new ArrayMap<>();
        params.put("videoId", videoId);
        params.put("mediaType", String.valueOf(mediaType));
        params.put("cardType", String.valueOf(cardType));
        params.put("uid", userId);
        params.put("amount", String.valueOf(amount));
        params.put("from", String.valueOf(from));
        sendStatistic("interactive_award_show", params);
    }

    /**
     * 列表接口耗时
     */
    public void reportRequestDuration(PageDataModel pageConfigBean, String requestId, long useTime) {
        // Same channel id rule as the load success event: an empty id is sent as "0".
        if (pageConfigBean == null) {
            return;
        }
        // An empty requestId becomes "", and useTime is sent as given.
        Map<String, String> params = new HashMap<>();
        params.put("channelId", TextUtils.isEmpty(pageConfigBean.channelId) ? "0" : pageConfigBean.channelId);
        params.put("requestId", TextUtils.isEmpty(requestId) ? "" : requestId);
        params.put("useTime", String.valueOf(useTime));
        sendStatistic("request_duration", params);
    }
}
