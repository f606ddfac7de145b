/*
 * Reuses AccountFromMainTest's steps to log in from the me tab and open account management, then
 * taps the real-name row and builds the editor screen from the intent that tap started. The name
 * is typed into the editor's fragment and saved with the title button. The editor's result is then
 * fed back to account management, which must show the name. The backend's accounts table must also
 * hold the name under the logged-in user.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.AccountMgrFragment;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Me tab -> settings -> account management: the real-name row's page saves the name to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class RealNameFromMainTest {

    /**
     * Logs out after each test, so the session does not carry into the next test in this JVM.
     */
    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void theRealNameIsSavedAndShownInAccountManagement() throws Exception {
        AccountFromMainTest start = new AccountFromMainTest();
        start.logInFromTheMeTab();
        AccountMgrFragment account = start.openAccountManager();
        account.authNameLayout.performClick();
        Intent namePage = shadowOf(account.getActivity()).getNextStartedActivity();
        FragmentActivity editor = Robolectric.buildActivity(UserFragmentActivity.class, namePage).setup().get();
        // Running the looper lets the editor attach its fragment before findFragmentById and
        // getView are called.
        shadowOf(Looper.getMainLooper()).idle();
        View page = editor.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container).getView();
        ((com.pelteno.view.ErrorTipEdittext) page.findViewById(R.id.nickname_input_et)).setText("王小波");
        page.findViewById(R.id.title_more_txt).performClick();
        // Robolectric does not deliver activity results by itself, so the editor's result intent
        // is handed back to the starting activity together with the intent it was started with.
        shadowOf(account.getActivity()).receiveResult(namePage, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Polled rather than checked at once, since the row's text is updated after the result
        // arrives.
        AccountFromMainTest.waitFor(() -> "王小波".equals(account.authNameText.getText().toString()));
        assertEquals("王小波", Start.App.server.state().table("accounts").getAsJsonObject("users")
                .getAsJsonObject("13800138000").get("realName").getAsString());
    }
}
