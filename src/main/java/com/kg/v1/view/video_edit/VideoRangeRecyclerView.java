/*
 * Draws a draggable time selection over a horizontally scrolling frame list and reports where it
 * falls in the material's duration. Selection edges are kept as pixel offsets from the list's left
 * padding (recyclerStart), and EditConst's sensitivity converts between pixels and time. Touches
 * that land just outside either edge move that edge; every change goes through
 * createAndBindItemView, which enforces the minimum length, clamps to the list, updates the label
 * and calls the listener. Adapter data changes and range scrolls recompute the list bounds first,
 * and the first data change fills in the default selection from the preset start and end times.
 */
package com.kg.v1.view.video_edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kg.v1.view.xrecycler_view.core.XRecyclerView;

import java.util.HashMap;

import videoedit.EditConst;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * <p/>
 * 在列表上绘制可拖动的时间选区，并通知选区的变化
 * <p/>
 */
public final class VideoRangeRecyclerView extends com.kg.v1.view.xrecycler_view.core.XRecyclerView implements com.kg.v1.view.xrecycler_view.core.XRecyclerView.Adapter.OnDataChangedListener {

    /**
     * Pixel offsets of the selection edges relative to recyclerStart; -1 marks a selection not yet
     * initialized, which onDataChanged checks.
     */
    private int selectedStartX = -1;
    private int selectedEndX = -1;
    private OnRangeChangeListener onChangeListener;

    public interface OnRangeChangeListener {
        /**
         * selector drag state changed
         *
         * @param state drag type
         */
        void onDragStateChanged(int state);

        /**
         * 选区改变时次会相应调用
         *
         * @param startTime 选区起始位置对应视频的时间
         * @param endTime   选区终点位置对应的视频的时间
         */
        void onRangeChanged(int state, long startTime, long endTime);
    }

    /**
     * Values for dragMode and for the state passed to the listener; 0 means no handle is being
     * dragged.
     */
    public static final int DRAG_LEFT = 1;
    public static final int DRAG_RIGHT = 2;
    public static final int DRAG_SELECTION = 3;
    /**
     * 当前总长度
     */
    private int totalWidth;
    /**
     * X of the previous touch event, so each move shifts an edge by the delta since the last event
     * rather than since ACTION_DOWN.
     */
    private float lastTouchX;
    /**
     * 选区最小时间
     */
    private final long minSelectionTime = 3 * 1000;
    /**
     * 视频总时长
     */
    private long videoDuration;
    private String rangeText = "";
    private int rangeTextWidth;
    private int startPadding = 56 * getDp();

    private VideoRangeLayout videoRangeLayout;

    @Override
    public int getStart_Padding() {
        return startPadding;// dp56
    }

    @Override
    public void setStart_Padding(int padding) {
        startPadding = padding;
    }

    /**
     * Screen x where the list content starts and ends; onDataChanged and onRangeScroll recompute
     * them, and selection offsets are measured from recyclerStart.
     */
    private int recyclerStart = getStart_Padding();
    private int recyclerEnd = getStart_Padding();

    @Override
    public void setVideoDuration(long videoDuration) {
        super.setVideoDuration(videoDuration);
        this.videoDuration = videoDuration;
        videoStart = getStart_Padding();
        // Multiplying a pixel width by the sensitivity gives time, so dividing the duration gives
        // the pixel span; for example 20000 with sensitivity 10 puts videoEnd 2000 px after the
        // padding.
        videoEnd = (int) (getStart_Padding() + videoDuration / EditConst.Companion.getSensitivity());
        invalidate();
        notifyRangeChanged();
    }

    /**
     * 左侧选区拖动结束后通知布局
     */
    private void updatePaddingRight() {
        if (videoRangeLayout != null) {
            videoRangeLayout.onLeftDragFinished();
        }
    }

    /**
     * 右侧选区拖动结束后通知布局
     */
    private void calculationStartPosition() {
        if (videoRangeLayout != null) {
            videoRangeLayout.onRightDragFinished();
        }
    }

    private Rect mSelectionRect = new Rect();
    private int videoStart = getStart_Padding();
    private int videoEnd = getStart_Padding();
    private Paint paint = new Paint();
    private TextPaint textPaint = new TextPaint();

    private Bitmap dragLeftBmp;
    private Bitmap dragRightBmp;

