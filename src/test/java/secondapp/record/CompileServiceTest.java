/*
 * Creates CompileService under Robolectric, adds a listener that records upload failures, and
 * sends an upload status broadcast addressed to the app's package. It then checks that the failure
 * reached the listener. Next it finds the service's receiver among those the shadow application
 * has registered, matching by enclosing class and UPLOAD_ACTION filter. It reads the permission
 * that receiver was registered with and checks the package manager declares it with signature
 * protection. The service is destroyed in finally even when an assert fails.
 */
package secondapp.record;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.bridge.record.UploadListener;
import com.yixia.mprecord.publish.CompileService;
import com.yixia.upload.util.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The compile service hears the upload's status broadcast, as the app's uploads send it; its receiver
 * asks the sender for the app's own signature permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class CompileServiceTest {

    @Test
    public void uploadStatusReachesTheServiceOnlyWithTheAppsPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CompileService> controller = Robolectric.buildService(CompileService.class).create();
        // Declared final so the anonymous listener below can add to it.
        final List<HomeUpLoadBean> failed = new ArrayList<>();
        controller.get().addListener(new UploadListener() {
            @Override public void onCompileProgress(HomeUpLoadBean bean) { }
            @Override public void onCompileComplete(HomeUpLoadBean bean) { }
            @Override public void onUploadAdd(HomeUpLoadBean bean) { }
            @Override public void onUploadStart(HomeUpLoadBean bean) { }
            @Override public void onUploadProgress(HomeUpLoadBean bean) { }
            @Override public void onUploadSuccess(HomeUpLoadBean bean, FeedBean feed) { }
            @Override public void onUploadFail(HomeUpLoadBean bean) { failed.add(bean); }
            @Override public void onUploadDelete(HomeUpLoadBean bean) { }
        });
        try {
            Intent status = new Intent(ShareHelper.UPLOAD_ACTION);
            // setPackage limits delivery to this app's receivers.
            status.setPackage(app.getPackageName());
            status.putExtra("type", ShareHelper.TYPE_PROGRESS);
            status.putExtra("path", new File(app.getFilesDir(), "post.mp4").getPath());
            // A broadcast of the progress type with this status value is expected to reach
            // onUploadFail, as the assert after idling shows.
            status.putExtra("status", 3);
            app.sendBroadcast(status);
            // Broadcasts are delivered on the main looper, so idling it runs the service's
            // receiver before the failure count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, failed.size());

            String permission = null;
            for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                // The enclosing class matches a receiver declared inside CompileService, and the
                // filter check picks the one registered for uploads.
                if (registered.getBroadcastReceiver().getClass().getEnclosingClass() == CompileService.class
                        && registered.getIntentFilter().hasAction(ShareHelper.UPLOAD_ACTION)) {
                    permission = registered.broadcastPermission;
                }
            }
            assertNotNull(permission);
            PermissionInfo info = app.getPackageManager().getPermissionInfo(permission, 0);
            // protectionLevel also carries flag bits, so it is masked with PROTECTION_MASK_BASE
            // before it is compared with PROTECTION_SIGNATURE.
            assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);
        } finally {
            controller.destroy();
        }
    }
}
