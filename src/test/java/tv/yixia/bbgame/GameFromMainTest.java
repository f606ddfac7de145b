package tv.yixia.bbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import start.Start;
import tv.yixia.bbgame.activity.GameCenterActivity;
import tv.yixia.bbgame.fragment.GameCenterFragment;

/** A game link opens the app: the splash hands on to the main screen, which opens the game centre with the backend's games. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class GameFromMainTest {

    public static Intent nextStart(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void gameLinkReachesTheGameCentreThroughMain() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/game"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Intent main = nextStart(6000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent game = nextStart(2000);
        assertNotNull("the main screen opens the game centre", game);
        assertEquals(GameCenterActivity.class.getName(), game.getComponent().getClassName());

        final GameCenterFragment page = Robolectric.buildActivity(GameCenterActivity.class, game).setup().get().centerFragment;
        GameCenterTest.waitFor(() -> page.delegateAdapter.getItemCount() > 0);
        // signed out: the guest player, offered the coins a login brings
        assertEquals(View.VISIBLE, page.mUnLoginTextView.getVisibility());
        assertEquals(6, page.delegateAdapter.getItemCount());
    }
}
