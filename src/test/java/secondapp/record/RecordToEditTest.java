/*
 * Walks the recorder into the editor and on to publishing, with the engine's filter and music
 * calls captured by a Robolectric shadow. The first test records one part of 0.4 s and checks the
 * MpRecord handed to the editor. It then picks a filter, a music piece and a cover frame, and
 * checks that the same source path reaches the publish screen. The second test checks that paging
 * the view pager back moves the bottom tab with it. The third compares live AudioRecorder threads
 * before and after, to see that the video tab's microphone threads end. Each test grants camera
 * and audio permissions before building the recorder screen.
 */
package secondapp.record;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoPlayView;
import com.yixia.mprecord.publish.MpRecordPublishActivity;
import com.yixia.mprecord.record.MpRecordActivity;
import com.yixia.mprecord.record.MpRecordFragment;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record, edit: a part pressed on the camera stand-in, next opens the editor; its filter and music tabs list the app's bundled filters and music (assets), a pick is handed to the engine; its cover tab pauses the video and shows the frame picked as the cover; its next hands the recording on to publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class, shadows = RecordToEditTest.EngineCalls.class)
public class RecordToEditTest {

    /** Notes the filter and music the editor hands the (instrumented) engine; it answers as before, false. */
    @Implements(YXVideoEditInterface.class)
    public static class EngineCalls {
        /**
         * This list is static and never cleared, so it is shared by every test in the class;
         * checks use contains or the last entry rather than fixed positions. Each entry is a kind
         * word followed by the value passed, for example "music " and then the file path.
         */
        static final List<String> told = new ArrayList<>();

        /**
         * Replaces the engine's changeFilter for the whole class; slot and param are ignored and
         * only the filter name is kept.
         */
        @Implementation
        protected boolean changeFilter(int slot, String filterName, String param) {
            told.add("filter " + filterName);
            return false;
        }

        /**
         * Only the file path is kept; the volume and start point are not checked.
         */
        @Implementation
        protected boolean addSingleBackGroundMusic(String filePath, float volume, float sequenceIn) {
            told.add("music " + filePath);
            return false;
        }
    }

