/*
 * Defines the app's key-value preferences object as a subclass of BaseSPTools, together with a
 * long list of string constants used as entry keys. Construction passes the context from
 * AppContext and the name in psNbzdWen to the BaseSPTools constructor, so every instance is built
 * with the same two arguments. Callers normally use getInstance, which returns the object held in
 * InstanceHolder.instance. If that field has been set to null, getInstance builds a replacement
 * under a class lock. The constants carry no behaviour; only their string values matter when an
 * entry is looked up.
 */
package app.prefs3;

import app.AppContext;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * 本类主要为进行键值数据提供
 */
public class AppPreferences extends BaseSPTools {

    /**
     * Keys are matched by their exact text, so changing any value below, even its spelling or
     * letter case, points readers and writers at a different entry. The field names can be renamed
     * freely because only the strings are used.
     */
    public static final String topicShowLabel = "bb_topic_show_label";
    public static final String topicMinTitleSize = "bb_topic_min_title_size";
    public static final String topicMaxTitleSize = "bb_topic_max_title_size";
    public static final String topicMaxDesSize = "bb_topic_max_des_size";
    /**
     * The four protocol keys share the bb_protocol_ prefix but are otherwise unrelated strings;
     * nothing in this class links them.
     */
    public static final String protocolService = "bb_protocol_service";
    public static final String protocolPrivacyAvow = "bb_protocol_privacy_avow";
    public static final String protocolQualifications = "bb_protocol_qualifications";
    public static final String protocolPolicy = "bb_protocol_policy";
    public static final String signConfig = "kg_sign_config";

    /**
     * The string does not match the field name letter for letter, so use the constant rather than
     * retyping the text.
     */
    public static final String engineerGlobalConfig = "engineer_globel_config";

    /**
     * 记录当前客户端启动次数
     */
    public static final String launchAppTimes = "launch_app_times";

    public static final String indexFloatAdRequest = "bb_index_float_ad_request";

    public static final String upgradeFirstIn = "bobo_upgrade_first_in";

    /**
     * 键名前缀
     */
    public static final String adRequestShow = "bb_ad_request_show_";

    public static final String videoContributeSubscribeOpenCheck = "bb_video_contribute_subscribe_open_check";
    /**
     * These three keys have no prefix and start with a capital letter; Java strings compare
     * case-sensitively, so a lower-case spelling would be a separate entry.
     */
    public static final String ixroViaUseSdk = "IxroViaUseSdk";
    public static final String ixroViaCate = "IxroViaCate";
    public static final String ixroViaSwitch = "IxroViaSwitch";
    public static final String stepRecord = "bb_step_record";
    public static final String popupDialogShowTime = "bobo_popup_dialog_show_time";

    public static final String lastStartTime = "bobo_last_start_time";

    public static final String lastStartScreenLock = "bobo_last_start_screen_lock";

    //播放器后台播放开关
    public static final String playerBackgroundSwitch = "bbPlayerBackgroundSwitch";

    //用于播放器锁频控制
    public static final String playerPortraitLock = "bbPlayerPortraitLock";

    /**
     * The stored string KgLastSharedType differs from the field name, so searching for the field
     * name will not find places that use the raw text.
     */
    public static final String willRedirectToSharedType = "KgLastSharedType";

    public static final String lockscreenSwitchStatusTimeMark = "lockscreen_switch_status_time_mark";
    //对应华为区分横向的平板
    public static final String isHuaweiParallelPad = "is_huawei_parallel_pad";

    public static final String indexCateAdolescent = "KgIndexCateAdolescent";

    public static final String indexCateNew = "KgIndexCateNew";

    //天气开关
    public static final String weatherOpen = "bobo_wearther_open";

    public static final String regularExpression = "regularExpression";

    public static final String umengId = "kg_umeng_id";

    /**
     * The wifi calendar keys share the kg_wifi_calendar_ prefix. The closed, setting-open and
     * config-open flags are three distinct entries, so one can be set without touching the others.
     */
    public static final String wifiCalendarClosed = "kg_wifi_calendar_closed";
    public static final String wifiCalendarConfig = "kg_wifi_calendar_config";
    public static final String wifiCalendarSettingOpen = "kg_wifi_calendar_setting_open";
    public static final String wifiCalendarConfigOpen = "kg_wifi_calendar_config_open";
    public static final String wifiCalendarConfigCrash = "kg_wifi_calendar_config_crash";
    public static final String wifiCalendarDownloadTaskId = "kg_wifi_calendar_download_task_id";
    public static final String wifiCalendarPerfectShow = "kg_wifi_calendar_perfect_show";
    public static final String screenLockGuideShowFlag = "kg_screen_lock_guide_show_flag";
    public static final String wifiScreenLockSettingOpen = "kg_wifi_screen_lock_setting_open";
    public static final String wifiScreenLockUserClose = "bb_wifi_screen_lock_user_close";
    public static final String searchAnimationMarkFlag = "bobo_search_animation_mark_flag";

