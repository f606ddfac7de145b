/*
 * Opens the recharge page the same way the game centre's coin balance does, through GameJumper,
 * with a signed-in user and a fresh server per test. The test waits until the options have loaded,
 * then starts an Alipay payment and waits for the failure toast. It then reads the server's orders
 * and balance to confirm one unpaid order and no coins added. Finally it opens the pay records
 * page from the recharge page and checks the coin log entries the backend returns.
 */
package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.yixia.bbgame.GameCenterTest.waitFor;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.util6.GameJumper;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.bbgame.activity.PayRecordActivity;
import tv.yixia.bbgame.activity.ReChargeActivity;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Recharging game coins (the coins of the game centre): the balance and the recharge options come
 * from the backend; paying with Alipay goes through the billing stand-in, which answers unpaid, so
 * the order stays unpaid and no coins are added; the pay records list the coin log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRechargeTest {

    private BackendServer server;

    @Before
    public void setUp() {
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
    }

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    @Test
    public void rechargeShowsTheOptionsAndAnAlipayOrderStaysUnpaid() throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // the coin balance of the game centre opens the recharge page this way
        GameJumper.openGameCenterByUrl(from, "game-coins");
        // Robolectric records the intent without starting anything, so the recharge page is built
        // from it by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        final ReChargeActivity page = Robolectric.buildActivity(ReChargeActivity.class, intent).setup().get();
        // The options arrive from the backend asynchronously; nothing below is asserted until they
        // are in.
        waitFor(() -> page.balanceAdapter.getItemCount() > 0);

        // Expects two recharge options and two pay types, each list laid out with a non-zero
        // height.
        assertEquals(2, page.balanceAdapter.getItemCount());
        assertEquals(2, page.payTypeAdapter.getItemCount());
        assertTrue("the options and pay types have room on the screen", page.mBalanceRecyclerView.isShown() && page.mBalanceRecyclerView.getHeight() > 0
                && page.mPaymentRecyclerView.isShown() && page.mPaymentRecyclerView.getHeight() > 0);
        // Checks with contains because the balance text holds 30 together with other text.
        assertTrue(page.mBalanceTextView.getText().toString().contains("30"));

        // Starts the payment; the backend answers that the order is unpaid, which the page reports
        // with a failure toast.
        page.startPaymentDataTask();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // deepCopy takes a snapshot of the orders, detached from the server's live JSON, for the
        // asserts that follow.
        JsonArray orders = server.state().update(root -> root.getAsJsonObject("game").getAsJsonArray("orders").deepCopy());
        // Exactly one order must exist, marked alipay and not paid, and the balance must still be
        // 30.
        assertEquals(1, orders.size());
        assertEquals("alipay", orders.get(0).getAsJsonObject().get("pay_type").getAsString());
        assertFalse(orders.get(0).getAsJsonObject().get("paid").getAsBoolean());
        assertEquals(30, (int) server.state().update(root ->
                root.getAsJsonObject("game").getAsJsonObject("players").getAsJsonObject("10001").get("balance").getAsInt()));

        page.startPayRecordTask();
        // The records page is started by the recharge page, so its intent comes from that
        // activity's shadow.
        Intent records = shadowOf(page).getNextStartedActivity();
        assertEquals(PayRecordActivity.class.getName(), records.getComponent().getClassName());
        final PayRecordActivity recordPage = Robolectric.buildActivity(PayRecordActivity.class, records).setup().get();
        waitFor(() -> recordPage.adapter.getItemCount() > 0);
        // Expects two log entries from the backend, with the sign-in reward as the body of the
        // first.
        assertEquals(2, recordPage.adapter.getItemCount());
        assertEquals("签到奖励", recordPage.adapter.getItem(0).body);
    }
}
