package com.yixia.bridge.login;

import com.yixia.annotation.router.RouteFlag;
import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.router.call.RouterCall;

/**
 * The bind-phone page's routes: itself in another mode (the caller opens the call, for a result), and
 * the end of the login flow (the login page gets "killSelf").
 */
public interface LoginRouter {

    @RouteFlag(false)
    @RouterPath(path = "BindPhoneActivity")
    RouterCall openBindPhone(@RouteParam("bindMode") int bindMode, @RouteParam("phoneInputInfo") BindPhoneInputInfo info);

    @RouterPath(path = "loginPage")
    void finishLogin(@RouteParam("killSelf") boolean killSelf);
}