    /**
     * Three day-first flags for newer users, split by not logged in, logged in and task center,
     * each under its own key.
     */
    public static final String dayFirstForNewerNotLogin = "dayFirstForNewerNotLogin";
    public static final String dayFirstForNewerLogin = "dayFirstForNewerLogin";
    public static final String dayFirstForNewerTaskCenter = "dayFirstForNewerTaskCenter";

    public static final String dayFirstLoginConfigApp = "dayFirstLoginConfigApp";

    public static final String taskNewerIsFirst = "taskNewerIsFirst";

    public static final String indexCoinActionFirstShowTimestamp = "bb_index_coin_action_first_show_timestamp";
    public static final String indexCoinActionLastDisplayTimestamp = "bb_index_coin_action_last_display_timestamp";
    public static final String indexCoinActionLastOpenTimestamp = "bb_index_coin_action_last_open_timestamp";

    public static final String homepageRequestChanceConfig = "homepage_request_chance_config";

    //广告请求配置
    public static final String homepageAdConfigCache = "homepage_ad_config_cache";

    public static final String channelVideoFollowTipsFlag = "bobo_channel_video_follow_tips_flag";

    /**
     * These values are camelCase with a bb prefix and no underscores, unlike most neighbours; the
     * exact mix of cases is part of each key.
     */
    public static final String dotTextMarkSwitch = "bbDotTextMarkSwitch";
    public static final String dotAudioMarkSwitch = "bbDotAudioMarkSwitch";
    public static final String dotPictureMarkSwitch = "bbDotPictureMarkSwitch";

    /**
     * hardwareInfo and hardwareYear are stored under separate keys, so one can be updated without
     * the other.
     */
    public static final String hardwareInfo = "kg_hardware_info";

    public static final String hardwareYear = "kg_hardware_year";

    public static final String imeiAbLastTime = "bobo_imei_ab_last_time";

    public static final String feedDefaultVideoData = "kg_feed_default_video_data";

    /**
     * The v2 in the value belongs to the key text; the same words without it would name a
     * different entry.
     */
    public static final String freeflowActivationStatus = "kg_v2_freeflow_activation_status";

    public static final String webpSupport = "webpSupport";

    /**
     * 每天第一次进入
     */
    public static final String todayFirstIn = "bobo_today_first_in";
    public static final String backKeyRefresh = "bb_back_key_refresh";

    /**
     * feed任务banner配置
     */
    public static final String feedTaskBannerConfig = "bobo_feed_task_banner_config";
    /**
     * The feed banner and news banner keys are parallel but separate, so the show flag and show
     * count for one never affect the other.
     */
    public static final String feedTaskBannerShow = "bobo_feed_task_banner_show";
    public static final String feedTaskBannerShowTimes = "bobo_feed_task_banner_show_times";

    public static final String newsTaskBannerShowTimes = "bobo_news_task_banner_show_times";
    public static final String newsTaskBannerShow = "bobo_news_task_banner_show";

    public static final String feedBannerShowLastCheckTime = "bobo_feed_banner_show_last_check_time";

    //推送引导展示时间戳
    public static final String pushPermissionGuideTimestamp = "bobo_push_permission_guide_timestamp";
    //用户引导弹窗处理
    public static final String userGuideForGravity = "user_guide_for_gravity";
    public static final String userGuideForPlay = "user_guide_for_play";
    public static final String userGuideForPlayLandscape = "user_guide_for_play_landscape";
    public static final String userGuideForCoinsWatch = "user_guide_for_coins_watch";
    public static final String userGuideForCoinsLogin = "user_guide_for_coins_login";

    public static final String userGuideDialogShow = "bobo_user_guide_dialog_show";


    /**
     * 播放设置，用户解码类型
     */
    public static final String playSettingUserDecoderType = "play_setting_user_decoder_type";

    /**
     * 播放设置，是否预缓存Mp4
     */
    public static final String playSettingPreCacheMp4 = "play_setting_pre_cache_mp4";

    public static final String loginDialogShowCounts = "bb_login_dialof_show_counts";
    public static final String loginDialogShowTime = "bb_login_dialof_show_time";

    public static final String userChannelSearchCache = "bobo_user_channel_search_cahche";
    public static final String userChannelGuideShow = "bobo_user_channel_guide_show";
    /**
     * This value uses dots instead of underscores; as a key they are simply characters in the
     * string.
     */
    public static final String userMineTopicShow = "bobo.user.mine.topice.show";

    public static final String userProtocolAgree = "user_protocol_agree";
    public static final String playerMordGuideShow = "bbPlayerMordGuideShow";

    /**
     * 天气缓存
     */
    public static final String weatherDataCache = "bobo_weather_data_cache";

    /**
     * 是否已经签到
     */
    public static final String signed = "bb_signed";

    public static final String floatCoinRewardLastDate = "bb_float_coin_reward_last_date";
    public static final String floatCoinRewardArticleCount = "bb_float_coin_reward_article_count";
    public static final String floatCoinRewardVideoCount = "bb_float_coin_reward_video_count";
    public static final String floatCoinRewardArticleCoin = "bb_float_coin_reward_article_coin";
    public static final String floatCoinRewardVideoCoin = "bb_float_coin_reward_video_coin";
    public static final String floatCoinsAbOpen = "bb_float_coins_ab_open";
    /**
     * Unlike its neighbours, this value runs words together without underscores, so it cannot be
     * rebuilt from the bb_float_coin_ pattern the other keys follow.
     */
    public static final String floatCoinsCoinSaveTimestamp = "bb_floatcoins_cointsavetimestamp";

