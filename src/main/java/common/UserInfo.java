package common;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The signed-in user as the plugin pages pass it on (drafts, publish): id and token.
 */
public class UserInfo {

    public static String getUserId() {
        return KgUserInfo.getInstance().getUserId();
    }

    public static String getUserToken() {
        return KgUserInfo.getInstance().getToken();
    }
}
