package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kg.v1.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Start;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.account.UserCommonDialogActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** The me tab of the main page: logged out it offers the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class MeTabTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    /** logged out the tab opens the login dialog, whose phone entry opens the password login page */
    @Test
    public void loggedOutTheMeTabOpensTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.mineTab.performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCommonDialogActivity.class.getName(), login.getComponent().getClassName());

        Activity dialog = Robolectric.buildActivity(UserCommonDialogActivity.class, login).setup().get();
        dialog.findViewById(R.id.dialog_login_phone).performClick();
        UserMainActivity account = Robolectric.buildActivity(UserMainActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhoneLoginFragment page = (PhoneLoginFragment) account.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.ACCOUNT_LOGIN_FRAGMENT);
        assertTrue(page.loginButton.isShown());
    }
}
