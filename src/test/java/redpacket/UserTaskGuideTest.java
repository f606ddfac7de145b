/*
 * Drives the new-user task guide end to end against a local BackendServer. setUp starts the
 * server, initializes the app context, the context provider and the network module only where they
 * are not yet set up, points the app at the server, installs a channel delegate, registers an
 * EventBus watcher and marks a user as active. The test asks RedPacketConfiguration for its config
 * and waits for the watcher's flag. It then requests the guide on a Robolectric activity, waits
 * for onShown, reads the dialog's views by tag, and checks that a second request on the same day
 * is refused. tearDown undoes the watcher, the delegate, the active user and the server in turn.
 */
package redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.redpacket.RedPacketConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import app.AppContext;
import app.channel3.BoboChannel;
import app.channel3.ChannelProxy;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * A logged-in user with the new-user red packet on (config's type-6 popup) gets the task guide: the tasks
 * come from the backend, a done task shows as done, and the guide shows once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskGuideTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown, and the app is pointed at it
     * before any request goes out.
     */
    private BackendServer server;
    /**
     * Set by ConfigWatcher when a RedPacketConfigUpdateEvent arrives and polled by waitFor, so it
     * is an AtomicBoolean that both sides can read and write.
     */
    private final AtomicBoolean configured = new AtomicBoolean();

    public class ConfigWatcher {
        @Subscribe
        public void onEvent(RedPacketConfigUpdateEvent event) {
            configured.set(true);
        }
    }

    private final ConfigWatcher watcher = new ConfigWatcher();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // Each guard skips a singleton that is already set up, so a later setUp in the same run
        // does not initialize it twice.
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
        // Makes the config and task requests below go to this test's local server.
        AppBackendSetting.pointAppAt(server);
        ChannelProxy.getInstance().setDelegate(new BoboChannel());
        // Registered before requestConfig so that an update event posted early is not missed,
        // which would leave waitFor spinning its full time.
        EventBus.getDefault().register(watcher);
        // A user id with the active flag set is the logged-in user the guide is meant for.
        KgUserInfo.getInstance().setUserId("u77");
        KgUserInfo.getInstance().setActive(true);
    }

    @After
    public void tearDown() {
        // Unregistered so that this instance, which holds this test's flag, gets no events meant
        // for the next test.
        EventBus.getDefault().unregister(watcher);
        ChannelProxy.getInstance().setDelegate(null);
        KgUserInfo.getInstance().setActive(false);
        server.stop();
    }

    /**
     * Polls at most 300 times, each time draining the main looper and then sleeping 20 ms, which
     * is about 6 seconds. It returns quietly on a timeout, so the caller's later checks are what
     * fail.
     */
    private static void waitFor(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 300 && !flag.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void guideShowsTheBackendsTasksOnceADay() throws Exception {
        // the framework's clock (DateUtils.isToday) at today, as on a device
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The guide depends on this config, so the test waits for the update event before it
        // requests the guide.
        RedPacketConfiguration.getInstance().requestConfig(true);
        waitFor(configured);

        // setup() takes the activity through create, start and resume, so a dialog can be added to
        // its fragment manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AtomicBoolean shown = new AtomicBoolean();
        // The true result means the request was taken. onEmpty does nothing, so a guide with no
        // tasks leaves shown false, waitFor times out and the dialog lookup below finds nothing.
        assertTrue(UserTaskGuideDialog.requestGuide(activity, new UserTaskGuideDialog.TaskGuideCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onShown() {
                shown.set(true);
            }
        }));
        waitFor(shown);
        // One more idle after onShown lets the dialog's pending fragment work and view inflation
        // run, so getView below has a view to return.
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by UserTaskGuideDialog.TAG. A null here means no fragment was added under that
        // tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UserTaskGuideDialog.TAG);
        View view = dialog.getView();
        assertEquals("新手任务", ((TextView) view.findViewById(R.id.tv_msg_1)).getText().toString());
        assertEquals("观看3个视频", ((TextView) view.findViewById(R.id.tv_task_1)).getText().toString());
        // The first task's finished mark is visible, which means the backend reported that task as
        // done.
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_task_finished_1).getVisibility());
        // The second task's button is visible and shows its action label, which means that task is
        // still open.
        assertEquals("去分享", ((TextView) view.findViewById(R.id.tv_btn_2)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_btn_2).getVisibility());

        // shown today: not again until tomorrow
        assertFalse(UserTaskGuideDialog.requestGuide(activity, null));
    }
}