    public static final String praiseGuidedTimes = "bb_praise_guided_times";

    public static final String firstInUpdate = "bobo_frist_in_updtae";

    /**
     * 固定频道
     */
    public static final String channelFixed = "bobo_channel_fixed";

    /**
     * 任务中心头部tab栏开关
     */
    public static final String taskCenterTopTabSwitch = "bobo_task_center_top_tab_switch";

    public static final String redpacketFloatTipsFlag = "bb_redpacket_float_tips_flag";
    public static final String redpacketTaskTipsTime = "bb_redpacket_task_tips_time";
    public static final String redpacketTaskTipsTimestamp = "bb_redpacket_task_tips_timestamp";
    public static final String downloadAd4gTip = "bb_download_ad_4g_tip";

    public static final String youkuBannerData = "bb_youku_banner_data";
    public static final String youkuBannerIcon = "bb_youku_banner_icon";
    /**
     * This value begins with Kg and uses camelCase, unlike the bb_youku_ keys just above it.
     */
    public static final String youkuSeeMoreOpen = "KgYouKuSeeMoreOpen";

    public static final String redpacketGuideShowData = "bb_redpacket_guide_show_data";
    public static final String redpacketGuideShowDataNew = "bb_redpacket_guide_show_data_new";
    public static final String redpacketHomeShowData = "bb_redpacket_home_show_data";

    public static final String mainFeedDataSync = "bb_main_feed_data_sync";

    public static final String redpacketCacheConfig = "cache_redpacket_config";

    public static final String audioPermissionShowFloatPlay = "check_audio_permission_showfloatplay";

    /**
     * 系统通知栏
     */
    public static final String notificationV1Calender = "bobo_notification_v1_calender";
    /**
     * The v1 notification keys are separate entries; notificationV1Activity and
     * notificationV1ActivityFlag are two distinct fixed keys, not one key with a suffix added at
     * run time.
     */
    public static final String notificationV1Close = "bobo_notification_v1_close";
    public static final String notificationV1Video = "bobo_notification_v1_video";
    public static final String notificationV1Wifi = "bobo_notification_v1_wifi";
    public static final String notificationV1Activity = "bobo_notification_v1_activity";
    public static final String notificationV1ActivityFlag = "bobo_notification_v1_activity_flag";

    public static final String newDetails = "bobo.new.details";
    public static final String feedbackMiniProgram = "bobo.feedback.mini.program";

    public static final String channelTabcardConfig = "bobo_channel_tabcard_config";

    public static final String friendShotGuideShow = "bb_friend_shot_guide_show";
    /**
     * Interval, show time and last show time for the friend shot guide are three separate entries,
     * so any check that compares them has to read each one itself.
     */
    public static final String friendShotGuideIntervalShowTime = "bb_friend_shot_guide_interval_show_time";
    public static final String friendShotGuideShowTime = "bb_friend_shot_guide_show_time";
    public static final String friendShotGuideLastShowTime = "bb_friend_shot_guide_last_show_time";
    public static final String friendShotGuideActionTip = "bb_friend_shot_guide_action_tip";

    public static final String friendShotActionId = "bb_friend_shot_action_id";
    public static final String friendShotLastShowActionId = "bb_friend_shot_last_show_action_id";
    /**
     * Unlike the constants above, this value is passed to the BaseSPTools constructor rather than
     * used here as an entry key. Changing it changes what every instance is built with.
     */
    public static final String psNbzdWen="ps_nbzd_wen";

    /**
     * The type of value stored under this key is decided by the code that reads and writes it, not
     * here.
     */
    public static final String newsDetailsFontSize = "bb_news_details_font_size";

    public static final String floverFirstInFlag = "bobo_flover_first_in_flag";


    /**
     * Public, so code can build extra instances beside the shared one. Each instance reads
     * AppContext.getContext() at construction time and passes whatever it returns straight to
     * BaseSPTools.
     */
    public AppPreferences() {
        super(AppContext.getContext(), psNbzdWen);
    }

    /**
     * The holder's field is set when the JVM first initializes InstanceHolder, which happens on
     * first use such as the first getInstance call, so the shared object is created lazily without
     * locking. The field is public and not final, so other code may replace or clear it.
     */
    public static class InstanceHolder {
        public static AppPreferences instance = new AppPreferences();
    }

    public static AppPreferences getInstance() {
        // The unlocked first check keeps the common path free of locking. The second check, made
        // under the lock on AppPreferences.class, stops two threads that both saw null from each
        // creating an instance. With the holder initializer in place, this branch runs only after
        // the field has been set to null.
        if (InstanceHolder.instance == null) {
            synchronized (AppPreferences.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AppPreferences();
                }
            }
        }
        // Returns whatever the holder field holds at this moment, so a replacement assigned
        // elsewhere is what later calls receive.
        return InstanceHolder.instance;
    }
}
