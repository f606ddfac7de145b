/*
 * Holds app-wide constants and a few small static helpers, with no instance state. The constants
 * cover bundle keys, HTTP header names, channel and type codes, limits, time spans in milliseconds
 * and seconds, third-party API endpoints and a bundled channel-list JSON. The two WeChat URL
 * builders leave the last query parameter open, so the caller appends its value.
 * getFollowFeedCacheSize and hasDefaultVideoData read persisted values through the BoboConfig and
 * AppPreferences singletons, and the other helpers return fixed answers.
 */
package app.common;

import android.text.TextUtils;

import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;

public class AppConfig {

    // ========== Keys ==========
    public static final String KEY_TASK_ID = "key_task_id";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_FROM_SOURCE = "key_from_source";
    public static final String KEY_TITLE = "key_title";

    // ========== HTTP Headers ==========
    public static final String HEADER_REFERER = "Referer";
    public static final String HEADER_COOKIE = "Cookie";

    // ========== Channel IDs ==========
    public static final String CHANNEL_ID_8888 = "8888";
    public static final String CHANNEL_ID_9999 = "9999";
    public static final String CHANNEL_ID_326 = "326";
    public static final String CHANNEL_ID_261 = "261";
    public static final String CHANNEL_ID_262 = "262";
    public static final String CHANNEL_ID_265 = "265";
    public static final String CHANNEL_ID_266 = "266";
    public static final String CHANNEL_ID_267 = "267";
    public static final String CHANNEL_ID_272 = "272";
    public static final String CHANNEL_ID_273 = "273";
    public static final String CHANNEL_ID_274 = "274";
    public static final String CHANNEL_ID_275 = "275";
    /**
     * The same value as FOLLOW_CHANNEL_ID, kept as an int here and as a String there;
     * isFollowChannel compares against the String form.
     */
    public static final int DEFAULT_CHANNEL_ID = 257;
    public static final String FOLLOW_CHANNEL_ID = "257";

    // ========== Type Codes ==========
    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";
    public static final String TYPE_CODE_5 = "5";
    public static final String TYPE_CODE_6 = "6";
    public static final String TYPE_CODE_7 = "7";
    public static final String TYPE_CODE_8 = "8";
    public static final String TYPE_CODE_9 = "9";

    // ========== Limits & Thresholds ==========
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 0;
    public static final int TITLE_MAX_LENGTH = 40;
    public static final int DESC_MAX_LENGTH = 40;
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_LOAD_COUNT = 20;
    public static final int MAX_RETRY_COUNT = 60;
    public static final double SPEED_THRESHOLD = 10;
    public static final double RATIO_LIMIT = 32.0;

    // ========== Timeouts & Intervals (Milliseconds) ==========
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000L;
    /**
     * Computed entirely in int (3,600,000, well below the int maximum) and then widened to long.
     */
    public static final long ONE_HOUR_MS = 60 * 60 * 1000;
    public static final long HALF_HOUR_MS = 30L * 60 * 1000;
    public static final long HALF_SECOND_MS = 500L;
    public static final long TIMEOUT_MS = 5000L;
    /**
     * Equals ONE_HOUR_MS: 1 * 60 * 60 * 1000 = 3,600,000 ms.
     */
    public static final long CACHE_EXPIRE_MS = 1 * 60 * 60 * 1000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the same span as HALF_HOUR_MS; SYNC_INTERVAL_MS below has the
     * same value.
     */
    public static final long REFRESH_INTERVAL_MS = 30 * 60 * 1000;
    public static final long SYNC_INTERVAL_MS = 30 * 60 * 1000;

    // ========== Timeouts & Intervals (Seconds) ==========
    public static final long TWO_MINUTES_SECONDS = 120L;
    public static final long ONE_HOUR_SECONDS = 3600L;

    // ========== Time Conversion ==========
    public static final long THIRTY_DAYS_SECONDS = 30 * 24 * 60 * 60L;

    public static final long NANOS_PER_SECOND = 1000000000L;

    // ========== URLs ==========
    public static final String QQ_APP_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.videoapp&ckey=YOUR_CHANNEL_KEY";
    public static final String WEIXIN_HOST = "http://weixin.qq.com";
    public static final String WEIXIN_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?";
    public static final String WEIBO_USER_URL = "https://api.weibo.com/2/users/show.json?";
    public static final String WEIBO_FRIENDS_URL = "https://api.weibo.com/2/friendships/friends.json";
    /**
     * One comma-separated string with no trailing comma; the concatenation folds into a single
     * compile-time constant.
     */
    public static final String WEIBO_SCOPES = "email,"
                                              + "direct_messages_read,"
                                              + "direct_messages_write,"
                                              + "friendships_groups_read,"
                                              + "friendships_groups_write,"
                                              + "statuses_to_me_read,"
                                              + "follow_app_official_microblog,"
                                              + "invitation_write";

