/*
 * Holds one shared instance of a BaseSPTools subclass, plus a long list of public String constants
 * used as configuration names. The base class is given an Android Context and the name
 * GLOBAL_CONFIG_KEY when the static field instance is initialised, and getInstance simply returns
 * that field. Every other member is a compile-time String constant that this class never reads
 * itself. Java copies such constants into each class that uses them at compile time, so changing a
 * value only takes effect in another class after that class is recompiled too.
 */
package app.prefs;

import android.content.Context;

import app.prefs3.AppContextProvider;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * 全局配置信息
 */
public class BoboConfig extends BaseSPTools {
    /**
     * Five values share the "mark_" prefix and differ only by suffix, mixing camelCase ("textDur",
     * "limitSize") and lowercase ("distance"). String comparison in Java is exact and
     * case-sensitive, so "mark_textDur" and "mark_textdur" are two different strings. Callers
     * should pass the constant rather than retyping the text.
     */
    public static final String MARK_TEXTDUR = "mark_textDur";
    public static final String MARK_AUDIODUR = "mark_audioDur";
    public static final String MARK_TIMEGAP = "mark_timeGap";
    public static final String MARK_LIMITSIZE = "mark_limitSize";
    public static final String MARK_DISTANCE = "mark_distance";

    /**
     * GLOBAL_CONFIG_KEY is the only constant this class reads. It is the name handed to the
     * base-class constructor when the shared instance is built. Other instances made through the
     * public constructor can use other names.
     */
    public static final String GLOBAL_CONFIG_KEY = "bobo_global_config";


    /**
     * Values in this class use dotted ("userFriend.title"), underscored and run-together
     * ("bobodownloadurl") styles, often within one group. Nothing normalises them, so each must be
     * matched exactly as written.
     */
    public static final String USER_FRIEND_TITLE = "userFriend.title";  //好友关注标题
    public static final String BOBO_DOWNLOAD_URL = "bobodownloadurl";
    public static final String BOBO_SEARCH_OPEN = "bobo.search.open";
    public static final String LZ_VIDEO_PARSER_PUBLISH_IS_OPEN = "lz_video_parser_publish_is_open";
    public static final String LZ_TASK_TAB = "lzTaskTab";

    /**
     * 屏幕锁屏相关
     */
    public static final String BOBO_SCREEN_LOCK_OPEN = "bobo.screen_lock.open";
    /**
     * The screen-lock group mixes separators. The open flag above uses dots
     * ("bobo.screen_lock.open"), while these five use only underscores. A name built by joining a
     * shared prefix with a suffix would therefore not match all six.
     */
    public static final String BOBO_SCREEN_LOCK_TITLE = "bobo_screen_lock_title";
    public static final String BOBO_SCREEN_LOCK_CONTENT = "bobo_screen_lock_content";
    public static final String BOBO_SCREEN_LOCK_CONFIRM = "bobo_screen_lock_confirm";
    public static final String BOBO_SCREEN_LOCK_CANCEL = "bobo_screen_lock_cancel";
    public static final String BOBO_SCREEN_LOCK_CHANNEL_ID = "bobo_screen_lock_channel_id";


    public static final String BOBO_FEED_UI_CONFIG_TITLE = "bobo.feed.UI.config.title";

    /**
     * MIDDLE_PASTER_DISPLAY_PERCENT, PASTER_DISPLAY_PERCENT and PREFIX_PASTER_DISPLAY_PERCENT are
     * three distinct values. They differ only in their leading word, so choosing the wrong
     * constant still compiles but names a different entry.
     */
    public static final String MIDDLE_PASTER_DISPLAY_PERCENT = "middle_paster_display_percent";
    public static final String BB_NEW_USER_CHANNEL_GUIDE_JUMP_URL = "bb_new_user_channel_guide_jump_url";
    public static final String BOBO_AUTH_STORAGE = "bobo_auth_storage";
    public static final String BOBO_MZPUSH_SDK_PUSH = "bobo.mzpush.SDK.push";
    public static final String BOBO_FS_PUSH = "bobo.fs.push";//金立推送
    public static final String BOBO_AURORA_PUSH = "bobo.aurora.push";//极光推送配置
    public static final String BOBO_IMGLOAD_MAILING = "bobo.imgLoad.mailing";
    public static final String BOBO_BAGUA_DEFAULT_TITLE = "bobo.baGua.default.title";
    @Deprecated
    public static final String BOBO_FEED_IS_PLAY = "bobo.feed.is.play";  //回流视频是否播放
    public static final String BOBO_CHECK_ALIVE_REQUEST_TIME = "bobo_check_alive_request_time";   //保活检测请求时间
    public static final String BB_APK_DOWNLOAD_START_INSTALL = "bb_apk_download_start_install";
    public static final String BB_APK_DOWNLOAD_TASK_COUNT = "bb_apk_download_task_count";

