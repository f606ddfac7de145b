/*
 * Checks the link-parsing step of ActivityVideoSubscribe against a local BackendServer. A link
 * with no channel in it must be refused and leave the post button usable again. Cancelling a
 * parsed channel must clear the input and re-enable posting. setUp prepares the app context, the
 * network module and the backend address, and tearDown stops the server. waitFor pumps the main
 * looper while the parse request is answered.
 */
package moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.publish.view.ActivityVideoSubscribe;
import com.lanveto.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/** Subscribing to a channel by its link (the success path runs from the start in start.PublishFromMainTest). */
@RunWith(RobolectricTestRunner.class)
public class VideoSubscribeTest {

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 200 rounds of 25 ms, about five seconds, and gives up without failing, so each
     * test asserts the condition again afterwards.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void linkThatNamesNoChannelIsRefused() throws Exception {
        final ActivityVideoSubscribe activity = Robolectric.buildActivity(ActivityVideoSubscribe.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_url)).setText("https://video.example.com/watch?v=abc");
        final View post = activity.findViewById(R.id.tv_btn_post);
        post.performClick();
        // Posting is disabled as soon as the click happens, before the parse answers; the wait
        // below depends on seeing it go from disabled to enabled.
        assertTrue(!post.isEnabled());

        // onParseFailed enables the post button again so the link can be mended
        waitFor(post::isEnabled);
        assertTrue(post.isEnabled());
        // A refused link leaves the channel name empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void afterCancellingAParsedChannelAnotherLinkCanBeParsed() throws Exception {
        final ActivityVideoSubscribe activity = Robolectric.buildActivity(ActivityVideoSubscribe.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_url)).setText("https://video.example.com/user/xiaoming");
        final View post = activity.findViewById(R.id.tv_btn_post);
        post.performClick();
        final TextView name = activity.findViewById(R.id.tv_user_name);
        // Waits for the parse to fill in the channel's name.
        waitFor(() -> "xiaoming".contentEquals(name.getText()));
        assertEquals("xiaoming", name.getText().toString());

        // Both checks run right after the click with no wait, so cancel must clear the link field
        // and re-enable posting synchronously.
        activity.findViewById(R.id.btn_user_cancel).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_url)).getText().toString());
        assertTrue("the post button takes the next link", post.isEnabled());
    }
}
