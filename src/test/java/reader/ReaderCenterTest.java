/*
 * Drives ReaderCenter, the host's entry point into the reader. openReader must start the book
 * store with its bundle copied as extras. Then a live reader web page receives the reward-ad
 * events that sendEvent sends: a verified reward sets the page's rewardState to 1, and an
 * unverified one sets it to -1. The local backend is set up and torn down as in the other backend
 * tests, and it serves the page's web address.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.bb.readerkit.activity.BookStoreActivity;
import tv.yixia.bb.readerkit.webview.H5DeepCustomizedActivity;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The host's way into the reader: a reader link opens the book store with its parameters, and the
 * reward video's result goes back to the reader page that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderCenterTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readerOpensAndRewardResultReachesTheReaderPage() {
        Bundle params = new Bundle();
        params.putString("bookId", "2");
        // The bookId in the bundle must arrive as an extra on the started book-store intent.
        ReaderCenter.getInstance().openReader(app, params);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BookStoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("bookId"));

        Bundle extras = new Bundle();
        // Sends the reader page to the server's reader path for book 2.
        extras.putString("webUrl", server.baseUrl() + "reader/read?book_id=2");
        // setup() runs the page through create, start and resume, so it is live when the events
        // arrive.
        ActivityController<H5DeepCustomizedActivity> page = Robolectric.buildActivity(H5DeepCustomizedActivity.class,
                new Intent(app, H5DeepCustomizedActivity.class).putExtras(extras)).setup();
        H5DeepCustomizedActivity reader = page.get();

        Bundle watched = new Bundle();
        watched.putInt("rewardVerify", 1);
        // The event is sent with a null first argument and still reaches the open page, which is
        // found through ReaderCenter itself.
        ReaderCenter.getInstance().sendEvent(null, ReaderCenter.EVENT_AFTER_REWARD_AD, watched);
        assertEquals(1, reader.rewardState);

        Bundle closedEarly = new Bundle();
        closedEarly.putInt("rewardVerify", 0);
        // A rewardVerify of 0 moves the same page's rewardState to -1.
        ReaderCenter.getInstance().sendEvent(null, ReaderCenter.EVENT_AFTER_REWARD_AD, closedEarly);
        assertEquals(-1, reader.rewardState);
        // Runs the page through pause, stop and destroy so it does not stay alive after the test.
        page.pause().stop().destroy();
    }
}
