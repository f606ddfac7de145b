/*
 * Drives the app-install task from its list row to a paid reward. The test launches the app, binds
 * the download service in the test's process, signs in, and hosts the task list fragment in a bare
 * activity. Clicking the row's button must queue the apk URL in the download manager. An install
 * event posted on the EventBus then lets "领取奖励" appear, and claiming it must add 200 gold to user
 * 10001's wallet and open the reward dialog. All waiting idles the main looper between short real
 * sleeps until a condition holds.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.v1.DownloadCenterService;
import com.kg.v1.MainActivity;
import com.kg.v1.ad.applist.RedPacketAppsFragment;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.redpacket.RedPacketRewardNewDialog;
import com.kg.v1.welcome.WelcomeActivity;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContext;
import app.download.component.DownloadManager2;
import backend.AppBackendSetting;
import backend.BackendState;
import service.ServiceLocator;

/**
 * The app-install task list: the backend's app with its coins; its button queues the apk download,
 * the install makes the backend count the step, and the reward then fetched is paid once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class AppInstallTaskTest {

    @Test
    public void installThenFetchPaysTheTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendState state = Start.App.server.state();
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class)).setup();
        // Robolectric records started activities without launching them, so the intent the welcome
        // screen starts is taken here and built into the main activity by hand.
        Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        // the download component's service, in the test's process
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class).create().get();
        // Robolectric answers bindService for this component with the service's own binder, so the
        // manager's bindService below connects to the instance created on the line above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        AppContext.getManager().bindService(app);
        // The connection is delivered through the main looper, so the test waits for remoteService
        // before clicking anything that queues a download.
        waitUntil(() -> AppContext.getManager().remoteService != null);
        AppBackendSetting.signIn(Start.App.server, "13800138000");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RedPacketAppsFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        // waitFor returns the app's name text; button() then steps from it to the row's last
        // child, which must read "去下载" before the click.
        TextView button = button(waitFor(root, "拼图小镇"));
        assertEquals("去下载", button.getText().toString());
        // The balance is read before the click so that the final check measures only this task's
        // payout.
        int before = gold(state);

        button.performClick();
        DownloadManager2 downloads = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        String apk = Start.App.server.baseUrl() + "files/get?name=puzzletown.apk";
        // The URL is the backend base URL plus the file query, so the match holds only if the
        // button queued the exact apk file.
        assertTrue("the apk is queued", waitUntil(() -> downloads.getAllTasks().stream().anyMatch(task -> apk.equals(task.url))));

        EventBus.getDefault().post(new ApkInstallEvent("tv.example.puzzletown", true));
        waitFor(root, "领取奖励").performClick();
        waitFor(root, "已完成");
        // The balance must rise by exactly 200 from the reading taken before the click.
        assertEquals(before + 200, gold(state));
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(RedPacketRewardNewDialog.TAG));
    }

    /** the row's button, beside the text */
    private static TextView button(View text) {
        ViewGroup row = (ViewGroup) text.getParent().getParent();
        return (TextView) row.getChildAt(row.getChildCount() - 1);
    }

    private static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 150 tries with a 20 ms real sleep each, about 3 s. The main looper is drained
        // every time so posted callbacks run.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private static View waitFor(View root, String text) throws InterruptedException {
        View found = null;
        // Up to 250 tries, about 5 s. Unlike waitUntil, it fails the test itself, with the missing
        // text as the message.
        for (int i = 0; i < 250 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            found = find(root, text);
        }
        assertNotNull(text, found);
        return found;
    }

    private static View find(View view, String text) {
        // Unlike the ad test's search, this one does not check isShown, so a view that holds the
        // text but is hidden also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int gold(BackendState state) {
        // Walks from tasks to users, 10001, wallet and gold inside update. A missing level yields
        // null and then throws, rather than returning 0.
        return state.update(root -> state.table("tasks").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonObject("wallet").get("gold").getAsInt());
    }
}
