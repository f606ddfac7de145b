/*
 * Logs in from the me tab through AccountFromMainTest's helpers, opens account management, then
 * follows its advanced settings entry and cancellation button to check the web page intent that is
 * started. Each step clicks a view, idles the main looper so posted work runs, and reads the next
 * started activity from the current screen's shadow.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.AccountMgrFragment;
import app.webview.WebPageLauncher;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Account management's advanced settings: the account cancellation entry opens its page (through the share facade's openPage). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class HighLevelLogoutPageTest {

    @After
    public void tearDown() {
        // The shared login flow leaves KgUserInfo logged in, so it is logged out after the test.
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void cancellationEntryOpensItsPage() throws Exception {
        AccountFromMainTest flow = new AccountFromMainTest();
        flow.logInFromTheMeTab();
        AccountMgrFragment account = flow.openAccountManager();
        account.getView().findViewById(R.id.high_level_setting).performClick();
        FragmentActivity advanced = Robolectric.buildActivity(UserFragmentActivity.class,
                shadowOf(account.getActivity()).getNextStartedActivity()).setup().get();
        // Idling the main looper runs the work the new screen posted during setup before its
        // button is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        advanced.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(advanced).getNextStartedActivity();
        assertNotNull("the cancellation page opens", page);
        assertEquals(WebPageLauncher.WEB_ACTIVITY, page.getComponent().getClassName());
        // Passing the URL as the failure message shows its actual value if it does not end with
        // the cancellation page's path.
        assertTrue(page.getStringExtra("webUrl"), page.getStringExtra("webUrl").endsWith("/account/logout/index.html"));
    }
}
