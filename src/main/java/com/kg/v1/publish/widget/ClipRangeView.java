package com.kg.v1.publish.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;

import annotation.NotNull;
import annotation.Nullable;

import video.yixia.tv.lab.utils.StringUtils;

@Metadata(bv = {1, 0, 3}, d1 = "\0j\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\t\u0018\u00002\u00020\u0001:\u0001=B\u0019\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006J\u000e\u0010!\u001a\u00020\b2\u0006\u0010\"\u001a\u00020\bJ\u0010\u0010#\u001a\u00020$2\u0006\u0010%\u001a\u00020&H\u0002J\u0010\u0010'\u001a\u00020$2\u0006\u0010%\u001a\u00020&H\u0002J\u0010\u0010(\u001a\u00020$2\u0006\u0010%\u001a\u00020&H\u0002J\u0010\u0010)\u001a\u00020*2\u0006\u0010+\u001a\u00020\bH\u0002J\u0010\u0010,\u001a\u00020$2\u0006\u0010%\u001a\u00020&H\u0014J(\u0010-\u001a\u00020$2\u0006\u0010.\u001a\u00020\u00162\u0006\u0010/\u001a\u00020\u00162\u0006\u00100\u001a\u00020\u00162\u0006\u00101\u001a\u00020\u0016H\u0014J\u0012\u00102\u001a\u0002032\b\u00104\u001a\u0004\u0018\u000105H\u0016J\u0006\u00106\u001a\u00020$J\u000e\u00107\u001a\u00020$2\u0006\u00108\u001a\u00020\rJ\u0016\u00109\u001a\u00020$2\u0006\u0010:\u001a\u00020\b2\u0006\u0010;\u001a\u00020\bJ\b\u0010<\u001a\u00020$H\u0002R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\f\u001a\u00020\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R\u000e\u0010\u0012\u001a\u00020\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0016X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0019\u001a\u00020\u0016X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u001a\u001a\u0004\u0018\u00010\u001bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u001d\"\u0004\b\u001e\u0010\u001fR\u000e\u0010 \u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006>", d2 = {"Lcom/kg/v1/publish/widget/ClipRangeView;",
        "Landroid/view/View;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;",
        "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "dp", "", "endRange", "mBackRect",
        "Landroid/graphics/RectF;", "mDuration", "", "getMDuration", "()J", "setMDuration", "(J)V", "mPaint",
        "Landroid/graphics/Paint;", "mRangeRect", "mSpilteCount", "", "mTouchEndRect", "mTouchStartRect", "mTouchType",
        "onRangeChangeListener", "Lcom/kg/v1/publish/widget/ClipRangeView$OnRangeChangeListener;",
        "getOnRangeChangeListener", "()Lcom/kg/v1/publish/widget/ClipRangeView$OnRangeChangeListener;",
        "setOnRangeChangeListener", "(Lcom/kg/v1/publish/widget/ClipRangeView$OnRangeChangeListener;)V", "startRange",
        "dipToPx", "dipValue", "drawBackground", "", "canvas", "Landroid/graphics/Canvas;", "drawForeground",
        "drawIndexText", "getTimeText", "", "percent", "onDraw", "onSizeChanged", "w", "h", "oldw", "oldh",
        "onTouchEvent", "", "event", "Landroid/view/MotionEvent;", "reset", "setMaxDuration", "duration", "setRange",
        "start", "end", "updateRangeRect", "OnRangeChangeListener", "app_bbRelease"}, k = 1, mv = {1, 1, 16})
public final class ClipRangeView extends View {
   public final int mSpilteCount = 4;
   public float startRange;
   public float endRange = 1.0F;
   public long mDuration;
   public int mTouchType = -1;
   public Paint mPaint = new Paint();
   public RectF mBackRect = new RectF();
   public RectF mRangeRect = new RectF();
   public RectF mTouchStartRect = new RectF();
   public RectF mTouchEndRect = new RectF();
   public float dp;
   @Nullable
   public OnRangeChangeListener onRangeChangeListener;
   public HashMap _$_findViewCache;

   public final float dipToPx(float dipValue) {
      Context context = this.getContext();
      Resources resources = context.getResources();
      float density;
      if(resources.getDisplayMetrics() == null) {
         density = 1.0F;
      } else {
         context = this.getContext();
         Resources currentResources = context.getResources();
         density = currentResources.getDisplayMetrics().density;
      }

      return dipValue * density + 0.5F;
   }

   private final void drawBackground(Canvas canvas) {
      this.mPaint.setColor((int)2164260863L);
      canvas.drawRoundRect(this.mBackRect, this.dp, this.dp, this.mPaint);
   }

   private final void drawForeground(Canvas canvas) {
      this.mPaint.setColor((int)4294961920L);
      canvas.drawRoundRect(this.mRangeRect, this.dp, this.dp, this.mPaint);
      // Short vertical grip lines on both handles
      this.mPaint.setColor((int)4278452761L);
      this.mPaint.setStrokeWidth(this.dp);
      float startX = this.mRangeRect.left + this.dp * 5.0F;
      float startY = this.mRangeRect.centerY() - this.dp * 2.0F;
      float stopX = this.mRangeRect.left + this.dp * 5.0F;
      float stopY = this.mRangeRect.centerY() + this.dp * 2.0F;
      canvas.drawLine(startX, startY, stopX, stopY, this.mPaint);
      startX = this.mRangeRect.right - this.dp * 5.0F;
      startY = this.mRangeRect.centerY() - this.dp * 2.0F;
      stopX = this.mRangeRect.right - this.dp * 5.0F;
      stopY = this.mRangeRect.centerY() + this.dp * 2.0F;
      canvas.drawLine(startX, startY, stopX, stopY, this.mPaint);
   }

