/*
 * Adds two marks for video v002 to the backend's feeds table, one with state 1 and one with state
 * 0. It then logs in from the me tab, opens the check entry, and waits until the check page's
 * adapter holds exactly one item. That item must be the state-1 mark, carrying the title of its
 * video from the backend data. tearDown logs the shared user out.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.mine.CheckDotVideoFragment;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Logged in, the me tab's check entry lists the user's dots that passed review (v3/mark/muid/list.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class CheckDotsFromMeTabTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void theCheckEntryListsTheUsersPassedDots() throws Exception {
        JsonObject passed = new JsonObject();
        passed.addProperty("markId", "m901");
        passed.addProperty("mediaId", "v002");
        passed.addProperty("userId", "10001");
        passed.addProperty("markType", 1);
        passed.addProperty("text", "猫咪好可爱");
        passed.addProperty("state", 1);
        // deepCopy gives the second mark its own object, so changing its id and state leaves the
        // first mark untouched.
        JsonObject waiting = passed.deepCopy();
        waiting.addProperty("markId", "m902");
        waiting.addProperty("state", 0);
        // Both marks are added before the check page opens, so its list request already sees them.
        Start.App.server.state().table("feeds").getAsJsonArray("marks").add(passed);
        Start.App.server.state().table("feeds").getAsJsonArray("marks").add(waiting);

        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        main.findViewById(R.id.kg_user_check).performClick();
        FragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckDotVideoFragment check = (CheckDotVideoFragment) page.getSupportFragmentManager()
                .findFragmentByTag(SimpleFragmentActivity.FRAGMENT_TAG);
        // Waiting for exactly one item also shows that the state-0 mark is left out of the list.
        AccountFromMainTest.waitFor(() -> check.mCardAdapter != null && check.mCardAdapter.getItems().size() == 1);
        assertEquals("m901", check.mCardAdapter.getItems().get(0).getMediaMark().markId);
        assertEquals("小猫学走路", check.mCardAdapter.getItems().get(0).getMediaMark().media.getTitle());
    }
}
