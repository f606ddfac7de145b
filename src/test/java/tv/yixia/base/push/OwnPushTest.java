package tv.yixia.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanveto.push.DefaultPushView;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.PushClient;
import com.lanveto.push.mpush.GalroRenMessagePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Properties;

import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.PushEndpoints;
import galroren.client.PushConfigManager;
import galroren.client.PushStateStore;
import io.moquette.broker.Server;

/**
 * The app's own push channel: the client asks the config server (backend stand-in) for its broker,
 * connects to it (Moquette on a free local port), and a message the push server publishes to the device
 * comes back through the app's receiver and the push client as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPushTest {

    /** The app side: notifications as DefaultPushView builds them. */
    static class View extends DefaultPushView {
        @Override public Intent getIntent(Context context, IMessage message) {
            return new Intent(Intent.ACTION_VIEW);
        }
        @Override public int getLoggoResId() { return android.R.drawable.sym_def_app_icon; }
        @Override public boolean enablePush(int pushType) { return pushType == PushClient.TYPE_GALROREN; }
        @Override public IMsgParser<IMessage> getMsgParser() { return null; }
        @Override public Notification getCustomNotification(Context context, IMessage msg) { return null; }
        @Override public void onReceiverMsgBefore(int pushType, String originData) { }
        @Override public void onReceiverMsg(IMessage msg, boolean isMsgReadSucc) { }
        @Override public void onReceiverErrMsg(int pushType, String originData) { }
        @Override public void onRegisterSuccess(int pushType, String token) { }
    }

    private Server broker;
    private String brokerAddress;
    private BackendServer backend;
    private ServiceController<ClientShareServiceProxy> pushService;

    @Before
    public void startBrokerAndBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        broker = new Server();
        broker.startServer(props);
        backend = BackendServer.start();
        AppBackendSetting.pointAppAt(backend);
        brokerAddress = "127.0.0.1:" + port;
    }

    @After
    public void stop() {
        if (pushService != null) {
            pushService.destroy(); // closes the MQTT client before its broker goes
        }
        backend.stop();
        broker.stopServer();
    }

    @Test
    public void messagePublishedToTheDeviceBecomesANotification() throws Exception {
        PushEndpoints.addBroker(backend.state(), brokerAddress);
        Application app = RuntimeEnvironment.getApplication();
        PushClient client = PushClient.shared();
        client.presenters.clear();
        client.setUDID("dev-own-1");
        client.setGalroRenAppIdAndAppKey("bobo-push");
        client.init(app, -1, new View(), true, false);
        assertTrue(client.getPresenter(PushClient.TYPE_GALROREN) instanceof GalroRenMessagePresenter);

        // the starter asked for the push service: run it as the system would
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ClientShareServiceProxy.class.getName(), start.getComponent().getClassName());
        pushService = Robolectric.buildService(ClientShareServiceProxy.class, start).create().startCommand(0, 1);

        // config from the backend, then the MQTT connection to the broker it named
        PushClientImpl impl = ClientShareServiceProxy.pushClient;
        long until = System.currentTimeMillis() + 20000;
        while ((impl.mqttClient == null || !impl.mqttClient.isConnected()) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("connected", impl.mqttClient != null && impl.mqttClient.isConnected());
        assertEquals("bb1_dev-own-1", impl.clientId);

        assertTrue(PushEndpoints.send(backend.state(), "dev-own-1",
                "{\"msgId\":\"g1\",\"pkgName\":\"" + app.getPackageName() + "\",\"type\":1,"
                        + "\"title\":\"今日热门\",\"content\":\"点开看看\",\"extras\":{\"videoId\":\"v9\"}}"));

        // the service's broadcast reaches the app's receiver, which queues it for MessageHandleService
        Intent handle = null;
        until = System.currentTimeMillis() + 10000;
        while (handle == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            handle = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull(handle);
        assertEquals(MessageHandleService.class.getName(), handle.getComponent().getClassName());
        Robolectric.buildService(MessageHandleService.class, handle).create().get().onHandleIntent(handle);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("今日热门", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void configWithoutABrokerCountsAsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushStateStore.getInstance().setClientInfo(app, "dev-own-2", "release", "bobo-push");
        final CountDownLatch answered = new CountDownLatch(1);
        final boolean[] updated = new boolean[1];
        PushConfigManager manager = new PushConfigManager();
        manager.init(app, new PushConfigManager.ConfigCallback() {
            @Override public void onConfigUpdated() { updated[0] = true; answered.countDown(); }
            @Override public void onConfigError() { answered.countDown(); }
        });

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertTrue(!updated[0] && manager.isConfigMissing());
        assertNull(manager.getConfig());
        assertEquals(1, backend.state().received(PushEndpoints.CONFIG).size());
    }
}