    @Test
    public void recordedPartsGoToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Intent open = new Intent(app, MpRecordActivity.class);
        MpRecordActivity screen = Robolectric.buildActivity(MpRecordActivity.class, open).setup().get();
        // The loop keeps the last MpRecordFragment among the attached fragments; if none is
        // attached, record stays null.
        MpRecordFragment record = null;
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MpRecordFragment) {
                record = (MpRecordFragment) f;
            }
        }
        // The long press is driven through the fragment's callback rather than a touch: true
        // starts a part and false ends it.
        record.onLongPressRecord(true);
        // Under Robolectric, SystemClock.sleep moves the looper clock on by 400 ms, and that is
        // what the 0.4 duration is checked against. Thread.sleep then gives real time to
        // background threads without moving that clock.
        android.os.SystemClock.sleep(400);
        Thread.sleep(300);
        record.onLongPressRecord(false);
        record.onNextClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MpRecordEditVideoActivity.class.getName(), next.getComponent().getClassName());
        // The router packs extras into a bundle under RouterBundle, so the record is read from
        // there and not from the intent's own extras.
        MpRecord recorded = (MpRecord) next.getBundleExtra("RouterBundle").getSerializable("extra_record");
        // recordType must be 2, sourcePath must give one entry when split on commas, and duration
        // must be 0.4 within 0.001.
        assertEquals(2, recorded.recordType);
        assertEquals(1, recorded.sourcePath.split(",").length);
        assertEquals(0.4f, recorded.duration, 0.001f);

        // The controller is kept, not only the activity, so that window focus can be delivered
        // after the filter tab is opened.
        ActivityController<MpRecordEditVideoActivity> shown = Robolectric.buildActivity(MpRecordEditVideoActivity.class, next).setup();
        MpRecordEditVideoActivity editor = shown.get();
        // the filter tab lists the bundled filters (on window focus); a tap hands that filter to the engine
        editor.findViewById(com.yixia.mprecord.R.id.ll_filter).performClick();
        shown.windowFocusChanged(true);
        // Tapping row 2 of the filter list must both return that row's name and put the same name
        // into the engine's recorded calls.
        assertEquals("白皙", pick(editor, com.yixia.mprecord.R.id.rv_filter, 2));
        assertTrue(EngineCalls.told.contains("filter 白皙"));
        // the music tab lists the bundled music; a tap sets that piece as the edit's background music
        editor.findViewById(com.yixia.mprecord.R.id.ll_music).performClick();
        assertEquals("轻快", pick(editor, com.yixia.mprecord.R.id.rv_music, 1));
        String music = EngineCalls.told.get(EngineCalls.told.size() - 1);
        // Only the prefix and the tail of the last entry are matched, which leaves the directory
        // before /Music free.
        assertTrue(music, music.startsWith("music ") && music.endsWith("/Music/qingkuai/qingkuai.mp3"));
        // the cover tab pauses the video; its bar takes the frame it stops on as the cover
        editor.findViewById(com.yixia.mprecord.R.id.ll_change_cover).performClick();
        assertFalse(((MpRecordEditVideoPlayView) editor.findViewById(com.yixia.mprecord.R.id.view_play)).isPlaying());
        ((SeekBar) editor.findViewById(com.yixia.mprecord.R.id.sb_cover)).setProgress(50);
        assertNotNull(((ImageView) editor.findViewById(com.yixia.mprecord.R.id.iv_cover)).getDrawable());
        editor.findViewById(com.yixia.mprecord.R.id.tv_next).performClick();
        Intent publish = null;
        // The publish intent may arrive only after background work, so the loop sleeps 50 ms and
        // idles the main looper up to 100 times, about 5 s in all. If the intent never appears,
        // publish stays null and the next line throws.
        for (int i = 0; i < 100 && publish == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            publish = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(MpRecordPublishActivity.class.getName(), publish.getComponent().getClassName());
        MpRecord edited = (MpRecord) publish.getBundleExtra("RouterBundle").getSerializable("extra_record");
        // The edit must carry the recorded source path through unchanged.
        assertEquals(recorded.sourcePath, edited.sourcePath);
    }

    @Test
    public void swipingBackFromTheVideoTabShowsThePhotoTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MpRecordActivity screen = Robolectric.buildActivity(MpRecordActivity.class, new Intent(app, MpRecordActivity.class)).setup().get();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) screen.findViewById(com.yixia.mprecord.R.id.tabsBottom);
        // Tab 2 is selected first and then the pager is set to page 0; both the tab strip and the
        // screen's current page must follow the pager.
        tabs.getTabAt(2).select();
        ((android.support.v4.view.ViewPager) screen.findViewById(com.yixia.mprecord.R.id.viewpager_record)).setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, screen.getCurrentPage());
    }

    /** The video tab keeps the microphone open: choosing it again lets the one before go, and leaving the page lets the last go. */
    @Test
    public void theMicrophoneIsLetGoOnTheVideoTabAgainAndOnLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Set<Thread> before = microphoneThreads();
        ActivityController<MpRecordActivity> shown = Robolectric.buildActivity(MpRecordActivity.class, new Intent(app, MpRecordActivity.class)).setup();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) shown.get().findViewById(com.yixia.mprecord.R.id.tabsBottom);
        // The video tab is chosen twice with tab 1 in between, so the threads new since the first
        // snapshot cover both picks.
        tabs.getTabAt(2).select();
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        Set<Thread> opened = microphoneThreads();
        opened.removeAll(before);
        assertFalse(opened.isEmpty());
        // Taking the activity through pause, stop and destroy must end every new thread. Each
        // thread gets up to 2 s to join before it is checked as no longer alive.
        shown.pause().stop().destroy();
        for (Thread microphone : opened) {
            microphone.join(2000);
            assertFalse(microphone.isAlive());
        }
    }

    /**
     * Matches threads by name only, so any live thread called AudioRecorder counts, whoever
     * created it. Taking a snapshot before the screen is built keeps such threads out of the
     * check.
     */
    private static Set<Thread> microphoneThreads() {
        Set<Thread> found = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("AudioRecorder".equals(thread.getName()) && thread.isAlive()) {
                found.add(thread);
            }
        }
        return found;
    }

    /** Taps the list's row at position and gives its name. */
    private static String pick(MpRecordEditVideoActivity editor, int list, int position) throws Exception {
        RecyclerView rows = (RecyclerView) editor.findViewById(list);
        // Rows exist only once the adapter is filled and laid out, so the loop waits up to 100
        // times 20 ms, idling the main looper each time. If the row never appears, the next line
        // throws a NullPointerException.
        for (int i = 0; i < 100 && rows.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        android.view.View row = rows.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        // Idling after the click lets the row's handling, including its engine call, finish before
        // the caller checks the recorded calls.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The name is read from the clicked row's own text view, so callers can compare it with
        // the entry they expect at that position.
        return ((TextView) row.findViewById(com.yixia.mprecord.R.id.tv_edit_item_name)).getText().toString();
    }
}