    /**
     * Unlike most values here, this one is entirely uppercase and identical to the constant name.
     * A lowercase spelling would not be equal to it.
     */
    public static final String BB_RIGHT_COVER_UI_SWITCH = "BB_RIGHT_COVER_UI_SWITCH";

    /**
     * These three values share the "bbLastUpdateCfg" prefix and differ only in the suffix "Time",
     * "S1" or "S2". The existing comments describe them as time records.
     */
    public static final String BB_BB_LAST_UPDATE_CFG_TIME = "bbLastUpdateCfgTime";//最近一次更新配置文件时间
    public static final String BB_LAST_UPDATE_CFG_S1 = "bbLastUpdateCfgS1";//最近一次更新配置文件S1时间
    public static final String BB_LAST_UPDATE_CFG_S2 = "bbLastUpdateCfgS2";//最近一次更新配置文件S2时间
    //动态配置开关配置
    public static final String PLAYER_COMMENT_SWITCH_STATUS = "player_comment_switch_status";//总开关，评论开关
    /**
     * Despite its name, INSTANCE_HOLDER is an ordinary String constant like the rest and holds no
     * object. The shared object lives in the static field instance.
     */
    public static final String INSTANCE_HOLDER = "player_comment_function_switch_on";// 动态定义开关


    //event: startup
    public static final String BB_NEW_INSTALL_START = "bb_new_install_start";
    public static final String BB_NEW_INSTALL_DEEPLINK_START = "bb_new_install_deeplink_start";

    /**
     * The two read-phone values share the "read_phone_max_" prefix, one ending in "interval_time"
     * and the other in "show_count".
     */
    public static final String READ_PHONE_MAX_INTERVAL_TIME = "read_phone_max_interval_time";
    public static final String READ_PHONE_MAX_SHOW_COUNT = "read_phone_max_show_count";

    //表态引导配置
    public static final String BB_ACTIVITY_GUIDE_IMGURL = "bb_activity_guide_imgurl";
    public static final String BB_ACTIVITY_GUIDE_LINKURL = "bb_activity_guide_linkurl";
    public static final String BB_ACTIVITY_GUIDE_TIMES_EACHDAY = "bb_activity_guide_times_eachday";
    public static final String BB_USER_CHANNEL_NEWER_GUIDE_IMAGE_URL = "bb_user_channel_newer_guide_image_url";
    public static final String BB_USER_CHANNEL_DEFAULT_TAB_INDEX = "bb_user_channel_default_tab_index";

    public static final String BOBO_BOTTOM_TABNAME_CONFIG_TASK = "bobo_bottom_tabname_config_task";
    public static final String BB_PRAISE_GUIDED_MAX_TIMES = "bb_praise_guided_max_times";//表态引导弹窗的最大次数

    public static final String BOBO_HOMEPAGE_TAB_CONFIG = "bobo.homepage.tab.config";
    public static final String BOBO_HOMEPAGE_TAB_TASK_CONFIG = "bobo.homepage.tab.task.config";
    public static final String BOBO_HOMEPAGE_TAB_TASK = "bobo.homepage.tab.task";
    public static final String BOBO_INTEREST_CONFIG = "bobo.interest.config";
    /**
     * BOBO_INTEREST_CONFIG_ALIAS holds exactly the same text as BOBO_INTEREST_CONFIG,
     * "bobo.interest.config". The two compare equal with equals(), so they are interchangeable
     * wherever the string itself is what matters.
     */
    public static final String BOBO_INTEREST_CONFIG_ALIAS = "bobo.interest.config";
    public static final String BOBO_CARDBANNER_STYLE = "bobo.cardBanner.style";

    public static final String BOBO_EXCITATION_POPUP = "bobo.excitation.popup";
    public static final String BOBO_INCENTIVE_POPUP = "bobo_incentive_popup";

    public static final String BOBO_PERMISSION_PHONE = "bobo_permission_phone";  // 手机信息权限
    public static final String BOBO_PERMISSION_GPS = "bobo_permission_gps";  // gps信息权限
    public static final String BOBO_PERMISSION_CAMERA = "bobo_permission_camera";  // 相机权限
    public static final String BOBO_PERMISSION_MIKE = "bobo_permission_mike";  // 麦克风权限
    public static final String BOBO_PERMISSION_CONTACT = "bobo_permission_contact";  // 通讯录权限
    public static final String BOBO_PERMISSION_FILE = "bobo_permission_file";  // 文件权限

