/*
 * Runs the publish button's upload entry twice against the test backend: the first click must load
 * and install the plugin, and the second must start the plugin's import screen. Beforehand the
 * test fakes a wifi connection and free storage, launches from the launcher to MainActivity, and
 * starts the downloader's service by hand in this process. A signed-in user u9 is set directly and
 * logged out in finally, because KgUserInfo is shared across tests. The first click's progress is
 * seen only through toasts, polled until the load-finished string appears.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.qihoo360.replugin.RePlugin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The publish button's 上传 goes through the plugin service (component.bobo.plugin.load): the plugin list
 * and the shoot plugin's library come from the backend, the library is downloaded and unpacked, the
 * plugin's apk downloaded and installed (加载完成); the next 上传 starts the plugin's import screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PluginFromPublishTest {

    @Test
    public void uploadLoadsThePluginThenOpensItsImportScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a phone on wifi with 200 MB free
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set on the shadow connectivity manager as a connected wifi
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ShadowStatFs counts in 4096-byte blocks, so 50000 free blocks × 4096 = 204,800,000
        // bytes, the roughly 200 MB mentioned above.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class)).setup();
        // MainActivity is built from the intent WelcomeActivity started within Start.FOLLOW_MS.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup().get();
        // the downloader's service runs in the app's process (assets/filedownloader.properties)
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class,
                new Intent(app, FileDownloadService.SharedMainProcessService.class)).create().startCommand(0, 1);
        // One second of looper time lets the work posted by the main screen and the service run
        // before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sign-in is faked by setting the id and the active flag directly, and the finally block
        // undoes it with logout.
        KgUserInfo.getInstance().setUserId("u9");
        KgUserInfo.getInstance().setActive(true);
        try {
            main.cameraTab.performClick();
            // layout_upload is looked up in the latest dialog, which is the one the camera tab
            // click just showed.
            ShadowDialog.getLatestDialog().findViewById(com.lanveto.player.R.id.layout_upload).performClick();
            String finished = app.getString(com.yixia.plugin.ui.R.string.bb_friend_toast_load_finished);
            // The loop polls up to 600 times, each a 25 ms wait for a started activity that must
            // be null, about 15 s in all. Any activity started before the load-finished toast
            // fails the test.
            for (int i = 0; i < 600 && !finished.equals(ShadowToast.getTextOfLatestToast()); i++) {
                assertEquals("nothing opens before the plugin is in", null, Start.waitForNextStart(25));
            }
            // If the loop ran out without the toast, this assertion reports the failure.
            assertEquals(finished, ShadowToast.getTextOfLatestToast());
            assertTrue("the plugin from the list is installed", RePlugin.isPluginInstalled("yixia.video.core"));

            main.cameraTab.performClick();
            ShadowDialog.getLatestDialog().findViewById(com.lanveto.player.R.id.layout_upload).performClick();
            // With the plugin installed, the second upload click starts the import screen, and up
            // to 10 s is allowed for that.
            Intent started = Start.waitForNextStart(10000);
            assertNotNull("the plugin's screen is started", started);
            assertEquals("com.yixia.album.action.IMPORT", started.getAction());
            assertEquals("yixia.video.core", started.getPackage());
            // The album model is expected under two keys, the plain one and one with the
            // out_host_channel_ prefix, both set to album_video.
            assertEquals("album_video", started.getStringExtra("extra_import_album_model"));
            assertEquals("album_video", started.getStringExtra("out_host_channel_extra_import_album_model"));
        } finally {
            KgUserInfo.getInstance().logout();
        }
    }
}
