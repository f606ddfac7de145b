/*
 * Checks that registering the upload listener twice leaves it on the upload component only once. A
 * dynamic proxy of the upload service interface records each addCallback argument in a list and
 * drops it again on removeCallback. The proxy goes into the service locator under the component
 * key, and the manager's own listener is then compared with that list. The locator entry is
 * removed after each test, so later tests don't find this proxy.
 */
package upload;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.upload.UploadManager;
import app.upload3.UploadService;
import service.ServiceLocator;

/** The app's upload listener, registered on the upload component when a shoot plugin opens. */
@RunWith(RobolectricTestRunner.class)
public class UploadCallbacksTest {

    /**
     * Used both to register and to unregister, so the entry removed after the test is the one this
     * test added.
     */
    private static final String UPLOAD = "component.bobo.upload";

    @After
    public void tearDown() {
        ServiceLocator.getInstance().unregister(UPLOAD);
    }

    @Test
    public void openingTheShootPluginTwiceLeavesTheListenerRegisteredOnce() {
        final List<Object> callbacks = new ArrayList<>();
        UploadService component = (UploadService) Proxy.newProxyInstance(UploadService.class.getClassLoader(),
                new Class<?>[]{UploadService.class}, (proxy, method, args) -> {
                    // Only the two callback methods change the list; every other method call on
                    // the proxy just returns null.
                    if (method.getName().equals("addCallback")) {
                        callbacks.add(args[0]);
                    } else if (method.getName().equals("removeCallback")) {
                        // List.remove takes out one element equal to the argument, so a remove
                        // followed by an add leaves one entry.
                        callbacks.remove(args[0]);
                    }
                    return null;
                });
        ServiceLocator.getInstance().register(UPLOAD, component);

        UploadManager.getInstance().registerUploadCallbacks();
        // The second call stands for the plugin opening again: two adds with no remove between
        // them would leave the listener in the list twice and fail the check below.
        UploadManager.getInstance().registerUploadCallbacks();

        // A single-element list equals the recorded one only if exactly one callback was kept and
        // it is the manager's listener.
        assertEquals(Collections.singletonList(UploadManager.getInstance().getListener()), callbacks);
    }
}
