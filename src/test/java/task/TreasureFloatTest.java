/*
 * Drives the floating treasure box view inside a Robolectric activity against a local
 * BackendServer that records the requests it receives and keeps its data as JSON tables. setUp
 * starts the server, initialises the app-wide context, context provider and network module only
 * when they are not already set up, points the app at the server and registers an EventBus
 * collector for action codes. tearDown undoes these steps. The single test goes through the box's
 * states in order: logged out, then signed in with the red-packet config loaded, then opened, then
 * tapped while it counts down.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketRewardNewDialog;
import com.kg.v1.task_center.treasure.TreasureFloatView;
import com.lanveto.player.R;
import com.mirovex.v3.model.taskcenterbean.TaskBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.channel3.BoboChannel;
import app.channel3.ChannelProxy;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.StepRewardEndpoints;
import bb.net.EmptyNetExtraBusiness;
import events.ActionEvent;
import treasure.TreasureCenterTips;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The floating treasure box: logged out, a tap asks to log in; logged in, opening it pays its coins,
 * shows the reward and starts the timer to the next box, and a tap while it waits shows the time left
 * and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureFloatTest {

    /**
     * A fresh server is started for each test and stopped in tearDown, so request counts start
     * from zero in every test.
     */
    private BackendServer server;
    /**
     * Filled by the collector as ActionEvents are posted; the logged-out tap check looks here for
     * its action code.
     */
    private final List<Integer> actions = new ArrayList<>();

    /**
     * An inner, non-static class, so its handler can append to the enclosing test's list; EventBus
     * calls it only while the instance is registered.
     */
    public class ActionCollector {
        @Subscribe
        public void onEvent(ActionEvent event) {
            actions.add(event.action);
        }
    }

    private final ActionCollector collector = new ActionCollector();

    @Before
    public void setUp() {
        server = BackendServer.start();
        // These initialisers are process-wide, and earlier tests in the same JVM may already have
        // run them, so each is guarded rather than repeated.
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(RuntimeEnvironment.getApplication());
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        // Runs after the network module exists, so the app's requests go to this test's server.
        AppBackendSetting.pointAppAt(server);
        ChannelProxy.getInstance().setDelegate(new BoboChannel());
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() {
        // Unregistering stops later tests' events from landing in this finished instance's list.
        EventBus.getDefault().unregister(collector);
        // Logging out restores the logged-out start that the first tap in the test depends on.
        KgUserInfo.getInstance().logout();
        ChannelProxy.getInstance().setDelegate(null);
        server.stop();
    }

    /**
     * Polls up to 300 times, idling the main looper and then sleeping 20 ms each round, which is
     * roughly six seconds of sleeping. It returns without failing when time runs out, so the
     * assertions that follow report the timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Reads the gold of user 10001 from the wallet in the "tasks" table and returns it as the
     * result of state().update.
     */
    private int gold() {
        return server.state().update(root ->
                server.state().table("tasks").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonObject("wallet").get("gold").getAsInt());
    }

    @Test
    public void openingTheBoxPaysAndStartsTheTimerToTheNextOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        TreasureFloatView box = new TreasureFloatView(activity, Robolectric.buildAttributeSet().build());
        root.addView(box);
        box.setTaskBean(new TaskBean());
        TextView title = box.findViewById(R.id.tv_title);
        // Idling runs the view's posted work so the title holds its first text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开宝箱", title.getText().toString());

        // logged out: a tap asks to log in
        box.performClick();
        assertTrue(actions.contains(3));

        // logged in, with the box state from the red-packet config
        AppBackendSetting.signIn(server, "13800138000");
        RedPacketConfiguration.getInstance().requestConfig(true);
        // The box's state comes from the red-packet config, so onResume must wait until the config
        // has arrived.
        waitFor(() -> RedPacketConfiguration.getInstance().getTreasure() != null);
        box.onResume();

        // A baseline read makes the check relative: starting at 120 gold, opening the box must
        // leave 170.
        int before = gold();
        box.requestTreasureData(0);
        // Waits for both signs of the opening: the reward dialog is shown and the title has left
        // its idle text.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(RedPacketRewardNewDialog.TAG) != null
                && !"开宝箱".contentEquals(title.getText()));
        assertEquals(before + 50, gold());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RedPacketRewardNewDialog.TAG));
        // the timer to the next box runs (600 seconds)
        assertTrue(title.getText().toString(), title.getText().toString().matches("10:00|09:5\\d"));

        // a tap while it waits: the time left shows, nothing opens
        box.performClick();
        // The tip is looked for among the root's direct children, because it is added beside the
        // box rather than inside it.
        boolean tipShown = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            tipShown |= root.getChildAt(i) instanceof TreasureCenterTips;
        }
        assertTrue(tipShown);
        // Exactly one treasure request overall shows that the tap during the countdown sent none.
        assertEquals(1, server.state().received(StepRewardEndpoints.HOME_TREASURE).size());
    }
}
