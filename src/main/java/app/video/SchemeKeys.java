/*
 * Shared constants for scheme and deep-link jumps: string keys for values placed in Bundle or
 * Intent extras, plus integer codes and modes. Fields of an interface are implicitly public,
 * static and final, so the bare int and String declarations are constants just like those written
 * out in full. Several codes and modes are marked deprecated but keep their values.
 */
package app.video;

public interface SchemeKeys {


    String SCHEME_JUMP_BUNDLE_KEY = "bundle_scheme_jump";

    /**
     * 传递Channel参数
     */
    public static final String DEEP_LINK_CHANNEL_ID_KEY = "deep_link_channel_id";
    /**
     * Scheme 页面标识key
     */
    public static final String DEEP_LINK_SCHEME_PAGE_KEY = "deep_link_scheme_page";

    /**
     * 插入视频流程功能
     */
    public static final String DEEP_LINK_INSERT_FEED_KEY = "deep_link_insert_feed";

    public static final String DEEP_LINK_INSERT_FEED_VIDEO_ID_KEY = "deep_link_insert_feed_video_id";


    public static final String IS_FROM_SCHEME_AD_KEY = "is_from_scheme_ad";

    /**
     * 是否跳转到BB交易页
     */
    public static final String IS_TO_BBTRADE_KEY = "is_to_bbtrade";

    /**
     * 是否跳转到BBWebView
     */
    public static final String IS_TO_BB_WEBVIEW_KEY = "is_to_bbWebview";

    /**
     * 是否从通知跳转
     */
    public static final String IS_FROM_NOTIFICATION_KEY = "is_from_notification";
    /**
     * 是否跳转到游戏中心页面
     */
    public static final String IS_TO_GAMECENTER_KEY = "is_to_gamecenter";
    /**
     * 移动端scheme是否通过游戏中心后台跳转
     */
    public static final String IS_TO_GAMECENTER_SCHEME_KEY = "is_to_gamecenter_scheme";

    public static final String IS_TO_CM_GAMECENTER_KEY = "is_to_cm_gamecenter";

    /**
     * 是否从更新对话框跳转
     */
    public static final String IS_FROM_UPGRADE_DIALOG_KEY = "is_from_upgrade_dialog";

    /**
     * 统计参数
     */
    public static final String STATISTIC_PARAMS_KEY = " statistic_params";

    /**
     * 跳转到app首页某个状态
     */
    public static final String SHOW_TAB_KEY = "showTab";
    public static final String SHOW_TAB_SUB_KEY = "showTabSub";

    /**
     * 发送分享事件
     */
    public static final String SEND_SHARE_ACTION_KEY = "send_share_action";

    /**
     * Codes 9 to 15 are consecutive and 268 stands apart; no two code values are equal.
     */
    int CODE_NINE = 9;

    int CODE_TEN = 10;

    int CODE_ELEVEN = 11;

    @Deprecated
    int CODE_TWELVE = 12;

    int CODE_THIRTEEN = 13;

    int CODE_FOURTEEN = 14;

    int CODE_FIFTEEN = 15;

    int CODE_268 = 268;

    /**
     * Modes run from DEFAULT_MODE 0 to MODE_EIGHT 8 without gaps, so a range check from 0 to 8
     * covers every declared mode, deprecated ones included.
     */
    static final int DEFAULT_MODE = 0;

    @Deprecated
    static final int MODE_ONE = 1;

    int MODE_TWO = 2;

    int MODE_THREE = 3;

    @Deprecated
    static final int MODE_FOUR = 4;

    @Deprecated
    static final int MODE_FIVE = 5;

    @Deprecated
    static final int MODE_SIX = 6;

    static final int MODE_SEVEN = 7;

    static final int MODE_EIGHT = 8;
}
