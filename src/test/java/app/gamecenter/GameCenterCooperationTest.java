/*
 * Feeds JSON push messages to GameCenterCooperation.onPushMessage and checks the result. A common
 * message sets pendingPushMessage with its scheme. A message with no type, or whose root is an
 * array, leaves it null. A notice shown over a LackBalanceActivity survives a pause and is
 * dismissed once the page is destroyed. The notice test registers the in-game activity listener
 * and unregisters it in finally.
 */
package app.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.AppContext;
import game.InGameNoticeManager;
import tv.yixia.bbgame.activity.LackBalanceActivity;

/**
 * Game push messages: a common message is kept for the push dialog; one with no type, or whose root is
 * no object, is only warned about; a notice shown on a game page stays through a pause and goes with
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterCooperationTest {

    @Test
    public void commonMessageIsKeptForTheDialog() {
        GameCenterCooperation cooperation = new GameCenterCooperation();
        cooperation.onPushMessage("{\"type\":\"common\",\"text\":\"开始\",\"scheme\":\"bbgame://home\"}");

        assertNotNull(cooperation.pendingPushMessage);
        assertEquals("bbgame://home", cooperation.pendingPushMessage.scheme);
    }

    @Test
    public void messageWithoutTypeOrObjectIsLeftAlone() {
        GameCenterCooperation cooperation = new GameCenterCooperation();
        cooperation.onPushMessage("{\"text\":\"开始\",\"scheme\":\"bbgame://home\"}");
        // A JSON array root; like the typeless object before it, it must not set the pending
        // message.
        cooperation.onPushMessage("[\"common\"]");

        assertNull(cooperation.pendingPushMessage);
    }

    @Test
    public void noticeStaysThroughAPauseAndGoesWithItsPage() {
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        // Registered before the page is built, so the listener sees that page's lifecycle from its
        // start.
        InGameNoticeManager.registerActivityListener();
        try {
            ActivityController<LackBalanceActivity> page = Robolectric.buildActivity(LackBalanceActivity.class).setup();
            // in_game and out_game are both 1; the notice is expected as the latest dialog at
            // once, with no looper idle.
            new GameCenterCooperation().onPushMessage("{\"type\":\"notice\",\"text\":\"好友邀请你对战\",\"in_game\":1,\"out_game\":1}");
            Dialog notice = ShadowDialog.getLatestDialog();
            assertNotNull(notice);
            assertTrue(notice.isShowing());

            page.pause();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(notice.isShowing());

            // Only stop and destroy close it; pause alone did not.
            page.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(notice.isShowing());
        } finally {
            InGameNoticeManager.unregisterActivityListener();
        }
    }
}
