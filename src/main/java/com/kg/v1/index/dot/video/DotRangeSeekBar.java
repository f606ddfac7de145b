/*
 * Implements a two-thumb trimming bar over a time range from minTime to maxTime, used to pick a
 * span at least minShootTime long. Each thumb has a screen fraction
 * (normalizedMinValue/normalizedMaxValue, drawn via normalizedToScreen) and a time fraction
 * (normalizedMinTime/normalizedMaxTime, turned into times by normalizedToTime). Touches go from
 * onTouchEvent to moveThumb, which converts the finger x through screenToNormalized, where the
 * minimum gap and edge snapping are enforced, and then through the clamping setters. The listener
 * is called on down, move and up, and onDraw paints masks, edge strips, thumbs and time labels
 * from that shared state.
 */
package com.kg.v1.index.dot.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import util.IdProvider;

import video.yixia.tv.bbfeedplayer.R;

public class DotRangeSeekBar extends View {
  public static final String TAG = DotRangeSeekBar.class.getSimpleName();

  public final Paint minTextPaint = new Paint();
  public final Paint maxTextPaint = new Paint();

  public enum Thumb {
    MIN, MAX
  }

  public final Paint maskPaint = new Paint();

  /**
   * Baseline of the time labels, 7dp from the top, above the thumbs, which start at TOP_OFFSET.
   */
  public static final int TEXT_BASELINE_Y = IdProvider.dpToPx(7);
  public static final int TOP_OFFSET = IdProvider.dpToPx(10);

  public Bitmap thumbBitmap;
  public Bitmap thumbBitmapMax;
  public Bitmap thumbBitmapPressed;

  public final float offset = 0.0f;

  /**
   * setDisplayTime stores its arguments divided by 1000; drawLabels formats these values as the
   * label text.
   */
  public long minDisplayTime = 0l;
  public long maxDisplayTime = 0l;

  /**
   * Vertical offset of the top strip, added to TOP_OFFSET in onDraw; nothing in this class changes
   * it from 0.
   */
  public float progressY = 0;

  public Paint bitmapPaint;
  public OnRangeSeekBarChangeListener listener;
  public Thumb pressedThumb;
  public float lastTouchX;

  public int touchSlop;

  public int thumbWidth;
  public float thumbHalfWidth;

  /**
   * When true, ACTION_MOVE events also call the listener, with code 2.
   */
  public boolean notifyWhileDragging = false;

  public static final int MAX_ALPHA = 255;

  // 拍摄最小时间
  public long minShootTime = 3000;
  /**
   * Screen fractions of the two thumbs in [0,1]; the setters keep min no greater than max.
   */
  public double normalizedMinValue = 0d;
  public double normalizedMaxValue = 1d;
  /**
   * Time fractions read by getSelectedMinValue/getSelectedMaxValue; the normalized setters
   * overwrite them with the screen fractions.
   */
  public double normalizedMinTime = 0d;
  public double normalizedMaxTime = 1d;
  /**
   * Bounds of the selectable range, set by the (Context, long, long) constructor; a zero span
   * makes timeToNormalized return 0 and the selected-value setters snap to the ends.
   */
  public double maxTime, minTime;

  public int activePointerId = 255;// 无效触摸点

  public boolean dragging;

  public Paint progressPaint;
  /**
   * Recomputed in screenToNormalized as the pixel width that minShootTime spans on the track.
   */
  public double minInterval = 1d;// 拖动最小间隔

  public static final int GREEN_MASK = 0x00ff00;
  public static final int SHIFT_BITS = 8;

  /**
   * Set from outside through setTouchDown; while true, onTouchEvent hands every event to View
   * without moving thumbs.
   */
  public boolean touchDown;

  public DotRangeSeekBar(Context context) {
    super(context);

    whiteColor = getContext().getResources().getColor(R.color.white);
  }

