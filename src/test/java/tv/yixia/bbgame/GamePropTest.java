/*
 * Opens a prop's detail page through SchemeOpener with a buy scheme, then checks that the unlock
 * button changes the balance the backend keeps. setUp starts a server for each test, initializes
 * the app once per run, signs a user in and waits until the app has loaded that player's data.
 * tearDown logs out and stops the server. balance() reads the backend's stored coins directly, so
 * the asserts check the server's state rather than only the page.
 */
package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.yixia.bbgame.GameCenterTest.waitFor;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.util6.SchemeOpener;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import events.filter.FilteredEventManager;
import game.UserInfoManager;
import tv.yixia.bbgame.activity.LackBalanceActivity;
import tv.yixia.bbgame.activity.PropDetailActivity;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * A prop's page (reached by its game scheme): unlocking the prop with coins takes its price from the
 * balance the backend keeps; too few coins is refused and leads to the recharge choice.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePropTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        AppBackendSetting.signIn(server, "13800138000");
        // the game pages load the player first
        FilteredEventManager.getInstance().dispatchEvent("userUpdate");
        waitFor(() -> UserInfoManager.getInstance().getUserData() != null);
    }

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    /**
     * Starts from a bare activity so the intent the scheme produces can be read from its shadow.
     * It builds the prop page from that intent and returns only once the title has been filled in
     * from the backend.
     */
    private PropDetailActivity openProp(int id) throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SchemeOpener.open(from, "bobo://bb.web/game?page=buy&propId=" + id, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        final PropDetailActivity page = Robolectric.buildActivity(PropDetailActivity.class, intent).setup().get();
        waitFor(() -> page.mTitleTextView.getText().length() > 0);
        return page;
    }

    private int balance() {
        // Reads player 10001's balance from the server's JSON state through update, which returns
        // the lambda's result.
        return server.state().update(root -> root.getAsJsonObject("game").getAsJsonObject("players").getAsJsonObject("10001").get("balance").getAsInt());
    }

    @Test
    public void unlockingAPropWithCoinsTakesItsPrice() throws Exception {
        final PropDetailActivity page = openProp(7);
        assertEquals("幸运星", page.mTitleTextView.getText().toString());
        assertEquals("未解锁", page.mLevelTextView.getText().toString());

        page.mCoinCountButton.performClick();
        // The unlock is asynchronous; the level text changing to the owned label marks the
        // backend's reply.
        waitFor(() -> "已拥有".contentEquals(page.mLevelTextView.getText()));

        assertEquals("已拥有", page.mLevelTextView.getText().toString());
        // The refused case below leaves the balance at 30, so ending at 10 here means prop 7's
        // price of 20 was taken.
        assertEquals(10, balance());
        // another user's prop is still locked
        AppBackendSetting.signIn(server, "13900005555");
        assertEquals("未解锁", openProp(7).mLevelTextView.getText().toString());
    }

    @Test
    public void tooFewCoinsIsRefused() throws Exception {
        final PropDetailActivity page = openProp(8);
        page.mCoinCountButton.performClick();
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity on
        // the next line still returns it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LackBalanceActivity.class.getName(), next.getComponent().getClassName());
        // The lack-balance page is opened with a _type extra of 1001.
        assertEquals(1001, next.getIntExtra("_type", 0));
        // A refused purchase must leave the balance and the lock state unchanged.
        assertEquals(30, balance());
        assertEquals("未解锁", page.mLevelTextView.getText().toString());
    }
}
