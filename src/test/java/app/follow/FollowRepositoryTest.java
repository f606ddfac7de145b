/*
 * Before each test, starts a local BackendServer, initialises the app context, context provider
 * and network module, points the app at the server and clears the follow cache. getRecUsers is
 * called with false to fetch and with true to read the cache. The first test expects the very same
 * object back from the cache at once. The second clears the memory cache, expects the copy saved
 * on the device, and checks that the server got no new request. Results arrive through callbacks,
 * so waitFor polls for them.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.FriendMediaList;
import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.FollowMarkEndpoints;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The follow tab's recommended users, as its no-follow page asks for them: the backend's users come back,
 * and asked again from the cache, the same list comes back without a request; with the memory copy gone, the
 * list saved on the device comes back, again without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowRepositoryTest {

    private BackendServer server;

    /**
     * Records whichever of the list or the error message arrives; waitFor stops on either.
     */
    static class Result extends FollowRepository.EmptyResultCallback<FriendMediaList> {
        FriendMediaList list;
        String error;

        @Override
        public void onResult(FriendMediaList result) {
            list = result;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    @Before
    public void setUp() {
        server = BackendServer.start();
        // These are app-wide singletons, so each check skips initialisation an earlier test
        // already did.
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
        // Each test starts with no cached list, so its first call has to reach the server.
        FollowRepository.FollowCacheManager.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Result result) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds. It idles the main looper each time
        // so callbacks posted there can run.
        for (int i = 0; i < 100 && result.list == null && result.error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recommendedUsersComeFromTheBackendThenFromTheCache() throws Exception {
        FollowRepository repository = new FollowRepository();
        Result fetched = new Result();
        repository.getRecUsers(false, fetched);
        waitFor(fetched);

        assertNotNull("error: " + fetched.error, fetched.list);
        assertEquals("u201", fetched.list.getFriends().get(0).getUserInfo().getUserId());
        assertEquals(false, fetched.list.getFriends().get(0).getRelation().getFollow());

        Result cached = new Result();
        // There is no wait here, so the cached answer must arrive during the call; assertSame also
        // checks it is the same object as the fetched one.
        repository.getRecUsers(true, cached);
        assertSame(fetched.list, cached.list);
    }

    @Test
    public void recommendedUsersComeBackFromTheSavedCopy() throws Exception {
        FollowRepository repository = new FollowRepository();
        Result fetched = new Result();
        repository.getRecUsers(false, fetched);
        waitFor(fetched);
        assertNotNull("error: " + fetched.error, fetched.list);
        // The request count after the fetch; reading the saved copy must leave it unchanged.
        int asked = server.state().received(FollowMarkEndpoints.REC_USERS).size();

        // Clears the cache again; the saved copy is still expected afterwards, so this clear
        // affects only the copy held in memory.
        FollowRepository.FollowCacheManager.getInstance().clearAll();
        Result saved = new Result();
        repository.getRecUsers(true, saved);
        waitFor(saved);

        assertNotNull("error: " + saved.error, saved.list);
        assertEquals("u201", saved.list.getFriends().get(0).getUserInfo().getUserId());
        assertEquals(asked, server.state().received(FollowMarkEndpoints.REC_USERS).size());
    }
}
