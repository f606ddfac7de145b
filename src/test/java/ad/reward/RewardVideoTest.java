/*
 * Follows the reader's reward-video request across real app activities under the app's own
 * Application: a deep link through the welcome and main screens to the book store, a tap on a book
 * into the reader, and the reader's action button to the reward page. Each next activity is built
 * from the intent the previous one started. The second test skips that path and checks that a
 * refused phone permission closes the reward page and posts an EventBus event, which the test
 * collects.
 */
package ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.ad.BbRewardVideoAdActivity;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.eventbus.BbSdkAdCallBackEvent;
import com.kg.v1.welcome.PermissionForceImeiActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import start.Start;
import tv.yixia.bb.readerkit.activity.BookStoreActivity;
import tv.yixia.bb.readerkit.webview.H5DeepCustomizedActivity;
import tv.yixia.bbgame.GameFromMainTest;

/**
 * From a reader link through the main screen to a book: its "watch a video to read free" asks the host
 * for a reward video, whose page loads the ad; the ad SDKs here fill none, so the page closes and the
 * reader is told the free reading was not earned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class RewardVideoTest {

    @Test
    public void noAdFilledClosesThePageAndPaysNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the welcome screen goes on instead of stopping to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bobo://bb.web/reader?bookId=2")).setClass(app, WelcomeActivity.class)).setup();
        Robolectric.buildActivity(MainActivity.class, GameFromMainTest.nextStart(6000)).setup();
        Intent store = GameFromMainTest.nextStart(2000);
        assertEquals(BookStoreActivity.class.getName(), store.getComponent().getClassName());
        Activity storePage = Robolectric.buildActivity(BookStoreActivity.class, store).setup().get();
        View title = null;
        // Polls up to 200 times, 20 ms apart, for a text view showing the book title while the
        // store loads; the loop below climbs to the first clickable ancestor because the title
        // text itself takes no click.
        for (int i = 0; i < 200 && title == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            title = find(storePage.getWindow().getDecorView(), "星河尽头的少年");
        }
        while (!title.isClickable()) {
            title = (View) title.getParent();
        }
        title.performClick();
        Intent book = GameFromMainTest.nextStart(1000);
        assertEquals(H5DeepCustomizedActivity.class.getName(), book.getComponent().getClassName());
        H5DeepCustomizedActivity reader = Robolectric.buildActivity(H5DeepCustomizedActivity.class, book).setup().get();

        // The action click starts the reward page; its intent is read from the application's
        // record of started activities.
        reader.onActionClicked();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(BbRewardVideoAdActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<BbRewardVideoAdActivity> ad = Robolectric.buildActivity(BbRewardVideoAdActivity.class, asked).setup();
        // Up to 300 rounds of 20 ms (about 6 s) for the page to load, get no ad and finish.
        for (int i = 0; i < 300 && !ad.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no ad: the reward page closes", ad.get().isFinishing());
        // The reader must hold -1, its state when the reward was not earned.
        assertEquals(-1, reader.rewardState);
    }

    /**
     * Set by onAnswer on the posting thread, which is EventBus's default delivery mode, so it is
     * filled in by the time the permission call returns.
     */
    private BbSdkAdCallBackEvent answer;

    @Subscribe
    public void onAnswer(BbSdkAdCallBackEvent event) {
        answer = event;
    }

    @Test
    public void refusedPhonePermissionClosesThePageAndTellsTheAsker() {
        // Registered only around the permission call and unregistered before the asserts, so a
        // failing assert leaves no subscriber on the shared default bus.
        EventBus.getDefault().register(this);
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), BbRewardVideoAdActivity.class)
                .putExtra("BbAdParamsObj", new BbAdParamsObj(125, 1000));
        BbRewardVideoAdActivity ad = Robolectric.buildActivity(BbRewardVideoAdActivity.class, asked).setup().get();
        // Answers the page's permission request as denied, using the request code
        // PermissionForceImeiActivity defines.
        ad.onRequestPermissionsResult(PermissionForceImeiActivity.REQUEST_CODE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        EventBus.getDefault().unregister(this);
        assertTrue("refused: the reward page closes", ad.isFinishing());
        assertNotNull("the asker is told", answer);
        assertEquals("the asker hears it was not earned", 101, answer.getCode());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; it returns null
     * when there is none, which keeps the caller polling.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
