/*
 * Drives VideoCommonPresenter with a lambda view that only records the unread count it is given,
 * against a local BackendServer. The count for the task_contribute_subnew dot is read before and
 * after subscribing to an author through ActivityVideoSubscribe. Subscribing follows the user's
 * steps: enter a link, parse it, confirm. setUp initializes the app context and network module
 * only if they are not set up yet and points the app at the server; tearDown stops the server.
 */
package moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.publish.presenter.VideoCommonPresenter;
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
import java.util.concurrent.atomic.AtomicReference;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import contract.IVideoSubnewView;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/** The subscribe tab's dot: after subscribing to an author, the count of that author's videos not yet listed. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDotTest {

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
     * Polls up to 200 times at 25 ms, idling the main looper. It returns quietly on timeout, so
     * the assertion after it reports any failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void subscribedAuthorsVideosShowAsNew() throws Exception {
        // Holds the last count passed to the view; null means no answer yet, which waitFor checks
        // for.
        final AtomicReference<Integer> unread = new AtomicReference<>();
        // Used as a lambda, IVideoSubnewView has one abstract callback, and it goes straight to
        // the reference's setter.
        IVideoSubnewView tab = unread::set;
        VideoCommonPresenter presenter = new VideoCommonPresenter(RuntimeEnvironment.getApplication(), tab);
        presenter.requestDot("task_contribute_subnew");
        waitFor(() -> unread.get() != null);
        assertEquals(Integer.valueOf(0), unread.get());

        final ActivityVideoSubscribe activity = Robolectric.buildActivity(ActivityVideoSubscribe.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_url)).setText("https://video.example.com/user/小红");
        activity.findViewById(R.id.tv_btn_post).performClick();
        final TextView name = (TextView) activity.findViewById(R.id.tv_user_name);
        // Waits for the parse to fill in the author's name before confirming the subscription.
        waitFor(() -> "小红".contentEquals(name.getText()));
        activity.findViewById(R.id.btn_user_submit).performClick();
        // Waiting for the activity to finish lets the subscription complete before the dot is
        // requested again.
        waitFor(activity::isFinishing);

        // Clears the first answer so the next wait sees only the new response.
        unread.set(null);
        presenter.requestDot("task_contribute_subnew");
        waitFor(() -> unread.get() != null);
        // the seed's feed has four videos by 小红
        assertEquals(Integer.valueOf(4), unread.get());
    }
}
