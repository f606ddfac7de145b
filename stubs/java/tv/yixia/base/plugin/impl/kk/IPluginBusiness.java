// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.IPluginBusiness (shared by the host and its
// live-answer plugin; not in this tree): what the plugin asks of the app besides login, share and statistics.
package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import tv.yixia.bobo.plugin.foundation.User;

public interface IPluginBusiness {

    boolean areNotificationsEnabled(Context context);

    Bundle generalChannel(int what, Bundle data);

    boolean isEngineerMode();

    boolean isTestEnvStatusOn();

    User requestCheckIsUserLogin();

    void requestNotificationPermission(Activity activity);

    void requestOpenRedPacketPage(Activity target);

    String requestUuid();

    int simpleGeneralChannel(int what);

    int simpleGeneralChannel(int what, int arg1, String arg2);
}
