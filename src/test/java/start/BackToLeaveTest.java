/*
 * Launches the welcome screen, follows it into the main activity, and checks the two-press exit.
 * The first back press records a stay time and keeps the activity, and the second finishes it.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Back on the main screen's home tab asks once before leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class BackToLeaveTest {

    @Test
    public void firstBackAsksSecondLeaves() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = Start.waitForNextStart(Start.FOLLOW_MS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The intent this returns is ignored; the call only gives the main screen time to settle
        // before back is pressed.
        Start.waitForNextStart(1000);
        // lastStayTime starts at 0, so a positive value after the first press shows the press was
        // recorded instead of closing the screen.
        assertEquals(0, main.lastStayTime);
        main.onBackPressed();
        assertTrue(main.lastStayTime > 0);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
