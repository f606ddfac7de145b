package lab.com.commonview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The hearts of a double-tap like over the friends player: each tap puts a heart where it
 * landed, which grows, floats up and fades within HEART_DURATION ms. Taps do not go through it.
 */
public class HeartLikeSurfaceView extends View {

    public static final long HEART_DURATION = 800L;
    /** Heart size in dp at full scale. */
    private static final float HEART_SIZE_DP = 72F;
    /** How far a heart rises in dp by the end of its run. */
    private static final float RISE_DP = 60F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heartPath = new Path();
    private final List<Heart> hearts = new ArrayList<>();
    private ValueAnimator ticker;

    private static final class Heart {
        final float x;
        final float y;
        final long start;

        Heart(float x, float y, long start) {
            this.x = x;
            this.y = y;
            this.start = start;
        }
    }

    public HeartLikeSurfaceView(Context context) {
        this(context, null);
    }

    public HeartLikeSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLikeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xFF, 0x1F, 0x5A));
        setClickable(false);
        setFocusable(false);
    }

    /** A heart at (x, y) in this view's coordinates. */
    public void showHeart(float x, float y) {
        hearts.add(new Heart(x, y, android.os.SystemClock.uptimeMillis()));
        if (ticker == null || !ticker.isRunning()) {
            ticker = ValueAnimator.ofFloat(0F, 1F);
            ticker.setDuration(HEART_DURATION);
            ticker.setRepeatCount(ValueAnimator.INFINITE);
            ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (hearts.isEmpty()) {
                        animation.cancel();
                    }
                    invalidate();
                }
            });
            ticker.start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = android.os.SystemClock.uptimeMillis();
        float density = getResources().getDisplayMetrics().density;
        Iterator<Heart> it = hearts.iterator();
        while (it.hasNext()) {
            Heart heart = it.next();
            float t = (now - heart.start) / (float) HEART_DURATION;
            if (t >= 1F) {
                it.remove();
                continue;
            }
            float size = HEART_SIZE_DP * density * (0.6F + 0.4F * Math.min(1F, t * 3F));
            float cy = heart.y - RISE_DP * density * t;
            paint.setAlpha((int) (255 * (1F - t)));
            buildHeart(heart.x, cy, size);
            canvas.drawPath(heartPath, paint);
        }
    }

    /** A heart of the given width centred on (cx, cy): two lobes over a point. */
    private void buildHeart(float cx, float cy, float size) {
        float half = size / 2F;
        heartPath.reset();
        heartPath.moveTo(cx, cy + half);
        heartPath.cubicTo(cx - size, cy - half / 3F, cx - half / 2F, cy - size, cx, cy - half / 2F);
        heartPath.cubicTo(cx + half / 2F, cy - size, cx + size, cy - half / 3F, cx, cy + half);
        heartPath.close();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        hearts.clear();
        super.onDetachedFromWindow();
    }
}
