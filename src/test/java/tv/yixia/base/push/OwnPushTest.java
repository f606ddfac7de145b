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

import app.prefs3.DeviceInfo;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.PushEndpoints;
import galroren.client.PushConfigManager;
import galroren.client.PushStateStore;
import io.moquette.broker.Server;

/**
 * The app's own push channel, as the app's start sets it up with the device id it makes: the client asks
 * the config server (backend stand-in) for its broker, connects to it (Moquette on a free local port), and
 * a message the push server publishes to the device comes back through the app's receiver and the push
 * client as the app's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPushTest {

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
        PushClient.shared().presenters.clear(); // channels an earlier test in this JVM started
        PushClient.shared().setVisible(false);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS); // the app's own delayed push start
        assertTrue(PushClient.shared().getPresenter(PushClient.TYPE_GALROREN) instanceof GalroRenMessagePresenter);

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

        assertTrue(PushEndpoints.send(backend.state(), DeviceInfo.getDeviceId(app),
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
        for (int i = 0; i < 100 && shown.isEmpty(); i++) { // the app builds it on a thread of its own
            Thread.sleep(50);
            shown = shadowOf(notifications).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("今日热门", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void configWithoutABrokerCountsAsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushStateStore.getInstance().setClientInfo(app, DeviceInfo.getDeviceId(app), "release", "bobo-push");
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
