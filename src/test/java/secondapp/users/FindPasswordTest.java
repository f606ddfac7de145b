/*
 * Covers password recovery against a local BackendServer. The login activity, given a typed phone
 * number, opens the find-password activity with that number filled in. Requesting a captcha makes
 * the server record a code, which the test reads back from the server's state and types in
 * together with a new password. Submitting signs the user in, shows a success toast, and leaves
 * the new password stored on the server. Polling reuses LoginFromHomeTest.waitFor.
 */
package secondapp.users;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.ui.FindPwdActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find the password: the login page's "forgot" opens it with the typed phone; the texted captcha and a new password sign the user in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class FindPasswordTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The server table holding users, captchas and passwords. It is fetched again on each call
     * rather than kept in a field, so every poll reads through the server's current state.
     */
    private JsonObject users() {
        return server.state().table("secondAppCreate");
    }

    @Test
    public void captchaAndNewPasswordSignIn() throws Exception {
        // The empty RouterBundle gives the activity an arguments bundle with no keys in it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("RouterBundle", new android.os.Bundle())).setup().get();
        ((EditText) login.findViewById(R.id.phone_textview)).setText("13800000001");
        login.findViewById(R.id.tv_forget_password).performClick();
        // The forgot link starts a new activity, so its intent is taken from the login activity's
        // shadow; that intent carries the typed phone on to FindPwdActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
        assertEquals("13800000001", ((EditText) find.findViewById(R.id.edit_phone)).getText().toString());

        find.findViewById(R.id.send_captcha).performClick();
        // The captchas object can be missing until a first code is sent, so both the object and
        // this phone's key are checked before the code is read.
        LoginFromHomeTest.waitFor(() -> users().getAsJsonObject("captchas") != null
                && users().getAsJsonObject("captchas").has("13800000001"));
        String code = users().getAsJsonObject("captchas").get("13800000001").getAsString();
        ((EditText) find.findViewById(R.id.captcha)).setText(code);
        ((EditText) find.findViewById(R.id.edit_password)).setText("abc12345");
        // The enabled state is checked after both fields are filled, so a form that still rejects
        // the input fails here and not as a silent click.
        assertTrue(find.findViewById(R.id.tv_next_step).isEnabled());
        find.findViewById(R.id.tv_next_step).performClick();

        LoginFromHomeTest.waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        // The nickname comes from the server's account for this phone, which shows that the
        // sign-in used that account.
        assertEquals("小鱼", UserManager.getInstance().getUser().getNick());
        // The server keeps passwords keyed by phone number, so the reset must have replaced this
        // phone's entry.
        assertEquals("abc12345", users().getAsJsonObject("passwords").get("13800000001").getAsString());
    }
}
