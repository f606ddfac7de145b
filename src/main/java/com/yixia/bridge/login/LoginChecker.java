package com.yixia.bridge.login;

import android.content.Context;

/**
 * Lets an action through when the user is signed in; otherwise leads to the login page.
 */
public interface LoginChecker {

    boolean checkLogin(Context context);

    /** Lets a post through when the signed-in user has bound a phone; otherwise leads to binding one. */
    boolean isPhoneBound(Context context);
}
