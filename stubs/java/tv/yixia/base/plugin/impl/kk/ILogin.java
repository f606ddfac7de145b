// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.ILogin (shared by the host and its
// live-answer plugin; not in this tree): the login side the plugin and the app each hand to the cooperation.
package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;

import tv.yixia.bobo.plugin.foundation.User;

public interface ILogin {

    void init(ILogin iImpl);

    void login(int reason);

    void logout();

    void onLogin(int reason, User user);

    void onLogout();

    void requestLogin(Activity target, int type);
}
