package com.kg.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.pelteno.view.RectFrameLayout;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import annotation.NotNull;
import annotation.Nullable;

import video.yixia.tv.lab.system.CommonUtils;

@Metadata(bv = {1, 0, 3}, d1 = "\0^\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0007\n\0\n\u0002\u0010\u0015\n\u0002\b\u0003\n\u0002\u0010\u0014\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0016\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0012\u0010\u001c\u001a\u00020\u001d2\b\u0010\u001e\u001a\u0004\u0018\u00010\u001fH\u0014R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0016X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0019X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u001bX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006 ", d2 = {"Lcom/kg/v1/view/FlowLightCircleView;", "Lcom/pelteno/view/RectFrameLayout;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "dp", "", "gradientColors", "", "mCurrDegree", "mCurrDegree2", "mDots", "", "mFrameRect", "Landroid/graphics/RectF;", "mMatrix", "Landroid/graphics/Matrix;", "mPaint", "Landroid/graphics/Paint;", "mPaintEffect", "Landroid/graphics/DashPathEffect;", "mRect", "mRoundPath", "Landroid/graphics/Path;", "mShader", "Landroid/graphics/SweepGradient;", "dispatchDraw", "", "canvas", "Landroid/graphics/Canvas;", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public class FlowLightCircleView extends RectFrameLayout {
    public float dp;
    public float[] mDots;
    public float mCurrDegree;
    public float mCurrDegree2;
    public HashMap _$_findViewCache;
    public int[] gradientColors = new int[]{(int) 4294626820L, (int) 4282229500L, (int) 4294910898L, (int) 4284799540L, (int) 4294626820L, (int) 4282229500L, (int) 4294910898L, (int) 4284799540L};
    public RectF mFrameRect = new RectF();
    public Paint mPaint = new Paint();
    public Matrix mMatrix;
    public DashPathEffect mPaintEffect;
    public RectF mRect;
    public Path mRoundPath;
    public final SweepGradient mShader;

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    public FlowLightCircleView(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        this.dp = CommonUtils.dipToPx(context, 1);
        this.mShader = new SweepGradient(0.0f, 0.0f, this.gradientColors, null);
        this.mMatrix = new Matrix();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setShader(this.mShader);
        this.mPaintEffect = new DashPathEffect(new float[]{100.0f, 100.0f, 100.0f, 100.0f}, 100.0f);
        this.mRect = new RectF();
        this.mRoundPath = new Path();
    }

    // Draws a rotating gradient dashed border, clips the children to a rounded rect and keeps redrawing.
    @Override
    public void dispatchDraw(@Nullable Canvas canvas) {
        if (canvas != null) {
            canvas.save();
        }
        float width = (float) ((getWidth() * 2) + (getHeight() * 2));
        float f = width / ((float) 4);
        if ((this.mDots == null || this.mDots[0] != f) && f > 0) {
            this.mDots = new float[]{f, f, f, f};
        }
        if (this.mDots != null) {
            this.mPaintEffect = new DashPathEffect(this.mDots, ((float) 4) * f * (1 - (this.mCurrDegree2 / 360.0f)));
        }
        this.mFrameRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        this.mFrameRect.inset(this.dp * 4.0f, this.dp * 4.0f);
        this.mPaint.setStrokeWidth(this.dp * ((float) 5));
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mShader.setLocalMatrix(this.mMatrix);
        this.mCurrDegree += 6.0f;
        this.mCurrDegree2 += 3.0f;
        this.mMatrix.reset();
        this.mMatrix.postRotate(this.mCurrDegree, this.mFrameRect.centerX(), this.mFrameRect.centerY());
        if (this.mCurrDegree >= ((float) 360)) {
            this.mCurrDegree = 0.0f;
        }
        if (this.mCurrDegree2 >= ((float) 360)) {
            this.mCurrDegree2 = 0.0f;
        }
        this.mPaint.setPathEffect(this.mPaintEffect);
        if (canvas != null) {
            canvas.drawRoundRect(this.mFrameRect, ((float) 12) * this.dp, ((float) 12) * this.dp, this.mPaint);
        }
        this.mRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        this.mRect.inset(((float) 6) * this.dp, ((float) 6) * this.dp);
        this.mRoundPath.reset();
        this.mRoundPath.addRoundRect(this.mRect, ((float) 10) * this.dp, ((float) 10) * this.dp, Path.Direction.CW);
        this.mRoundPath.close();
        if (canvas != null) {
            canvas.clipPath(this.mRoundPath);
        }
        super.dispatchDraw(canvas);
        if (canvas != null) {
            canvas.restore();
        }
        postInvalidate();
    }
}
