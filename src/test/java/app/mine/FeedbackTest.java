/*
 * Drives the feedback page end to end against a local BackendServer. setUp starts the server,
 * initialises the app context, the context provider and the network module, and points the app at
 * the server. sendFeedback opens the page, types into both fields, taps send and waits on real
 * time and on the main looper, and the tests then read what the server recorded. A new server is
 * made for each test and stopped in tearDown.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanveto.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import com.kg.v1.mine.MineBaseActivity;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.AccountEndpoints;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/** The feedback page sends what the user typed to the backend, which keeps it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * A new server for each test; state() exposes both the requests it received and the tables it
     * keeps.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Each init runs only if its singleton is not yet set up, so a repeated setUp does not
        // initialise it a second time.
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
        // The app is pointed at the server last, after the network module exists, so the test's
        // requests go to this server.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentActivity sendFeedback(String content, String contact) throws InterruptedException {
        // the settings page's feedback entry opens page 6 of the me tab's page host
        FragmentActivity activity = Robolectric.buildActivity(MineBaseActivity.class,
                MineBaseActivity.intentOf(RuntimeEnvironment.getApplication(), 6)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackFragment page = (FeedbackFragment) activity.getSupportFragmentManager()
                .findFragmentById(tv.yixia.bobo.R.id.user_fragment_container);
        TextView send = page.getView().findViewById(R.id.title_more_txt);
        // Send starts disabled on the empty form and is enabled after the typing, which shows that
        // entering text is what turns it on.
        assertFalse(send.isEnabled());
        ((EditText) page.getView().findViewById(R.id.feedback_content_txt)).setText(content);
        ((EditText) page.getView().findViewById(R.id.feedback_contact)).setText(contact);
        assertTrue(send.isEnabled());
        send.performClick();
        // Polls up to 200 times with 25 ms sleeps, about 5 s in all, and stops as soon as the
        // server has recorded a feedback request.
        for (int i = 0; i < 200 && server.state().received(AccountEndpoints.FEEDBACK).isEmpty(); i++) {
            Thread.sleep(25);
        }
        // the reply, then the page's delayed close
        for (int i = 0; i < 40; i++) {
            // Each of the 40 rounds sleeps 25 ms of real time, giving the reply time to arrive on
            // its thread, then advances the main looper by 100 ms. That is about 4 s of looper
            // time, enough for the page's delayed close to run.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return activity;
    }

    @Test
    public void feedbackIsKeptByTheBackendAndThePageCloses() throws Exception {
        FragmentActivity activity = sendFeedback("播放时偶尔卡顿", "qq 10001");

        // The kept feedback sits in the accounts table; with one send it holds one entry, under
        // the key "1".
        JsonObject kept = server.state().table("accounts").getAsJsonObject("feedback");
        assertEquals(1, kept.size());
        JsonObject item = kept.getAsJsonObject("1");
        assertEquals("播放时偶尔卡顿", item.get("contents").getAsString());
        assertEquals("qq 10001", item.get("contact").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankFeedbackIsRefusedAndThePageStays() throws Exception {
        // Whitespace-only content still enables send and is sent: the server receives one request
        // but stores nothing, and the page does not finish.
        FragmentActivity activity = sendFeedback("   ", "");

        assertFalse(server.state().table("accounts").has("feedback"));
        assertEquals(1, server.state().received(AccountEndpoints.FEEDBACK).size());
        assertFalse(activity.isFinishing());
    }
}
