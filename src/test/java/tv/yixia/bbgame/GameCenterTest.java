/*
 * Runs the game centre activity and its fragment under Robolectric against a BackendServer on
 * which setUp signs a user in, reading fragment fields directly to check what the index showed.
 * waitFor polls a condition while advancing the main looper clock 20 ms per round, so the app's
 * timers and posted work move on alongside background responses; it returns without failing on
 * timeout and leaves that to the next assertion. tearDown logs the user out before stopping the
 * server so the next test does not start signed in.
 */
package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.util6.SchemeOpener;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import debugconfig.DebugConfig;
import game.UserInfoManager;
import tv.yixia.bbgame.developer.DeveloperActivity;
import tv.yixia.bbgame.activity.CommonWebViewActivity;
import tv.yixia.bbgame.activity.GameCenterActivity;
import tv.yixia.bbgame.activity.PayRecordActivity;
import tv.yixia.bbgame.fragment.GameCenterFragment;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The game centre: opened, it shows the player and the index modules that the backend holds; a game
 * scheme opens the page it names.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        // Unlike the guarded singletons above, AppContextProvider is initialised again in every
        // test.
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

    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 250 rounds, about five seconds of wall time and the same amount of looper time.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            // the app's own timers (polling, countdowns) run on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void gameCentreShowsThePlayerAndTheIndexFromTheBackend() throws Exception {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        final GameCenterFragment page = activity.centerFragment;
        // The adapter only fills once the index has arrived, so the checks below wait for it.
        waitFor(() -> page.delegateAdapter.getItemCount() > 0);

        assertEquals("游戏达人", page.mTitleTextView.getText().toString());
        assertEquals("30", page.mCoinTextView.getText().toString());
        // banner 1, icons 2, recently played 1, games 2
        assertEquals(6, page.delegateAdapter.getItemCount());

        // The scheme's page parameter chooses the activity; gameCoinsLogList opens the pay record
        // page.
        assertTrue(SchemeOpener.open(activity, "bobo://bb.web/game?page=gameCoinsLogList", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayRecordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theStrengthCountdownEndsQuietlyWhenThePlayerIsCleared() throws Exception {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        final GameCenterFragment page = activity.centerFragment;
        // the user is in and the index it starts has come, so no user load is still on its way
        waitFor(() -> "游戏达人".contentEquals(page.mTitleTextView.getText()) && page.delegateAdapter.getItemCount() > 0);
        // a logout clears the player while the next strength point (300 s) counts down
        UserInfoManager.getInstance().clearUserData();
        // 301 seconds passes the 300-second countdown by one, so its end runs with no player
        // present; the user data must still be null afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertNull(UserInfoManager.getInstance().getUserData());
    }

    @Test
    public void aGameAskedToPreloadTwiceInARowDoesNotCrashThePage() throws Exception {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        final GameCenterFragment page = activity.centerFragment;
        waitFor(() -> page.delegateAdapter.getItemCount() > 0);
        // both asks come before the main looper runs the first posted preload step
        page.popupManager.preload("jump");
        // The second ask for the same key comes while the first step is still pending; the test
        // passes if idling runs both without throwing.
        page.popupManager.preload("jump");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDeveloperPageOpensFromTheAvatarOnlyInDebugMode() throws Exception {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        GameCenterFragment page = activity.centerFragment;
        // Debug mode is a global flag, so it is reset in finally to keep the developer entry
        // hidden from later tests.
        DebugConfig.setDebugMode(false);
        // enterDeveloper returns whether it opened the developer page; with debug off it opens
        // nothing.
        assertFalse(page.enterDeveloper(page.mAvatarImageView));
        assertNull(shadowOf(activity).getNextStartedActivity());

        DebugConfig.setDebugMode(true);
        try {
            assertTrue(page.enterDeveloper(page.mAvatarImageView));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DeveloperActivity.class.getName(), next.getComponent().getClassName());
            // Building the developer activity from that intent checks that it comes up without
            // error.
            Robolectric.buildActivity(DeveloperActivity.class, next).setup();
        } finally {
            DebugConfig.setDebugMode(false);
        }
    }

    @Test
    public void theDeveloperPageInstallsNoPlatformPackageThatIsNotSignedLikeTheApp() throws Exception {
        // Writes a tiny file under the plugin's name; it carries no signature matching the app's,
        // so the page must refuse to install it.
        File folder = new File(Environment.getExternalStorageDirectory(), "abcd");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, DeveloperActivity.PLUGIN_APK_NAME))) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        DeveloperActivity page = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        shadowOf(page).getNextStartedActivity(); // the storage permission request

        page.findViewById(R.id.btn_load_cocos2dx_platform).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click's debounce ends

        // The page reports "not install" and starts no installer activity.
        assertEquals("not install", page.text_cocos2dx_platform_tx.getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** An h5 game scheme opens its page on the app's own web hosts only; another address opens nothing. */
    @Test
    public void anH5SchemeOpensOnlyTheAppsOwnPages() throws Exception {
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // Drops whatever the activity started while being set up, so only the scheme's start is
        // seen.
        shadowOf(activity).clearNextStartedActivities();

        String own = "https://game.web.example/h5/rank.html";
        // The path is encoded so its slashes and colon stay inside the single query parameter.
        assertTrue(SchemeOpener.open(activity, "bobo://bb.web/game?page=h5&path=" + Uri.encode(own), false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(own, next.getStringExtra("_url"));

        String other = "https://www.example.com/page.html";
        // An address outside the app's web hosts makes open return false and start nothing.
        assertFalse(SchemeOpener.open(activity, "bobo://bb.web/game?page=h5&path=" + Uri.encode(other), false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