  /**
   * The min thumb's bitmap starts at its coordinate and the max thumb's bitmap ends at its
   * coordinate, so both sit inside the selected span.
   */
  private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean min) {
    Bitmap bm = pressed ? thumbBitmapPressed : (min ? thumbBitmap : thumbBitmapMax);
    canvas.drawBitmap(bm, screenCoord - (min ? 0 : thumbWidth), TOP_OFFSET, bitmapPaint);
  }

  /**
   * Only single-pointer events move a thumb; if the active pointer is not found and getX throws,
   * the event is dropped.
   */
  private void moveThumb(MotionEvent ev) {
    if (ev.getPointerCount() > 1) {
      return;
    }
    int activePointerIndex = ev.findPointerIndex(activePointerId);
    float x = 0;
    try {
      x = ev.getX(activePointerIndex);
    } catch (Exception e) {
      return;
    }

    if (Thumb.MIN.equals(pressedThumb)) {// 点击左边
      setNormalizedMinValue(screenToNormalized(x, 0));
    } else if (Thumb.MAX.equals(pressedThumb)) {// 点击右边
      setNormalizedMaxValue(screenToNormalized(x, 1));
    }
  }

  /**
   * Keeps a scrolling parent from taking over the gesture once a thumb is being dragged.
   */
  private void disallowParentIntercept() {
    if (getParent() != null) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
  }

  private void initBitmapsAndPaints() {
    final Resources res = getResources();

    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();// 判断是否是滑动的时候

    Bitmap thumBitmap = this.thumbBitmap =
        BitmapFactory.decodeResource(res, R.drawable.ic_video_thumb_handle);
    int thumbWidth = thumBitmap.getWidth();
    int thumbHeight = thumBitmap.getHeight();

    // The decoded handle is scaled to 11dp by 55dp whatever its source size, and the same scaled
    // bitmap serves the min, max and pressed states.
    int newWidth = IdProvider.dpToPx(11);
    int newHeight = IdProvider.dpToPx(55);
    // 计算缩放比例.
    float scaleWidth = ((float) newWidth) / thumbWidth;
    float scaleHeight = ((float) newHeight) / thumbHeight;

    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);
    // 得到新的图片
    Bitmap bitmap = Bitmap.createBitmap(thumBitmap, 0, 0, thumbWidth, thumbHeight, matrix, true);
    this.thumbBitmap = bitmap;
    thumbBitmapMax = bitmap;
    thumbBitmapPressed = bitmap;

    this.thumbWidth = newWidth;

    // Integer division happens before the cast, so an odd width loses half a pixel, e.g. 33px
    // gives 16.
    this.thumbHalfWidth = (float) (newWidth / 2);

    maskPaint.setAntiAlias(true);
    maskPaint.setColor(0x7f000000);

    // 上下滑块paint
    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 进度上线条paint
    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setStyle(Paint.Style.FILL);
    progressPaint.setColor(whiteColor);

    minTextPaint.setStrokeWidth(3);
    minTextPaint.setARGB(MAX_ALPHA, 0x33, 0x33, 0x33);
    minTextPaint.setTextSize(28f);
    minTextPaint.setAntiAlias(true);
    minTextPaint.setColor(whiteColor);
    // Left alignment makes the min label extend rightward from the min thumb.
    minTextPaint.setTextAlign(Paint.Align.LEFT);

    maxTextPaint.setStrokeWidth(3);
    maxTextPaint.setARGB(MAX_ALPHA, 0x33, 0x33, 0x33);
    maxTextPaint.setTextSize(28f);
    maxTextPaint.setAntiAlias(true);
    maxTextPaint.setColor(whiteColor);
    // Right alignment makes the max label end at the max thumb, so drawLabels can anchor both
    // labels at thumb coordinates.
    maxTextPaint.setTextAlign(Paint.Align.RIGHT);
  }

  /**
   * Track length in pixels without room for both thumbs, e.g. width 1000 with 30px thumbs gives
   * 940; screenToNormalized divides by it for time fractions.
   */
  private int getValueLength() {
    return getWidth() - thumbWidth * 2;
  }

  public void stopDragging() {
    dragging = false;
  }

  /**
   * Converts the time fraction, not the screen fraction, into a value in the units of minTime and
   * maxTime.
   */
  public long getSelectedMaxValue() {
    return normalizedToTime(normalizedMaxTime);
  }

  public long getSelectedMinValue() {
    return normalizedToTime(normalizedMinTime);
  }

  public int whiteColor;

  @SuppressLint("DrawAllocation") @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The areas left of the min thumb and right of the max thumb are covered with the translucent
    // mask, and 2dp strips at top and bottom join the thumbs across the selected span.
    float paddingRight = getWidth() - getPaddingRight();
    float minLeft = normalizedToScreen(normalizedMinValue);
    float minRight = normalizedToScreen(normalizedMaxValue);
    Rect midLRect =
        new Rect((int) (0f + offset), getHeight(), (int) minLeft, TOP_OFFSET);
    Rect midRRect =
        new Rect((int) (minRight + offset), getHeight(), (int) paddingRight,
            TOP_OFFSET);
    canvas.drawRect(midLRect, maskPaint);// 阴影左边
    canvas.drawRect(midRRect, maskPaint);// 阴影右边
    float progressY = this.progressY;
    canvas.drawRect(minLeft, progressY + TOP_OFFSET, minRight,
        progressY + IdProvider.dpToPx(2) + TOP_OFFSET, progressPaint);
    canvas.drawRect(minLeft, getHeight() - IdProvider.dpToPx(2), minRight, getHeight(), progressPaint);

    drawThumb(normalizedToScreen(normalizedMinValue), false, canvas, true);
    drawThumb(normalizedToScreen(normalizedMaxValue), false, canvas, false);
    // Labels are drawn last so they lie on top of the mask and thumbs.
    drawLabels(canvas);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An UNSPECIFIED dimension falls back to 300 by 120 pixels; otherwise the spec size is taken
    // as is, even for AT_MOST.
    final int defaultWidth = 300;
    final int defaultHeight = 120;

    int width = defaultWidth;
    int height = defaultHeight;

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    if (widthMode != MeasureSpec.UNSPECIFIED) {
      width = MeasureSpec.getSize(widthMeasureSpec);
    }

    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    if (heightMode != MeasureSpec.UNSPECIFIED) {
      height = MeasureSpec.getSize(heightMeasureSpec);
    }

    setMeasuredDimension(width, height);
  }

  /**
   * Expects the Bundle built by onSaveInstanceState with the same keys; any other Parcelable fails
   * the cast.
   */
  @Override public void onRestoreInstanceState(Parcelable parcel) {
    final Bundle bundle = (Bundle) parcel;
    super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
    normalizedMinValue = bundle.getDouble("MIN");
    normalizedMaxValue = bundle.getDouble("MAX");
    normalizedMinTime = bundle.getDouble("MIN_TIME");
    normalizedMaxTime = bundle.getDouble("MAX_TIME");
  }

  @Override public Parcelable onSaveInstanceState() {
    final Bundle bundle = new Bundle();
    bundle.putParcelable("SUPER", super.onSaveInstanceState());
    bundle.putDouble("MIN", normalizedMinValue);
    bundle.putDouble("MAX", normalizedMaxValue);
    bundle.putDouble("MIN_TIME", normalizedMinTime);
    bundle.putDouble("MAX_TIME", normalizedMaxTime);
    return bundle;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // 接受到TouchUp之前，不接收新的事件

    if (touchDown) {
      return super.onTouchEvent(event);
    }

    if (event.getPointerCount() > 1) {
      return super.onTouchEvent(event);
    }

    if (!isEnabled()) {
      return false;
    }

    // Touches are ignored when maxTime is not above minShootTime, e.g. maxTime 3000 with the
    // default minShootTime of 3000.
    if (this.maxTime <= this.minShootTime) {
      return super.onTouchEvent(event);
    }

    int pointerIndex;

    final int action = event.getAction();
    switch (action & MotionEvent.ACTION_MASK) {

      case MotionEvent.ACTION_DOWN:
        // Remember where the motion event started
        activePointerId = event.getPointerId(event.getPointerCount() - 1);
        pointerIndex = event.findPointerIndex(activePointerId);
        lastTouchX = event.getX(pointerIndex);

        // A thumb counts as hit within three half-widths of its coordinate; a touch elsewhere is
        // not consumed here.
        pressedThumb = getPressedThumb(lastTouchX);

        // Only handle thumb presses.
        if (pressedThumb == null) {
          return super.onTouchEvent(event);
        }

        setPressed(true);
        startDragging();
        moveThumb(event);
        disallowParentIntercept();
        // Listener code 0 marks the press, 2 a move and 1 the release; limitReached reflects the
        // last screenToNormalized call.
        if (listener != null) {
          listener.onRangeSeekBarChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 0,
              this.limitReached, pressedThumb);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (pressedThumb != null) {
          if (dragging) {
            moveThumb(event);
          } else {
            // Start dragging once the move exceeds the touch slop
            int activePointerIndex = event.findPointerIndex(activePointerId);
            float x = event.getX(activePointerIndex);

            // Before dragging starts the finger must travel more than the system touch slop from
            // the down position, so small jitter does not move a thumb.
            float deltax = Math.abs(x - lastTouchX);

            if (deltax > touchSlop) {
              setPressed(true);
              Log.e(TAG, "没有拖住最大最小值");
              invalidate();
              startDragging();
              moveThumb(event);
              disallowParentIntercept();
            }
          }

          if (notifyWhileDragging && listener != null) {
            listener.onRangeSeekBarChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 2,
                this.limitReached, pressedThumb);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // A release without dragging still runs one move so a tap places the thumb at the tap
        // position; pressedThumb is kept and still guides drawLabels afterwards.
        if (dragging) {
          moveThumb(event);
          stopDragging();
          setPressed(false);
        } else {// 没有拖动的，点击位子，或者判断标识
          startDragging();
          moveThumb(event);
          stopDragging();
        }
        invalidate();
        if (listener != null) {
          listener.onRangeSeekBarChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 1,
              this.limitReached, pressedThumb);
        }
        break;

      case MotionEvent.ACTION_POINTER_DOWN: {
        final int index = event.getPointerCount() - 1;

        lastTouchX = event.getX(index);
        activePointerId = event.getPointerId(index);
        invalidate();
        break;
      }
      case MotionEvent.ACTION_POINTER_UP:
        onPointerUp(event);
        invalidate();
        break;
      // Cancel only ends the drag; the thumbs stay where the last move put them and the listener
      // is not called.
      case MotionEvent.ACTION_CANCEL:
        if (dragging) {
          stopDragging();
          setPressed(false);
        }
        invalidate();
        break;

    }
    return true;
  }

  public void setMinShootTime(long min) {
    this.minShootTime = min;
  }

  public void setNormalizedMaxValue(double value) {
    // Clamped into [normalizedMinValue, 1], e.g. 0.2 with min at 0.4 becomes 0.4 and 1.3 becomes
    // 1; the time fraction is set to the same value.
    normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
    normalizedMaxTime = normalizedMaxValue;
    invalidate();
  }

  public void setNormalizedMinValue(double value) {
    // Clamped into [0, normalizedMaxValue]; like the max setter it copies the result into the time
    // fraction and redraws.
    normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
    normalizedMinTime = normalizedMinValue;
    invalidate();
  }

  public void setNotifyWhileDragging(boolean flag) {
    this.notifyWhileDragging = flag;
  }

  public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
    this.listener = listener;
  }

  public void setSelectedMaxValue(long value) {

    // With a zero-length range the max thumb goes to the right end; otherwise the value maps
    // linearly, e.g. 7500 in 0..10000 becomes 0.75.
    if (0d == (maxTime - minTime)) {
      setNormalizedMaxValue(1d);
    } else {
      setNormalizedMaxValue(timeToNormalized(value));
    }
  }

  public void setSelectedMinValue(long value) {
    // With a zero-length range the min thumb goes to the left end.
    if (0d == (maxTime - minTime)) {
      setNormalizedMinValue(0d);
    } else {
      setNormalizedMinValue(timeToNormalized(value));
    }
  }

  public void setTouchDown(boolean isDown) {
    this.touchDown = isDown;
  }

  /**
   * When the lifted pointer is the active one, tracking moves to the other of the first two
   * pointers and lastTouchX is rebased on it.
   */
  private void onPointerUp(MotionEvent ev) {
    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    final int pointerId = ev.getPointerId(pointerIndex);
    if (pointerId != activePointerId) {
      return;
    }
    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
    lastTouchX = ev.getX(newPointerIndex);
    activePointerId = ev.getPointerId(newPointerIndex);
  }

  private void drawLabels(Canvas canvas) {
    // Labels whose gap is 150 pixels or less are treated as overlapping.
    float spacing = 150;
    String selectedClipMinTimeString = IdProvider.formatTime(minDisplayTime);
    String selectedClipMaxTimeString = IdProvider.formatTime(maxDisplayTime);
    float left = normalizedToScreen(normalizedMinValue);

    float right = normalizedToScreen(normalizedMaxValue);

    float widthT = minTextPaint.measureText(selectedClipMinTimeString);
    float leftBounds = left + widthT;

    // enough room between the thumbs -> draw each label at its own thumb
    if ((right - leftBounds) > spacing) {
      canvas.drawText(selectedClipMinTimeString, left, TEXT_BASELINE_Y, minTextPaint);
      canvas.drawText(selectedClipMaxTimeString, right, TEXT_BASELINE_Y, maxTextPaint);
    } else {
      // labels would overlap -> position the label of the pressed thumb relative to the other one
      if (Thumb.MIN.equals(pressedThumb)) {
        // Example: min at 300 with a 60px label and max at 450 leaves 450 - 360 = 90, under 150,
        // so a pressed min thumb puts its label at 240, ending 150px left of the max thumb.
        canvas.drawText(selectedClipMinTimeString, (right - widthT - spacing), TEXT_BASELINE_Y,
            minTextPaint);
        canvas.drawText(selectedClipMaxTimeString, right, TEXT_BASELINE_Y, maxTextPaint);
      } else {
        // Otherwise the min label stays at its thumb and the right-aligned max label ends 150px
        // past the end of the min label.
        canvas.drawText(selectedClipMinTimeString, left, TEXT_BASELINE_Y, minTextPaint);
        canvas.drawText(selectedClipMaxTimeString, leftBounds + spacing, TEXT_BASELINE_Y,
            maxTextPaint);
      }
    }
  }

  public DotRangeSeekBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    whiteColor = getContext().getResources().getColor(R.color.white);
  }

  public boolean limitReached = false;

  /**
   * Converts a finger x into a screen fraction for one thumb (touch_down 0 for min, otherwise max)
   * and, as side effects, sets that thumb's time fraction and limitReached. A zero width returns 0
   * without touching state.
   */
  private double screenToNormalized(float screenCoord, int touch_down) {

    int width = getWidth();
    if (width <= 0) {
      return 0f;
    }
    limitReached = false;
    double normalized;
    double sx = screenCoord;
    float minLeft = normalizedToScreen(normalizedMinValue);
    float maxRight = normalizedToScreen(normalizedMaxValue);
    double minI = minShootTime;
    double maxI = maxTime;
    double length = getValueLength();

    // Pixel width of minShootTime on the track, e.g. 3000 over a 0..30000 range on a 940px track
    // gives 94.
    minInterval = (minI / (maxI - minTime)) * length;

    // Above 300000 the gap is kept to four decimals, formatted with US symbols so parseDouble
    // reads the decimal point; otherwise Math.round(x + 0.5) turns 94 into 95 and 94.2 into 95.
    if (maxTime > 300000) {
      DecimalFormat format = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
      minInterval = Double.parseDouble(format.format(minInterval));
    } else {
      minInterval = Math.round(minInterval + 0.5);
    }

    if (0 == touch_down) {// 左边的
      // A touch within a quarter thumb width of the min thumb's right edge leaves it in place.
      if (isWithinThumb(screenCoord, normalizedMinValue, 0.5)) {// 不让它动，低于阈值
        return normalizedMinValue;
      }
      // de_left is the gap from the max thumb to the right edge and minLe the farthest x the min
      // thumb may reach, e.g. max at 1000 on a 1000px bar with length 940 and gap 95 gives 845, so
      // a touch at 900 stops at 845 with limitReached set.
      double de_left = getWidth() - maxRight >= 0 ? getWidth() - maxRight : 0;
      double minLe = getValueLength() - (de_left + minInterval);
      if (sx > minLeft) {// 正方向
        sx = sx - minLeft + minLeft;
      } else if (sx <= minLeft) {// 反方向
        sx = minLeft - (minLeft - sx);
      }

      if (sx > minLe) {
        sx = minLe;
        limitReached = true;
      }
      // Within two thirds of a thumb width of the left edge (integer math, 20px for a 30px thumb)
      // the min thumb snaps to 0.
      sx = sx < thumbWidth * 2 / 3 ? 0 : sx;
      normalized = sx - 0;
      // The time fraction uses the thumb-less track length while the returned screen fraction uses
      // the full width.
      normalizedMinTime = Math.min(1d, Math.max(0d, normalized / (length)));
      normalized = normalized / (width - 0);
      return Math.min(1d, Math.max(0d, normalized));
    } else {// 右边的
      // A touch within a quarter thumb width of the max thumb leaves it in place.
      if (isNearThumb(screenCoord, normalizedMaxValue, 0.5)) {
        return normalizedMaxValue;//没有移动sx不变
      }
      // maxRi is the largest allowed distance from the right edge, e.g. min at 0 with length 940
      // and gap 95 gives 845, so a touch at 100 (900 from the edge) is clamped to x 155.
      double maxRi = length - (minLeft + minInterval);
      if (sx > maxRight) {// 正方向
        sx = sx - maxRight + maxRight;
      } else if (sx <= maxRight) {// 反方向
        sx = maxRight - (maxRight - sx);
      }
      double maxRig = getWidth() - sx;

      if (maxRig > maxRi) {
        maxRig = maxRi;
        sx = getWidth() - maxRi;
        limitReached = true;
      }

      // Within two thirds of a thumb width of the right edge the max thumb snaps to the full
      // width.
      if (maxRig < thumbWidth * 2 / 3) {

        maxRig = 0;
        sx = getWidth();
      }

      normalized = maxRig - 0;
      // The time fraction is one minus the right-edge distance over the track length.
      normalizedMaxTime = Math.min(1d, Math.max(0d, 1 - normalized / (length)));
      normalized = sx - 0;
      normalized = normalized / (width - 0);
      return Math.min(1d, Math.max(0d, normalized));
    }
  }

  public DotRangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    whiteColor = getContext().getResources().getColor(R.color.white);
  }

  /**
   * @param min Minimal value for the seek bar
   * @param max Maximal value for the seek bar
   */
  public DotRangeSeekBar(Context context, long min, long max) {
    // Sets the time range and, unlike the other constructors here, loads the thumb bitmaps and
    // paints that onDraw uses.
    super(context);
    whiteColor = getContext().getResources().getColor(R.color.white);

    minTime = min;
    maxTime = max;

    setFocusable(true);
    setFocusableInTouchMode(true);
    initBitmapsAndPaints();
  }

  private Thumb getPressedThumb(float touchx) {
    boolean minThumbPressed = isNearThumb(touchx, normalizedMinValue, 3);
    boolean maxThumbPressed = isNearThumb(touchx, normalizedMaxValue, 3);
    // When both thumbs are within reach, a touch in the right half picks MIN and one in the left
    // half MAX, so thumbs stacked at either end can be pulled apart.
    if (minThumbPressed && maxThumbPressed) {
      // both thumbs are near: pick by which half of the bar was touched
      return (touchx / getWidth()) > 0.5f ? Thumb.MIN : Thumb.MAX;
    } else if (minThumbPressed) {
      return Thumb.MIN;
    } else if (maxThumbPressed) {
      return Thumb.MAX;
    }
    return null;
  }

  private boolean isNearThumb(float screenCoord, double thumbValue, double coeff) {
    // Distance to the thumb's coordinate compared with coeff half-widths, e.g. coeff 3 gives a
    // 45px reach for a 30px thumb.
    double x = Math.abs(screenCoord - normalizedToScreen(thumbValue));
    return x <= (thumbHalfWidth * coeff);
  }

  private float normalizedToScreen(double normalized) {
    // Maps [0,1] across the padded width, e.g. 0.3 on a 1000px view without padding gives 300.
    return (float) (getPaddingLeft() + normalized * (getWidth() - getPaddingLeft() - getPaddingRight()));
  }

  private double timeToNormalized(long value) {
    if (0d == (maxTime - minTime)) {
      // prevent division by zero, simply return 0.
      return 0d;
    } else {
      double normalized = value;
      return (normalized - minTime) / (maxTime - minTime);
    }
  }

  private long normalizedToTime(double value) {
    // Truncates toward zero, e.g. 0.25 of 0..10000 gives 2500.
    return (long) (minTime + value * (maxTime - minTime));
  }

  public boolean isNotifyWhileDragging() {
    return notifyWhileDragging;
  }

  public void setDisplayTime(long minDisplayTIme, long maxDisplayTime) {
    this.minDisplayTime = minDisplayTIme / 1000;
    this.maxDisplayTime = maxDisplayTime / 1000;
  }

  private boolean isWithinThumb(float screenCoord, double thumbValue, double coeff) {
    // Measured from one thumb width right of the thumb coordinate, the right edge of the min
    // thumb's bitmap.
    double x = Math.abs(screenCoord - normalizedToScreen(thumbValue) - thumbWidth);
    return x <= (thumbHalfWidth * coeff);
  }

  public void startDragging() {
    this.dragging = true;
  }

  /**
   * A callback for objects to implement to be notified about changes to the range
   */
  public interface OnRangeSeekBarChangeListener {

    /**
     * Receives the selected times, an event code (0 down, 2 move, 1 up), whether the last move was
     * clamped by the minimum gap, and the thumb in use.
     */
    void onRangeSeekBarChanged(DotRangeSeekBar bar, long minValue, long maxValue,
        int isFirstSetData, boolean isLimitedWhenChangeValue, Thumb which);
  }
}
