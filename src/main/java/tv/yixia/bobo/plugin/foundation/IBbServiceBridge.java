package tv.yixia.bobo.plugin.foundation;

import android.os.Bundle;

/**
 * What the running IPC service (BbCenterService) does for the rest of the app: tell every bound plugin
 * client of a login (with the user's stored profile) or a logout, and send one client a message.
 */
public interface IBbServiceBridge {

    void outerNotifyServiceUserLoginEvent(boolean isLogin, User user, String profs);

    void outerNotifyClient(String forWho, String what, Bundle bundle);
}
