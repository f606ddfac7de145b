/*
 * Checks the link-parse loading dialog with two links. A known link makes the dialog finish and
 * start ActivityVideoContribute with the url and source 2; a refused link makes it finish with
 * nothing started. Both tests go through open(), which launches the app up to MainActivity and
 * then clears the started-activity queue, so only what the dialog starts is seen.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.kg.v1.MainActivity;
import com.kg.v1.publish.view.ActivityVideoContribute;
import com.kg.v1.publish.view.DialogParserLoading;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The link-parse loading dialog (which nothing in the first commit starts, hosted directly
 * after a launcher start): a link the
 * backend knows opens the contribute page with it; one it refuses closes the dialog and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ParserLoadingTest {

    @Test
    public void aKnownLinkOpensTheContributePage() throws Exception {
        Activity dialog = open("https://video.example.com/watch/v901");
        // Up to 8000 ms is allowed for the backend parse before the next started intent is taken.
        Intent next = Start.waitForNextStart(8000);
        assertTrue(dialog.isFinishing());
        assertEquals(ActivityVideoContribute.class.getName(), next.getComponent().getClassName());
        assertEquals("https://video.example.com/watch/v901", next.getStringExtra("url"));
        // getIntExtra defaults to 0 here, so a missing extra fails rather than matching.
        assertEquals(2, next.getIntExtra("source", 0));
    }

    @Test
    public void aRefusedLinkClosesTheDialog() throws Exception {
        Activity dialog = open("https://video.example.com/watch/none");
        // A null result is expected here, and the 3000 ms wait bounds how late a start could still
        // appear.
        Intent next = Start.waitForNextStart(3000);
        assertNull(next);
        assertTrue(dialog.isFinishing());
    }

    private static Activity open(String url) throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        // MainActivity is built from the intent WelcomeActivity started within Start.FOLLOW_MS.
        Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        // One second of main-looper time lets the main screen's posted startup work run before the
        // queue is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing here drops the intents started during launch, so waitForNextStart later returns
        // only the dialog's start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogParserLoading.class).putExtra("url", url);
        return Robolectric.buildActivity(DialogParserLoading.class, intent).setup().get();
    }
}