    public static final String BOBO_TURNTABLE_CONFIG = "bobo_turntable_config";//大转盘配置
    //搜索配置
    public static final String BOBO_SEARCH_LOOP_TIME = "bobo_search_loop_time";
    //视频播放器
    public static final String BB_CARD_UI_DOWN_ACTION_STYLE = "bb_card_ui_down_action_style";
    /**
     * The prefix, middle, paster, card-banner, card-wheel-banner, screen-card-wheel-banner and
     * display-window ad groups repeat the same suffix pattern with inconsistent case. For example,
     * "prefix_ad_watchCount" is camelCase but "card_banner_ad_watchcount" is lowercase. A name
     * assembled as group prefix plus one shared suffix would fail for some groups.
     */
    public static final String PREFIX_AD_OPEN = "prefix_ad_open";
    public static final String PREFIX_AD_DURATIONLIMIT = "prefix_ad_durationLimit";//时间段设置
    public static final String PREFIX_AD_WATCHCOUNTLIMIT = "prefix_ad_watchCountLimit";//观看自然个数
    public static final String PREFIX_AD_WATCHCOUNT = "prefix_ad_watchCount";//广告间隔个数
    public static final String PREFIX_AD_24H_WHEN = "prefix_ad_24h_when";//24小时内观看次数
    /**
     * The constant name starts with FEED, but the value starts with "follow_feed_". Only the value
     * is ever compared.
     */
    public static final String FEED_LOCAL_CACHE_SIZE = "follow_feed_local_cache_size";

    /**
     * 中贴
     */
    public static final String MIDDLE_AD_DURATIONLIMIT = "middle_ad_durationLimit";//时间段设置
    /**
     * Per the existing comments, the middle group pairs a period setting (durationLimit), a count
     * (watchCountLimit), an interval count (watchCount) and a 24-hour view count (24h_when). The
     * prefix, paster and card-banner groups use the same four suffixes.
     */
    public static final String MIDDLE_AD_WATCHCOUNTLIMIT = "middle_ad_watchCountLimit";//播单个数
    public static final String MIDDLE_AD_WATCHCOUNT = "middle_ad_watchCount";//广告间隔个数
    public static final String MIDDLE_AD_24H_WHEN = "middle_ad_24h_when";//24小时内观看次数
    //首页贴片广告
    public static final String PASTER_AD_DURATIONLIMIT = "paster_ad_durationLimit";//时间段设置
    public static final String PASTER_AD_WATCHCOUNTLIMIT = "paster_ad_watchCountLimit";//观看自然个数
    public static final String PASTER_AD_WATCHCOUNT = "paster_ad_watchCount";//广告间隔个数
    public static final String PASTER_AD_24H_WHEN = "paster_ad_24h_when";//24小时内观看次数
    /**
     * Request and display each come as a start/end pair. The card-banner group below repeats the
     * same four with the "card_banner_ad_" prefix.
     */
    public static final String MIDDLE_AD_REQUEST_START = "middle_ad_request_start";
    public static final String MIDDLE_AD_REQUEST_END = "middle_ad_request_end";
    public static final String MIDDLE_AD_DISPLAY_START = "middle_ad_display_start";
    public static final String MIDDLE_AD_DISPLAY_END = "middle_ad_display_end";
    public static final String CARD_BANNER_AD_REQUEST_START = "card_banner_ad_request_start";
    public static final String CARD_BANNER_AD_REQUEST_END = "card_banner_ad_request_end";
    public static final String CARD_BANNER_AD_DISPLAY_START = "card_banner_ad_display_start";
    public static final String CARD_BANNER_AD_DISPLAY_END = "card_banner_ad_display_end";
    //贴片广告开关
    public static final String PASTER_AD_OPEN = "paster_ad_open";
    /**
     * In this group "durationLimit" and "watchCountLimit" are camelCase but "watchcount" is all
     * lowercase. Copying a suffix from another group can therefore silently change the value.
     */
    public static final String CARD_BANNER_AD_DURATIONLIMIT = "card_banner_ad_durationLimit";
    public static final String CARD_BANNER_AD_WATCHCOUNTLIMIT = "card_banner_ad_watchCountLimit";
    public static final String CARD_BANNER_AD_WATCHCOUNT = "card_banner_ad_watchcount";
    public static final String CARD_BANNER_AD_24H_WHEN = "card_banner_ad_24h_when";
    public static final String CARD_BANNER_CHECK_NEXT_ITEM = "card_banner_check_next_item";
    /**
     * The card-wheel-banner group writes "durationlimit" in lowercase but "watchCountLimit" in
     * camelCase. It also adds "display_time" and "open" entries that the plain card-banner group
     * lacks.
     */
    public static final String CARD_WHEEL_BANNER_DURATIONLIMIT = "card_wheel_banner_durationlimit";
    public static final String CARD_WHEEL_BANNER_AD_WATCHCOUNTLIMIT = "card_wheel_banner_ad_watchCountLimit";
    public static final String CARD_WHEEL_BANNER_DISPLAY_TIME = "card_wheel_banner_display_time";
    public static final String CARD_WHEEL_BANNER_AD_WATCHCOUNT = "card_wheel_banner_ad_watchcount";
    public static final String CARD_WHEEL_BANNER_AD_24H_WHEN = "card_wheel_banner_ad_24h_when";
    public static final String CARD_WHEEL_BANNER_AD_OPEN = "card_wheel_banner_ad_open";
    /**
     * The feed and splash "is_open" values follow the same "bobo_ad_<place>_is_open" shape, so
     * they differ only in the middle word.
     */
    public static final String BOBO_AD_FEED_IS_OPEN = "bobo_ad_feed_is_open";