    /**
     * 改变左侧选区的长度
     */
    public void setSelectionLeftRange(float x) {
        // x scales the full duration span in pixels; with a 2000 px span, x = 0.25 and
        // recyclerStart 56 gives an offset of 444.
        selectedStartX = (int) (videoDuration / EditConst.Companion.getSensitivity() * x) - recyclerStart;
        updateDataView(false);
        // Passing the unchanged end means a too-short result moves the start, not the end, in the
        // minimum-length check.
        createAndBindItemView(selectedStartX, selectedEndX, true);
    }

    /**
     * 改变右侧选区的长度
     */
    public void setSelectionRightRange(float x) {
        selectedEndX = (int) (videoDuration / EditConst.Companion.getSensitivity() * x) - recyclerStart;
        updateDataView(false);
        createAndBindItemView(selectedStartX, selectedEndX, true);
    }

    /**
     * Hit area in pixels outside each selection edge that starts a handle drag.
     */
    private int touchTolerateWidth = 36 * getDp();
    private int tolerateMinWidth = 10 * getDp();
    private int dragMode;
    private Rect selectionLeftRect = new Rect();
    private Rect selectionRightRect = new Rect();
    private RectF textBgRect = new RectF();

    private long materialDuration;
    private long mMateriaDefaultStartTime;
    /**
     * 列表起始处对应的视频时间，用于计算左侧padding
     */
    private long mStartAtVideoTime;


