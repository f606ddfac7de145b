/*
 * Launches the app normally and waits for the home feed's play card to play. It then turns the
 * phone to landscape and back through Robolectric qualifiers, checking the main tabs area, the
 * card's bottom area and title, and that playback goes on. All orientation changes go through the
 * turn helper, which lets 300 ms of looper work run before the next checks.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import cards.HomeFeed;
import start.Start;

/**
 * The phone turned while a home card plays: the card fills the screen in its landscape layout (title over the
 * video, the portrait bars and the main tabs gone) and plays on; turned back, the page is as before and the
 * card still plays. The main page turns with the phone itself (it handles the configuration change).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class FullScreenBackTest {

    private static void turn(ActivityController<MainActivity> main, String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(orientation);
        // Hands the running activity a copy of the configuration the new qualifiers produced.
        // Robolectric delivers the change without recreating an activity that declares it handles
        // it.
        main.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        HomeFeed.run(300);
    }

    @Test
    public void turningThePhonePlaysFullScreenAndBack() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        // With the choreographer paused, frame callbacks are posted on the looper clock instead of
        // running at once.
        ShadowChoreographer.setPaused(true);
        HomeFeed.clearTabGuard();
        com.lanveto.push.PushClient.shared().setVisible(false);
        // A plain launcher intent, so no deep link sends the main screen elsewhere.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = HomeFeed.run(100);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        View decor = main.getWindow().getDecorView();
        // Up to 8 s for the home card to appear and be bound to its play page. until reports
        // whether the condition held.
        assertTrue(HomeFeed.until(() -> HomeFeed.find(decor, FriendsPlayCardViewImpl.class) != null
                && HomeFeed.find(decor, FriendsPlayCardViewImpl.class).listener != null, 8000));
        FriendsPlayCardViewImpl card = HomeFeed.find(decor, FriendsPlayCardViewImpl.class);
        FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
        // One second for autoplay. If it has not started, as when the first card waits for a tap,
        // the test taps play.
        if (!HomeFeed.until(page::isMediaPlayerInPlayStatus, 1000)) {
            card.playActionImage.performClick();
            HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
        }
        // Portrait baseline for the turn below.
        assertEquals(View.VISIBLE, card.bottomContentArea.getVisibility());

        // In landscape the main tabs' area and the card's bottom bar are gone, and the title shows
        // over the video.
        turn(controller, "+land");
        assertEquals(View.GONE, main.indexMoveArea.getVisibility());
        assertEquals(View.GONE, card.bottomContentArea.getVisibility());
        assertEquals(View.VISIBLE, card.titleText.getVisibility());
        assertTrue(page.isMediaPlayerInPlayStatus());

        // Back in portrait, both areas return and playback has not stopped.
        turn(controller, "+port");
        assertEquals(View.VISIBLE, main.indexMoveArea.getVisibility());
        assertEquals(View.VISIBLE, card.bottomContentArea.getVisibility());
        assertTrue(page.isMediaPlayerInPlayStatus());
    }
}
