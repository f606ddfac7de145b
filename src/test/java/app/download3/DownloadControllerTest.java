/*
 * Builds a DownloadController around a dynamic-proxy queue that records the id of each startTask
 * call in started, then drives the controller through its handler or checkAndDownload. The tests
 * check three cases: MSG_START_ALL starts only the status-0 task; nothing starts on mobile data
 * while the wifi-only setting is on; and nothing starts with no active network. The wifi-only
 * preference is kept in shared preferences, so that test turns it off again in a finally block and
 * later tests are not affected.
 */
package app.download3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.mirovex.commponent.download.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.download.core.DownloadManager2;
import app.download2.DownloadSpTools;

/** The download controller hands new (status 0) tasks to its queue, and none without a network. */
@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    /**
     * Ids passed to the proxy queue's startTask, in call order; a new instance per test means it
     * starts empty.
     */
    private final List<String> started = new ArrayList<>();
    private Context context;

    @SuppressWarnings("unchecked")
    private <B extends com.download.v1.bean.DownloadObject> DownloadController<B> controller() {
        // The proxy answers every call. startTask also records its first argument, methods
        // returning boolean get true and all others get null, so the controller sees each call
        // succeed without a real download.
        DownloadManager2<B> queue = (DownloadManager2<B>) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DownloadManager2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startTask")) {
                        started.add((String) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        // An anonymous subclass with no overrides, so the generic controller can be made here with
        // the proxy queue.
        return new DownloadController<B>(context, queue) {
        };
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
    }

    @Test
    public void startAllMessageStartsOnlyNewTasks() {
        DownloadController<ApkDownloadObject> controller = controller();
        ApkDownloadObject fresh = new ApkDownloadObject("game.apk", "01");
        fresh.setDownloadStatus(0);
        ApkDownloadObject done = new ApkDownloadObject("done.apk", "01");
        // FINISHED rather than status 0, so START_ALL must skip it; with both tasks in the list,
        // exactly one start is expected.
        done.status = DownloadStatus.FINISHED;
        controller.tasks.add(fresh);
        controller.tasks.add(done);

        controller.handler.sendEmptyMessage(DownloadController.MSG_START_ALL);
        // The message is only handled once the main looper runs its queue.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, started.size());
        assertEquals(fresh.getId(), started.get(0));
    }

    @Test
    public void startAllOnMobileDataStartsNothingWhenOnlyWifiIsSet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network, so the device is online but not on wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        DownloadSpTools.getInstance().getSP().edit().putBoolean("setting_only_download_in_wifi", true).commit();
        try {
            DownloadController<ApkDownloadObject> controller = controller();
            ApkDownloadObject fresh = new ApkDownloadObject("game.apk", "01");
            fresh.setDownloadStatus(0);
            controller.tasks.add(fresh);

            controller.handler.sendEmptyMessage(DownloadController.MSG_START_ALL);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(started.isEmpty());
        } finally {
            DownloadSpTools.getInstance().getSP().edit().putBoolean("setting_only_download_in_wifi", false).commit();
        }
    }

    @Test
    public void nothingStartsWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all. checkAndDownload is called directly rather than through the
        // handler, so no looper idle is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadController<ShortVideoObject> controller = controller();
        ShortVideoObject fresh = new ShortVideoObject("v1", "01");
        fresh.setDownloadStatus(0);
        controller.tasks.add(fresh);

        controller.checkAndDownload(null, context, false, true);

        assertTrue(started.isEmpty());
    }
}
