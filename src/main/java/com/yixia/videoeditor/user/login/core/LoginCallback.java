package com.yixia.videoeditor.user.login.core;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.bean.user.POUser;

/**
 * A login's result: onLoginSuccess keeps the user as the signed-in one (the screen then goes on).
 * The screen marks whether the login came through a third party.
 */
public abstract class LoginCallback extends ApiCallback<POUser> {

    private boolean thirdParty;

    public void onLoginSuccess(POUser user) throws Exception {
        UserSession.save(user);
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }
}
