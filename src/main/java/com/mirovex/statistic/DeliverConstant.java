/*
 * Collects client tracking event keys as String constants on an interface that extends LogKeys, so
 * a class implementing it can refer to these keys, and to any inherited from LogKeys, by simple
 * name. Every field is implicitly public, static and final, whatever modifiers it spells out. Each
 * is a compile-time constant, so javac copies the literal into every class that reads it, and a
 * changed value takes effect only in classes recompiled against it. Only a key's exact characters
 * matter when it is compared, not the field name. A nested enum lists the sources that can start a
 * search.
 */
package com.mirovex.statistic;

import app.log.deliver.LogKeys;

import java.io.Serializable;

/**
 * 客户端埋点key汇总
 */
public interface DeliverConstant extends LogKeys {


    /**
     * Spelling out public static final adds nothing over the other fields: in an interface the
     * three modifiers are implied, so 'static final', 'final static' and this form all declare the
     * same kind of constant.
     */
    public static final String message = "message";
    /**
     * The value begins with 'mystetting', as does mysettingClick's value below, so a prefix test
     * on that spelling groups both; the field name's spelling plays no part in comparisons.
     */
    public static final String mysettingLogStatus = "mystetting_logstatus";


    // 以下是各个事件

    static final String followTabRefresh = "follow_tab_refresh";
    /**
     * Declaration order has no meaning here, since keys from unrelated screens are interleaved and
     * a new key can go anywhere. Two fields with the same value, such as redMeClick and
     * redMeClick2, compare equal and cannot be told apart by value.
     */
    static final String globalRequestNewConfigFail = "global_request_new_config_fail";
    /**
     * Forms a pair with eventPlayFreeKingCardClick; the two values differ only in the final word,
     * 'show' versus 'click'.
     */
    static final String eventPlayFreeKingCardShow = "event_play_free_king_card_show";
    static final String newsDetailOriginalShow = "news_detail_original_show";
    static final String youkuBannerShow = "youku_banner_show";
    static final String topicFollowAllClick = "topic_follow_all_click";
    // 展示media label
    static final String showMediaLabel = "show_media_label";
    /**
     * Unlike most keys, this value is camelCase with no underscore. It also does not share the
     * 'gossip_' prefix of gossip_show and gossip_view declared later, so a prefix match on
     * 'gossip_' misses it.
     */
    static final String gossipMsg = "gossipMsg";
    static final String mysettingClick = "mystetting_click";
    // 关注tab展现量
    static final String followTabView = "follow_tab_view";
    /**
     * 'final static' is the same declaration as 'static final'; the value keeps the digit and
     * camelCase exactly as written, 'mp4PreCache'.
     */
    final static String mp4PreCache = "mp4PreCache";
    static final String eventPlayFreeKingCardClick = "event_play_free_king_card_click";
    // 新闻详情页，点击原文
    static final String newsDetailOriginalClick = "news_detail_original_click";
    static final String youkuBannerClick = "youku_banner_click";
    static final String topicTranSuccess = "topic_tran_success";
    /**
     * Differs from show_media_label above only by the '_text' suffix, so a
     * startsWith("show_media_label") test would match both keys.
     */
    static final String showMediaLabelText = "show_media_label_text";
    final static String userVideos = "userVideos";
    /**
     * 'red_me_click_money' extends 'red_me_click' with '_money', so a startsWith test on
     * red_me_click also catches this key; red_me_show_money relates to red_me_show the same way.
     */
    static final String redMeClickMoney = "red_me_click_money";
    static final String headClick = "head_click";
    /**
     * settingPlayModeHardcodec and settingPlayModePreload extend this value with one more word, so
     * all three values start with 'setting_play_mode'.
     */
    static final String settingPlayMode = "setting_play_mode";
    final static String settingRewardRemind = "setting_reward_remind";
    static final String eventFreeKingCardUserStatus = "event_free_king_card_user_status";
    static final String newsLargeClick = "news_large_click";
    static final String genderPageShow = "gender_page_show";
    static final String topicFeedCardClick = "topic_feed_card_click";
    static final String createAudioLabel = "create_audio_label";
    /**
     * A bare one-word value with no prefix. message, exit, play, login, logout, channel, favorite,
     * history, player, settings, mine and feedback take the same form, and 'play' is a prefix of
     * 'player'.
     */
    static final String start = "start";
    static final String redMeShowMoney = "red_me_show_money";
    static final String followRecommendShow = "follow_recommend_show";
    static final String settingPlayModeHardcodec = "setting_play_mode_hardcodec";
    /**
     * The value joins a camelCase head to a snake_case tail. accountManager's whole value,
     * 'accountManager', is a prefix of it, and also of the _show, _change and _interest_change
     * keys beside it.
     */
    static final String accountManagerClick = "accountManager_click";
    static final String redMeClick = "red_me_click";
    static final String genderSkipClick = "gender_skip_click";
    static final String topicFeedRecommendVideoClick = "topic_feed_recommend_video_click";
    static final String recordAudioLabel = "record_audio_label";
    static final String exit = "exit";
    /**
     * The login_from_* keys that follow share the 'login_from_' prefix and differ only in the
     * tail; loginFromFeed further down belongs to the same group, while login_click, login_way and
     * login_error do not.
     */
    static final String loginClick = "login_click";
    static final String followRecommendClick = "follow_recommend_click";
    static final String settingPlayModePreload = "setting_play_mode_preload";
    static final String accountManagerShow = "accountManager_show";
    static final String redMeShow = "red_me_show";
    static final String genderClick = "gender_click";
    static final String searchIndexTopicShow = "search_index_topic_show";
    static final String editAudioLabel = "edit_audio_label";
    static final String play = "play";
    static final String loginWay = "login_way";
    /**
     * Starts the refresh_* group. refreshByPullDown, refreshByHomeTopTab and the others below
     * begin with 'refresh_by_', while this one is 'refresh_auto'.
     */
    static final String refreshAuto = "refresh_auto";
    static final String systemFontScale = "system_font_scale";
    static final String accountManagerChange = "accountManager_change";
    static final String watchEventRewardCoins = "watch_event_reward_coins";
    static final String nameHintShow = "name_hint_show";
    static final String searchIndexTopicClick = "search_index_topic_click";
    static final String showAudioLabel = "show_audio_label";
    /**
     * Three error keys have separate values: play_error, api_error and event_client_api_error. An
     * exact comparison with 'api_error' does not catch the last one, though an
     * endsWith("api_error") test would.
     */
    static final String playError = "play_error";
    static final String loginFromComment = "login_from_comment";
    static final String refreshByPullDown = "refresh_by_pull_down";
    /**
     * Another camelCase value with no underscore, like gossipMsg and mp4PreCache.
     */
    static final String soLoadFailure = "soLoadFailure";
    static final String accountManagerInterestChange = "accountManager_interest_change";
    static final String redDetailWheelShow = "red_detail_wheel_show";
    static final String nameHintClick = "name_hint_click";
    static final String imeiTestShow = "imei_test_show";
    static final String mymessageClick = "mymessage_click";
    static final String apiError = "api_error";
    static final String loginFromReply = "login_from_reply";
    static final String refreshByHomeTopTab = "refresh_by_home_top_tab";
    static final String pushGuideOpenClick = "push_guide_open_click";
    /**
     * The value starts with the digits '66_', while the field name puts 66 after 'Page';
     * comparisons see the string, not the name. '66_interact_page_login' is also a prefix of the
     * login_success key below.
     */
    static final String interactPage66Show = "66_interact_page_show";
    static final String redDetailWheelClick = "red_detail_wheel_click";
    static final String topicHintShow = "topic_hint_show";
    static final String imeiTestClick = "imei_test_click";
    static final String messagePageClick = "messagePage_click";
    static final String eventClickPlay = "event_click_play";
    static final String loginFromFollow = "login_from_follow";
    static final String refreshByHomeBottomTab = "refresh_by_home_bottom_tab";
    static final String pushGuideOpenShow = "push_guide_open_show";
    static final String interactPage66Click = "66_interact_page_click";
    static final String telephoneFloatingShow = "telephone_floating_show";
    static final String topicHintClick = "topic_hint_click";
    /**
     * Ends in '_imp' rather than '_show', so pairing by show and click suffixes will not link it
     * with privilegesTestClick, unlike the imei_test_show and imei_test_click pair.
     */
    static final String privilegesTestImp = "privileges_test_imp";
    static final String messagePageShow = "messagePage_show";
    static final String eventClickNextPlay = "event_click_next_play";
    static final String loginFromMyVideo = "login_from_my_video";
    static final String refreshByPullUp = "refresh_by_pull_up";
    /**
     * Uses the suffix '_succ', the next key uses '_err', and replugin_install_fail further down
     * uses '_fail'. All three values contain 'plugin_install_', so a contains test on that
     * fragment matches each of them.
     */
    static final String pluginInstallSucc = "plugin_install_succ";
    static final String interactPage66Login = "66_interact_page_login";
    static final String telephoneFloatingButtonClick = "telephone_floating_button_click";
    static final String topicManageShow = "topic_manage_show";
    static final String privilegesTestClick = "privileges_test_click";
    static final String nativePagesShow = "native_pages_show";
    static final String eventClickPreviousPlay = "event_click_previous_play";
    static final String loginFromSignin = "login_from_signin";
    static final String refreshByLastTip = "refresh_by_last_tip";
    static final String pluginInstallErr = "plugin_install_err";
    static final String interactPage66LoginSuccess = "66_interact_page_login_success";
    static final String systemFloatingClick = "system_floating_click";
    static final String topicManageClick = "topic_manage_click";
    static final String teenDialogShow = "teen_dialog_show";
    static final String nativePagesClick = "native_pages_click";
    static final String statisticsPlay = "statistics_play";
    static final String loginFromSetting = "login_from_setting";
    static final String refreshByHomeAndroidBackBtn = "refresh_by_home_android_back_btn";
    static final String netCheckEvent = "net_check_event";
    /**
     * Unlike its four '66_interact_page_' siblings, this value is '66_interact_follow' with no
     * 'page' segment, so a prefix match on '66_interact_page_' leaves it out.
     */
    static final String interactPage66Follow = "66_interact_follow";
    static final String cardDeleteClick = "card_delete_click";
    static final String topicManageDoneClick = "topic_manage_done_click";
    static final String teenDialogClick = "teen_dialog_click";
    /**
     * The value keeps an uppercase P inside it, 'levelPlay_duration'. String.equals is
     * case-sensitive, so any match must keep that exact case.
     */
    static final String levelPlayDuration = "levelPlay_duration";
    static final String eventClientshow = "event_clientshow";
    static final String loginFromMessage = "login_from_message";
    static final String mainTabClick = "main_tab_click";
    static final String redPopupClick = "red_popup_click";
    static final String appGiuidInit = "app_giuid_init";
    static final String followButtonClick = "follow_button_click";
    static final String topicVideoDelete = "topic_video_delete";
    static final String teenSelectPageShow = "teen_select_page_show";
    /**
     * A camelCase value; the other search keys use 'search_' with an underscore, so this one does
     * not share their prefix.
     */
    static final String searchId = "searchId";
    // 登录从信息流过来
    final static String loginFromFeed = "login_from_feed";
    static final String mainTabChanged = "main_tab_changed";
    static final String redPopupShow = "red_popup_show";
    static final String welcomePageShow = "welcome_page_show";
    /**
     * This value begins 'muisc_' while musicPageShow's begins 'music_', so the two do not share a
     * prefix and each must be matched by its full string.
     */
    static final String muiscPagePlay = "muisc_page_play";
    static final String takephotosGuideShow = "takephotos_guide_show";
    static final String teenSelectPageClick = "teen_select_page_click";
    /**
     * 'app_start' is a prefix of app_start_finish below, so only an exact comparison keeps the two
     * apart.
     */
    static final String appStart = "app_start";
    static final String loginFromRedpacket = "login_from_redpacket";
    static final String cateListImageShow = "cate_list_image_show";
    static final String redAppHomeIconClick = "red_app_home_icon_click";
    final static String bbRewardVideoAdStatus = "bb_reward_video_ad_status";
    static final String musicPageShow = "music_page_show";
    static final String takephotosGuideClick = "takephotos_guide_click";
    static final String teenState = "teen_state";
    static final String appStartFinish = "app_start_finish";
    static final String loginFromSuperman = "login_from_superman";
    static final String indexPageShow = "index_page_show";
    /**
     * The digit sits inside the value, 'red_app_home_icon_2_click', so 'red_app_home_icon_' is a
     * prefix of this key, its _2_show partner and both keys without the 2.
     */
    static final String redAppHomeIcon2Click = "red_app_home_icon_2_click";
    static final String detailPageShow = "detail_page_show";
    static final String personalPageShow = "personal_page_show";
    static final String searchResultsUsersShow = "search_results_users_show";
    static final String bodanListButtonClick = "bodan_list_button_click";
    final static String eventDeepLink = "event_deep_link";
    static final String loginFromPushGold = "login_from_push_gold";
    final static String pageShow = "page_show";
    static final String redAppHomeIcon2Show = "red_app_home_icon_2_show";
    static final String searchKeywordsClick = "search_keywords_click";
    static final String playEndPageShow = "play_end_page_show";
    static final String followBubbleClick = "follow_bubble_click";
    final static String cmGamePageShow = "cm_game_page_show";
    final static String eventAdDeepLink = "event_ad_deep_link";
    static final String login = "login";
    static final String cateListVisit = "cate_list_visit";
    static final String redAppHomeIconShow = "red_app_home_icon_show";
    static final String playContinuousPageShow = "play_continuous_page_show";
    static final String followBubbleShow = "follow_bubble_show";
    static final String searchKeywordsShow = "search_keywords_show";
    static final String continuousButtonClick = "continuous_button_click";
    final static String cmGameClickCallback = "cm_game_click_callback";
    static final String eventBackOppoClick = "event_back_oppo_click";
    // 登录失败
    static final String loginError = "login_error";
    static final String cateLoadDataSuccess = "cate_load_data_success";
    static final String redAppLoginClick = "red_app_login_click";
    static final String detailRecommendChannelClick = "detail_recommend_channel_click";
    static final String friendTabShow = "friend_tab_show";
    static final String searchResultsShow = "search_results_show";
    final static String cmGamePlaytimeCallback = "cm_game_playtime_callback";
    static final String eventBackOppoShow = "event_back_oppo_show";
    static final String registerSucceed = "register_succeed";
    static final String cateLoadDataFail = "cate_load_data_fail";
    static final String redAppLoginShow = "red_app_login_show";
    static final String channelManagementClick = "channel_management_click";
    static final String followClick = "follow_click";
    final static String userVideoShow = "user_video_show";
    final static String bbRewardGameClickCallback = "bb_reward_game_click_callback";
    static final String eventBackOppoError = "event_back_oppo_error";
    static final String logout = "logout";
    static final String cateLoadDataEmpty = "cate_load_data_empty";
    /**
     * Holds the same string as redMeClick, so the two fields are interchangeable by value. Using
     * both as case labels of one String switch is a compile error, because equal constants make
     * duplicate labels.
     */
    final static String redMeClick2 = "red_me_click";
    static final String channelManagePageClick = "channel_manage_page_click";
    static final String unfollowClick = "unfollow_click";
    final static String userVideoClick = "user_video_click";
    static final String bodanAreaClick = "bodan_area_click";
    static final String floatWindowPlay = "float_window_play";
    static final String pushShowNotify = "push_show_notify";
    static final String cateLoadDefaultData = "cate_load_default_data";
    /**
     * Repeats redMeShow's value. As with redMeClick2, equals() and any map keyed by the string
     * treat the two as one key.
     */
    final static String redMeShow2 = "red_me_show";
    static final String channelTabClick = "channel_tab_click";
    static final String topicVideoShow = "topic_video_show";
    static final String bodanAreaShow = "bodan_area_show";
    static final String floatWindowPlayToFull = "float_window_play_to_full";
    static final String pushArrive = "push_arrive";
    static final String mainChannelChanged = "main_channel_changed";
    /**
     * Three dbhb_app_clipboard_ keys, with the last words show, login and auto, share this prefix.
     */
    final static String dbhbAppClipboardShow = "dbhb_app_clipboard_show";
    final static String channelMineChange = "channel_mine_change";
    final static String draftsEnterClick = "drafts_enter_click";
    static final String topicVideoClick = "topic_video_click";
    static final String eventPlaylistVideoClick = "event_playlist_video_click";
    static final String userClickPausePlay = "user_click_pause_play";
    static final String pushShowIgnore = "push_show_ignore";
    static final String videoUp = "video_up";
    final static String dbhbAppClipboardLogin = "dbhb_app_clipboard_login";
    static final String newsPictureDownload = "news_picture_download";
    static final String draftsVideoClick = "drafts_video_click";
    static final String adPromoteShow = "ad_promote_show";
    static final String followTopicButtonShow = "follow_topic_button_show";
    //点击全屏按钮调用
    static final String fullscreenClick = "fullscreen_click";
    /**
     * 'push_origin_msg_format_err' also contains 'msg_format_err', so a contains test on that
     * fragment matches both this key and that one.
     */
    static final String pushMsgFormatErr = "push_msg_format_err";
    static final String videoDown = "video_down";
    final static String dbhbAppClipboardAuto = "dbhb_app_clipboard_auto";
    static final String newsPictureView = "news_picture_view";
    static final String shootPageShow = "shoot_page_show";
    static final String adPromoteClick = "ad_promote_click";
    static final String topicCardClick = "topic_card_click";
    static final String shareClickShareBtn = "share_click_share_btn";
    static final String pushOriginMsgFormatErr = "push_origin_msg_format_err";
    static final String downloadTipShowAfterPlay = "download_tip_show_after_play";
    final static String bbLoginPopupShow = "bb_login_popup_show";
    static final String newsPictureDblclick = "news_picture_dblclick";
    static final String shootPageClick = "shoot_page_click";
    static final String adPromoteClose = "ad_promote_close";
    static final String topicCateListShow = "topic_cate_list_show";
    static final String mineHomeClick = "mine_home_click";
    static final String searchPageShow = "search_page_show";
    static final String pushOriginMsgArrive = "push_origin_msg_arrive";
    static final String downloadTipClickAfterPlay = "download_tip_click_after_play";
    static final String bbLoginPopupClick = "bb_login_popup_click";
    static final String albumPictureClick = "album_picture_click";
    static final String fullPlayMusicClick = "full_play_music_click";
    static final String adPromoteInstallClick = "ad_promote_install_click";
    static final String topicCateListClick = "topic_cate_list_click";
    static final String mineHomeShow = "mine_home_show";
    static final String searchClickBtn = "search_click_btn";
    static final String pushClickNotify = "push_click_notify";
    static final String videoRetryPlayShow = "video_retry_play_show";
    static final String redHomeImageClick = "red_home_image_click";
    final static String newsPictureShow = "news_picture_show";
    static final String musicTitleClick = "music_title_click";
    static final String detailReturnClick = "detail_return_click";
    static final String creatorShow = "creator_show";
    // 发生 FATAL EXCEPTION 崩溃退出时
    static final String appCrash = "app_crash";
    static final String searchDropdownClick = "search_dropdown_click";
    static final String pushDelBySys = "push_del_by_sys";
    static final String videoRetryShareShow = "video_retry_share_show";
    static final String redHomeImageShow = "red_home_image_show";
    static final String newsDetailDuration = "news_detail_duration";
    static final String postButtonClick = "post_button_click";
    static final String lockscreenPageShow = "lockscreen_page_show";
    static final String creatorClick = "creator_click";
    static final String eventClientApiError = "event_client_api_error";
    static final String searchResultsClick = "search_results_click";
    static final String pushShowException = "push_show_exception";
    static final String videoRetryPlayClick = "video_retry_play_click";
    final static String homeBoxPopupShow = "home_box_popup_show";
    static final String newsMoreClick = "news_more_click";
    static final String friendButtonClick = "friend_button_click";
   /**
    * The different indentation and 'final static' order change nothing; the field is a constant
    * like its neighbours.
    */
   final static  String lockscreenPageCloseClick = "lockscreen_page_close_click";
    static final String redInH5Click = "red_in_h5_click";
    static final String eventOcpaDeliver = "event_ocpa_deliver";
    static final String searchGetEvent = "search_get_event";
    final static String pushGoldNotLogBannerShow = "push_gold_not_log_banner_show";
    static final String clearCache = "clear_cache";
    final static String homeBoxPopupClick = "home_box_popup_click";
    static final String newsFontSet = "news_font_set";
    static final String releaseButtonClick = "release_button_click";
    static final String lockscreenAlertClick = "lockscreen_alert_click";
    static final String redInH5Show = "red_in_h5_show";
    final static String player = "player";
    static final String shareClickWay = "share_click_way";
    static final String pushGoldBannerClose = "push_gold_banner_close";
    final static String addDownloadVideo = "add_download_video";
    final static String homeBoxBtnClick = "home_box_btn_click";
    static final String newsNightSet = "news_night_set";
    /**
     * Four play_ad_corner_ keys follow: close, click, show and auto_close. Among them, an
     * endsWith("_close") test matches two, because 'auto_close' also ends that way.
     */
    final static String playAdCornerClose = "play_ad_corner_close";
    static final String lockscreenSwitchStatus = "lockscreen_switch_status";
    final static String eventPackageChanged = "event_package_changed";
    static final String channel = "channel";
    static final String shareSuccessWay = "share_success_way";
    static final String pushGoldLeadLogSuccess = "push_gold_lead_log_success";
    final static String downloadVideoStatus = "download_video_status";
    final static String apkPullUpSource = "apk_pull_up_source";
    static final String feedMediaClick = "feed_media_click";
    final static String playAdCornerClick = "play_ad_corner_click";
    static final String continuePullHintShow = "continue_pull_hint_show";
    final static String redInNativeShow = "red_in_native_show";
    static final String favorite = "favorite";
    static final String favoriteClick = "favorite_click";
    final static String localPushShowNotify = "local_push_show_notify";
    final static String apkSignatureStatus = "apk_signature_status";
    final static String webpSupportCheck = "webp_support_check";
    final static String newsDetailLoad = "news_detail_load";
    final static String playAdCornerShow = "play_ad_corner_show";
    static final String toolbarBtnWeatherClick = "toolbar_btn_weather_click";
    final static String redInNativeClick = "red_in_native_click";
    static final String history = "history";
    static final String commentClick = "comment_click";
    /**
     * Its value ends in 'push_show_notify', as do push_show_notify and local_push_show_notify, so
     * an endsWith test on that string covers all three.
     */
    final static String supermanPushShowNotify = "superman_push_show_notify";
    static final String appUpgradeDialogShowEvent = "app_upgrade_dialog_show_event";
    static final String toolbarShow = "toolbar_show";
    static final String topicClick = "topic_click";
    final static String playAdCornerAutoClose = "play_ad_corner_auto_close";
    static final String searchHotwordShow = "search_hotword_show";
    final static String taskShow = "task_show";
    /**
     * Ends in a hyphen, the only value here that does, and holds no event word; any text appended
     * after it follows that hyphen.
     */
    static final String squarePrefix = "square-";
    static final String commentAnnexClick = "comment_annex_click";
    static final String supermanPushShowClick = "superman_push_show_click";
    static final String appUpgradeDialogClickEvent = "app_upgrade_dialog_click_event";
    final static String toolbarClose = "toolbar_close";
    static final String topicPrincipalView = "topic_principal_view";
    static final String myPageShow = "myPage_show";
    static final String searchHotwordClick = "search_hotword_click";
    final static String taskClick = "task_click";
    /**
     * Several keys are built on 'subscript': subscript, subscriptMore, homeRecommendSubscript and
     * mineSubscript. Only the first two have 'subscript' as a prefix.
     */
    final static String subscript = "subscript";
    static final String commentCancel = "comment_cancel";
    final static String localPushClickNotify = "local_push_click_notify";
    /**
     * Seven update_ keys follow under two prefixes, 'update_auto_' and 'update_check_'. Each value
     * is distinct, so the prefix alone separates the two groups.
     */
    static final String updateAutoDownload = "update_auto_download";
    static final String toolbarSettingClick = "toolbar_setting_click";
    static final String topicPrincipalDuration = "topic_principal_duration";
    final static String myPageClick = "myPage_click";
    static final String indexSearchBarClick = "index_search_bar_click";
    /**
     * The field name and value do not match: comparisons see 'east_news_index_page_show', and the
     * value does not contain the name's first words.
     */
    final static String ixroViaIndexPageShow = "east_news_index_page_show";
    static final String homeRecommendSubscript = "homeRecommendSubscript";
    static final String commentDetailClick = "comment_detail_click";
    static final String pushSwitchOption = "push_switch_option";
    static final String updateAutoNotifyClick = "update_auto_notify_click";
    final static String toolbarBtnAppClick = "toolbar_btn_app_click";
    static final String attendButtonClick = "attend_button_click";
    /**
     * 'nonWifi' keeps its capital W inside an otherwise snake_case value, as it does in
     * nonWifiPopClick below.
     */
    final static String nonWifiPopShow = "nonWifi_pop_show";
    static final String activityTabClick = "activity_tab_click";
    final static String newsShow = "news_show";
    static final String subscriptMore = "subscriptMore";
    static final String commentShare = "comment_share";
    static final String skinSwitchOption = "skin_switch_option";
    static final String updateAutoNotifyCancel = "update_auto_notify_cancel";
    static final String toolbarBtnWifiClick = "toolbar_btn_wifi_click";
    final static String topicEntranceShow = "topic_entrance_show";
    final static String nonWifiPopClick = "nonWifi_pop_click";
    static final String activityTabShow = "activity_tab_show";
    static final String newsClick = "news_click";
    final static String mine = "mine";
    static final String blankAreaClickPlay = "blank_area_click_play";
    static final String updateAutoInstall = "update_auto_install";
    static final String toolbarBtnDateClick = "toolbar_btn_date_click";
    static final String topicEntranceClick = "topic_entrance_click";
    final static String replayButtonClick = "replay_button_click";
    static final String eventAdClientMoreClick = "event_ad_client_more_click";
    /**
     * Duplicates taskShow's 'task_show', so it is a second name for the same key and equality
     * checks cannot separate the two.
     */
    static final String taskShow2 = "task_show";
    static final String mineSubscript = "mineSubscript";
    static final String pgcAreaClick = "pgc_area_click";
    static final String watchRewardSwitchOption = "watch_reward_switch_option";
    static final String updateCheckClickUpdate = "update_check_click_update";
    static final String toolbarPerfectClick = "toolbar_perfect_click";
    final static String topicDetailEntranceShow = "topic_detail_entrance_show";
    static final String myFollowedButtonClick = "myFollowed_button_click";
    static final String eventAdClientRequest = "event_ad_client_request";
    /**
     * Same value as taskClick. Equal string literals refer to one interned instance, so this field
     * and its twin are equal both by equals() and by ==.
     */
    final static String taskClick2 = "task_click";
    final static String accountManager = "accountManager";
    static final String commentShow = "comment_show";
    final static String pushLoadImgErr = "push_load_img_err";
    final static String updateCheckDownload = "update_check_download";
    static final String toolbarPerfectDownloadClick = "toolbar_perfect_download_click";
    final static String topicDetailEntranceClick = "topic_detail_entrance_click";
    static final String myFollowedPageShow = "myFollowed_page_show";
    static final String eventAdClientRequestError = "event_ad_client_request_error";
    final static String xqGameClickCallback = "xq_game_click_callback";
    /**
     * The accountSet* keys for signature, nickname, auth name and auth id are camelCase values
     * with no underscore, unlike the 'accountManager_' keys earlier.
     */
    static final String accountSetSignature = "accountSetSignature";
    static final String commentPost = "comment_post";
    final static String pushLoadImgSucc = "push_load_img_succ";
    final static String updateCheckInstall = "update_check_install";
    static final String toolbarActivityClick = "toolbar_activity_click";
    final static String groupPrincipalDuration = "group_principal_duration";
    static final String myFansPageShow = "myFans_page_show";
    static final String eventAdClientShowempty = "event_ad_client_showempty";
    static final String uploadShow = "upload_show";
    final static String accountSetNickname = "accountSetNickname";
    /**
     * Value 'comment_v_view'; commentCView below differs only in the single letter,
     * 'comment_c_view'.
     */
    final static String commentVView = "comment_v_view";
    static final String followFromUHome = "follow_from_u_home";
    final static String ugcMyVideoTab = "ugc_my_video_tab";
    static final String toolbarActivityShow = "toolbar_activity_show";
    static final String groupPrincipalView = "group_principal_view";
    /**
     * barrage_show, barrage_click and barrage_raise share the 'barrage_' prefix; comment_raise
     * uses the same last word.
     */
    static final String barrageShow = "barrage_show";
    final static String eventSplashStartShow = "event_splash_start_show";
    final static String uploadClick = "upload_click";
    static final String accountSetAuthName = "accountSetAuthName";
    static final String commentCView = "comment_c_view";
    final static String unfollowFromUHome = "unfollow_from_u_home";
    final static String antiCheatingEvent = "anti_cheating_event";
    /**
     * Joins the refresh_by_ group from earlier; its 'svideo' segment separates it from
     * refresh_by_home_bottom_tab.
     */
    static final String refreshBySvideoBottomTab = "refresh_by_svideo_bottom_tab";
    final static String groupPrincipalListShow = "group_principal_list_show";
    static final String barrageClick = "barrage_click";
    static final String bozhiEntranceClick = "bozhi_entrance_click";
    static final String createLabelClick = "create_label_click";
    static final String accountSetAuthId = "accountSetAuthId";
    static final String commentRaise = "comment_raise";
    static final String followFromDetail = "follow_from_detail";
    /**
     * 'message_comment_delete' is a prefix of 'message_comment_delete_success', and
     * 'comment_delete' is its tail, so contains("comment_delete") matches three keys.
     */
    final static String messageCommentDelete = "message_comment_delete";
    static final String refreshBySvideoAndroidBackBtn = "refresh_by_svideo_android_back_btn";
    static final String topicTabShow = "topic_tab_show";
    final static String barrageRaise = "barrage_raise";
    static final String topicTabBannerShow = "topic_tab_banner_show";
    static final String createLabel = "create_label";
    static final String supportComment = "supportComment";
    static final String commentDelete = "comment_delete";
    final static String unfollowFromDetail = "unfollow_from_detail";
    final static String messageCommentDeleteSuccess = "message_comment_delete_success";
    static final String svideoTabHomeShow = "svideo_tab_home_show";
    static final String topicTabDefaultShow = "topic_tab_default_show";
    static final String adSdkPluginLoad = "ad_sdk_plugin_load";
    final static String topicTabBannerClick = "topic_tab_banner_click";
    static final String editLabel = "edit_label";
    static final String commentDetails = "commentDetails";
    final static String commentSwitch = "comment_switch";
    static final String followFromHome = "follow_from_home";
    static final String messageClick = "message_click";
    static final String repluginInstallFail = "replugin_install_fail";
    static final String topicTabDefaultClick = "topic_tab_default_click";
    final static String playAdPasterSkip = "play_ad_paster_skip";
    static final String topicTabMineShow = "topic_tab_mine_show";
    static final String createLabelShow = "create_label_show";
    final static String feedback = "feedback";
    /**
     * All four phone-login values contain 'phone_login'. This one starts with 'click_', the
     * success and fail pair with 'send_', and exit_phone_login_page with 'exit_'.
     */
    final static String clickSendVerificationCodeForPhoneLogin = "click_send_verification_code_for_phone_login";
    static final String unfollowFromHome = "unfollow_from_home";
    final static String gossipShow = "gossip_show";
    static final String repluginOpenActFail = "replugin_open_act_fail";
    /**
     * The value reads 'group_principa_more_click', so it does not start with 'group_principal_' as
     * groupPrincipalView, groupPrincipalDuration and groupPrincipalListShow do; a prefix match on
     * that string skips it.
     */
    static final String groupPrincipaMoreClick = "group_principa_more_click";
    final static String playAdPasterEnd = "play_ad_paster_end";
    static final String topicTabMineClick = "topic_tab_mine_click";
    static final String makeLabelShow = "make_label_show";
    static final String settings = "settings";
    static final String sendVerificationCodeSuccessForPhoneLogin = "send_verification_code_success_for_phone_login";
    /**
     * One of five follow_tab_* keys: refresh, view, show, pv and click. Their values differ only
     * after 'follow_tab_'.
     */
    static final String followTabShow = "follow_tab_show";
    final static String messageShow = "message_show";
    /**
     * 'video_uninterested_btn_click' is a prefix of its '_pop' variant below.
     */
    static final String videoUninterestedBtnClick = "video_uninterested_btn_click";
    final static String topicTranClick = "topic_tran_click";
    static final String playVoice = "play_voice";
    final static String topicTabDialogShow = "topic_tab_dialog_show";
    final static String makeLabelClick = "make_label_click";
    /**
     * The camelCase value 'settingsForPlay' has the bare settings key above as its prefix.
     */
    static final String settingsForPlay = "settingsForPlay";
    static final String sendVerificationCodeFailForPhoneLogin = "send_verification_code_fail_for_phone_login";
    final static String followTabPv = "follow_tab_pv";
    static final String gossipView = "gossip_view";
    final static String videoUninterestedBtnClickPop = "video_uninterested_btn_click_pop";
    final static String newsDetailThumbnailShow = "news_detail_thumbnail_show";
    final static String youkuSeeMoreShow = "youku_see_more_show";
    static final String topicTabDialogClick = "topic_tab_dialog_click";
    static final String createMediaLabel = "create_media_label";
    static final String friendComment = "friendComment";
    static final String exitPhoneLoginPage = "exit_phone_login_page";
    final static String followTabClick = "follow_tab_click";
    static final String messageView = "message_view";
    static final String videoReport = "video_report";
    final static String newsDetailThumbnailClick = "news_detail_thumbnail_click";
    final static String youkuSeeMoreClick = "youku_see_more_click";
    static final String topicFollowAllShow = "topic_follow_all_show";
    /**
     * Label keys put the verb first (create_, edit_, show_, record_) and the kind after it, so
     * grouping media, audio or plain labels needs a contains test such as contains("_media_label")
     * rather than a prefix.
     */
    final static String editMediaLabel = "edit_media_label";
    /**
     * 搜索触发来源
     */
    public static enum SearchFrom implements Serializable { FROM_INPUT, FROM_HOT_SEARCH, FROM_HISTORY, FROM_GUASS_YOUR_WANT, FROM_ASSO, FROM_OTHER}
}
