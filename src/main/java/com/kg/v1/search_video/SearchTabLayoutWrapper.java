/*
 * A LinearLayout that draws a short rounded indicator line near the bottom edge, under its
 * children, and slides it between two adjacent children as the scroll position changes.
 * setScrollPosition stores the selected index and a fraction, then invalidates. The next
 * dispatchDraw paints the children first and the indicator over them. The line's center is
 * interpolated between the centers of child selectedIndex and child selectedIndex + 1. Its length
 * is always 2 × widthFactor dp, whatever the child widths.
 */
package com.kg.v1.search_video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveto.player.R;

import annotation.Nullable;

import video.yixia.tv.lab.system.CommonUtils;

/**
 * 支持指示器动画的 TabLayout
 */
public class SearchTabLayoutWrapper extends LinearLayout{

    /**
     * Set up once in initPaint and reused for every frame. The round caps extend each end of the
     * line by half the stroke width, 1.5 dp.
     */
    public Paint paint;
    /**
     * Pixels in one dp, cached so that the drawing code only multiplies the dp factors.
     */
    public int dpUnit;

    public int selectedIndex;
    public float positionOffset;

    /**
     * Half the indicator length in dp. It is static, so changing it affects every instance.
     */
    public static int widthFactor = 7;
    /**
     * How many dp the line is lifted above the strokeWidth offset from the bottom. It is static
     * and shared by all instances.
     */
    public static int heightFactor = 4;

    public int strokeWidth;

    public SearchTabLayoutWrapper(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        dpUnit = CommonUtils.dipToPx(getContext(), 1);

        strokeWidth = dpUnit * 3;

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.theme_text_color_fd415f_dmodel));
        paint.setAntiAlias(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn before the indicator so the line ends up on top of them.
        super.dispatchDraw(canvas);

        drawIndicator(canvas);
    }

    public SearchTabLayoutWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SearchTabLayoutWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void drawIndicator(Canvas canvas) {

        int startX;
        int endX;
        // Example with 1 dp = 3 px and a 120 px height: the y here is 120 − 9 = 111, and
        // drawIndicatorLine lifts it 12 px more to 99.
        int startY = getMeasuredHeight() - strokeWidth;
        int endY = getMeasuredHeight() - strokeWidth;

        // Nothing is drawn when selectedIndex is past the last child or the layout has no
        // children. For example, with 0 children, 0 < −1 and 0 == −1 are both false.
        if (selectedIndex < getChildCount() - 1) {

            View startView = getChildAt(selectedIndex);
            View endView = getChildAt(selectedIndex + 1);

            int startCenterX = (int) (startView.getX() + startView.getMeasuredWidth() / 2);
            int endCenterX = (int) (endView.getX() + endView.getMeasuredWidth() / 2);

            // The center moves linearly with the offset. Centers 100 and 300 with an offset of
            // 0.25 give 100 + 200 × 0.25 = 150.
            startCenterX = (int) (startCenterX + (endCenterX - startCenterX) * positionOffset);
            // Only the midpoint of startX and endX reaches drawIndicatorLine, so this interpolated
            // half-width does not change the drawn length.
            int width = (int) (startView.getMeasuredWidth() + (endView.getMeasuredWidth() - startView.getMeasuredWidth()) * positionOffset) / 2;

            startX = startCenterX - width;
            endX = startCenterX + width;

            drawIndicatorLine(canvas, startX, startY, endX, endY);

        } else if (selectedIndex == getChildCount() - 1) {

            // The last child has no neighbour to move toward, so positionOffset is ignored here
            // and the line centers on that child.
            startX = (int) getChildAt(selectedIndex).getX();
            startY = getMeasuredHeight() - strokeWidth;
            endX = (int) (getChildAt(selectedIndex).getX() + getChildAt(selectedIndex).getMeasuredWidth());
            endY = getMeasuredHeight() - strokeWidth;

            drawIndicatorLine(canvas, startX, startY, endX, endY);
        }
    }

    // 以区间中点为中心绘制固定长度的指示线
    private void drawIndicatorLine(Canvas canvas, int startX, int startY, int endX, int endY) {
        // With edges 40 and 160 the center is 100. With 1 dp = 3 px and widthFactor 7, the line
        // then runs from x 79 to x 121.
        int centerX = (startX + endX) / 2;

        startX = centerX - widthFactor * dpUnit;
        startY = startY - heightFactor * dpUnit;
        endX = centerX + widthFactor * dpUnit;
        endY = endY - heightFactor * dpUnit;

        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    /**
     * The offset is expected in 0..1, meaning part of the way from child selectedIndex to the next
     * one. invalidate() makes the next draw pick up the new values.
     */
    public void setScrollPosition(int selectedIndex, float positionOffset) {

        this.selectedIndex = selectedIndex;
        this.positionOffset = positionOffset;
        invalidate();
    }
}
