/*
 * Seeds one subscribed author on the test backend and starts the app from WelcomeActivity into
 * MainActivity. It then polls the home tab strip for the tab labelled
 * IndexPagerFragment2.tabLabelFourth until that tab carries a right-hand drawable. The seeded row
 * is removed in finally, so a failing run does not leave it behind for other tests.
 */
package start;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dallavo.IndexPagerFragment2;

/**
 * The home strip's 订阅 tab dot: with an author subscribed whose videos the device has not had, the subscribe
 * page's ask to the stand-in brings the dot up on the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class SubscribeTabDotTest {

    /**
     * Scans the strip's tab views by their text and returns null when no tab carries that label.
     */
    private static TextView tab(IndexPagerFragment2 home) {
        for (int i = 0; i < home.tabStrip.tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) home.tabStrip.tabsContainer.getChildAt(i);
            if (IndexPagerFragment2.tabLabelFourth.contentEquals(tab.getText())) {
                return tab;
            }
        }
        return null;
    }

    @Test
    public void newVideosOfASubscribedAuthorShowTheDot() throws Exception {
        JsonObject author = new JsonObject();
        author.addProperty("nickName", "小红");
        String link = "https://video.example.com/user/小红";
        Start.App.server.state().table("subscriptions").add(link, author);
        try {
            com.lanveto.push.PushClient.shared().setVisible(false);
            Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                    .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
            // The welcome page's next start, within Start.FOLLOW_MS, is the intent MainActivity is
            // built from.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
            IndexPagerFragment2 home = (IndexPagerFragment2) main.indexFragment;
            // Index 2 of getCompoundDrawables is the right-hand drawable, where the dot is
            // expected; it is polled up to 10 times, 200 ms each.
            for (int i = 0; i < 10 && tab(home).getCompoundDrawables()[2] == null; i++) {
                Start.waitForNextStart(200);
            }
            assertNotNull("the dot is up", tab(home).getCompoundDrawables()[2]);
        } finally {
            Start.App.server.state().table("subscriptions").remove(link);
        }
    }
}
