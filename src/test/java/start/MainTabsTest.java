/*
 * Launches the app to MainActivity, then clicks the bottom category tab and then the index tab.
 * After each switch it checks the fragment in mainContainer6, the category fragment's visibility
 * and the tab title held by BaseMainActivity.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.kg.v1.BaseMainActivity;
import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.category.list.CategoryHomeFragment;

/** The main screen's bottom tabs show their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class MainTabsTest {

    /**
     * Launch path shared with the other tests here: push client marked not visible, splash built,
     * its started intent used to build MainActivity, then a wait for the first loads.
     */
    private static MainActivity main() throws InterruptedException {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = Start.waitForNextStart(Start.FOLLOW_MS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Start.waitForNextStart(1000);
        return main;
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.main_tab_item_category_tx).performClick();
        Start.waitForNextStart(500);
        // Checks both the fragment placed in mainContainer6 and the activity's own
        // categoryFragment field.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer6) instanceof CategoryHomeFragment);
        assertTrue(main.categoryFragment.isVisible());
        assertEquals("分类", BaseMainActivity.getTabTitle());

        // Resets HomeFeed's tab guard between the two tab clicks, so the second click starts from
        // a cleared guard like the first.
        cards.HomeFeed.clearTabGuard();
        main.findViewById(R.id.main_tab_item_index_tx).performClick();
        Start.waitForNextStart(500);
        // Switching back is checked as the category fragment being hidden, not removed, and the
        // static title follows the shown tab.
        assertFalse(main.categoryFragment.isVisible());
        assertEquals("推荐", BaseMainActivity.getTabTitle());
    }
}