    //    开屏广告
    public static final String BOBO_AD_SPLASH_IS_OPEN = "bobo_ad_splash_is_open";
    //闪屏广告
    public static final String BB_SPLASH_AD_DEFAULT_START_TIME = "bb_splash_ad_default_start_time";
    //视频推荐
    public static final String BB_RECOMMNED_VIDEO_SIZE = "BB_RECOMMNED_VIDEO_SIZE";
    //屏幕卡片贴片页面广告
    public static final String SCREEN_CARD_WHEEL_BANNER_DURATIONLIMIT = "screen_card_wheel_banner_durationlimit";
    /**
     * These six values copy the card-wheel-banner set with an added "screen_" prefix. Because of
     * that, a search for "card_wheel_banner" also finds them.
     */
    public static final String SCREEN_CARD_WHEEL_BANNER_AD_WATCHCOUNTLIMIT = "screen_card_wheel_banner_ad_watchCountLimit";
    public static final String SCREEN_CARD_WHEEL_BANNER_DISPLAY_TIME = "screen_card_wheel_banner_display_time";
    public static final String SCREEN_CARD_WHEEL_BANNER_AD_WATCHCOUNT = "screen_card_wheel_banner_ad_watchcount";
    public static final String SCREEN_CARD_WHEEL_BANNER_AD_24H_WHEN = "screen_card_wheel_banner_ad_24h_when";
    public static final String SCREEN_CARD_WHEEL_BANNER_AD_OPEN = "screen_card_wheel_banner_ad_open";

    /**
     * This value uses "table_screen" and is distinct from the "screen_card_wheel_banner" group
     * above.
     */
    public static final String BOBO_TABLE_SCREEN_AD_OPEN = "bobo_table_screen_ad_open";

    public static final String BOBO_PUSH_OPEN_AB_CTRL = "bobo_push_open_ab_ctrl";

    public static final String BB_USER_SHOOT_SWITCH = "bb_user_shoot_switch";

    /**
     * The two treasure-position values differ only by the trailing "_Y", which is uppercase. A
     * lowercase "_y" would not match.
     */
    public static final String TASK_NATIVE_CONFIG_TREASURE_POS = "task_native_config_treasure_pos";
    public static final String TASK_NATIVE_CONFIG_TREASURE_POS_Y = "task_native_config_treasure_pos_Y";
    /**
     * BOBO_TASK_NATIVE_SIGN_BEAN further down is this group's sign value with ".bean" appended. An
     * exact match tells them apart, but a prefix match on "bobo.task.native.sign" would catch
     * both.
     */
    public static final String BOBO_TASK_NATIVE_CONFIG = "bobo.task.native.config";
    public static final String BOBO_TASK_NATIVE_SIGN = "bobo.task.native.sign";
    public static final String BB_NAME_SEARCH_TIME = "bb_name_search_time";

    public static final String BOBO_REDPACKET_URL_WHITELIST = "bobo.redpacket.url.whitelist";

    public static final String BOBO_SHARE_SUPPORT_AD = "bobo_share_support_ad";
    public static final String BOBO_USER_LOGOUT_CONFIG = "bobo.user.logout.config";
    public static final String BOBO_AUTH_LOCATION = "bobo_auth_location";

    /**
     * The field is set during static initialisation of BoboConfig, which calls
     * AppContextProvider.getContext() at that moment. That context must therefore be ready before
     * the first access to instance, getInstance() or the constructor. Reading one of the String
     * constants from another class does not by itself start this initialisation, because such
     * constants are inlined.
     */
    public static BoboConfig instance = new BoboConfig(AppContextProvider.getContext(), GLOBAL_CONFIG_KEY);

    /**
     * Returns whatever the static field instance holds when called. The field is public and not
     * final, so a later assignment to it changes what this method returns.
     */
    public static BoboConfig getInstance() {
        return instance;
    }

    /**
     * Passes both arguments straight to BaseSPTools. Each instance is identified only by the name
     * given here; the shared one uses GLOBAL_CONFIG_KEY.
     */
    public BoboConfig(Context context, String s) {
        super(context, s);
    }


