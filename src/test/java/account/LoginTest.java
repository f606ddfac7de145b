/*
 * Runs the phone-and-SMS login page under Robolectric against a backend started for each test,
 * opened the way UserHelper.openUserMain opens it. enterCode types the phone, asks for a code,
 * reads the code the backend stored, types it or a shifted copy and submits. Tests then wait on
 * the page closing, a prompt or the user's state. Setup, prompt capture and polling work as in the
 * account tests: process-wide singletons set up once, prompts recorded, and the user logged out
 * after each test.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContext;
import app.prefs3.AppContextProvider;
import app.toast.PromptApi;
import app.toast.PromptDisplay;
import app.toast.PromptHolder;
import app.user.UserHelper;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.AccountEndpoints;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The login page the app opens through UserHelper.openUserMain: phone and SMS code against the account
 * backend, and a wrong code refused with the backend's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginTest {

    private static final String PHONE = "13800001111";

    private BackendServer server;
    private final PromptApi appPrompts = PromptHolder.getInstance();
    /** what the app showed the user as prompts */
    private final List<String> prompts = new ArrayList<>();

    @Before
    public void setUp() {
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(RuntimeEnvironment.getApplication());
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        PromptHolder.setInstance(new PromptDisplay() {
            @Override
            public void showShort(android.content.Context context, String prompt) {
                prompts.add(prompt);
                super.showShort(context, prompt);
            }
        });
    }

    @After
    public void tearDown() {
        PromptHolder.setInstance(appPrompts);
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** the page as the app opens it: UserHelper starts UserMainActivity on its phone-code view */
    private PhoneLoginFragment2 openLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for the phone-code view; the assert checks that the launch really targets
        // UserMainActivity before the activity is built from that intent.
        UserHelper.getInstance().openUserMain(from, UserMainActivity.VIEW_PHONE_LOGIN, 1, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), started.getComponent().getClassName());
        UserMainActivity activity = Robolectric.buildActivity(UserMainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PhoneLoginFragment2) activity.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.PHONE_LOGIN_FRAGMENT);
    }

    /** types the phone, asks for a code and answers the code the backend sent, plus {@code shift} */
    private void enterCode(PhoneLoginFragment2 page, int shift) throws InterruptedException {
        page.phoneInput.setText(PHONE);
        page.sendVerifyButton.performClick();
        // The send button's label turns into a countdown ending in s once the backend has
        // answered, which marks that a code exists to read.
        waitFor(() -> page.sendVerifyButton.getText().toString().endsWith("s"));
        String sent = server.state().table("accounts").getAsJsonObject("codes")
                .getAsJsonObject(PHONE).get("code").getAsString();
        // Shifts the code and keeps it four digits: a sent 9999 with shift 1 gives (9999 + 1) %
        // 10000 = 0, typed as 0000, so a nonzero shift below 10000 never reproduces the sent code.
        page.verifyCodeInput.setText(String.format("%04d", (Integer.parseInt(sent) + shift) % 10000));
        // The agreement must be ticked; the assert checks that with phone, code and agreement the
        // login button is enabled.
        page.agreementCheckBox.setChecked(true);
        assertTrue(page.loginButton.isEnabled());
        page.loginButton.performClick();
        // Waits for a request to the backend's REGISTER endpoint, which the code login sends, so
        // the answer is on its way before tests check the outcome.
        waitFor(() -> !server.state().received(AccountEndpoints.REGISTER).isEmpty());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws InterruptedException {
        PhoneLoginFragment2 page = openLogin();
        enterCode(page, 0);
        waitFor(() -> page.activity.isFinishing());
        // A right code closes the page and leaves the user active with a token; the nickname the
        // backend gave ends in the phone's last four digits.
        assertTrue(KgUserInfo.getInstance().isActive());
        assertEquals("用户1111", KgUserInfo.getInstance().getNickName());
        assertFalse(KgUserInfo.getInstance().getToken().isEmpty());
    }

    @Test
    public void aWrongCodeIsRefused() throws InterruptedException {
        PhoneLoginFragment2 page = openLogin();
        enterCode(page, 1);
        // A code off by one is refused with the backend's prompt; the page stays open and nobody
        // is active.
        waitFor(() -> prompts.contains("验证码错误"));
        assertFalse(page.activity.isFinishing());
        assertFalse(KgUserInfo.getInstance().isActive());
    }

    @Test
    public void wechatWithoutItsAppSaysSoAndLogsNobodyIn() {
        PhoneLoginFragment2 page = openLogin();
        // The agreement is ticked first so that the only refusal left is the missing app, whose
        // prompt the test expects.
        page.agreementCheckBox.setChecked(true);
        page.weixinLoginView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompts.contains("你还没有安装微信"));
        assertFalse(page.activity.isFinishing());
        assertFalse(KgUserInfo.getInstance().isActive());
    }

    /** the page made again (a rotation): it keeps its one login view, so back closes it */
    @Test
    public void aRecreatedPageClosesOnOneBack() {
        // Reuses the opening intent and recreates the activity, as a rotation would; a single back
        // press must then finish it, which fails if recreation stacked a second login view.
        Intent started = openLogin().activity.getIntent();
        UserMainActivity page = Robolectric.buildActivity(UserMainActivity.class, started).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