    // ========== OAuth URLs ==========
    public static String buildWeixinAccessTokenUrl(final String appId, final String secret) {
        // The URL ends with "&code=", so the caller must append the authorization code. appId and
        // secret are concatenated as given, without URL encoding.
        return "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + appId + "&secret="
               + secret + "&grant_type=authorization_code" + "&code=";
    }

    public static String buildWeixinRefreshTokenUrl(final String appId) {
        // Ends with "&refresh_token=" for the caller to append the token value.
        return "https://api.weixin.qq.com/sns/oauth2/refresh_token?" + "appid=" + appId
               + "&grant_type=refresh_token" + "&refresh_token=";
    }

    // ========== Channel Configuration (JSON) ==========
    public static final String CHANNEL_LIST_JSON = "\n{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"\u5173\u6ce8\",\"edit\":false},{\"id\":261,\"name\":\"\u63a8\u8350\",\"edit\":false},{\"id\":106,\"name\":\"\u641e\u7b11\",\"edit\":true},{\"id\":109,\"name\":\"\u5f71\u89c6\",\"edit\":true},{\"id\":101,\"name\":\"\u97f3\u4e50\",\"edit\":true},{\"id\":103,\"name\":\"\u793e\u4f1a\",\"edit\":true},{\"id\":113,\"name\":\"\u7f8e\u5973\",\"edit\":true},{\"id\":201,\"name\":\"\u957f\u7247\",\"edit\":true},{\"id\":104,\"name\":\"\u5c0f\u54c1\",\"edit\":true},{\"id\":107,\"name\":\"\u751f\u6d3b\",\"edit\":true},{\"id\":255,\"name\":\"\u8fbe\u4eba\",\"edit\":true},{\"id\":203,\"name\":\"\u7efc\u827a\",\"edit\":true},{\"id\":256,\"name\":\"\u519c\u8da3\",\"edit\":true},{\"id\":102,\"name\":\"\u6e38\u620f\",\"edit\":true},{\"id\":110,\"name\":\"\u5f00\u773c\",\"edit\":true},{\"id\":204,\"name\":\"\u519b\u4e8b\",\"edit\":true},{\"id\":205,\"name\":\"\u91ce\u751f\",\"edit\":true},{\"id\":116,\"name\":\"\u5e7f\u573a\u821e\",\"edit\":true},{\"id\":111,\"name\":\"\u840c\u8da3\",\"edit\":true},{\"id\":200,\"name\":\"\u70ed\u70b9\",\"edit\":true},{\"id\":108,\"name\":\"\u5a31\u4e50\",\"edit\":true},{\"id\":115,\"name\":\"\u65f6\u5c1a\",\"edit\":true},{\"id\":114,\"name\":\"\u6c7d\u8f66\",\"edit\":true},{\"id\":105,\"name\":\"\u8fd0\u52a8\",\"edit\":true},{\"id\":117,\"name\":\"\u8d22\u5bcc\",\"edit\":true},{\"id\":251,\"name\":\"\u60c5\u611f\",\"edit\":true},{\"id\":259,\"name\":\"\u5065\u5eb7\",\"edit\":true},{\"id\":9999,\"name\":\"\u770b\u4e86\u53c8\u770b\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}";

    public static int getFollowFeedCacheSize() {
        // Reads "follow_feed_local_cache_size" from BoboConfig and falls back to 5 when the
        // setting is absent.
        return BoboConfig.getInstance().getInt("follow_feed_local_cache_size", 5);
    }

    public static boolean isSupported() {
        // A fixed true; no condition is checked.
        return true;
    }

    public static boolean shouldShowTip() {
        return true;
    }

    public static boolean isFollowChannel(final String channelId) {
        // String.valueOf on a String returns that string. TextUtils.equals is null-safe, so a null
        // channelId yields false rather than throwing.
        return TextUtils.equals(channelId, String.valueOf(FOLLOW_CHANNEL_ID));
    }

    public static int getDefaultMode() {
        // A fixed mode value; nothing is read or computed.
        return 1;
    }

    public static boolean hasDefaultVideoData(final String vid) {
        final String videoDataJson = AppPreferences.getInstance().getString("kg_feed_default_video_data", null);
        // A plain substring test on the stored JSON text, with no parsing: a vid counts as present
        // wherever it occurs in the text. For example, "ab" matches stored data containing "abc".
        // A missing or empty value or an empty vid gives false.
        return !TextUtils.isEmpty(videoDataJson) && !TextUtils.isEmpty(vid) && videoDataJson.contains(vid);
    }
}
