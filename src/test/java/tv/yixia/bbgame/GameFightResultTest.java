/*
 * Exercises the friend-fight result page under Robolectric. setUp starts a fresh backend server
 * for each test and initializes the app context and network module. Those two are guarded because
 * they live for the whole process. It then points the app at the server, and tearDown stops the
 * server. The test builds an IMApiGameResult where the current user won, the opponent failed and
 * continue_enable is false. It passes that result inside a Bundle under the activity's own keys,
 * then checks the status text and the fight-again button.
 */
package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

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
import game.UserInfoManager;
import tv.yixia.bbgame.activity.GameResultActivity;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMGameResultUserData;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/** The result page of a game against a friend, as the game hands it the round's result. */
@RunWith(RobolectricTestRunner.class)
public class GameFightResultTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees backend state left by
     * another.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // AppContext and the network module persist across tests in one run, so these checks keep
        // a later test from initializing them twice; AppContextProvider.init has no such guard and
        // runs every time.
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        // Sends the app's backend requests to this test's server, whose address changes with each
        // start.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one row of the result; the score is fixed at "12" because only the result string and
     * the identity of each row matter to this test.
     */
    private static IMGameResultUserData player(String openId, String name, String result) {
        IMGameResultUserData user = new IMGameResultUserData();
        user.openId = openId;
        user.nickName = name;
        user.result = result;
        user.score = "12";
        return user;
    }

    @Test
    public void aResultAfterTheOpponentLeftSaysSo() {
        IMApiGameResult result = new IMApiGameResult();
        result.gameId = "jump";
        // With continuing disabled, the asserts below expect the page to report that the other
        // side left and to hide the fight-again button.
        result.continue_enable = false;
        result.users = new ArrayList<>();
        // Uses the app's own openId so the page can tell the current user's row apart from the
        // opponent's.
        result.users.add(player(UserInfoManager.getInstance().getOpenId(), "我", "win"));
        result.users.add(player("opponent-2", "对手", "failed"));
        Bundle bundle = new Bundle();
        bundle.putString(GameResultActivity.gameRoomIdKey, "room-1");
        bundle.putString(GameResultActivity.gameRoundIdKey, "round-1");
        bundle.putParcelable(GameResultActivity.gameResultKey, result);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameResultActivity.class)
                .putExtra("_bundle", bundle);
        // setup() carries the activity through create, start and resume, so its views are bound
        // before the asserts.
        ActivityController<GameResultActivity> controller = Robolectric.buildActivity(GameResultActivity.class, intent).setup();
        GameResultActivity page = controller.get();

        assertEquals(View.VISIBLE, page.mFriendsStatusTx.getVisibility());
        assertEquals("对方已离开", page.mFriendsStatusTx.getText().toString());
        assertEquals(View.GONE, page.mFightAgainBtn.getVisibility());
        // Destroys the activity so it does not outlive the test.
        controller.destroy();
    }
}
