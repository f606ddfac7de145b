/*
 * Drives the account pages end to end under Robolectric against a local backend started for each
 * test. Each test opens the password-login page the way UserHelper.openUserMain does, types into
 * its fields, clicks, then polls with waitFor until the backend's recorded requests, its account
 * tables or the app's user state show the outcome. Activities the app starts are taken from
 * Robolectric's started-activity record and built by hand, and results between them are handed
 * over by hand. Short prompts are captured so tests can wait on the text the user would see, and
 * every test ends with the shared user logged out.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;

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
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.account.UserBindPhoneDialogActivity;
import video.yixia.tv.bbuser.account.UserMainActivity;
import com.pelteno.view.ErrorTipEdittext;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The login page the app opens through UserHelper.openUserMain: phone and SMS code against the account
 * backend, and a wrong code refused with the backend's message.
 */
/**
 * Login by password on the account-login page, with the backend's message for a wrong password; then
 * logging out from the account management page that the login opens, which ends the session on the
 * backend and in the app; a new nickname saved to the backend and shown;
 * a forgotten password reset with the SMS code; a phone bound with its SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class AccountTest {

    /**
     * The phone the password logins use; the backend's user record under this phone is where the
     * nickname, password and bound phone are later checked.
     */
    private static final String PHONE = "13800138000";

    private BackendServer server;
    /**
     * Taken when JUnit creates the test instance, before setUp swaps in the capturing display, so
     * tearDown can put the app's own display back.
     */
    private final PromptApi appPrompts = PromptHolder.getInstance();
    /** what the app showed the user as prompts */
    private final List<String> prompts = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh backend for each test; tearDown stops it.
        server = BackendServer.start();
        // The app context, the context provider and the net module are process-wide, so each is
        // set up only when not already done and later tests reuse it.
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
        // Runs in every test, unlike the guarded inits above, because each test has a new server
        // that the app's requests must reach.
        AppBackendSetting.pointAppAt(server);
        // Records each short prompt and still shows it through the normal display, so tests can
        // wait on its exact text.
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
        // Logs the shared user out so the next test starts with no session.
        KgUserInfo.getInstance().logout();
        server.stop();
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s), running the main looper's queued work each
     * round so callbacks posted back from network threads are delivered; the final assert fails
     * the test if the condition never held.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** the SMS code the backend last sent to the phone, or null */
    private String sentCode(String phone) {
        // Codes live in the backend's accounts table under codes, keyed by phone; null when there
        // is no table or no entry yet, which lets waitFor poll for a sent code.
        com.google.gson.JsonObject codes = server.state().table("accounts").getAsJsonObject("codes");
        return codes != null && codes.has(phone) ? codes.getAsJsonObject(phone).get("code").getAsString() : null;
    }

    private void logIn(PhoneLoginFragment page, String password) throws InterruptedException {
        // Counts login requests before the click so the wait needs a new one; a plain non-empty
        // check would pass at once on a test's second login.
        int asked = server.state().received(AccountEndpoints.LOGIN).size();
        page.phoneInput.setText(PHONE);
        page.passwordInput.setText(password);
        page.loginButton.performClick();
        waitFor(() -> server.state().received(AccountEndpoints.LOGIN).size() > asked);
    }

    /** the account-login page as the app opens it, asked to go on to account management */
    private PhoneLoginFragment openPasswordLogin() {
        // A bare activity to launch from; the activity openUserMain starts is read from its shadow
        // and built with that same intent, so its extras choose the account-login view.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserHelper.getInstance().openUserMain(from, UserMainActivity.VIEW_ACCOUNT_LOGIN, 1, false, true);
        UserMainActivity login = Robolectric.buildActivity(UserMainActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the activity's fragment transaction run before the fragment is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (PhoneLoginFragment) login.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.ACCOUNT_LOGIN_FRAGMENT);
    }

    /** the account management page the login opened */
    private AccountMgrFragment openAccountManager(Activity login) {
        // The login page starts account management itself after a success; the page extra defaults
        // to 0 here, so a missing extra fails the assert.
        Intent manager = shadowOf(login).getNextStartedActivity();
        assertEquals(UserFragmentActivity.PAGE_ACCOUNT_MANAGER, manager.getIntExtra(UserFragmentActivity.EXTRA_PAGE, 0));
        FragmentActivity mgr = Robolectric.buildActivity(UserFragmentActivity.class, manager).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountMgrFragment) mgr.getSupportFragmentManager()
                .findFragmentById(tv.yixia.bobo.R.id.user_fragment_container);
    }

    @Test
    public void passwordLoginThenLogoutFromAccountManagement() throws InterruptedException {
        PhoneLoginFragment page = openPasswordLogin();
        Activity login = page.getActivity();
        // Checks that this is the password variant of the page: its switch offers SMS login and
        // the password field takes masked text.
        assertEquals("the switch to SMS login says so", "验证码登录", page.accountLoginTip.getText().toString());
        assertEquals("the password field takes text, as a password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                page.passwordInput.editText.getInputType());

        // A wrong password: the backend's message shows as a prompt, and the page stays open with
        // nobody logged in.
        logIn(page, "bobo0000");
        waitFor(() -> prompts.contains("密码错误，请重新输入"));
        assertFalse(login.isFinishing());
        assertFalse(KgUserInfo.getInstance().isLogin());

        // The right password closes the page and stores the profile the backend returned.
        logIn(page, "bobo1234");
        waitFor(login::isFinishing);
        assertTrue(KgUserInfo.getInstance().isLogin());
        assertEquals("波波用户", KgUserInfo.getInstance().getNickName());
        // the creator centre shows the counts the login stored: 1.5万 exposures, 12345.67 yuan
        assertEquals("1.5万", feature.FeatureSwitch.formatCount(KgUserInfo.getInstance().yesterdayExposure));
        assertEquals("1.23万", feature.FeatureSwitch.formatMoney(KgUserInfo.getInstance().totalIncome));
        // The token kept by the app must match a live session in the backend's sessions table; the
        // logout below must remove it there as well.
        String token = KgUserInfo.getInstance().getToken();
        assertTrue(server.state().table("accounts").getAsJsonObject("sessions").has(token));

        // the login opens account management; logging out there ends the session
        AccountMgrFragment account = openAccountManager(login);
        // Logout closes the management page, clears the app's login and deletes the backend
        // session.
        account.logoutText.performClick();
        waitFor(account.getActivity()::isFinishing);
        assertFalse(KgUserInfo.getInstance().isLogin());
        assertFalse(server.state().table("accounts").getAsJsonObject("sessions").has(token));
    }

    @Test
    public void aNewNicknameIsSavedToTheBackendAndShown() throws InterruptedException {
        PhoneLoginFragment page = openPasswordLogin();
        logIn(page, "bobo1234");
        waitFor(page.getActivity()::isFinishing);
        AccountMgrFragment account = openAccountManager(page.getActivity());
        assertEquals("波波用户", account.nicknameText.getText().toString());

        // The nickname row opens the editor in its own activity, which is built from the started
        // intent so its fragment can be found in the container.
        account.nicknameLayout.performClick();
        Intent nicknamePage = shadowOf(account.getActivity()).getNextStartedActivity();
        FragmentActivity editor = Robolectric.buildActivity(UserFragmentActivity.class, nicknamePage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NickNameFragment nickname = (NickNameFragment) editor.getSupportFragmentManager()
                .findFragmentById(tv.yixia.bobo.R.id.user_fragment_container);
        ((com.pelteno.view.ErrorTipEdittext) nickname.getView().findViewById(video.yixia.tv.bbuser.R.id.nickname_input_et))
                .setText("新昵称");
        // Saving finishes the editor with a result; the two activities are built separately, so
        // that result is delivered to the account page by hand, and the account page then saves it
        // to the backend.
        nickname.getView().findViewById(video.yixia.tv.bbuser.R.id.title_more_txt).performClick();
        shadowOf(account.getActivity()).receiveResult(nicknamePage, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // Waits on the shown nickname because the save goes through the backend asynchronously;
        // afterwards the backend record and the app's user must agree.
        waitFor(() -> "新昵称".equals(account.nicknameText.getText().toString()));
        assertEquals("新昵称", server.state().table("accounts").getAsJsonObject("users")
                .getAsJsonObject(PHONE).get("nickName").getAsString());
        assertEquals("新昵称", KgUserInfo.getInstance().getNickName());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws InterruptedException {
        PhoneLoginFragment page = openPasswordLogin();
        UserMainActivity login = (UserMainActivity) page.getActivity();
        // Typed on the login page before tapping forgot-password, so the find-password page must
        // start with it filled in.
        page.phoneInput.setText(PHONE);
        page.forgotPasswordText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountFindPasswordFragment find = (AccountFindPasswordFragment) login.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.ACCOUNT_FIND_PASSWORD_FRAGMENT);
        assertEquals(PHONE, find.phoneInput.getText());
        // Next asks the backend for a code; the set-password fragment appearing under its tag
        // marks that the request came back.
        find.nextButton.performClick();
        waitFor(() -> login.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.ACCOUNT_SET_PASSWORD_FRAGMENT) != null);

        SetPasswordFragment reset = (SetPasswordFragment) login.getSupportFragmentManager()
                .findFragmentByTag(UserMainActivity.ACCOUNT_SET_PASSWORD_FRAGMENT);
        // The code is read from the backend's state, as no SMS is sent in tests.
        String sent = sentCode(PHONE);
        reset.verifyInput.setText(sent);
        reset.passwordInput.setText("newpass1");
        reset.commitButton.performClick();
        waitFor(login::isFinishing);
        assertTrue(prompts.contains("密码设置成功"));
        // The backend keeps the password in the form StringUtils.calcMd5 gives, so the stored
        // value is compared in that form.
        assertEquals(video.yixia.tv.lab.utils.StringUtils.calcMd5("newpass1"), server.state().table("accounts")
                .getAsJsonObject("users").getAsJsonObject(PHONE).get("password").getAsString());
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCode() throws InterruptedException {
        PhoneLoginFragment page = openPasswordLogin();
        logIn(page, "bobo1234");
        waitFor(page.getActivity()::isFinishing);
        AccountMgrFragment account = openAccountManager(page.getActivity());

        // The phone row starts the bind dialog activity, which is built from that intent.
        account.phoneLayout.performClick();
        Intent bindPage = shadowOf(account.getActivity()).getNextStartedActivity();
        Activity bind = Robolectric.buildActivity(UserBindPhoneDialogActivity.class, bindPage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String newPhone = "13900002222";
        ((ErrorTipEdittext) bind.findViewById(video.yixia.tv.bbuser.R.id.phone_num_input_et)).setText(newPhone);
        bind.findViewById(video.yixia.tv.bbuser.R.id.phone_send_verify).performClick();
        // Waits until the backend holds a code for the new phone, then types that code and
        // submits.
        waitFor(() -> sentCode(newPhone) != null);
        String sent = sentCode(newPhone);
        ((ErrorTipEdittext) bind.findViewById(video.yixia.tv.bbuser.R.id.phone_verify_input_et)).setText(sent);
        bind.findViewById(video.yixia.tv.bbuser.R.id.user_phone_login_tx).performClick();
        waitFor(bind::isFinishing);
        // The dialog's result code and intent are passed back to the account page by hand, as the
        // framework would on return.
        shadowOf(account.getActivity()).receiveResult(bindPage, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The backend records the new phone on the logged-in user's record, which stays keyed by
        // the original phone; the app's primary token becomes the new phone, and the page's phone
        // text is checked only by its last four digits.
        assertEquals(newPhone, server.state().table("accounts").getAsJsonObject("users")
                .getAsJsonObject(PHONE).get("boundPhone").getAsString());
        assertEquals(newPhone, KgUserInfo.getInstance().getPrimaryToken());
        assertTrue(account.phoneText.getText().toString().endsWith("2222"));
    }

    @Test
    public void aCodeTypedBeforeThePhoneIsCompleteStillBinds() throws InterruptedException {
        PhoneLoginFragment page = openPasswordLogin();
        logIn(page, "bobo1234");
        waitFor(page.getActivity()::isFinishing);
        // Built with no intent, straight over the logged-in session, without going through account
        // management.
        Activity bind = Robolectric.buildActivity(UserBindPhoneDialogActivity.class).setup().get();
        ErrorTipEdittext phone = (ErrorTipEdittext) bind.findViewById(video.yixia.tv.bbuser.R.id.phone_num_input_et);
        phone.setText("13900002222");
        bind.findViewById(video.yixia.tv.bbuser.R.id.phone_send_verify).performClick();
        waitFor(() -> sentCode("13900002222") != null);
        // The phone is cut to ten digits while the code is typed, then restored, so the bind must
        // still go through with a code entered while the number was incomplete.
        phone.setText("1390000222");
        ((ErrorTipEdittext) bind.findViewById(video.yixia.tv.bbuser.R.id.phone_verify_input_et)).setText(sentCode("13900002222"));
        phone.setText("13900002222");
        bind.findViewById(video.yixia.tv.bbuser.R.id.user_phone_login_tx).performClick();
        waitFor(bind::isFinishing);
        assertEquals("13900002222", server.state().table("accounts").getAsJsonObject("users")
                .getAsJsonObject(PHONE).get("boundPhone").getAsString());
    }
}
