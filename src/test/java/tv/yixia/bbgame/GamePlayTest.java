/*
 * Each test starts its own backend server and sets up the app context and network module once per
 * run. It points the app at the server and signs a user in, and tearDown logs out and stops the
 * server. The main test walks the pages in order, taking each started intent from the previous
 * activity's shadow and building the next activity from it. It hands the game page's result back
 * to the prepare page with receiveResult. The remaining tests open the result page with no server,
 * or open H5GameActivity directly to check the reward-ad reply, the monkey menu's memory and the
 * monkey bridge.
 */
package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.yixia.bbgame.GameCenterTest.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.activity.GameCenterActivity;
import tv.yixia.bbgame.activity.GameH5ResultActivity;
import tv.yixia.bbgame.activity.GamePrepareActivity;
import tv.yixia.bbgame.activity.H5GameActivity;
import tv.yixia.bbgame.fragment.GameCenterFragment;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.monkeywidget.GameMonkeyView;
import tv.yixia.bbgame.monkeywidget.MonkeyWebViewInject;
import tv.yixia.bbgame.widget.xwebview.WebViewInjectV2;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Prepare and play a stand-alone H5 game: from the game centre's game list to its prepare page
 * (rules and ranks from the backend), into the H5 game page (the game's page on the stand-in), where
 * the back key asks before leaving and the game's JS events reach the app (its ticket, its end), to
 * the result page that shows the result the backend computed for the ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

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
        // Signs a user in against this server, so the game requests carry a logged-in user and the
        // backend's player data applies.
        AppBackendSetting.signIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        // KgUserInfo is a singleton, so logging out here keeps the next test from starting signed
        // in.
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    @Test
    public void prepareAndPlayAnH5GameUpToItsResult() throws Exception {
        GameCenterActivity centre = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        final GameCenterFragment index = centre.centerFragment;
        // The fragment's list must be loaded from the backend before a click on it means anything.
        waitFor(() -> index.delegateAdapter.getItemCount() > 0);
        GameData jump = new GameData();
        jump.game_id = "jump";
        jump.title = "跳一跳";
        // The click is routed by this scheme: page=prepare with gameId=jump selects the prepare
        // page for this game.
        jump.scheme = "bobo://bb.web/game?page=prepare&gameId=jump";
        index.onClickCountDown(0, jump);
        Intent prepareIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(GamePrepareActivity.class.getName(), prepareIntent.getComponent().getClassName());

        final GamePrepareActivity prepare = Robolectric.buildActivity(GamePrepareActivity.class, prepareIntent).setup().get();
        // The prepare data and the doc list arrive separately, so the wait covers both before
        // anything is asserted.
        waitFor(() -> prepare.presenter.getPrepareData() != null && prepare.docAdapter.getItemCount() > 0);
        assertEquals(1, prepare.docAdapter.getItemCount());
        assertEquals("好友榜", prepare.presenter.getPrepareData().getRanking_list().get(0).getTitle());

        prepare.headerView.startGame(0, null);
        // Taken as a started-for-result intent, because the prepare page expects the game's
        // outcome back.
        Intent playIntent = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals(H5GameActivity.class.getName(), playIntent.getComponent().getClassName());
        final H5GameActivity play = Robolectric.buildActivity(H5GameActivity.class, playIntent).setup().get();
        // The web view must load the game's page from this server, made of the base URL plus the
        // game's path.
        assertEquals(server.baseUrl() + "h5game/jump/index.html", shadowOf(play.webView).getLastLoadedUrl());

        // leaving in the middle of the game asks first
        play.onBackPressed();
        // Idling runs the posted work that adds the confirmation dialog fragment, so the lookup
        // below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(play.getFragmentManager().findFragmentByTag("RewardAdDialog"));

        // the game's page hands its ticket over, then ends
        play.webViewInject.outerOnGamePrepareOk("t-jump-1");
        play.webViewInject.outerOnGameFinish();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing the game sets RESULT_OK with the ticket under the "ticket" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        assertEquals("t-jump-1", shadowOf(play).getResultIntent().getStringExtra("ticket"));

        // Delivers the game page's result to the prepare page as if the game returned, which makes
        // it start the result page for its result.
        shadowOf(prepare).receiveResult(playIntent, Activity.RESULT_OK, shadowOf(play).getResultIntent());
        Intent resultIntent = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals(GameH5ResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        final GameH5ResultActivity result = Robolectric.buildActivity(GameH5ResultActivity.class, resultIntent).setup().get();
        // result stays null until the backend's answer for the ticket has been parsed.
        waitFor(() -> result.result != null);
        assertEquals("挑战成功", result.mTitleTextView.getText().toString());
        assertEquals("260", result.mScoreTextView.getText().toString());
        assertEquals("获得13金币", result.mCoinsTextView.getText().toString());
        // Reads the backend's stored balance for player 10001: the 30 coins it starts with plus
        // the 13 shown on the result page, so 43.
        assertEquals(30 + 13, (int) server.state().update(root ->
                root.getAsJsonObject("game").getAsJsonObject("players").getAsJsonObject("10001").get("balance").getAsInt()));
    }

    @Test
    public void theResultPageSaysSoWhenItsQueryFails() throws Exception {
        // Stopping the server first makes the result page's ticket query fail with a network
        // error.
        server.stop();
        Bundle bundle = new Bundle();
        // The result page reads its ticket from "_intent_ticket" inside the "_bundle" extra.
        bundle.putString("_intent_ticket", "t-jump-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameH5ResultActivity.class)
                .putExtra("_bundle", bundle);
        final GameH5ResultActivity result = Robolectric.buildActivity(GameH5ResultActivity.class, intent).setup().get();
        // Waits until the loading tip is replaced; the failed query must leave a plain-text tip
        // with the network error message.
        waitFor(() -> result.mTips.getCurrentTipType() != Tips.TipType.LoadingTip);
        assertEquals(Tips.TipType.SimpleTextTip, result.mTips.getCurrentTipType());
        assertEquals("网络异常，请检查网络后重试", result.mTips.textView.getText().toString());
    }

    @Test
    public void rewardAdFromAGamePageOpenedWithoutItsGame() {
        // Only webUrl is given, with no game meta, which is the case this test covers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra("webUrl", server.baseUrl() + "h5game/jump/index.html");
        H5GameActivity play = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        // A separate WebViewInjectV2 on the page's handler sends showRewardAd the way the game's
        // JS would.
        new WebViewInjectV2(play.handler).communicate("showRewardAd", "{\"gameName\":\"jump\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Reports the ad as finished; the page answers the game by loading a javascript: URL that
        // calls bbJsCommunicate with afterRewardAd and status ok.
        play.update("rewardAdVideoPlayFinish", 1);
        assertEquals("javascript:bbJsCommunicate('afterRewardAd','{\"status\":\"ok\"}')",
                shadowOf(play.webView).getLastLoadedUrl());
    }

    @Test
    public void theMonkeyMenuReopensOnTheItemLastChosen() {
        // The game meta and the monkeyData JSON give the menu two items, whose schemes are the
        // game page with menu=home and menu=rank.
        GameExtraData game = new GameExtraData();
        game.setName("jump");
        Bundle bundle = new Bundle();
        bundle.putParcelable("_intent_gameMeta", game);
        String page = server.baseUrl() + "h5game/jump/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra("webUrl", page).putExtra("_bundle", bundle)
                .putExtra("monkeyData", "{\"menus\":[{\"name\":\"主页\",\"scheme\":\"" + page + "?menu=home\"},"
                        + "{\"name\":\"排行\",\"scheme\":\"" + page + "?menu=rank\"}]}");
        GameMonkeyView monkey = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get().mGameMonkeyView;
        monkey.mMonkeyView.performClick();
        // Idling 100 ms lets the menu open before its nav bar is used.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Scrolling first makes position 1 bound, since findViewHolderForAdapterPosition returns
        // null for a position with no view holder.
        monkey.mContentNavBar.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        monkey.mContentNavBar.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Closes the menu through its listener and then reopens it; the content web view must load
        // the rank item's scheme again, not the first item's.
        monkey.mNavBarItemClickedListener.onCloseItemClicked();
        shadowOf(Looper.getMainLooper()).idle();
        monkey.mMonkeyView.performClick();
        assertEquals(page + "?menu=rank", shadowOf(monkey.mContentWebView).getLastLoadedUrl());
    }

    /** the monkey menu's own page reaches the game through its bridge; a page of another site that a link led to does not */
    @Test
    public void theMonkeyBridgeAnswersOnlyTheMenusOwnPages() {
        GameExtraData game = new GameExtraData();
        game.setName("jump");
        Bundle bundle = new Bundle();
        bundle.putParcelable("_intent_gameMeta", game);
        String page = server.baseUrl() + "h5game/jump/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra("webUrl", page).putExtra("_bundle", bundle)
                .putExtra("monkeyData", "{\"menus\":[{\"name\":\"主页\",\"scheme\":\"" + page + "?menu=home\"}]}");
        H5GameActivity play = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        WebView menuView = play.mGameMonkeyView.mContentWebView;
        // The bridge is the object the menu's web view exposes to JS under the name GameFunction.
        MonkeyWebViewInject bridge = (MonkeyWebViewInject) shadowOf(menuView).getJavascriptInterface("GameFunction");

        // After a page from another site starts, the bridge returns "{}" for the public params,
        // and jumpToHomePage leaves the activity running.
        shadowOf(menuView).getWebViewClient().onPageStarted(menuView, "https://links.example.org/next.html", null);
        assertEquals("{}", bridge.getNativePublicParams());
        bridge.jumpToHomePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(play.isFinishing());

        // Once the menu's own page starts, the params are filled in and jumpToHomePage finishes
        // the activity.
        shadowOf(menuView).getWebViewClient().onPageStarted(menuView, page + "?menu=home", null);
        assertNotEquals("{}", bridge.getNativePublicParams());
        bridge.jumpToHomePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isFinishing());
    }
}
