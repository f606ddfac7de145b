package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import app.mine.SettingFragment;
import app.update.UpdateChecker;
import backend.endpoints.StartEndpoints;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * The settings page's "check for updates" asks the backend's version config: a newer version opens the
 * update dialog with its name, whose button hands the apk to the download queue; the installed version
 * says 已是最新版本.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class UpdateCheckTest {

    private int asked() {
        return Start.App.server.state().received(StartEndpoints.CUSTOM_CONFIG).size();
    }

    /** waits (bounded) until the backend has been asked that many times, then runs what the replies posted */
    private void waitForAsks(int count) throws InterruptedException {
        for (int i = 0; i < 200 && asked() < count; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** the settings page (the intent the me tab's menu sends), which checks the version by itself on opening */
    private SettingFragment settings() throws InterruptedException {
        int before = asked();
        FragmentActivity page = Robolectric.buildActivity(MineBaseActivity.class,
                MineBaseActivity.intentOf(RuntimeEnvironment.getApplication(), MineBaseActivity.PAGE_SETTINGS)).setup().get();
        waitForAsks(before + 1);
        return (SettingFragment) page.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container);
    }

    private void offer(int version) {
        Start.App.server.state().update(root -> {
            root.getAsJsonObject("appVersion").addProperty("version", version);
            root.getAsJsonObject("appVersion").addProperty("name", "9.9." + version);
            root.getAsJsonObject("appVersion").addProperty("updateMode", 2);
            root.getAsJsonObject("appVersion").addProperty("download", Start.App.server.baseUrl() + "files/get?name=bobo.apk");
            return null;
        });
    }

    private com.google.gson.JsonObject seeded;

    @After
    public void tearDown() {
        // the other tests of this JVM see the seeded version again and no dialog left open
        if (UpdateChecker.getInstance().dialog != null) UpdateChecker.getInstance().dialog.dismiss();
        Start.App.server.state().update(root -> {
            root.add("appVersion", seeded);
            return null;
        });
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheSameOneIsTheNewest() throws Exception {
        // launcher -> main screen (the welcome page sets up the app's network module on the way)
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        seeded = Start.App.server.state().table("appVersion").deepCopy();
        int installed = CommonUtils.getAppVersionCode(RuntimeEnvironment.getApplication());
        UpdateChecker.getInstance().dialog = null;
        offer(installed);
        settings().getView().findViewById(R.id.check_version_ly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UpdateChecker.getInstance().dialog == null);
        assertNotNull("the check answers", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        offer(installed + 1);
        settings().getView().findViewById(R.id.check_version_ly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UpdateChecker.getInstance().dialog != null && UpdateChecker.getInstance().dialog.isShowing());
        assertEquals("发现新版本 9.9." + (installed + 1),
                ((TextView) UpdateChecker.getInstance().dialog.findViewById(R.id.tv_update_dialog_versionTx)).getText().toString());

        // "update": the apk (update mode 2) is handed to the system download queue from the backend's address
        UpdateChecker.getInstance().dialog.findViewById(R.id.update_dialog_confirmTx).performClick();
        ShadowDownloadManager queue = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        assertEquals(1, queue.getRequestCount());
        assertEquals(Start.App.server.baseUrl() + "files/get?name=bobo.apk",
                shadowOf(queue.getRequest(0)).getUri().toString());
        // the system finishes the download (the file where it was asked for) and says so: the app asks to install it
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        shadowOf(queue.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        android.database.Cursor done = downloads.query(new DownloadManager.Query().setFilterById(0));
        done.moveToFirst();
        File apk = new File(Uri.parse(done.getString(done.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "PK apk".getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
