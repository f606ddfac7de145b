/*
 * Logs in through AccountFromMainTest's me-tab steps, opens the settings page and checks its
 * version label. It then clicks the clear-cache row and confirms the latest dialog with its
 * positive button. The cache label is polled until it reads 0KB, since clearing can finish after
 * the click returns.
 */
package start;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.mine.SettingFragment;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Logged in, the me tab's settings: the app's version (the manifest's) shows; clearing the cache, confirmed, clears it and the page shows 0KB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class SettingsClearCacheTest {

    /**
     * Logs out after each test, so the session does not carry into the next test.
     */
    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void clearingTheCacheShowsNoneLeft() throws Exception {
        AccountFromMainTest account = new AccountFromMainTest();
        account.logInFromTheMeTab();
        SettingFragment settings = account.openSettings();
        // The expected text is tied to the version in the build's manifest, so it must change
        // whenever that version does.
        assertEquals("当前版本 5.15.10 (8)", settings.versionInfoText.getText().toString());
        settings.getView().findViewById(R.id.clearCache_ly).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountFromMainTest.waitFor(() -> "0KB".equals(settings.clearCacheText.getText().toString()));
    }
}
