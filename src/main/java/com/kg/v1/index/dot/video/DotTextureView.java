/*
 * A TextureView that sizes itself to the aspect ratio of the video given by setVideoSize,
 * shrinking one side so the video fits the space the parent allows. setVideoSize stores the size
 * and requests layout only when it changes, which drives onMeasure. The constructor chain mirrors
 * Kotlin default arguments, and a small id-to-view map backs findCachedView until clearViewCache
 * empties it.
 */
package com.kg.v1.index.dot.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import java.util.HashMap;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DotTextureView extends TextureView {
  public float viewRotation;
  public int videoWidth;
  public int videoHeight;

  @JvmOverloads
  public DotTextureView(@NotNull Context context) {
    this(context, null, 0, 6, null);
  }

  @JvmOverloads public DotTextureView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
    this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
  }

  @JvmOverloads public DotTextureView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
  }

  public DotTextureView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit 2 of mask substitutes null for the attribute set and bit 4 substitutes 0 for defStyle,
    // so the two-argument constructor passes 4 and the one-argument one passes 6.
    this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
  }

  public final void setVideoSize(int width, int height) {
    if (this.videoWidth != width || this.videoHeight != height) {
      this.videoWidth = width;
      this.videoHeight = height;
      requestLayout();
    }
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
    // Until a positive video size is known the default View measuring result is kept.
    if (this.videoWidth > 0 && this.videoHeight > 0) {
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      width = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
      height = MeasureSpec.getSize(heightMeasureSpec);
      if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
        int videoW = this.videoWidth;
        int videoH = this.videoHeight;
        // With both sides fixed the larger side is reduced to keep the ratio, e.g. 1080x1920 for a
        // 1920x1080 video compares 3686400 with 1166400 and gives height 607.
        if (videoW * height < width * videoH) {
          width = (videoW * height) / videoH;
        } else if (videoW * height > width * videoH) {
          height = (videoH * width) / videoW;
        }
      } else if (widthSpecMode == MeasureSpec.EXACTLY) {
        // Width fixed: height follows the ratio unless an AT_MOST height is smaller, in which case
        // width shrinks instead.
        int scaledHeight = (width * this.videoHeight) / this.videoWidth;
        if (heightSpecMode == MeasureSpec.AT_MOST && scaledHeight > height) {
          width = (this.videoWidth * height) / this.videoHeight;
        } else {
          height = scaledHeight;
        }
      } else if (heightSpecMode == MeasureSpec.EXACTLY) {
        int scaledWidth = (height * this.videoWidth) / this.videoHeight;
        if (widthSpecMode == MeasureSpec.AT_MOST && scaledWidth > width) {
          height = (this.videoHeight * width) / this.videoWidth;
        } else {
          width = scaledWidth;
        }
      } else {
        // Neither side fixed: start from the video size and scale down for each AT_MOST limit it
        // exceeds.
        int scaledWidth = this.videoWidth;
        if (heightSpecMode == MeasureSpec.AT_MOST && this.videoHeight > height) {
          scaledWidth = (scaledWidth * height) / this.videoHeight;
        } else {
          height = this.videoHeight;
        }
        if (widthSpecMode == MeasureSpec.AT_MOST && scaledWidth > width) {
          height = (this.videoHeight * width) / this.videoWidth;
        } else {
          width = scaledWidth;
        }
      }
    }
    setMeasuredDimension(width, height);
  }

  public HashMap viewCache;

  public View findCachedView(int i) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    // A null lookup is stored as well, but get then returns null, so findViewById runs again on
    // the next call.
    View findViewById = (View) this.viewCache.get(i);
    if (findViewById == null) {
      findViewById = findViewById(i);
      this.viewCache.put(i, findViewById);
    }
    return findViewById;
  }

  public void clearViewCache() {
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }
}