    /**
     * These constants are declared after instance, but Java initialises constant-valued static
     * finals before other static fields regardless of order. The values are therefore available
     * even while instance is being built.
     */
    public static final String BOBO_CHEST_AD_ISOPEN = "bobo_chest_ad_isopen";
    public static final String BOBO_CHEST_AD_IMG = "bobo_chest_ad_img";
    public static final String BOBO_CHEST_AD_TITLE = "bobo_chest_ad_title";
    public static final String BOBO_CHEST_AD_URL = "bobo_chest_ad_url";

    public static final String BOBO_FEED_STICK_CONFIG = "bobo_feed_stick_config";
    /**
     * BOBO_OPEN_SCREEN_ADVERT and BOBO_AD_SPLASH_IS_OPEN above are different values, so neither
     * stands in for the other.
     */
    public static final String BOBO_OPEN_SCREEN_ADVERT = "bobo_open_screen_advert";

    public static final String BB_TASK_CENTER_VISIT_TIME = "bb_task_center_visit_time";

    public static final String BOBO_SIGNIN_JUMP = "bobo_signin_jump";
    public static final String BB_MESSAGE_DEFAULT_COVER_URL = "bb_message_default_cover_url";
    public static final String BB_VIDEO_DEFAULT_DESCRIPTION = "bb_video_default_description";

    public static final String BOBO_INDEX_FLOAT_SHOW_TIME = "bobo_index_float_show_time";

