package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.step.StepManager;
import com.kg.v1.step_reward.StepRewardView;
import com.lanveto.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.StepRewardEndpoints;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The step reward against the backend: the step counter's count goes to the backend, the levels come
 * back, the reached level's coins are claimed once, and a second claim of it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StepRewardTest {

    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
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
        AppBackendSetting.pointAppAt(server);
        AppBackendSetting.signIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    /**
     * Polls up to 300 rounds, each draining the main looper and sleeping 20 ms, then returns
     * without failing; the caller's next assertion reports a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Reads user 10001's wallet gold straight from the server's tasks table through the state's
     * update call, whose lambda result is returned.
     */
    private int gold() {
        return server.state().update(root ->
                server.state().table("tasks").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonObject("wallet").get("gold").getAsInt());
    }

    @Test
    public void reachedLevelPaysItsCoinsOnceAndASecondClaimIsRefused() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StepRewardView view = new StepRewardView(activity, null);
        activity.setContentView(view);
        TextView receive = view.findViewById(R.id.tv_receive);

        // the step counter starts and reports today's 3500 steps: the count goes to the backend and
        // the levels come back, 1000 and 3000 reached
        StepManager.Companion.getInstance().onInitResult(true, null);
        StepManager.Companion.getInstance().onStepChange(3500);
        // The label offers the 30 coins of the highest reached level, 3000, before the 1000 one.
        waitFor(() -> "领取30金币".contentEquals(receive.getText()));
        assertEquals("领取30金币", receive.getText().toString());
        assertTrue(receive.isSelected());
        assertEquals("3500", ((TextView) view.findViewById(R.id.tv_steps)).getText().toString());

        int before = gold();
        receive.performClick();
        // The claim goes out asynchronously, so this waits for the wallet to change rather than
        // for a fixed time.
        waitFor(() -> gold() != before);
        assertEquals(before + 30, gold());
        // the 3000 level is claimed now; the refetched levels offer the 1000 one
        waitFor(() -> "领取10金币".contentEquals(receive.getText()));
        assertEquals("领取10金币", receive.getText().toString());

        // the same level claimed again (a stale page) is refused with the backend's message
        view.presenter.requestStepReward("walk2");
        waitFor(() -> "您已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已经领取过了", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 30, gold());
        // Both claims reach the backend: the clicked one that paid and the replayed one that was
        // refused.
        assertEquals(2, server.state().received(StepRewardEndpoints.STEP_REWARD).size());
    }
}
