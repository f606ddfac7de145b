/*
 * Starts the app as if from the launcher. WelcomeActivity runs until it starts the next activity,
 * that intent builds MainActivity, and the feed is given time to load. The like and follow texts
 * of the first FriendsPlayCardViewImpl found in the main window's views are then tapped. Each tap
 * must start the sign-in activity, compared by class name. run() couples main-looper time with
 * real sleeps so work done on other threads can post back.
 */
package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import start.Start;

/** A home feed card's like and follow buttons, tapped with no one signed in, open the sign-in page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardActionsTest {

    private static final String LOGIN = "video.yixia.tv.bbuser.account.UserMainActivity";

    @Test
    public void likeAndFollowAskForSignIn() throws Exception {
        // As in a fresh process: no main screen in front (an earlier test's MainActivity in this JVM set it).
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // Polls up to 60 times at 100 ms each, about six seconds, until the welcome screen has
        // started something.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(1000);
        FriendsPlayCardViewImpl card = find(main.getWindow().getDecorView());
        assertNotNull("the home feed shows a play card", card);

        card.supportText.performClick();
        assertEquals(LOGIN, run(1000).getComponent().getClassName());
        card.subscribeText.performClick();
        assertEquals(LOGIN, run(1000).getComponent().getClassName());
    }

    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 100 ms while sleeping 20 ms of real time, so
            // looper time runs ahead of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Takes and returns the next activity started from the application, or null if none was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first from the given view, returning the first card met, or null when the tree has
     * none.
     */
    private static FriendsPlayCardViewImpl find(View view) {
        if (view instanceof FriendsPlayCardViewImpl) {
            return (FriendsPlayCardViewImpl) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FriendsPlayCardViewImpl found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
