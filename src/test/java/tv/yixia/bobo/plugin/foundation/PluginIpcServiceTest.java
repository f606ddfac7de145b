/*
 * Binds straight to BbCenterService's binder through IBbService.Stub.asInterface, registers an
 * in-process IBbClient stub as "live", and checks user lookup, the version channel and login
 * notifications. Notifications go out through BbServerCooperationProxy and reach the plugin only
 * while the service is alive; after controller.destroy() a further notification is not delivered.
 * KgUserInfo is cleared at the end because it is a shared singleton.
 */
package tv.yixia.bobo.plugin.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bobo.plugin.proxy.BbServerCooperationProxy;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Host and plugin over the app's IPC service: a plugin client binds to BbCenterService, asks for the
 * signed-in user and the app's version, and hears the app's login and logout while the service runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginIpcServiceTest {

    @Test
    public void pluginGetsUserAndHearsLoginWhileServiceRuns() throws Exception {
        ServiceController<BbCenterService> controller = Robolectric.buildService(BbCenterService.class).create();
        IBbService server = IBbService.Stub.asInterface(controller.get().onBind(new Intent("tv.yixia.bobo.ipc.communication")));

        final List<String> heard = new ArrayList<>();
        IBbClient.Stub plugin = new IBbClient.Stub() {
            @Override public String clientName() { return "live"; }
            @Override public Bundle generalChannel(String what, Bundle bundle) {
                // Records the what together with the "bb_data" string; a null bundle records an
                // empty payload, as logout sends.
                heard.add(what + ":" + (bundle == null ? "" : bundle.getString("bb_data")));
                return bundle;
            }
            @Override public int getClientVersion() { return 3; }
        };
        server.bindRemoteCallback("live", plugin);

        // With no active user the service answers null for the plugin's user request.
        assertNull(server.getUserInfo("live"));
        KgUserInfo.getInstance().setUserId("u7");
        KgUserInfo.getInstance().setToken("t7");
        KgUserInfo.getInstance().setActive(true);
        User user = server.getUserInfo("live");
        assertEquals("u7", user.uid);
        assertEquals("t7", user.token);

        // "What_Common_getVersion" answers with the app's versionCode under "bb_data".
        Bundle version = server.generalChannel("live", "What_Common_getVersion", null);
        assertEquals(controller.get().getPackageManager().getPackageInfo(controller.get().getPackageName(), 0).versionCode,
                version.getInt("bb_data"));
        // An unknown what returns null rather than throwing.
        assertNull(server.generalChannel("live", "What_Unknown", null));

        BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(true, user, "{\"uid\":\"u7\"}");
        BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(false, null, null);
        // Login carries the JSON given to the proxy; logout, sent with null arguments, arrives
        // with an empty payload.
        assertEquals("[bb_userLogin:{\"uid\":\"u7\"}, bb_userLogout:]", heard.toString());

        // once the service is gone, the app's login reaches no plugin
        controller.destroy();
        BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(true, user, "{}");
        // The count stays at two, so nothing reached the plugin after destroy.
        assertEquals(2, heard.size());
        // Clears the shared user so later tests do not start logged in.
        KgUserInfo.getInstance().setActive(false);
        KgUserInfo.getInstance().setUserId(null);
        KgUserInfo.getInstance().setToken(null);
    }
}
