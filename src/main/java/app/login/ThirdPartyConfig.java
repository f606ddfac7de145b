/*
 * Constants and settings for the Weibo, QQ and WeChat integrations: platform ids 1 to 3,
 * single-bit flags, and app ids, keys and OAuth scopes.
 */
package app.login;

// The non-final values are defaults; SocialConfigLoader overrides them from social_config.xml.
public class ThirdPartyConfig {
    public static final int PLATFORM_WEIBO = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_WECHAT = 3;
    /**
     * Each flag is one power of two, from bit 4 (16) to bit 9 (512). OR-ing two of them, e.g. 16 |
     * 64 = 80, keeps both recoverable with a mask.
     */
    public static final int FLAG_BIT_4 = 16;
    public static final int FLAG_BIT_5 = 32;
    public static final int FLAG_BIT_6 = 64;
    public static final int FLAG_BIT_7 = 128;
    public static final int FLAG_BIT_8 = 256;
    public static final int FLAG_BIT_9 = 512;
    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
    public static String weiboAppSecret = "YOUR_WEIBO_APP_SECRET";
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated permissions that SocialConfigLoader.installWeiboSdk passes into the Weibo
     * AuthInfo.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String qqAppKey = "YOUR_QQ_APP_KEY";
    public static final String QQ_SCOPE = "get_user_info";
    /**
     * ShareAvailability reads this each time it creates an IWXAPI, so loading the XML first
     * changes which app id those checks use.
     */
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";
    public static String wechatMiniProgramId = "YOUR_WECHAT_MINI_PROGRAM_ID";
    public static final String WECHAT_SCOPE = "snsapi_userinfo";
    public static final String WECHAT_STATE = "wechat_state";
}
