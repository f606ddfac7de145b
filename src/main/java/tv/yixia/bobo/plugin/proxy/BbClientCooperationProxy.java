package tv.yixia.bobo.plugin.proxy;

import app.share2.ShareHelper;
import tv.yixia.bobo.plugin.foundation.User;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The client side of the app/plugin link: keeps the login state the app pushes ("bb_userLogin"
 * with the user's stored profile, "bb_userLogout") and answers who the signed-in user is.
 */
public class BbClientCooperationProxy {

    private static final BbClientCooperationProxy INSTANCE = new BbClientCooperationProxy();

    private boolean pushed;
    private User user;

    public static BbClientCooperationProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void updateUserInfo(boolean isLogin, String profs) {
        pushed = true;
        user = isLogin ? ShareHelper.toUser(KgUserInfo.getInstance()) : null;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized User getUserInfo() {
        return pushed ? user : ShareHelper.toUser(KgUserInfo.getInstance());
    }
}
