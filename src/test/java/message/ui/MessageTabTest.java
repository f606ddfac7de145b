/*
 * Hosts MessageFragment alone in a bare FragmentActivity, against a local BackendServer. It checks
 * that the fragment shows its title and posts a cleared MessageRetDotEvent once its categories
 * arrive. setUp starts the server, initializes the app context and the network module only if they
 * are not already set up, points the app at the server and subscribes this object on EventBus.
 * tearDown unsubscribes and stops the server.
 */
package message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.eventbus.MessageRetDotEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import com.lanveto.player.R;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The messages tab: shown, it asks the backend for the message categories and, once they are bound,
 * clears the tab's red dot (a MessageRetDotEvent with no messages).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    private BackendServer server;
    /**
     * Set by onDot; the wait loop takes the first non-null event as the sign that the categories
     * were bound.
     */
    private MessageRetDotEvent dot;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // Guarded so a second test in the same process does not initialize the app context again;
        // the network module below is guarded the same way with hasInit.
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        // Done after the server has started and the network module exists, so the page's requests
        // go to this test's server.
        AppBackendSetting.pointAppAt(server);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onDot(MessageRetDotEvent event) {
        dot = event;
    }

    @Test
    public void showingTheTabLoadsCategoriesAndClearsTheDot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment page = new MessageFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the title lookup
        // that follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView title = page.getView().findViewById(R.id.title);
        assertEquals("消息", title.getText().toString());

        // Polls for up to ten seconds of wall-clock time, idling the main looper so a response
        // posted from the network thread is delivered. An interrupt stops the wait and leaves the
        // assertion to fail.
        long end = System.currentTimeMillis() + 10_000;
        while (dot == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertNotNull("categories answered and bound", dot);
        assertEquals(0, dot.getMessageCount());
    }
}
