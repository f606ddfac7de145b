/*
 * Opens the daily publish screen through the router's commitSchool call and checks what publishing
 * starts. show saves a signed-in user and builds a record with a cover path. It then calls
 * commitSchool, takes the activity intent that call started and builds the screen from it; open
 * returns just the activity. The first test checks that no service starts until onCompileComplete
 * reports progress 100. After that, the compile service gets the record with the typed description
 * and the home screen opens. The last test runs a second record through a real CompileService
 * after the first screen is destroyed, and checks the old screen starts nothing more.
 */
package secondapp.record;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.record.MpRecord;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.daily.view.DailyPublishActivity;
import com.yixia.mprecord.R;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.publish.CompileService;
import com.yixia.mprecord.publish.PublishLocationActivity;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Daily publish (the school build's publish, the editor's commitSchool route): publishing waits for the encoding, then hands the post to the compile service and goes home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class DailyPublishTest {

    @Test
    public void publishWaitsForTheEncodingThenCompilesAndGoesHome() {
        DailyPublishActivity screen = open();
        ((EditText) screen.findViewById(R.id.edit_desc)).setText("操场上的晚霞");
        screen.findViewById(R.id.tv_next).performClick();
        // Tapping next before the encoding is done starts no service yet.
        assertNull(shadowOf(screen).getNextStartedService());

        HomeUpLoadBean encoded = new HomeUpLoadBean();
        encoded.upProgres = 100;
        // Encoding is reported finished by calling the screen's callback directly with upProgres
        // 100; this call starts the compile service and the home screen.
        screen.onCompileComplete(encoded);
        // getNextStartedService returns and removes the oldest started-service intent, so each
        // call in these tests sees a new one.
        Intent compile = shadowOf(screen).getNextStartedService();
        assertEquals(CompileService.class.getName(), compile.getComponent().getClassName());
        // The record travels as a Serializable under extra_record, the same key the last test uses
        // to start the service itself.
        assertEquals("操场上的晚霞", ((MpRecord) compile.getSerializableExtra("extra_record")).desc);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no place chosen the row reads 你在哪儿？, the text the tap checks: the first tap opens the place picker. */
    @Test
    public void locationRowOpensThePlacePicker() {
        DailyPublishActivity screen = open();
        assertEquals("你在哪儿？", ((TextView) screen.findViewById(R.id.tv_add_location)).getText().toString());
        screen.findViewById(R.id.rl_add_location).performClick();
        assertEquals(PublishLocationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A screen left after its publish hears no later compile: the next post's encoding does not publish the old post again.
     * The compile makes the engine, one object for the JVM, so it is made with the shadow the record test reads.
     */
    @Test
    @Config(shadows = RecordToEditTest.EngineCalls.class)
    public void aLeftScreenIsNotToldOfTheNextCompile() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and created before the screen, and destroyed in finally even if an
        // assert fails.
        ServiceController<CompileService> compiler = Robolectric.buildService(CompileService.class).create();
        try {
            ActivityController<DailyPublishActivity> shown = show();
            DailyPublishActivity left = shown.get();
            HomeUpLoadBean encoded = new HomeUpLoadBean();
            encoded.upProgres = 100;
            // Here encoding completes before the tap, the reverse of the first test's order, and
            // the tap then starts the compile service at once.
            left.onCompileComplete(encoded);
            left.findViewById(R.id.tv_next).performClick();
            assertEquals(CompileService.class.getName(), shadowOf(left).getNextStartedService().getComponent().getClassName());
            // pause, stop and destroy take the screen through the rest of its lifecycle before the
            // next compile begins.
            shown.pause().stop().destroy();

            MpRecord next = new MpRecord();
            next.recordType = 2;
            // The next record gets its own source, target and project paths under filesDir,
            // distinct from the first screen's record.
            next.sourcePath = new File(app.getFilesDir(), "next.mp4").getPath();
            next.targetPath = new File(app.getFilesDir(), "next_out.mp4").getPath();
            next.projectPath = new File(app.getFilesDir(), "next.xml").getPath();
            // startCommand passes flags 0 and start id 1 with the intent carrying the next record.
            compiler.withIntent(new Intent(app, CompileService.class).putExtra("extra_record", next)).startCommand(0, 1);
            // FileWriteComplete is called by hand to end the compile step, with engine calls
            // handled by the RecordToEditTest.EngineCalls shadow set on this test.
            compiler.get().FileWriteComplete();
            shadowOf(Looper.getMainLooper()).idle();
            // The left screen started no service, so the next record's compile did not publish the
            // old post again.
            assertNull(shadowOf(left).getNextStartedService());
        } finally {
            compiler.destroy();
        }
    }

    private static DailyPublishActivity open() {
        return show().get();
    }

    private static ActivityController<DailyPublishActivity> show() {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setToken("t1");
        me.setPhone("13800000001");
        UserManager.getInstance().saveUser(me);
        Application app = RuntimeEnvironment.getApplication();
        MpRecord record = new MpRecord();
        record.recordType = 2;
        record.coverPath = new File(app.getFilesDir(), "cover.jpg").getPath();
        // commitSchool starts the publish activity on the application, and the next line picks up
        // that intent instead of building one by hand.
        new YxRouter().createRouterService(app, MarkUserRouter.class).commitSchool(record, new MpRecordMedia());
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<DailyPublishActivity> shown = Robolectric.buildActivity(DailyPublishActivity.class, open).setup();

        // Each getNextStartedService call removes one intent, so the loop ends once the queue is
        // empty; later reads then see only what publishing starts.
        while (shadowOf(shown.get()).getNextStartedService() != null) {
            // the app's own start services (BaseApp's)
        }
        return shown;
    }
}
