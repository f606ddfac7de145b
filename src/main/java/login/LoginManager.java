package login;

import app.prefs3.AppPreferences;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The signed-in user as the web screens see it: id and token from {@link KgUserInfo}, and which
 * third-party accounts (WeChat, QQ, Weibo) the user has bound, kept in the app's preferences.
 */
public class LoginManager {

    static final String KEY_WEIXIN_BOUND = "login_weixin_bound";
    static final String KEY_QQ_BOUND = "login_qq_bound";
    static final String KEY_WEIBO_BOUND = "login_weibo_bound";
    static final String KEY_WEIBO_NICKNAME = "login_weibo_nickname";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return KgUserInfo.getInstance().isLogin();
    }

    public String getUserId() {
        return KgUserInfo.getInstance().getUserId();
    }

    public String getToken() {
        return KgUserInfo.getInstance().getToken();
    }

    public void setWeixinBound(boolean bound) {
        AppPreferences.getInstance().putBoolean(KEY_WEIXIN_BOUND, bound);
    }

    public void setQqBound(boolean bound) {
        AppPreferences.getInstance().putBoolean(KEY_QQ_BOUND, bound);
    }

    public void setWeiboBound(boolean bound) {
        AppPreferences.getInstance().putBoolean(KEY_WEIBO_BOUND, bound);
    }

    public void setWeiboNickName(String nickName) {
        AppPreferences.getInstance().putString(KEY_WEIBO_NICKNAME, nickName);
    }
}
