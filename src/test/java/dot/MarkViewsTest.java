package dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.index.dot.DotMarkItemView;
import com.kg.v1.index.dot.image.edit.DotToolsEditView;
import com.kg.v1.index.dot.image.edit.DotToolsView;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaMark;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.crop.ImageEditor;
import tv.yixia.bobo.R;

/** The mark views: a mark's bubble over the player shows its first comment; the image mark's tools open their adjust panel. */
@RunWith(RobolectricTestRunner.class)
public class MarkViewsTest {

    @Test
    public void aMarksBubbleShowsItsComment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BbMediaMark mark = new BbMediaMark();
        mark.setText("好看");
        CommentBean comment = new CommentBean();
        comment.comment = "同感";
        mark.setCommentBeanList(Collections.singletonList(comment));

        DotMarkItemView bubble = new DotMarkItemView(activity);
        bubble.updateMarkPointView(mark);

        TextView first = bubble.findViewById(R.id.id_point_comment_1_text);
        assertEquals("同感", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    /** wired as the image mark page wires them (init, attachEditView): 调节 shows the adjust panel, brightness chosen */
    @Test
    public void theImageToolsAdjustOpensItsPanel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DotToolsView tools = new DotToolsView(activity);
        DotToolsEditView edit = new DotToolsEditView(activity);
        edit.init(new ImageEditor());
        tools.attachEditView(edit);

        tools.findViewById(R.id.id_dot_image_adjust_textview).performClick();

        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.dot_image_adjust_item_view).getVisibility());
        assertTrue(edit.findViewById(R.id.dot_image_light_textview).isSelected());
    }
}
