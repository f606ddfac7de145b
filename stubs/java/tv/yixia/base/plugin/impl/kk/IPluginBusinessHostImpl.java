// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.IPluginBusinessHostImpl (shared by the host and its
// live-answer plugin; not in this tree): the app's answers to the plugin's business questions, bound into the cooperation.
package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import tv.yixia.bobo.plugin.foundation.User;

public interface IPluginBusinessHostImpl {

    boolean areNotificationsEnabled(Context context);

    boolean checkIsAlreadySetLocalPush();

    Bundle generalChannel(int what, Bundle data);

    boolean isEngineerMode();

    boolean isTestEnvStatusOn();

    User requestCheckIsUserLogin();

    void requestNotificationPermission(Activity activity);

    void requestOpenRedPacketPage(Activity target);

    String requestUuid();

    void setLocalPush(Context context, List<LocalMgsPush> localPushList);

    int simpleGeneralChannel(int what, int arg1, String arg2);
}
