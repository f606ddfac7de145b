/*
 * Launches to the main screen, fakes a signed-in user u9, and follows the camera tab's 订阅 choice
 * into ActivityVideoSubscribe. There it posts a channel link, waits for the backend's answer to
 * fill the user name, submits, and waits for the page to finish. Each wait polls up to 200 × 25
 * ms, about 5 s, with Start.waitForNextStart used only as a timer. The fake sign-in is undone by
 * logout in finally.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.publish.view.ActivityVideoSubscribe;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Signed in, the main screen's publish button opens the publish choices; 订阅 parses a channel link and subscribes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PublishFromMainTest {

    @Test
    public void publishButtonSubscribesAChannelByItsLink() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        KgUserInfo.getInstance().setUserId("u9");
        KgUserInfo.getInstance().setActive(true);
        try {
            main.cameraTab.performClick();
            Dialog choices = ShadowDialog.getLatestDialog();
            choices.findViewById(R.id.layout_subscribe).performClick();
            // The subscribe page is built from the intent main started when the choice was
            // clicked.
            ActivityVideoSubscribe page = Robolectric.buildActivity(ActivityVideoSubscribe.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ((EditText) page.findViewById(R.id.edit_url)).setText("https://video.example.com/user/xiaoming");
            page.findViewById(R.id.tv_btn_post).performClick();
            TextView name = (TextView) page.findViewById(R.id.tv_user_name);
            // contentEquals compares against the CharSequence directly, and the loop stops as soon
            // as the parsed name shows or after 200 rounds.
            for (int i = 0; i < 200 && !"xiaoming".contentEquals(name.getText()); i++) {
                Start.waitForNextStart(25);
            }
            // Asserting after the loop turns a timeout into a readable failure.
            assertEquals("the backend parsed the link into its user", "xiaoming", name.getText().toString());
            page.findViewById(R.id.btn_user_submit).performClick();
            // Finishing the page is the only sign awaited after the submit.
            for (int i = 0; i < 200 && !page.isFinishing(); i++) {
                Start.waitForNextStart(25);
            }
            assertTrue("subscribed, the page closes", page.isFinishing());
        } finally {
            KgUserInfo.getInstance().logout();
        }
    }
}
