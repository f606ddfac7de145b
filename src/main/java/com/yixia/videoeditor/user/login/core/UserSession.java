package com.yixia.videoeditor.user.login.core;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;

/**
 * The signed-in session: a user the server answered a login with becomes the app's user.
 */
public class UserSession {

    public static void save(POUser user) {
        UserManager.getInstance().saveUser(user);
    }
}
