/*
 * Five tests each build one mark view on a Robolectric FragmentActivity and check its output
 * directly. They cover the bubble's first comment line, the adjust panel opened from the image
 * tools, the scale and turn from a two-finger gesture, a cancelled stroke that never calls
 * onFinished, and where the touch oval is drawn. The two animation tests pause
 * ShadowChoreographer, so their frames advance only as the main looper is idled. touch() builds
 * the multi-pointer events.
 */
package dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kg.v1.index.dot.DotMarkItemView;
import com.kg.v1.index.dot.RoundStrokeProgressbar;
import com.kg.v1.index.dot.image.MultiTouchGestureViewGroup;
import com.kg.v1.index.dot.image.edit.DotToolsEditView;
import com.kg.v1.index.dot.image.edit.DotToolsView;
import com.kg.v1.index.dot.widget.VolumeTouchView;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaMark;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.crop.ImageEditor;
import tv.yixia.bobo.R;

/** The mark views: a mark's bubble over the player shows its first comment; the image mark's tools open their adjust panel; its picture follows two fingers; the press stroke and the touch oval. */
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
        // The first comment of the mark's list fills the first comment line.
        assertEquals("同感", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    /** wired as the image mark page wires them (init, attachEditView): 调节 shows the adjust panel, brightness chosen */
    @Test
    public void theImageToolsAdjustOpensItsPanel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DotToolsView tools = new DotToolsView(activity);
        DotToolsEditView edit = new DotToolsEditView(activity);
        // init runs before attachEditView, matching how the image mark page wires them.
        edit.init(new ImageEditor());
        tools.attachEditView(edit);

        tools.findViewById(R.id.id_dot_image_adjust_textview).performClick();

        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.dot_image_adjust_item_view).getVisibility());
        // Brightness is selected as soon as the panel opens.
        assertTrue(edit.findViewById(R.id.dot_image_light_textview).isSelected());
    }

    /** the image mark page's area: two fingers spread apart on a line scale the picture, then twisted a quarter turn at that spread turn it */
    @Test
    public void twoFingersScaleAndThenTurnThePicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiTouchGestureViewGroup area = new MultiTouchGestureViewGroup(activity);
        area.addView(new View(activity), new FrameLayout.LayoutParams(100, 100));
        area.onFinishInflate();
        // Sets a 100 by 100 base size for the 100 by 100 child, with no animation.
        area.setBaseSizeWithAnim(100, 100, false);

        area.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        // The second finger's pointer-down carries pointer index 1 in the action's index bits.
        area.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 200, 300));
        area.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 300, 220, 300));
        area.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 300, 250, 300));
        // 200/140 ≈ 1.429: the second move's spread (250 − 50 = 200) is measured against the first
        // move's spread (220 − 80 = 140), not against the 100 at pointer down.
        assertEquals(200f / 140, area.mScaleFactor, 0.001f);
        // Both fingers stay on y = 300, so the line between them has not turned.
        assertEquals(0f, area.mAngle, 0.001f);

        // The fingers are now at (150, 200) and (150, 400): the same 200 spread, but on a vertical
        // line, so the scale holds and the line has turned 90 degrees.
        area.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 200, 150, 400));
        assertEquals(200f / 140, area.mScaleFactor, 0.001f);
        assertEquals(90f, area.childView.getRotation(), 0.001f);
    }

    /** the dot page closed while the press stroke still runs: the stroke stops without reporting it ran out */
    @Test
    public void aCancelledStrokeDoesNotReportItsEnd() {
        // With the choreographer paused, animation frames run only as the main looper's clock is
        // advanced below.
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoundStrokeProgressbar stroke = new RoundStrokeProgressbar(activity);
        activity.addContentView(stroke, new FrameLayout.LayoutParams(200, 100));
        final int[] finished = {0};
        stroke.setMCallback(new RoundStrokeProgressbar.RoundStrokeProgressbarCallback() {
            @Override
            public void onFinished() {
                finished[0]++;
            }
        });

        stroke.start();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        stroke.cancel();
        // Two more seconds let any remaining frames run; a count of zero shows that cancel ended
        // the stroke without onFinished.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(0, finished[0]);
    }

    /** while the touch animation runs, the growing oval is drawn in the middle of the view */
    @Test
    public void theTouchOvalIsDrawnInTheMiddleOfTheView() {
        ShadowChoreographer.setPaused(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VolumeTouchView touch = new VolumeTouchView(activity);
        // A 100 by 50 layout puts the middle at (50, 25).
        touch.layout(0, 0, 100, 50);
        touch.startAnim();
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);

        final RectF drawn = new RectF();
        // The canvas records the summed x translation and the last oval drawn, shifting the oval
        // by that x so it is in view coordinates. Y translations are not added back, so the y
        // check holds only for a view drawn with no vertical shift.
        touch.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)) {
            private float dx;

            @Override
            public void translate(float x, float y) {
                dx += x;
                super.translate(x, y);
            }

            @Override
            public void drawOval(RectF oval, Paint paint) {
                drawn.set(oval);
                drawn.offset(dx, 0);
            }
        });

        // A width strictly between 0 and 100 shows the oval was caught mid-growth after 150 ms.
        assertTrue(drawn.width() > 0 && drawn.width() < 100);
        assertEquals(50f, drawn.centerX(), 0.5f);
        assertEquals(25f, drawn.centerY(), 0.5f);
    }

    /** a touch with a pointer at each x, y pair */
    private static MotionEvent touch(int action, float... xy) {
        // Integer division: touch(action, 100, 300, 200, 300) gives two pointers, with ids 0 and
        // 1. An odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, meta and button state 0, x and y precision 1, and device id, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
