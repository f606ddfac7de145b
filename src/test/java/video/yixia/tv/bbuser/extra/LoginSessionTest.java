/*
 * Drives the login session singleton through login, logout and reply parsing, and checks what
 * reaches the event bus, the analytics sender and the stored config. Before each test a local
 * backend server is started and the app is pointed at it, the app contexts are set up, a
 * subscriber that records each UserLoginEvent2 state is registered, and an analytics sender that
 * records event ids is installed. The after method stops the server, unregisters the subscriber
 * and clears the sender, so no test sees another's listeners.
 */
package video.yixia.tv.bbuser.extra;

import backend.AppBackendSetting;
import backend.BackendServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;

import event.LoginEvent2;
import event.UserLoginEvent;
import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;
import app.user.AccountInfo;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Login state goes out on the bus as the session holds it; logging out clears the session and is counted;
 * a login reply without an operate block keeps the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    /** Receives login events the way the screens do: as UserLoginEvent2. */
    public static class LoginSubscriber {
        /**
         * States are appended in arrival order, so the index checks in the tests follow the order
         * of the posts.
         */
        public final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onUserLogin(UserLoginEvent2 event) {
            types.add(event.getLoginState());
        }
    }

    private final LoginSubscriber subscriber = new LoginSubscriber();
    private final List<String> sentEvents = new ArrayList<>();

    /** The app's login subscribers ask the backend (the red-packet config): the stand-in answers. */
    private BackendServer server;

    @Before
    public void register() {
        // The server has to be running before the app is pointed at it, and before anything that
        // asks the backend during login handling.
        server = BackendServer.start();
        AppBackendSetting.pointAppAt(server);
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(subscriber);
        Analytics.setSender(new Analytics.Sender() {
            @Override
            public void send(JSONArray events) {
                // Keeps only the eventId of the first event in each batch, so a contains() check
                // finds an id only when it led a batch.
                sentEvents.add(events.optJSONObject(0).optString("eventId"));
            }
        });
    }

    @After
    public void unregister() {
        server.stop();
        EventBus.getDefault().unregister(subscriber);
        // Cleared so the recording sender, which holds this instance's list, is not called by
        // later tests.
        Analytics.setSender(null);
    }

    @Test
    public void loginReachesSubscribersAndLogoutClearsTheSession() {
        KgUserInfo session = KgUserInfo.getInstance();
        session.setUserId("u1");
        session.setToken("token-1");
        session.setActive(true);

        // The token check succeeded, then the account info was refreshed.
        EventBus.getDefault().post(new LoginEvent2(true));
        // Posted while the session is active, this gives a TYPE_LOGIN event; the same post after
        // logout below gives TYPE_LOGOUT, so the state comes from the session at the time of the
        // post.
        EventBus.getDefault().post(new UserLoginEvent());
        // One event from the successful token check and one from the account refresh.
        assertEquals(2, subscriber.types.size());
        assertEquals(UserLoginEvent2.TYPE_LOGIN, (int) subscriber.types.get(0));
        assertEquals(UserLoginEvent2.TYPE_LOGIN, (int) subscriber.types.get(1));

        session.logout();
        assertFalse(session.isActive());
        // After logout the token is the empty string rather than null.
        assertEquals("", session.getToken());
        assertTrue(sentEvents.contains("logout"));

        EventBus.getDefault().post(new UserLoginEvent());
        assertEquals(UserLoginEvent2.TYPE_LOGOUT, (int) subscriber.types.get(2));
    }

    @Test
    public void logoutClearsTheCountsAndIdsTheLoginStored() {
        KgUserInfo session = KgUserInfo.getInstance();
        UserParseUtils.parseUserInfo("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"token\":\"token-1\","
                + "\"user\":{\"stats\":{\"heatNum\":7,\"upNum\":3}},\"KdPlugin\":{\"kdUserId\":\"u1\"}}}", false);
        // heatNum is read from data.user.stats in the reply.
        assertEquals(7, session.getHeatNum());

        session.logout();
        // Logout sets the counts back to 0 and the stats and third-party id to null.
        assertEquals(0, session.getHeatNum());
        assertEquals(0, session.getUpNum());
        assertNull(session.getStats());
        assertNull(session.getThirdPartyId());
    }

    @Test
    public void aReplyWithoutOperateKeepsTheStoredOne() {
        // The first reply stores an operate block with setPassword 1; the second reply carries no
        // operate at all.
        UserParseUtils.parseUserInfo("{\"code\":\"A0000\",\"data\":{\"token\":\"token-1\",\"operate\":{\"setPassword\":1}}}", false);
        UserParseUtils.parseUserInfo("{\"code\":\"A0000\",\"data\":{\"token\":\"token-1\"}}", false);

        // Parses again the raw reply saved under this config key: if it still holds operate, the
        // second reply did not wipe it out.
        AccountInfo stored = UserParseUtils.parseResponse(
                ConfigManager.getInstance().getString("kgUserPrimitiveData", null)).getData();
        // Logout resets the singleton for the next test; the stored value was read before this.
        KgUserInfo.getInstance().logout();
        assertNotNull(stored.getOperate());
        assertEquals(1, stored.getOperate().getSetPassword());
    }

    @Test
    public void failedTokenCheckIsALogout() {
        EventBus.getDefault().post(new LoginEvent2(false));

        // A failed token check on its own gives exactly one event, and it is a logout.
        assertEquals(1, subscriber.types.size());
        assertEquals(UserLoginEvent2.TYPE_LOGOUT, (int) subscriber.types.get(0));
    }
}
