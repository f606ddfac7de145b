/*
 * Saves a logged-in user, builds ChatEmptyView directly, and checks that loading recommendations
 * asks the local server for the follow list with that user's suid. Both returned users must be
 * shown. setUp prepares the error reporter before any view is built and points the app at a fresh
 * server.
 */
package secondapp.create;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.account.UserManager;
import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.user.POUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import io.rong.imkit.R;
import io.rong.imkit.recommend.ChatEmptyView;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM: with no conversations, the chat page recommends the users I follow, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ChatEmptyViewTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's native library directory at the JVM's temp dir before
        // ErrorReporter.init runs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ErrorReporter.init(app, false);
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void followedUsersAreRecommended() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setToken("t001");
        UserManager.getInstance().saveUser(me);
        ChatEmptyView view = new ChatEmptyView(RuntimeEnvironment.getApplication());
        // The request is sent with the saved user, so saveUser has to come first.
        view.loadRecommendUserList();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Polls up to 100 rounds of 50 ms; the count assert after it fails if nothing arrived.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("u001", server.state().received("/user/follow.json").get(0).param("suid"));
        // The recommend block is visible once the list has users.
        assertTrue(view.findViewById(R.id.ll_recommend).getVisibility() == View.VISIBLE);
    }
}
