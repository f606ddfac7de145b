package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.view.View;

import app.download.DownApkFragment;
import app.download.DownloadManagerFragment;

/**
 * The download notice's tap reaches the running main screen, which opens the download manager page;
 * the app-download notice (download=20) opens the downloaded-apps page on top of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class DownloadsFromMainTest {

    @Test
    public void downloadNoticeOpensTheDownloadManager() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        Start.waitForNextStart(500);
        main.newIntent(new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".download").putExtra("download", 20));
        Intent apkPage = shadowOf(main.get()).getNextStartedActivity(); // the most recent one first
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), page.getComponent().getClassName());
        FragmentActivity shown = Robolectric.buildActivity(SimpleFragmentActivity.class, page).setup().get();
        boolean found = false;
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            found |= f instanceof DownloadManagerFragment;
        }
        assertTrue("the download manager page is shown", found);
        FragmentActivity apks = Robolectric.buildActivity(SimpleFragmentActivity.class, apkPage).setup().get();
        DownApkFragment apkList = null;
        for (Fragment f : apks.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownApkFragment) apkList = (DownApkFragment) f;
        }
        assertTrue("the downloaded-apps page is shown", apkList != null);
        // no app was queued: the page lists the manager's apk tasks, none, and shows its empty view
        assertEquals(0, apkList.adapter.getCount());
        assertEquals(View.VISIBLE, apkList.emptyView.getVisibility());
    }
}
