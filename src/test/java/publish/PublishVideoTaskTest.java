/*
 * Runs publishVideo and plays the upload service's side by hand. It takes the ADD entity from the
 * intents sent to the service, broadcasts the service's add-success reply carrying that entity,
 * and then checks that the caller heard only success and that no later service intent asks to
 * delete the task. setUp clears the Publisher, UploadManager and UploadConfig singletons, saves a
 * user, and installs a proxy delegate that answers only getCommonParams. tearDown resets and
 * pauses them before clearing them again, so every test builds them anew on its own application.
 */
package publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.upload.Common;
import com.yixia.upload.VSUploadService;
import com.yixia.upload.entities.VSUploadEntityImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContext;
import app.upload3.UploadConstants;
import app.upload5.UploadConfig;
import app.upload5.UploadManager;
import secondapp.SecondAppHost;

/**
 * Publishing a video hands the task to the upload service; once the service has taken it, the
 * caller hears success and the task is left to upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class PublishVideoTaskTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The publisher's host reads its package and settings through this context.
        AppContext.setContext(app);
        // The publisher and its upload manager start afresh on this application.
        Publisher.instance = null;
        UploadManager.instance = null;
        UploadConfig.instance = null;
        // Saves a user with an id, a nickname and a token through UserManager before anything is
        // published.
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setToken("t1");
        UserManager.getInstance().saveUser(me);
        final Map<String, String> common = new HashMap<>();
        common.put("_aKey", "key");
        common.put("_pcId", "1");
        // A dynamic proxy acts as the delegate. getCommonParams returns the two-entry map above,
        // and every other method call gets null.
        PublisherProxy.getInstance().setDelegate((UploadConstants) Proxy.newProxyInstance(
                UploadConstants.class.getClassLoader(), new Class<?>[]{UploadConstants.class},
                (proxy, method, args) -> method.getName().equals("getCommonParams") ? common : null));
    }

    @After
    public void tearDown() {
        // Resets the publisher and pauses all uploads before the singletons are cleared, while the
        // live instances can still be reached.
        Publisher.getInstance().reset();
        UploadManager.getInstance().pauseAll();
        Publisher.instance = null;
        UploadManager.instance = null;
        UploadConfig.instance = null;
        PublisherProxy.getInstance().setDelegate(null);
    }

    @Test
    public void aTaskTheServiceTookIsNotDeleted() {
        // The instance was cleared in setUp, so this builds a new publisher on the test
        // application.
        Publisher publisher = Publisher.getPublisher(app);
        assertTrue(publisher.isInitialized());
        Intent extras = new Intent()
                .putExtra("title", "海边")
                .putExtra("video", app.getCacheDir() + "/clip.mp4")
                .putExtra("cover", app.getCacheDir() + "/clip.jpg")
                .putExtra("draftId", "draft-1");
        final List<String> results = new ArrayList<>();
        publisher.publishVideo(new PublishParams(extras), new PublishCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(int code) {
                results.add("error " + code);
            }
        });

        // The service takes the task and says so, as it does after a successful add.
        VSUploadEntityImpl task = null;
        // Drains every intent sent to the service and keeps the entity of the last ADD. Draining
        // also empties the queue, so the later loop sees only intents sent after the broadcast.
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            if (sent.getIntExtra(VSUploadService.EXTRA_ACTION, -1) == VSUploadService.UploadAction.ADD.code) {
                task = sent.getParcelableExtra(VSUploadService.EXTRA_ENTITY);
            }
        }
        assertNotNull(task);
        assertEquals("draft-1", task.getId());
        Intent added = new Intent(Common.BroadcastAction.BROADCAST_ACTION_ADD.code)
                .putExtra("com.yixia.qnUpload.Callback.Extra.addTaskSuccess", task);
        LocalBroadcastManager.getInstance(app).sendBroadcast(added);
        // Runs the main looper so the local broadcast reaches its receiver before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback, a success, is expected, with no error.
        assertEquals("[success]", results.toString());
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            assertTrue("the service was told to delete the task",
                    sent.getIntExtra(VSUploadService.EXTRA_ACTION, -1) != VSUploadService.UploadAction.DELETE.code);
        }
    }
}
