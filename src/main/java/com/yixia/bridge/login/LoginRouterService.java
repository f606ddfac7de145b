package com.yixia.bridge.login;

import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.user.bean.BindPhoneInputInfo;

/**
 * Routes of the login flow: the bind-phone page in a mode (0 bind a phone, 2 change the bound one),
 * finding the password for a phone, and ending the flow: the login page (single task) gets "killSelf"
 * and closes with whatever was opened over it.
 */
public interface LoginRouterService {

    @RouterPath(path = "BindPhoneActivity")
    void startLoginPage(@RouteParam("bindMode") int bindMode, @RouteParam("phoneInputInfo") BindPhoneInputInfo info);

    @RouterPath(path = "FindPwdActivity")
    void startFindPassword(@RouteParam("phoneNumber") String phone);

    @RouterPath(path = "loginPage")
    void goToMain(@RouteParam("killSelf") boolean killSelf);
}
