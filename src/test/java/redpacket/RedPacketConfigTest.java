/*
 * Requests the red-packet config from the local backend while signed in, on the main channel, and
 * watches RedPacketConfigUpdateEvent flags on the default EventBus. A successful request posts
 * flag 2 and fills the coin amounts, the daily-task node and the entry nodes, and it stores the
 * reply in preferences. A request to a stopped server posts flag 5 and still lets a later plain
 * request go out. setUp registers the collector and sets the channel, and tearDown undoes both,
 * logs out and stops the server.
 */
package redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.channel3.ChannelProxy;
import app.channel3.BoboChannel;
import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The red-packet config comes from the backend (config/app): the coin balance, the daily-task node and the
 * home popups land in RedPacketConfiguration, and the reply is cached for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketConfigTest {

    private BackendServer server;
    /**
     * Collects flags in the order their events arrive. Tests read element 0 as the first outcome.
     */
    private final List<Integer> flags = new ArrayList<>();

    public class FlagCollector {
        @Subscribe
        public void onEvent(RedPacketConfigUpdateEvent event) {
            flags.add(event.getFlag());
        }
    }

    private final FlagCollector collector = new FlagCollector();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(app);
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(app);
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(app, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        // Signs a user in on this server before any config request.
        AppBackendSetting.signIn(server, "13800138000");
        // the main "bobo" channel, which carries the red-packet entries, as the application sets it
        ChannelProxy.getInstance().setDelegate(new BoboChannel());
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(collector);
        ChannelProxy.getInstance().setDelegate(null);
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    /**
     * Waits at most 10 seconds for the first flag, running the main looper every 20 ms. It returns
     * even if no flag came, and then flags.get(0) throws. An interrupt ends the sleep and is set
     * again on the thread.
     */
    private void waitForFlag() {
        long end = System.currentTimeMillis() + 10000;
        while (flags.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void configFromBackendFillsCoinsAndEntriesAndIsCached() {
        RedPacketConfiguration config = RedPacketConfiguration.getInstance();
        // Passes true to force the request.
        config.requestConfig(true);
        waitForFlag();

        assertEquals(Integer.valueOf(2), flags.get(0));
        assertTrue(config.isEnabled());
        assertEquals(1280, config.getTaskConfig().getGoldAmount());
        // The money amount is compared as the text "3.50", not as a number.
        assertEquals("3.50", config.getTaskConfig().getMoneyAmount());
        RedPacketNode dailyTask = config.getBonusNode();
        assertNotNull(dailyTask);
        // Jump urls come back built on the server's base url, so the checks use server.baseUrl().
        assertEquals(server.baseUrl() + "app/task?needLogin=0", dailyTask.getJumpUrl());
        assertEquals(server.baseUrl() + "app/sign", config.getNodesByType().get(3).getJumpUrl());
        assertEquals(1, server.state().received(backend.endpoints.TaskEndpoints.APP_CONFIG).size());
        // The cached reply is the raw JSON, which contains the "myReward" key.
        assertTrue(AppPreferences.getInstance().getString(RedPacketConfiguration.CACHE_KEY, "").contains("\"myReward\""));
    }

    @Test
    public void failedRequestSaysSoAndLetsTheNextOneTry() {
        // Stops the server before the request so that the request fails.
        server.stop();
        RedPacketConfiguration config = RedPacketConfiguration.getInstance();
        config.requestConfig(true);
        waitForFlag();
        assertEquals(Integer.valueOf(5), flags.get(0));

        // back to the start state: a plain (not forced) request goes out again
        server = BackendServer.start();
        AppBackendSetting.pointAppAt(server);
        flags.clear();
        config.requestConfig(false);
        waitForFlag();
        assertEquals(Integer.valueOf(2), flags.get(0));
    }
}
