package magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import video.yixia.tv.lab.system.UIUtils;

/**
 * The magnifier that VideoMagnifierView moves above the finger: a round lens showing the video frame
 * around the touch point at twice its size, with a white rim. showFrame(event, frame) shows the
 * frame around the event's point; clearFrame() lets go of the frame.
 */
public class MagnifierItemView extends View {

    /** how much the lens enlarges */
    private static final float SCALE = 2f;

    private final int size;
    private final Path clip = new Path();
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private float touchX;
    private float touchY;

    public MagnifierItemView(Context context) {
        super(context);
        size = UIUtils.dp2px(context, 100);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.WHITE);
        rimPaint.setStrokeWidth(UIUtils.dp2px(context, 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    /** Shows the frame around the event's point (in the frame's coordinates). */
    public void showFrame(MotionEvent event, Bitmap bitmap) {
        frame = bitmap;
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
    }

    /** Lets go of the frame; the lens is empty until the next showFrame(). */
    public void clearFrame() {
        frame = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = size / 2f;
        if (frame != null && !frame.isRecycled()) {
            canvas.save();
            clip.reset();
            clip.addCircle(radius, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            // the touch point lands in the lens' centre, everything around it twice as large
            canvas.translate(radius - touchX * SCALE, radius - touchY * SCALE);
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(frame, 0, 0, bitmapPaint);
            canvas.restore();
        }
        canvas.drawCircle(radius, radius, radius - rimPaint.getStrokeWidth() / 2, rimPaint);
    }
}
