package com.yixia.videoeditor.user.login.core;

import com.yixia.bean.user.POUser;

/**
 * A screen that runs a third-party login through SocialSdkManager: its progress, its messages and its
 * outcome (the login's type, and the user on success).
 */
public interface LoginView {

    void onLoginSuccess(POUser user);

    void onLoginFailed(int type);

    void showLoginProgress();

    void cancelLoginProgress();

    void showToast(String msg);

    void showToast(int msgId);

    void onLoginResult(int type, POUser user);
}
