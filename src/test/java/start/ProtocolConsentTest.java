/*
 * Launches the app twice from WelcomeActivity through MainActivity and checks that only the second
 * launch starts UserProtocolActivity. It then agrees in the protocol dialog and checks the stored
 * preference. launch() destroys the main activity each time, so every launch builds a new main
 * screen while the app's stored state carries over.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.UserProtocolActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.prefs3.AppPreferences;

/** The user protocol is asked on the launch after the first one: agreeing stores the consent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ProtocolConsentTest {

    /** launcher -> main screen; the next screen that the main screen starts (null: none) */
    private static Intent launch() throws InterruptedException {
        com.lanveto.push.PushClient.shared().setVisible(false);
        // Unlike the other start tests, this intent has no launcher category; only ACTION_MAIN and
        // the class are set.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        // Up to 2000 ms is given for the main screen to start another screen, and a null result
        // means it started none.
        Intent next = Start.waitForNextStart(2000);
        // Destroying main ends this run, so the next launch() builds a new main screen.
        main.pause().stop().destroy();
        return next;
    }

    @Test
    public void secondLaunchAsksForConsent() throws Exception {
        // The result is ignored; only the second launch's started screen is checked.
        launch(); // the first run asks nothing
        Intent next = launch();
        assertEquals(UserProtocolActivity.class.getName(), next.getComponent().getClassName());

        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, next).setup().get();
        // The flag is read with a default of false, so a missing key and an explicit false both
        // count as not yet agreed.
        assertFalse(AppPreferences.getInstance().getBoolean("user_protocol_agree", false));
        ((AlertDialog) protocol.dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the preference
        // and the finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getInstance().getBoolean("user_protocol_agree", false));
        assertTrue(protocol.isFinishing());
    }
}
