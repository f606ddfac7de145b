/*
 * Runs the app's plugin-facing services in one Robolectric process: BbCenterService bound through
 * a shadowed bindService, HostDataReceiverService reached through its binder proxy, and login news
 * sent by SharingEvents. setUp starts a BackendServer, points the app at it and initializes both
 * context holders; tearDown stops the server and deactivates KgUserInfo, whose singleton state
 * would otherwise carry into the next test. The login helper sets the user, dispatches the sharing
 * state and drains the main looper, so posted notifications arrive before assertions run.
 */
package tv.yixia.bobo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.kg.v1.push.LocalMessageService;
import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppContext;
import app.ipc.RemoteCallHostInterface;
import app.login.SharingEvents;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import sh.FlowConfig;
import tv.yixia.base.plugin.impl.kk.ILogin;
import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.bobo.plugin.foundation.BbCenterService;
import tv.yixia.bobo.plugin.foundation.BbDefaultClient;
import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.bobo.plugin.impl.PluginAnswerLiveCooperation;
import tv.yixia.bobo.plugin.live.ipc.HostDataReceiverService;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The app and its plugins: a plugin's client binds to the app's IPC service and hears the app's login;
 * the live plugin's process hears login and logout by the app's broadcast; the live plugin exchanges
 * tokens and its reminders with the app's HostDataReceiverService.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostJobsTest {

    /** a plugin's client, as a plugin writes one on the app's BbDefaultClient */
    public static class GameClient extends BbDefaultClient {
        /**
         * Names of each server callback, in arrival order.
         */
        final List<String> heard = new ArrayList<>();

        GameClient() {
            super("game");
        }

        @Override
        public Bundle serverCallBack(String what, Bundle bundle) {
            heard.add(what);
            // Echoes the incoming bundle back as the reply.
            return bundle;
        }

        @Override
        public int provideVersionCode() {
            return 1;
        }
    }

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        AppBackendSetting.pointAppAt(server);
        AppContextProvider.init(app);
        AppContext.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // KgUserInfo is process-wide; leaving it active would make the next test start logged in.
        KgUserInfo.getInstance().setActive(false);
    }

    private void login(String uid) {
        KgUserInfo.getInstance().setUserId(uid);
        KgUserInfo.getInstance().setToken("t-" + uid);
        KgUserInfo.getInstance().setActive(true);
        // State 0 follows a login here; livePluginProcessHearsLoginAndLogout deactivates the user
        // and dispatches 3 for logout.
        SharingEvents.dispatchSharingState(0, 0);
        // Runs main-looper tasks posted by the dispatch so receivers and callbacks have fired
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluginClientBindsToTheAppAndHearsItsLogin() throws Exception {
        BbCenterService center = Robolectric.buildService(BbCenterService.class).create().get();
        Intent bind = new Intent("tv.yixia.bobo.ipc.communication").setPackage(app.getPackageName())
                .setComponent(new ComponentName(app.getPackageName(), BbCenterService.class.getCanonicalName()));
        // Robolectric does not bind to a real service; this registers the center's binder as the
        // answer for this exact intent, so the client's bind must match its action, package and
        // component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), center.onBind(bind));

        GameClient client = new GameClient();
        client.onActivityCreate();
        assertFalse(client.isConnectedServer());
        // Before a connection exists, creation leaves one message waiting in mCacheMessage instead
        // of sending it.
        assertEquals(1, client.mCacheMessage.size());
        // The connection callback is delivered through the main looper, hence the idle before
        // checking.
        client.inspect(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnectedServer());
        // Once connected, the waiting message has been sent and the cache is empty.
        assertTrue(client.mCacheMessage.isEmpty());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, client.getServerVersion(app));

        client.requestLogin(app, 3);
        // requestLogin with type 3 starts UserCommonDialogActivity from the app context; the
        // shadow records the intent instead of launching it.
        assertEquals(UserCommonDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("u9");
        // The login produces exactly one callback, bb_userLogin.
        assertEquals("[bb_userLogin]", client.heard.toString());
        assertEquals("u9", client.remoteGetUserInfo().uid);
        client.onClientExit(app);
    }

    @Test
    public void livePluginProcessHearsLoginAndLogout() {
        final List<String> heard = new ArrayList<>();
        // The ILogin records only onLogin and onLogout; its other methods do nothing.
        PluginAnswerLiveCooperation.getInstance().init(new ILogin() {
            @Override public void init(ILogin iImpl) { }
            @Override public void login(int reason) { }
            @Override public void logout() { }
            @Override public void onLogin(int reason, User user) { heard.add("login " + user.uid); }
            @Override public void onLogout() { heard.add("logout"); }
            @Override public void requestLogin(android.app.Activity target, int type) { }
        });

        login("u5");
        // Logout is signalled by deactivating the user first and then dispatching state 3.
        KgUserInfo.getInstance().setActive(false);
        SharingEvents.dispatchSharingState(3, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Both events arrive once each, login before logout.
        assertEquals("[login u5, logout]", heard.toString());
    }

    @Test
    public void livePluginExchangesDataWithTheApp() throws Exception {
        // Initializes DBFlow with the app's generated database holder before the service is
        // created and reminders are pushed.
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(BoboDbGeneratedDatabaseHolder.class).build());
        HostDataReceiverService service = Robolectric.buildService(HostDataReceiverService.class).create().get();
        // the plugin's process holds a proxy of the service's binder
        RemoteCallHostInterface host = new RemoteCallHostInterface.RemoteCallHostStub.RemoteCallHostProxy(service.onBind(new Intent()));

        assertEquals(0, host.queryChannelType(2));
        // Show time in epoch seconds, 600 s ahead, so the reminder lies in the future.
        long showAt = System.currentTimeMillis() / 1000 + 600;
        host.pushMessages(Collections.singletonList(new LocalMgsPush("答题直播", "快来答题", 77, 5, showAt)));
        // The same query that answered 0 before the push now answers 1.
        assertEquals(1, host.queryChannelType(2));
        // Pushing the reminder also started LocalMessageService; the shadow holds that intent.
        assertEquals(LocalMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AppContextProvider.userToken = "user-token-1";
        Bundle ask = new Bundle();
        // With whatDef 259 the host writes the token into this same bundle under "_data", which is
        // why ask itself is read after the call.
        ask.putInt("whatDef", 259);
        host.exchangeBundle(ask);
        assertEquals("user-token-1", ask.getString("_data"));
    }
}