    public VideoRangeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getDp());
        dragLeftBmp = BitmapFactory.decodeResource(getResources(),
                R.mipmap.icon_video_drag_r);
        dragRightBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_video_drag_l);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(9 * getDp());
        textPaint.setStrokeWidth(3 * getDp());
        textPaint.setColor(Color.WHITE);
    }

    private void initSelectionRange() {
        selectedStartX = (int) (mMateriaDefaultStartTime / EditConst.Companion.getSensitivity());
        selectedEndX = (int) (mMateriaDefaultEndTime / EditConst.Companion.getSensitivity());
        // Left padding places the list start at mStartAtVideoTime converted to pixels, after the
        // fixed start padding.
        setMPaddingLeft((int) ((mStartAtVideoTime / EditConst.Companion.getSensitivity() + getStart_Padding())));
        recyclerStart = getMPaddingLeft();
        // Provisional end until the delayed remeasure and the next data change compute the real
        // total width.
        recyclerEnd = getMPaddingLeft() + measureRecyclerWidth();
        requestLayout();
        //200ms后重新测量总宽度并滚动到选区起点
        postDelayed(new Runnable() {
            @Override
            public void run() {
                totalWidth = measureTotalWidth();
                // Scrolls so the selection start sits at the start padding; the delay lets the
                // layout requested above finish first.
                if (videoRangeLayout != null)
                    videoRangeLayout.smoothScrollTo(recyclerStart + selectedStartX - getStart_Padding(), 0);
            }
        }, 200);
    }

    private RectF mRangeTextRect = new RectF();

    /**
     * Draws the duration label inside the selection clip, then restores the canvas so the 11dp
     * handle bitmaps can sit just outside the left and right edges.
     */
    private void drawSelection(Canvas canvas) {
        if (canvas != null) {
            canvas.save();
        }
        if (mSelectionRect != null) {
            if (canvas != null)
                canvas.clipRect(mSelectionRect);
        }
        textBgRect.set(mSelectionRect.left + 2 * getDp(), 2 * getDp(),
                mSelectionRect.left + 10 * getDp() + rangeTextWidth,
                14 * getDp());
        // The shared paint is switched to a translucent fill here, so the white stroke set in the
        // constructor is not in effect after the first draw.
        paint.setColor(0xcc22222b);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(textBgRect, 2 * getDp(), 2 * getDp(), paint);
        canvas.drawText(rangeText, textBgRect.left + 4 * getDp(),
                textBgRect.centerY() + textPaint.getStrokeWidth(), textPaint);
        if (canvas != null)
            canvas.restore();
        if (dragLeftBmp != null) {
            mRangeTextRect.set(mSelectionRect.left - 11 * getDp(),
                    0, mSelectionRect.left, mSelectionRect.bottom);
            if (canvas != null)
                canvas.drawBitmap(dragLeftBmp, null, mRangeTextRect, paint);

        }
        if (dragRightBmp != null) {
            mRangeTextRect.set(mSelectionRect.right,
                    0, mSelectionRect.right + 11 * getDp(), mSelectionRect.bottom);
            if (canvas != null)
                canvas.drawBitmap(dragRightBmp, null, mRangeTextRect, paint);
        }

    }

    /**
     * Clips the list's own drawing to the selection rectangle, so only frames inside the selection
     * are visible, then draws the overlay without that clip.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (canvas != null) {
            canvas.save();
        }
        if (mSelectionRect != null) {
            if (canvas != null)
                canvas.clipRect(mSelectionRect);
        }
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.restore();
        }
        drawSelection(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the selection as tall as the view after a resize.
        mSelectionRect.bottom = h;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The left handle hit area lies entirely to the left of the start edge, within
            // touchTolerateWidth of it.
            if (event.getX() < recyclerStart + selectedStartX &&
                    event.getX() > (recyclerStart + selectedStartX - touchTolerateWidth)) {
                lastTouchX = event.getX();
                dragMode = DRAG_LEFT;
            } else if (event.getX() > (recyclerStart + selectedEndX) &&
                    event.getX() < recyclerStart + selectedEndX + touchTolerateWidth) {
                lastTouchX = event.getX();
                dragMode = DRAG_RIGHT;
            } else {
                dragMode = 0;
            }
        } else {
            if (dragMode == DRAG_LEFT) {
                int distance = (int) (event.getX() - lastTouchX);
                // Moving only the start makes createAndBindItemView pin the start when the
                // selection gets too short.
                createAndBindItemView(selectedStartX + distance, selectedEndX, true);
                lastTouchX = event.getX();
            } else if (dragMode == DRAG_RIGHT) {
                int distance = (int) (event.getX() - lastTouchX);
                createAndBindItemView(selectedStartX, selectedEndX + distance, true);
                lastTouchX = event.getX();
            }
        }
        // On release or cancel the listener gets the drag type, then the layout is told which side
        // finished, before dragMode resets.
        if ((event != null && event.getAction() == MotionEvent.ACTION_UP) || (event != null && event.getAction() == MotionEvent.ACTION_CANCEL)) {
            calculationEndPosition(dragMode);
            if (dragMode == DRAG_LEFT) {
                updatePaddingRight();
            } else if (dragMode == DRAG_RIGHT) {
                calculationStartPosition();
            }

            dragMode = 0;
        }
        // Consuming events while a handle is dragged keeps them from scrolling the list.
        if (dragMode != 0) {
            return true;
        }
        return super.onTouchEvent(event);

    }

    @Override
    public void onRangeEnd() {
        super.onRangeEnd();
        if (onChangeListener != null) {
            onChangeListener.onDragStateChanged(DRAG_SELECTION);
        }
    }

    @Override
    public boolean canScroll() {
        // Reports scrollable while a handle drag is active, even if the base class would not.
        return super.canScroll()
                || dragMode != 0;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Registers this view so adapter data changes recompute the list bounds and selection.
        adapter.setOnDataChangedListener(this);
    }

    @Override
    public void onDataChanged() {
        // Bounds must be refreshed before init and rebind, since both clamp against recyclerEnd -
        // recyclerStart.
        totalWidth = measureTotalWidth();
        recyclerStart = getMPaddingLeft();
        recyclerEnd = totalWidth - getMPaddingRight();
        //检查当前数据源是否有进行初始化,如果未进行初始化，那么进行初始化
        if (selectedStartX < 0 || selectedEndX < 0) {
            initSelectionRange();
        }
        createAndBindItemView(selectedStartX, selectedEndX, true);
    }

    @Override
    public void onRangeScroll(float dx) {
        totalWidth = measureTotalWidth();
        recyclerStart = getMPaddingLeft();
        recyclerEnd = totalWidth - getMPaddingRight();
        createAndBindItemView(selectedStartX, selectedEndX, true);
    }

    private void createAndBindItemView(int startSelectionX, int endSelectionX, boolean callback) {
        // An inverted pair is ignored and leaves the current selection unchanged.
        if (startSelectionX > endSelectionX) {
            return;
        }
        float range = (endSelectionX - startSelectionX)
                * EditConst.Companion.getSensitivity();
        // The minimum applies only when the material is longer than it. With sensitivity 10 the
        // minimum is 300 px; a left drag leaving 250 px keeps the end and sets start = end - 300.
        if (range < minSelectionTime && materialDuration > minSelectionTime) {
            // Which edge stayed equal to its stored value decides which edge is pushed back to
            // restore the minimum length.
            if (startSelectionX == selectedStartX) {
                selectedEndX = (int) (selectedStartX
                        + minSelectionTime / EditConst.Companion.getSensitivity());
            } else if (endSelectionX == selectedEndX) {
                selectedStartX = (int) (selectedEndX
                        - minSelectionTime / EditConst.Companion.getSensitivity());
            }
        } else {
            selectedStartX = startSelectionX;
            selectedEndX = endSelectionX;
        }


        // Clamps both edges into the list span [0, recyclerEnd - recyclerStart].
        if (selectedStartX < 0) {
            selectedStartX = 0;
        }
        if (recyclerEnd < 0) {
            recyclerEnd = 0;
        }
        if (selectedEndX > recyclerEnd - recyclerStart) {
            selectedEndX = recyclerEnd - recyclerStart;
        }
        if (selectedStartX > recyclerEnd - recyclerStart) {
            selectedStartX = recyclerEnd - recyclerStart;
        }
        mSelectionRect.top = 0;
        mSelectionRect.bottom = getMeasuredHeight();

        mSelectionRect.left = selectedStartX + recyclerStart;
        mSelectionRect.right = selectedEndX + recyclerStart;
        // Label time comes from the final rectangle width, after clamping.
        long timeRange = (long) (mSelectionRect.width() * EditConst.Companion.getSensitivity());
        // A time within 40 of the minimum is shown as exactly the minimum, hiding pixel rounding
        // when the selection is pinned to the minimum.
        if (Math.abs(timeRange - minSelectionTime) < 40) {
            timeRange = minSelectionTime;
        }
        rangeText = StringUtils.formatSecondsMs(timeRange);
        rangeTextWidth = (int) textPaint.measureText(rangeText);
        boolean isCallback = callback;
        if (isCallback) {
            notifyRangeChanged();
        }
        invalidate();
    }

    /**
     * 将选区的像素位置换算为物料时长内的时间并回调
     */
    private void notifyRangeChanged() {
        if (onChangeListener != null) {
            // from reduces to selectedStartX × sensitivity. With material 10000 and sensitivity 10
            // the span is 1000 px, so an offset of 200 gives 2000.
            float totalRangeWidth = materialDuration / EditConst.Companion.getSensitivity();
            float from = selectedStartX / totalRangeWidth * materialDuration;
            float to = selectedEndX / totalRangeWidth * materialDuration;
            // Times are clamped to [0, materialDuration].
            from = from > materialDuration ? materialDuration : from;
            to = to > materialDuration ? materialDuration : to;
            from = from < 0 ? 0 : from;
            to = to < 0 ? 0 : to;

            // While the base view is in its drag mode the state is DRAG_SELECTION; otherwise it is
            // the current handle drag, or 0.
            onChangeListener.onRangeChanged(getMIsDragMode() ? DRAG_SELECTION : dragMode, (long) from, (long) to);
        }
    }

    private void calculationEndPosition(int dragType) {
        // A release with no handle drag reports nothing.
        if (dragType == 0) {
            return;
        }
        if (onChangeListener != null) {
            onChangeListener.onDragStateChanged(dragType);
        }
    }

    @Override
    public boolean shouldInterceptDragging(float mDx) {
        // Always lets this view take dragging, whatever the distance.
        return true;
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A null lookup result is stored, but get returns null again, so the lookup is retried on
        // the next call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }

    /**
     * Duration used by notifyRangeChanged to convert and clamp times; it also gates the
     * minimum-length rule.
     */
    public void setMaterialDuration(long materialDuration) {
        this.materialDuration = materialDuration;
    }

    public void setOnChangeListener(OnRangeChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public OnRangeChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setVideoRangeLayout(VideoRangeLayout videoRangeLayout) {
        this.videoRangeLayout = videoRangeLayout;
    }

    public long getMMateriaDefaultStartTime() {
        return mMateriaDefaultStartTime;
    }

    public void setMMateriaDefaultStartTime(long mMateriaDefaultStartTime) {
        this.mMateriaDefaultStartTime = mMateriaDefaultStartTime;
    }

    public long getMMateriaDefaultEndTime() {
        return mMateriaDefaultEndTime;
    }

    public void setMMateriaDefaultEndTime(long mMateriaDefaultEndTime) {
        this.mMateriaDefaultEndTime = mMateriaDefaultEndTime;
    }

    private long mMateriaDefaultEndTime;

    public long getMStartAtVideoTime() {
        return mStartAtVideoTime;
    }

    public void setMStartAtVideoTime(long mStartAtVideoTime) {
        this.mStartAtVideoTime = mStartAtVideoTime;
    }

    public Rect getMSelectionRect() {
        return mSelectionRect;
    }

    /**
     * Drawing and touch code use whichever rectangle is set here, and getMSelectionRect returns
     * that same object.
     */
    public void setMSelectionRect(Rect mSelectionRect) {
        this.mSelectionRect = mSelectionRect;
    }

}
