/*
 * Drives IFollowPresent.follow() against the local backend in two login states. Logged out, with
 * no token, the test waits for the presenter's needLogin flag and expects an activity started from
 * the host activity. Logged in, it first writes a session into the backend's accounts table and
 * sets AppContextProvider.token to match, then waits until Page reports a follow or an error.
 * tearDown clears the static token, so a logged-in state never reaches the next test.
 */
package com.kg.v1.index.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.v3.model.media.BbMediaUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * Following a user from the follow feed (the follow pages' presenter): logged out the backend asks for a
 * login and the presenter opens the login flow; logged in the follow is kept by the backend and the page
 * gets the users recommended next, without the one just followed.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFromFeedTest {

    private BackendServer server;

    /** the follow page: what the presenter told it */
    static class Page implements IFollowPresent.FollowView {
        BbMediaUser followed;
        List<CardDataItemForMain> recommended;
        boolean error;

        /**
         * Page keeps only the latest callback's values. An unfollow clears followed, and an error
         * only sets a flag.
         */
        @Override public void onFollowSucc(BbMediaUser user, List<CardDataItemForMain> list) { followed = user; recommended = list; }
        @Override public void onUnFollowSucc(BbMediaUser user) { followed = null; }
        @Override public void onFollowErr(boolean follow, BbMediaUser user) { error = true; }
    }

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
        AppContextProvider.token = null;
        server.stop();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms between checks. It then
     * idles once more, so callbacks posted along with the awaited change also run before the
     * asserts.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a user with the given id and a fixed nickname; the tests check only the id.
     */
    private static BbMediaUser user(String id) {
        BbMediaUser user = new BbMediaUser();
        user.setUserId(id);
        user.setNickName("阿杰的厨房");
        return user;
    }

    @Test
    public void loggedOutFollowOpensTheLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        IFollowPresent presenter = new IFollowPresent(activity, page, 1, 1);

        presenter.follow(user("u201"));
        waitFor(() -> presenter.needLogin);

        assertTrue(presenter.needLogin);
        // Robolectric records intents the activity started. A null here means the presenter opened
        // no screen.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a login screen is opened", login);
        // followed stays null because the login path never calls onFollowSucc.
        assertEquals(null, page.followed);
        presenter.detach();
    }

    @Test
    public void loggedInFollowRecommendsTheOtherUsers() throws Exception {
        // The session entry maps tk-follow to an account id. The token is set to the same string
        // right after, so the backend has a session for it.
        server.state().update(root -> {
            com.google.gson.JsonObject accounts = server.state().table("accounts");
            com.google.gson.JsonObject sessions = new com.google.gson.JsonObject();
            sessions.addProperty("tk-follow", "13800000001");
            accounts.add("sessions", sessions);
            return null;
        });
        AppContextProvider.token = "tk-follow";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        IFollowPresent presenter = new IFollowPresent(activity, page, 1, 1);

        presenter.follow(user("u201"));
        // The wait ends on either outcome, so an error stops it early instead of running out all
        // 200 rounds. The error flag is then asserted first.
        waitFor(() -> page.followed != null || page.error);

        assertFalse(page.error);
        assertEquals("u201", page.followed.getUserId());
        List<String> names = new ArrayList<>();
        for (CardDataItemForMain card : page.recommended) {
            names.add(card.getUserDetails().getNickName());
        }
        // The recommended cards are expected to name these two other users, in this order.
        assertEquals(java.util.Arrays.asList("小鹿爱旅行", "老王说车"), names);
        presenter.detach();
    }
}
