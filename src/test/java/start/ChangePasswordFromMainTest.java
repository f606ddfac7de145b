/*
 * Drives the change-password flow from the me tab: AccountFromMainTest's helpers log in and open
 * account management, the confirmation dialog is accepted, and the change page is filled with the
 * SMS code the backend recorded and a new password. The test then checks that the backend's users
 * table holds the MD5 of that new password. tearDown logs the shared user out.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import account.AccountMgrFragment;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.account.UserChangePasswordDialogActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

/** Me tab -> settings -> account management -> change password: an SMS code and the new password, kept by the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class ChangePasswordFromMainTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void theNewPasswordIsKeptByTheBackend() throws Exception {
        AccountFromMainTest start = new AccountFromMainTest();
        start.logInFromTheMeTab();
        AccountMgrFragment account = start.openAccountManager();
        // Tapping modify shows an AlertDialog, and its positive button starts the change-password
        // page, which is captured from the account fragment's activity.
        account.getView().findViewById(R.id.modify_pwd_tx).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pageIntent = shadowOf(account.getActivity()).getNextStartedActivity();
        UserChangePasswordDialogActivity page = Robolectric.buildActivity(UserChangePasswordDialogActivity.class, pageIntent).setup().get();
        page.phoneInput.setText("13800138000");
        page.sendVerifyView.performClick();
        JsonObject accounts = Start.App.server.state().table("accounts");
        // The codes object exists only after a send has reached the backend, so both checks guard
        // the lookup on the next line.
        AccountFromMainTest.waitFor(() -> accounts.has("codes") && accounts.getAsJsonObject("codes").has("13800138000"));
        page.verifyInput.setText(accounts.getAsJsonObject("codes").getAsJsonObject("13800138000").get("code").getAsString());
        page.newPasswordInput.setText("bobo5678");
        // Runs the main-looper work posted by the input changes before the submit tap.
        shadowOf(Looper.getMainLooper()).idle();
        page.loginButton.performClick();
        // The page finishes once the change succeeds, so waiting for that ensures the backend call
        // has returned before the table is read.
        AccountFromMainTest.waitFor(page::isFinishing);
        // The backend keeps the password hashed with the same StringUtils.calcMd5, so hashes are
        // compared, not plain text.
        assertEquals(StringUtils.calcMd5("bobo5678"), accounts.getAsJsonObject("users").getAsJsonObject("13800138000").get("password").getAsString());
    }
}