   private final void updateRangeRect() {
      this.mRangeRect.set(this.mBackRect.left + this.mBackRect.width() * this.startRange, this.mBackRect.top,
              this.mBackRect.left + this.mBackRect.width() * this.endRange, this.mBackRect.bottom);
      // Enlarged touch areas around each handle
      float touchPadding = (float)24 * this.dp;
      this.mTouchStartRect.set(this.mRangeRect.left - touchPadding, this.mRangeRect.top - touchPadding,
              this.mRangeRect.left + touchPadding, this.mRangeRect.bottom + touchPadding);
      this.mTouchEndRect.set(this.mRangeRect.right - touchPadding, this.mRangeRect.top - touchPadding,
              this.mRangeRect.right + touchPadding, this.mRangeRect.bottom + touchPadding);
      this.invalidate();
      OnRangeChangeListener listener = this.onRangeChangeListener;
      if(listener != null) {
         listener.onRangeChanged(this.startRange, this.endRange);
      }

   }

   public final long getMDuration() {
      return this.mDuration;
   }

   public final void setMDuration(long duration) {
      this.mDuration = duration;
   }

   public final void setMaxDuration(long duration) {
      this.mDuration = duration;
      this.updateRangeRect();
   }

   @Nullable
   public final OnRangeChangeListener getOnRangeChangeListener() {
      return this.onRangeChangeListener;
   }

   public final void setOnRangeChangeListener(@Nullable OnRangeChangeListener listener) {
      this.onRangeChangeListener = listener;
   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      super.onDraw(canvas);
      this.drawBackground(canvas);
      this.drawForeground(canvas);
      this.drawIndexText(canvas);
   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      float margin = (float)19 * this.dp;
      this.mBackRect.set(margin, (float)h - (float)13 * this.dp, (float)w - margin, (float)h);
      this.updateRangeRect();
   }

   @Override
   public boolean onTouchEvent(@Nullable MotionEvent event) {
      if(event != null) {
         switch(event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // 0: start handle, 1: end handle, -1: neither
            int touchType;
            if(this.mTouchStartRect.contains(event.getX(), event.getY())) {
               touchType = 0;
            } else if(this.mTouchEndRect.contains(event.getX(), event.getY())) {
               touchType = 1;
            } else {
               touchType = -1;
            }

            this.mTouchType = touchType;
            break;
         case MotionEvent.ACTION_MOVE:
            float percent;
            if(event.getX() < this.mBackRect.left) {
               percent = 0.0F;
            } else if(event.getX() > this.mBackRect.right) {
               percent = 1.0F;
            } else {
               switch(this.mTouchType) {
               case 0:
                  percent = (event.getX() - this.mBackRect.left) / this.mBackRect.width();
                  break;
               case 1:
                  percent = (event.getX() - this.mBackRect.left) / this.mBackRect.width();
                  break;
               default:
                  percent = 0.0F;
               }
            }

            // Handles keep at least 0.1 of the range apart
            switch(this.mTouchType) {
            case 0:
               if(this.endRange - percent < 0.1) {
                  return true;
               }

               this.startRange = percent;
               break;
            case 1:
               if(percent - this.startRange < 0.1) {
                  return true;
               }

               this.endRange = percent;
            }

            this.updateRangeRect();
         }
      }

      return true;
   }

   public final void setRange(float start, float end) {
      this.startRange = start;
      this.endRange = end;
      if(this.endRange > (float)1) {
         this.endRange = 1.0F;
      }

      this.updateRangeRect();
   }

   private final String getTimeText(float percent) {
      String text = StringUtils.stringForTime((int)((float)this.mDuration * percent));
      return text;
   }

   private final void drawIndexText(Canvas canvas) {
      if(this.mDuration >= 0L) {
         float textGap = 4.0F * this.dp;
         float padding = (float)20 * this.dp;
         float step = (this.mBackRect.width() - padding) / (float)(this.mSpilteCount * 2);
         float textSize = 9.0F * this.dp;
         int index = 0;

         // Even steps draw a time label, odd steps a tick mark between labels
         while(true) {
            int lastIndex = this.mSpilteCount * 2;
            if(index > lastIndex) {
               return;
            }

            if(index % 2 == 0) {
               float percent = (float)(index / 2) * (1.0F / (float)this.mSpilteCount);
               this.mPaint.setColor(1358954495);
               this.mPaint.setTextSize(textSize);
               String text = this.getTimeText(percent);
               float x = this.mBackRect.left + (float)index * step;
               float y = this.mBackRect.top - textSize - textGap;
               canvas.drawText(text, x, y, this.mPaint);
            } else {
               float x = this.mBackRect.left + (float)index * step + padding / (float)this.mSpilteCount;
               float y = this.mBackRect.top - textGap - 1.4F * textSize;
               canvas.drawRect(x, y - this.dp, x + (float)2 * this.dp, y + this.dp, this.mPaint);
            }

            ++index;
         }
      }

   }

   public final void reset() {
      this.startRange = 0.0F;
      this.endRange = 1.0F;
      this.updateRangeRect();
   }

   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public void _$_clearFindViewByIdCache() {
      if(this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   public ClipRangeView(@Nullable Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.dp = this.dipToPx(1.0F);
      this.mPaint.setAntiAlias(true);
      this.mPaint.setStyle(Paint.Style.FILL);
   }

   public interface OnRangeChangeListener {
      void onRangeChanged(float start, float end);
   }
}
