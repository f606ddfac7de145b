/*
 * Before each test, a local BackendServer is started. The app context, the context provider and
 * the network module are each set up only when not already done, and the app is then pointed at
 * the server. tearDown stops the server. The test builds MainActivity, reads its home pager, and
 * checks that the subscribe tab's page is the subscribe feed with its header fragment attached.
 */
package home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kg.v1.MainActivity;
import com.kg.v1.publish.view.FragmentVideoSubscribe;
import com.lanveto.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.dallavo.IndexPagerFragment2;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/** The home tab's pager gets the subscribe page as its subscribe tab. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTabTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // These are process-wide, so each is checked first and a second init is skipped.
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
        // Pointing at the server comes after the network module is set up, before any activity
        // makes a request.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabHoldsTheSubscribePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the pending main-looper work so the home pager and its fragments are attached
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        IndexPagerFragment2 home = (IndexPagerFragment2) MainActivity.getIndexPager(activity);
        assertTrue(home.feedFragment instanceof FragmentVideoSubscribe);

        // the 订阅 tab comes first: its page is the subscribe feed with its author strip
        home.setTabIndex(0);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentVideoSubscribe page = (FragmentVideoSubscribe) home.feedFragment;
        assertTrue(page.isAdded());
        // getView() must already be non-null here, which holds only once the page has been added
        // and its view created.
        assertNotNull(page.getView().findViewById(R.id.lst_view));
        assertTrue(page.fragmentHeader.isAdded());
    }
}