    public static final String VLOG_ANSWER_INTERACTIVE_LATE_TIP = "vlog_answer_interactive_late_tip";
    public static final String BB_RECOMMNED_VIDEO_DEFAULT_SHOW_SIZE = "BB_RECOMMNED_VIDEO_DEFAULT_SHOW_SIZE";
    /**
     * The new-year tab uses three values: BOBO_TAB_NEW_YEAR_URL, BOBO_TAB_NEW_YEAR_ISOPEN and
     * BOBO_TAB_NEW_YEAR_IMG. All three share the "bobo_tab_new_year_" prefix.
     */
    public static final String BOBO_TAB_NEW_YEAR_URL = "bobo_tab_new_year_url";
    /**
     * The two share-tip values differ only by the trailing digit, "_1" versus "_2".
     */
    public static final String VLOG_ANSWER_INTERACTIVE_SHARE_TIP_1 = "vlog_answer_interactive_share_tip_1";
    public static final String BOBO_EVOKE_APPLICATION_ON_USER_PRESENT = "bobo_evoke_application_on_user_present";
    public static final String VLOG_ANSWER_INTERACTIVE_SHARE_TIP_2 = "vlog_answer_interactive_share_tip_2";
    public static final String BOBO_EVOKE_APPLICATION_USER_PRESENT_RECORD_TIME = "bobo_evoke_application_user_present_record_time";
    public static final String VLOG_ANSWER_INTERACTIVE_SWITCH = "vlog_answer_interactive_switch";
    public static final String BOBO_EVOKE_APPLICATION_AUTO_PLAY = "bobo_evoke_application_auto_play";
    public static final String COMMENT_INPUT_BOX_GUIDE_DESCRIPTION = "comment_input_box_guide_description";
    public static final String BOBO_TOAST_CONFIG = "bobo_toast_config";
    public static final String BOBO_SILENCE_START_APP = "bobo_silence_start_app";
    /**
     * The value adds ".bean" to "bobo.task.native.sign", the value of BOBO_TASK_NATIVE_SIGN.
     */
    public static final String BOBO_TASK_NATIVE_SIGN_BEAN = "bobo.task.native.sign.bean";
    public static final String COMMENT_INPUT_BOX_TOP_TITLE = "comment_input_box_top_title";
    public static final String BOBO_PUBLISH_CONFIG = "bobo_publish_config";
    public static final String BOBO_SILENCE_START_SCREENLOCK = "bobo_silence_start_screenlock";
    public static final String BOBO_MINE_READER = "bobo_mine_reader";
    public static final String AUTHOR_TAG_CONTENT_CONFIG = "author_tag_content_config";
    public static final String BOBO_HARDWARE_SUPPORT_PLUGIN = "bobo_hardware_support_plugin";
    public static final String BOBO_PASTER_AD_SCROLL_CLICK = "bobo_paster_ad_scroll_click";
    public static final String BOBO_GDT_SDK_AUTO_PLAY_POLICY = "bobo_gdt_sdk_auto_play_policy";
    public static final String BOBO_AD_REGION = "bobo_ad_region";
    public static final String BOBO_AD_DOWNLOAD_EXPERIENCE_ONE = "bobo_ad_download_experience_one";
    public static final String BOBO_AD_DOWNLOAD_EXPERIENCE_TWO = "bobo_ad_download_experience_two";
    public static final String CARD_WHEEL_BANNER_CHECK_NEXT_ITEM = "card_wheel_banner_check_next_item";
    public static final String BOBO_AD_DOWNLOAD_WAITINGTIME = "bobo_ad_download_waitingtime";
    public static final String BAIDU_LINK = "baiduLink";
    public static final String BB_WEB_AUTO_APK_DOWNLOAD_DELAY = "bb_web_auto_apk_download_delay";
    public static final String BOBO_JUMP_VIDEO_PUSH = "bobo.jump.video.push";
    public static final String BOBO_AD_VIDEO_WIFI_VIEW_TIME = "bobo_ad_video_wifi_view_time";
    public static final String TASK_YOUNGER_TIME_INTERVAL = "task_younger_time_interval";
    public static final String KK_VIDEO_CFG = "kk_video_cfg";
    public static final String BOBO_LIST_SHOT = "bobo.list.shot";
    public static final String BOBO_AD_VIDEO_TITLE_VIEW_TIME = "bobo_ad_video_title_view_time";
    public static final String BOBO_GRAPHIC_FEED_CONFIG_TABTYPE = "bobo_graphic_feed_config_tabtype";
    public static final String BOBO_SHARE_TIPS = "bobo_share_tips";
    public static final String BOBO_GRAPHIC_FEED_CONFIG_TABURL = "bobo_graphic_feed_config_taburl";
    public static final String BOBO_GRAPHIC_FEED_CONFIG_ICON = "bobo_graphic_feed_config_icon";
    public static final String BOBO_AD_SDK_CONFIG = "bobo_ad_sdk_config";
    public static final String BOBO_CORNERAD_OPEN = "bobo_cornerad_open";
    /**
     * Deprecated like BOBO_FEED_IS_PLAY, so references produce a compiler warning but still
     * compile to the same inlined text.
     */
    @Deprecated
    public static final String TAOTAO_APP_CONFIG = "taotao.app.config";
    public static final String BOBO_HOMEFEED_AD_EXPIRETIMES = "bobo_homefeed_ad_expiretimes";
    public static final String BOBO_REDPACK_COURSE = "bobo.redpack.course";
    public static final String BOBO_CORNER_AD_LIMIT_DURATION = "bobo_corner_ad_limit_duration";
    public static final String BOBO_CARD_APP_STYLE = "bobo.card.app.style";
    public static final String BOBO_DISPLAY_WINDOW_AD_OPEN = "bobo_display_window_ad_open";
    public static final String BOBO_CORNER_AD_VIDEO_PLAY_TIME = "bobo_corner_ad_video_play_time";
    /**
     * The display-window ad group follows the shared suffix pattern. It mixes case too:
     * "durationlimit" and "watchcount" are lowercase, while "watchCountLimit" is camelCase.
     */
    public static final String BOBO_DISPLAY_WINDOW_AD_DURATIONLIMIT = "bobo_display_window_ad_durationlimit";
    public static final String BOBO_FEED_DEEPLINK = "bobo_feed_deeplink";
    public static final String BOBO_DISPLAY_WINDOW_AD_VIDEO_PLAY_TIME = "bobo_display_window_ad_video_play_time";
    public static final String BOBO_AD_SCHEMED = "bobo.ad.schemed";
    public static final String BOBO_DISPLAY_WINDOW_AD_DISPLAY_TIME = "bobo_display_window_ad_display_time";
    public static final String BOBO_AD_THIRD_SCHEMED = "bobo.ad.third.schemed";
    public static final String BOBO_DISPLAY_WINDOW_AD_WATCHCOUNTLIMIT = "bobo_display_window_ad_watchCountLimit";
    public static final String BOBO_AD_WEB_OPEN_FILE = "bobo.ad.web.open.file";
    public static final String BOBO_GAME_REWARD_VIDEO_AD = "bobo_game_reward_video_ad";
    public static final String BOBO_DISPLAY_WINDOW_AD_WATCHCOUNT = "bobo_display_window_ad_watchcount";
    public static final String BOBO_WEB_RESUME_RELOAD = "bobo.web.resume.reload";
    public static final String BOBO_GAME_REWARD_VIDEO_AD_DELAY_TIME = "bobo_game_reward_video_ad_delay_time";
    public static final String BOBO_DISPLAY_WINDOW_AD_24H_WHEN = "bobo_display_window_ad_24h_when";
    /**
     * The two "sb_tab_show_" values differ only in their last word, "game" versus "task".
     */
    public static final String SB_TAB_SHOW_GAME = "sb_tab_show_game";
    public static final String BB_AD_WEB_SWIPEENABLED = "bb_ad_web_swipeenabled";
    public static final String BOBO_GAME_REWARD_VIDEO_AD_TIPS = "bobo_game_reward_video_ad_tips";
    public static final String PREFIX_AD_UI_ZOOM_OUT = "prefix_ad_ui_zoom_out";
    public static final String BOBO_DISPLAY_WINDOW_AD_STYLE = "bobo_display_window_ad_style";
    public static final String SB_TAB_SHOW_TASK = "sb_tab_show_task";
    public static final String BOBO_AD_SCHEMED_SKIP_WELCOME = "bobo.ad.schemed.skip.welcome";
    public static final String BOBO_GAME_REWARD_VIDEO_AD_DELAY_TIME_B = "bobo_game_reward_video_ad_delay_time_b";
    public static final String MIDDLE_AD_OPEN = "middle_ad_open";
    public static final String BOBO_GPS_CONFIG = "bobo.gps.config";
    public static final String SB_WALLET_CLOSE = "sb_wallet_close";
    /**
     * REWARD_TXTS_INDEX is "rewardTxts" with "_index" appended, so a prefix match on "rewardTxts"
     * finds both.
     */
    public static final String REWARD_TXTS = "rewardTxts";
    public static final String MIDDLE_AD_OPEN_TIME = "middle_ad_open_time";
    public static final String BOBO_USER_PROTOCOL_SWITCH = "bobo.user.protocol.switch";
    public static final String BOBO_GRAPHIC_FEED_CONFIG_IMGURL = "bobo_graphic_feed_config_imgurl";
    public static final String KG_REPORT_CONTENT_ARRAY = "kg_report_content_array";
    public static final String REWARD_TXTS_INDEX = "rewardTxts_index";
    public static final String BOBO_USER_PROTOCOL_LAUNCH_TIMES = "bobo.user.protocol.launch.times";
    public static final String BOBO_VIDEO_IS_PLAY = "bobo.video.is.play";
    /**
     * The four feedback-reason values use different case and separators: "feedbackReportReason",
     * "FeedbackBlackListReason", "Feedback_DislikeReason" and "Feedback_ShieldReason". Each must
     * be used exactly as written.
     */
    public static final String FEEDBACK_REPORT_REASON = "feedbackReportReason";
    public static final String BOBO_AD_OLDUI_AUTOPLAY = "bobo.ad.oldui.autoplay";
    public static final String BOBO_TREASURE_TASK_CENTER_OPEN = "bobo_treasure_task_center_open";
    public static final String FEEDBACK_BLACK_LIST_REASON = "FeedbackBlackListReason";
    public static final String BB_NAME_SEARCH_OPEN = "bb_name_search_open";
    public static final String BOBO_AD_SHARE_IS_OPEN = "bobo_ad_share_is_open";
    public static final String FEEDBACK_DISLIKE_REASON = "Feedback_DislikeReason";
    public static final String BOBO_GUIDE_SEX_SELECTE = "bobo.guide.sex.selecte";
    public static final String FEEDBACK_SHIELD_REASON = "Feedback_ShieldReason";
    public static final String BOBO_GUIDE_LIKE_TEXT = "bobo.guide.like.text";
    public static final String BOBO_GUIDE_LIKE_SWITCH = "bobo.guide.like.switch";
    /**
     * The three free-flow values share a dotted camelCase prefix and end in ".config", ".switch"
     * and ".link".
     */
    public static final String FREEFLOW_TENCENT_KING_CARD_CONFIG = "freeflow.tencentKingCard.config";
    public static final String BB_MAIN_FEED_SHOW_TOP_ITEM = "bb_main_feed_show_top_item";
    public static final String FREEFLOW_TENCENT_KING_CARD_SWITCH = "freeflow.tencentKingCard.switch";
    public static final String PASTER_AD_REQ_PERCENT = "paster_ad_req_percent";
    public static final String BB_DEEPLINK_VIDEO_INSERT_FEED = "bb_deeplink_video_insert_feed";
    public static final String FREEFLOW_TENCENT_KING_CARD_LINK = "freeflow.tencentKingCard.link";
    public static final String BB_FEED_STICK_CLICK_REMOVE = "bb_feed_stick_click_remove";
    /**
     * The two back-key switches sit under different prefixes: this value has no "bobo." start, and
     * BOBO_VIVO_BACKKEY_SWITCH has one. Searches on a single prefix miss one of them.
     */
    public static final String OPPO_BACKKEY_SWITCH = "oppo.backkey.switch";
    public static final String BB_FEED_INNER_TOP_ITEM = "bb_feed_inner_top_item";
    public static final String BOBO_IMEI_AB_TEST = "bobo_imei_ab_test";
    public static final String BOBO_VIVO_BACKKEY_SWITCH = "bobo.vivo.backkey.switch";
    public static final String BB_SPLASH_REQUEST_WAIT_TIME = "bb_splash_request_wait_time";
    public static final String BOBO_IMEI_AB_TIME = "bobo_imei_ab_time";
    /**
     * This value mixes camelCase and a dot, "boboTabShowConfig.switch", unlike the underscored
     * names around it.
     */
    public static final String BOBO_TAB_SHOW_CONFIG_SWITCH = "boboTabShowConfig.switch";
    public static final String BB_SPLASH_SHOW_AD_WAIT_TIME = "bb_splash_show_ad_wait_time";
    public static final String BB_SDK_SPLASH_WAIT_TIME = "bb_sdk_splash_wait_time";
    public static final String PASTER_DISPLAY_PERCENT = "paster_display_percent";
    public static final String BB_SPLASH_SHOW_GDT_SDK_PERCENT = "bb_splash_show_gdt_sdk_percent";
    public static final String BOBO_SEARCH_BAR = "bobo_search_bar";
    public static final String PREFIX_PASTER_DISPLAY_PERCENT = "prefix_paster_display_percent";
    public static final String BOBO_AUTH_IMEI = "bobo_auth_imei";
    /**
     * The value, "bobo.AGREENMENT_CHECKED", is spelled differently from the constant name and
     * mixes lowercase with uppercase. Rebuilding it from the name would give a different string,
     * so code should reference the constant.
     */
    public static final String BOBO_AGREEMENT_CHECKED = "bobo.AGREENMENT_CHECKED";
    public static final String BB_SPLASH_SHOW_TT_SDK_PERCENT = "bb_splash_show_tt_sdk_percent";
    public static final String BOBO_TASK_TIP_OPEN = "bobo_task_tip_open";
    /**
     * The adolescent-mode values share "bobo_adolescent_mode_" and end in "switch", "daily_pop",
     * "timeout_pop" and "curfew_pop".
     */
    public static final String BOBO_ADOLESCENT_MODE_SWITCH = "bobo_adolescent_mode_switch";
    public static final String BOBO_TASK_TIP_MSG = "bobo_task_tip_msg";
    public static final String CARD_BANNER_HIDE_PATCHSHOW = "card_banner_hide_patchshow";
    public static final String BOBO_ADOLESCENT_MODE_DAILY_POP = "bobo_adolescent_mode_daily_pop";
    public static final String VLOG_ANSWER_INTERACTIVE_WINDOW_TIP = "vlog_answer_interactive_window_tip";
    public static final String CARD_BANNER_AD_OPEN = "card_banner_ad_open";
    public static final String BOBO_ADOLESCENT_MODE_TIMEOUT_POP = "bobo_adolescent_mode_timeout_pop";
    public static final String VLOG_VOTE_INTERACTIVE_WINDOW_TIP = "vlog_vote_interactive_window_tip";
    public static final String BOBO_ADOLESCENT_MODE_CURFEW_POP = "bobo_adolescent_mode_curfew_pop";
    /**
     * The answer and follow interactive values share "_interactive_display_duration". Only the
     * follow group also has a "display_interval" entry.
     */
    public static final String VLOG_ANSWER_INTERACTIVE_DISPLAY_DURATION = "vlog_answer_interactive_display_duration";
    public static final String BB_FORCIBLY_UPGRADE = "bb_forcibly_upgrade";
    public static final String VLOG_FOLLOW_INTERACTIVE_DISPLAY_DURATION = "vlog_follow_interactive_display_duration";
    public static final String BB_SHARE_BOARD_STYLE_CONFIG = "bb_share_board_style_config";
    public static final String VLOG_FOLLOW_INTERACTIVE_DISPLAY_INTERVAL = "vlog_follow_interactive_display_interval";
    public static final String BOBO_TOP_NAVIGATION_ISOPEN = "bobo_top_navigation_isopen";
    public static final String VLOG_ANSWER_INTERACTIVE_ERROR_TIP = "vlog_answer_interactive_error_tip";
    public static final String BOBO_TOP_NAVIGATION_COLOR = "bobo_top_navigation_color";
    public static final String BOBO_CHANNEL_UPLOAD_CONFIG_TEXT = "bobo_channel_upload_config_text";
    public static final String VLOG_ANSWER_INTERACTIVE_HAVE_WON_TIP = "vlog_answer_interactive_have_won_tip";
    public static final String BOBO_TAB_NEW_YEAR_ISOPEN = "bobo_tab_new_year_isopen";
    public static final String BOBO_USER_CHANNEL_NEW_STYLE = "bobo_user_channel_new_style";
    public static final String VLOG_ANSWER_INTERACTIVE_NOWIN_TIP = "vlog_answer_interactive_nowin_tip";
    /**
     * BB_DEEPLINK_START_TIME is distinct from BB_NEW_INSTALL_DEEPLINK_START, even though both
     * contain "deeplink" and "start".
     */
    public static final String BB_DEEPLINK_START_TIME = "bb_deeplink_start_time";
    public static final String BOBO_TAB_NEW_YEAR_IMG = "bobo_tab_new_year_img";

}
