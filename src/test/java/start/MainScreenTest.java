/*
 * Launches WelcomeActivity as the launcher would, takes the intent the splash starts, builds
 * MainActivity from it, and searches its whole view tree for a title from the server's feed.
 * shows() walks the tree depth-first and stops at the first TextView whose text equals the wanted
 * string.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher's splash hands on to the main screen, whose home tab lists the feed from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class MainScreenTest {

    @Test
    public void launcherReachesTheHomeFeed() throws Exception {
        // As in a fresh process: no main screen in front (an earlier test's MainActivity in this JVM set it).
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();

        // A null return means the splash started nothing within the wait, which the next assertion
        // reports with its message.
        Intent next = Start.waitForNextStart(Start.FOLLOW_MS);
        assertNotNull("the splash starts the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The returned intent is ignored; the call serves as a wait so the feed request can fill
        // the home tab before its views are searched.
        Start.waitForNextStart(1000);
        assertTrue("the home feed shows the stand-in's first video",
                shows(main.getWindow().getDecorView(), "清晨的菜市场"));
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters only, so styled text still matches, while a partial
        // match does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Recurses into every child, so views hidden or outside the screen still count as long
            // as they are in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
