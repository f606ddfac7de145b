package secondapp.record;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoPlayView;
import com.yixia.mprecord.publish.MpRecordPublishActivity;
import com.yixia.mprecord.record.MpRecordActivity;
import com.yixia.mprecord.record.MpRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Record, edit: a part pressed on the camera stand-in, next opens the editor; its cover tab pauses the video and shows the frame picked as the cover; its next hands the recording on to publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class RecordToEditTest {

    @Test
    public void recordedPartsGoToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent open = new Intent(app, MpRecordActivity.class);
        MpRecordActivity screen = Robolectric.buildActivity(MpRecordActivity.class, open).setup().get();
        MpRecordFragment record = null;
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MpRecordFragment) {
                record = (MpRecordFragment) f;
            }
        }
        record.onLongPressRecord(true);
        android.os.SystemClock.sleep(400);
        Thread.sleep(300);
        record.onLongPressRecord(false);
        record.onNextClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MpRecordEditVideoActivity.class.getName(), next.getComponent().getClassName());
        MpRecord recorded = (MpRecord) next.getBundleExtra("RouterBundle").getSerializable("extra_record");
        assertEquals(2, recorded.recordType);
        assertEquals(1, recorded.sourcePath.split(",").length);
        assertEquals(0.4f, recorded.duration, 0.001f);

        MpRecordEditVideoActivity editor = Robolectric.buildActivity(MpRecordEditVideoActivity.class, next).setup().get();
        // the cover tab pauses the video; its bar takes the frame it stops on as the cover
        editor.findViewById(com.yixia.mprecord.R.id.ll_change_cover).performClick();
        assertFalse(((MpRecordEditVideoPlayView) editor.findViewById(com.yixia.mprecord.R.id.view_play)).isPlaying());
        ((SeekBar) editor.findViewById(com.yixia.mprecord.R.id.sb_cover)).setProgress(50);
        assertNotNull(((ImageView) editor.findViewById(com.yixia.mprecord.R.id.iv_cover)).getDrawable());
        editor.findViewById(com.yixia.mprecord.R.id.tv_next).performClick();
        Intent publish = null;
        for (int i = 0; i < 100 && publish == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            publish = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(MpRecordPublishActivity.class.getName(), publish.getComponent().getClassName());
        MpRecord edited = (MpRecord) publish.getBundleExtra("RouterBundle").getSerializable("extra_record");
        assertEquals(recorded.sourcePath, edited.sourcePath);
    }
}
