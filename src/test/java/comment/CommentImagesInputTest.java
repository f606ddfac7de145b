/*
 * Builds a CommentInputArea by hand: the photo RecyclerView, the split line and the EditText are
 * added under their ids, then onFinishInflate runs. Each test sets one picture and lets the main
 * looper run for a second so posted work settles. It then removes the picture or clears the input,
 * and checks the row's children and visibility. The helper area() also fills the row and line
 * fields and hooks the listener that counts onImagesChanged calls, so each test calls it before
 * reading those fields.
 */
package comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.kg.v1.comment.view.CommentInputArea;
import com.mirovex.v3.model.comment.CommentAnnex;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.yixia.tv.bbfeedplayer.R;

/** The comment input's picture row: it opens with the first picture chosen and closes when the last one is taken out or the input cleared. */
@RunWith(RobolectricTestRunner.class)
public class CommentImagesInputTest {

    private RecyclerView row;
    private View line;
    /**
     * A one-element array, so the anonymous listener can increment it. JUnit makes a new test
     * instance per method, so the count starts at 0 in each test.
     */
    private final int[] changes = {0};

    @Test
    public void removingTheLastPictureClosesTheRow() {
        CommentInputArea area = area();
        CommentAnnex picture = new CommentAnnex(CommentAnnex.IMAGE);
        area.setImages(Collections.singletonList(picture));
        // Advancing the main looper one second runs the main-thread tasks posted or delayed within
        // that second, before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, row.getVisibility());

        area.removeImage(picture);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, line.getVisibility());
        // Two changes: one from setImages and one from removeImage.
        assertEquals(2, changes[0]);
    }

    /** clearing the input takes the chosen pictures' thumbnails, with their delete buttons, out of the row */
    @Test
    public void clearingTheInputEmptiesTheRow() {
        CommentInputArea area = area();
        area.setImages(Collections.singletonList(new CommentAnnex(CommentAnnex.IMAGE)));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One picture gives one child in the row.
        assertEquals(1, row.getChildCount());

        area.clearInput();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(0, row.getChildCount());
        assertEquals(View.GONE, row.getVisibility());
    }

    private CommentInputArea area() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentInputArea area = new CommentInputArea(activity);
        row = new RecyclerView(activity);
        row.setId(R.id.comment_photo_input_listview);
        // The row and line start hidden, so a visible row later shows it was the area that opened
        // it.
        row.setVisibility(View.GONE);
        area.addView(row);
        line = new View(activity);
        line.setId(R.id.comment_input_split_line_view);
        line.setVisibility(View.GONE);
        area.addView(line);
        EditText edit = new EditText(activity);
        edit.setId(R.id.common_dialog_inputEt);
        area.addView(edit);
        // Called by hand because the area is built in code, not inflated; it runs after all three
        // children are added so they exist when it runs.
        area.onFinishInflate();
        // Wrapping the area in a RelativeLayout set as the content view attaches it to the window,
        // so it is laid out and the RecyclerView can create its children.
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(area, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // The listener is set last; any changes during setup are not counted.
        area.setOnItemClickLitener(new CommentInputArea.OnPhotoActionListener() {
            @Override
            public void onImageClick(View view, CommentAnnex image) {
            }

            @Override
            public void onImageDelete(View view, CommentAnnex image) {
            }

            @Override
            public void onImagesChanged() {
                changes[0]++;
            }
        });
        return area;
    }
}
