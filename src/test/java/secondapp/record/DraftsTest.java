/*
 * Checks the drafts screen end to end against the draft store. Two drafts are inserted through
 * DraftDao, and the intent that startDraft starts is captured and used to build the screen. A row
 * click must then launch the video editor. After that, edit mode, a tick on the second row, delete
 * and the dialog's positive button must leave one draft, both in the store and in the list. The
 * helpers build a draft record and force a layout so the list has view holders to click.
 */
package secondapp.record;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.yixia.bean.record.Draft;
import com.yixia.mprecord.R;
import com.yixia.mprecord.dao.DraftDao;
import com.yixia.mprecord.draft.MpRecordDraftActivity;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoActivity;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.router.YxRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Record: unfinished posts wait as drafts; the drafts screen (from the recorder) reopens one in the editor and deletes the ticked one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class DraftsTest {

    /**
     * Fills only the paths, size and duration of a draft. The name keeps one draft's three paths
     * apart from another's; for example "a" gives the media path /sdcard/VideoEdit/a.mp4 and the
     * target /sdcard/VideoEdit/a-out.mp4.
     */
    static Draft draft(String name) {
        Draft draft = new Draft();
        draft.mediaPath = "/sdcard/VideoEdit/" + name + ".mp4";
        draft.coverPath = "/sdcard/VideoEdit/" + name + ".jpg";
        draft.targetPath = "/sdcard/VideoEdit/" + name + "-out.mp4";
        draft.mediaWidth = 480;
        draft.mediaHeight = 640;
        draft.duration = 5f;
        return draft;
    }

    /**
     * Measures and lays out the list at 1000 by 2000 before returning it, because a RecyclerView
     * creates view holders only during layout. Without this, findViewHolderForAdapterPosition
     * returns null. The helper is called again after each change so the count and the holders are
     * current.
     */
    static RecyclerView list(MpRecordDraftActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_draft);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void draftReopensInTheEditorAndTheTickedOneIsDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        DraftDao store = new DraftDao(Draft.class);
        store.insert(draft("a"));
        store.insert(draft("b"));

        // startDraft starts its activity through the application, so the intent is taken from the
        // app's shadow rather than built by hand.
        new YxRouter().createRouterService(app, MpRecordRouter.class).startDraft();
        Intent opened = shadowOf(app).getNextStartedActivity();
        MpRecordDraftActivity screen = Robolectric.buildActivity(MpRecordDraftActivity.class, opened).setup().get();
        assertEquals(2, list(screen).getAdapter().getItemCount());

        // Outside edit mode, clicking row 0 must open the editor rather than tick the row.
        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(MpRecordEditVideoActivity.class.getName(), editor.getComponent().getClassName());

        // tv_edit switches the list into selection mode, so the next click ticks row 1 instead of
        // opening it; delete then asks for confirmation in an AlertDialog.
        screen.findViewById(R.id.tv_edit).performClick();
        list(screen).findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the deletion before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        // getAll(false) reads the store back, which shows the deletion reached storage and not
        // only the adapter.
        assertEquals(1, store.getAll(false).size());
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }
}
