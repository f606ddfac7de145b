/*
 * Checks phone binding against a local backend. The first test logs a user in and opens the bind
 * page from the profile's phone row. It then asks the server for a captcha, reads the issued code
 * from the server's table and enters it. It expects the page to finish with RESULT_OK and the
 * number stored both on the local user and in the server's users list. The second test opens the
 * bind page in mode 1 through the login router and reads its private presenter by reflection.
 */
package secondapp.users;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bridge.login.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.login.core.bind.BindPhonePresenter;
import com.yixia.videoeditor.user.login.ui.BindPhoneActivity;
import com.yixia.videoeditor.user.mine.ui.ProfileModifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Bind a phone: the profile page's phone row opens the bind page; the phone's texted captcha binds it to the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class BindPhoneTest {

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
     * Reads the secondAppCreate table afresh on each call, so the polls below see the latest
     * captchas and users.
     */
    private JsonObject users() {
        return server.state().table("secondAppCreate");
    }

    @Test
    public void captchaBindsThePhoneToTheUser() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setToken("t1");
        UserManager.getInstance().saveUser(me);

        ProfileModifyActivity profile = Robolectric.buildActivity(ProfileModifyActivity.class).setup().get();
        profile.findViewById(R.id.profile_phone_layout).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        ImageView back = bind.findViewById(R.id.iv_back);
        // The icon check comes before the binding flow and fails with its own message.
        assertNotNull("the title bar's back shows its icon", back.getDrawable());

        ((EditText) bind.findViewById(R.id.edit_phone)).setText("13900000009");
        bind.findViewById(R.id.send_captcha).performClick();
        // Reuses LoginFromHomeTest's poller. The captchas object can be absent until the first
        // send, so both the object and the number's key are checked.
        LoginFromHomeTest.waitFor(() -> users().getAsJsonObject("captchas") != null
                && users().getAsJsonObject("captchas").has("13900000009"));
        // The code is taken from the server's table, which holds the captcha issued for that
        // number.
        String code = users().getAsJsonObject("captchas").get("13900000009").getAsString();
        ((EditText) bind.findViewById(R.id.captcha)).setText(code);
        bind.findViewById(R.id.tv_next_step).performClick();

        LoginFromHomeTest.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000009", UserManager.getInstance().getUser().getPhone());
        // The first entry of the server's users array must now hold the number, which shows the
        // bind reached the server and not only the local account.
        assertEquals("13900000009", users().getAsJsonArray("users").get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void rebindScreenGivesTheVerifiedNumberToItsPresenter() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BindPhoneInputInfo verified = new BindPhoneInputInfo();
        verified.setPhone("13900000008");
        // getIntent hands back the intent for mode 1 with the verified info, and the screen is
        // then built from it directly.
        Intent open = new YxRouter().createRouterService(host, LoginRouter.class).openBindPhone(1, verified).getIntent();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, open).setup().get();

        // bindPresenter is private, so reflection with setAccessible is used; renaming that field
        // breaks this test with NoSuchFieldException.
        Field presenter = BindPhoneActivity.class.getDeclaredField("bindPresenter");
        presenter.setAccessible(true);
        BindPhoneInputInfo given = ((BindPhonePresenter) presenter.get(bind)).getBindInfo();
        assertNotNull("mode 1 hands the verified number to the presenter", given);
        assertEquals("13900000008", given.getPhone());
    }
}
