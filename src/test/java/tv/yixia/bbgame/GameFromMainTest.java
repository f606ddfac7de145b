/*
 * Follows a deep link through the real launch chain under Robolectric, with the app's own
 * Application class. Robolectric only records started activities, so nextStart polls for each
 * recorded intent. The test then builds the next activity from it by hand: splash, then main
 * screen, then game centre. One test swaps the player callback's delegate for a recording proxy
 * and restores it afterwards. The coin test reads the login intent from the game centre's own
 * shadow.
 */
package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.kg.v1.MainActivity;
import com.lanveto.player.R;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.video.PlayerCallback;
import app.video.PlayerCallbackProxy;

import start.Start;
import tv.yixia.bbgame.activity.GameCenterActivity;
import tv.yixia.bbgame.fragment.GameCenterFragment;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;

/** A game link opens the app: the splash hands on to the main screen, which opens the game centre with the backend's games; logged out, its coins ask for login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class GameFromMainTest {

    /**
     * Polls for the next activity any component started, for up to ms of wall-clock time. Each
     * round advances the main looper by 100 ms, so delayed posts such as a splash hand-off can
     * fire. It then checks the application's shadow and returns the intent as soon as one appears,
     * or null on timeout. With ms = 6000 that allows up to about sixty rounds.
     */
    public static Intent nextStart(long ms) throws InterruptedException {
        // The deadline is measured in real time, not looper time, because network replies arrive
        // on other threads.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // A short real sleep lets background work finish between polls; idling the looper
            // alone would not wait for it.
            Thread.sleep(20);
        }
        return null;
    }

    /** a game link: launcher -> main screen -> the game centre */
    private GameCenterActivity openFromMain() throws Exception {
        // setClass targets WelcomeActivity directly instead of resolving the link through intent
        // filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/game"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        // Allows 6000 ms because the splash hands on after a delay; the main screen then gets 2000
        // ms to open the game centre.
        Intent main = nextStart(6000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent game = nextStart(2000);
        assertNotNull("the main screen opens the game centre", game);
        assertEquals(GameCenterActivity.class.getName(), game.getComponent().getClassName());

        // The recorded intent is only an intent, so the game centre activity is built and brought
        // up from it here.
        return Robolectric.buildActivity(GameCenterActivity.class, game).setup().get();
    }

    @Test
    public void gameLinkReachesTheGameCentreThroughMain() throws Exception {
        final GameCenterFragment page = openFromMain().centerFragment;
        // waitFor comes from GameCenterTest and blocks until the game list from the backend has
        // filled the adapter.
        GameCenterTest.waitFor(() -> page.delegateAdapter.getItemCount() > 0);
        // signed out: the guest player, offered the coins a login brings
        assertEquals(View.VISIBLE, page.mUnLoginTextView.getVisibility());
        // Expects exactly 6 items built from the server's game data.
        assertEquals(6, page.delegateAdapter.getItemCount());
        assertTrue("the games have room on the screen", page.mRecyclerView.isShown() && page.mRecyclerView.getHeight() > 0);
    }

    /** a cm-game link: the main screen hands the link to the host to open, with its source as the page */
    @Test
    public void cmGameLinkIsOpenedAsItsUrl() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/cmgame"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Intent main = nextStart(6000);
        // Keeps the current delegate so the finally block can put it back; otherwise later tests
        // would keep the recording proxy.
        final PlayerCallback host = PlayerCallbackProxy.getInstance().delegate;
        final List<String> opened = new ArrayList<>();
        // The dynamic proxy records the second and third arguments of each tryOpenUrl call, then
        // forwards every call unchanged to the original host.
        PlayerCallbackProxy.getInstance().setDelegate((PlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("tryOpenUrl")) {
                        opened.add(args[1] + " " + args[2]);
                    }
                    return method.invoke(host, args);
                }));
        try {
            Robolectric.buildActivity(MainActivity.class, main).setup();
            // Expects exactly one tryOpenUrl call, made while the main screen was being set up,
            // with the link as its second argument and 3 as its third.
            assertEquals("[bobo://bb.web/cmgame 3]", opened.toString());
        } finally {
            PlayerCallbackProxy.getInstance().setDelegate(host);
        }
    }

    /** logged out, tapping the coins opens the app's login dialog */
    @Test
    public void coinsAskALoggedOutUserToLogIn() throws Exception {
        GameCenterActivity centre = openFromMain();
        centre.centerFragment.mCoinTextView.performClick();
        // Reads from the game centre's shadow because the login is started by that activity, not
        // by the application.
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertNotNull("the coins open the login page", login);
        assertEquals(UserCommonDialogActivity.class.getName(), login.getComponent().getClassName());
        // The phone-login view being shown confirms the dialog opened on its phone login.
        assertTrue(Robolectric.buildActivity(UserCommonDialogActivity.class, login).setup().get()
                .findViewById(R.id.dialog_login_phone).isShown());
    }
}
