/*
 * Forces a frame's height from its width: the width less a gap, times 0.5625 (9:16). The gap is
 * 30dp in pixels when FeedUiConfig.isFeatureDisabled() is true at construction, else 0, and it
 * never changes afterwards. Child views can be found by id through a lazily made cache.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.device.util.FeedUiConfig;

import video.yixia.tv.lab.system.UIUtils;

public final class ScaleVideoAreaContainer extends FrameLayout {
    public HashMap<Integer, View> viewCache;
    public final double scale;
    public final int gap;

    public ScaleVideoAreaContainer(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public ScaleVideoAreaContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaleVideoAreaContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.scale = 0.5625d;
        this.gap = FeedUiConfig.isFeatureDisabled() ? UIUtils.dipToPx(context, 30) : 0;
    }

    // Height is derived from the width (minus the gap) at the fixed scale
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always EXACTLY. Example: width 1080 and gap 0 give 1080*0.5625+0.5 =
        // 608.0, so the height is 608. Gap 90 gives 557.375, which rounds up to 558.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) Math.ceil(((double) (MeasureSpec.getSize(widthMeasureSpec) - this.gap)) * this.scale + ((double) 0.5f)), MeasureSpec.EXACTLY));
    }

    public View findCachedView(int v) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(Integer.valueOf(v));
        // A null result is stored too but still reads as a miss, so an id with no view is searched
        // again on every call.
        if (view == null) {
            View findViewById = findViewById(v);
            this.viewCache.put(Integer.valueOf(v), findViewById);
            view = findViewById;
        }
        return view;
    }

    /**
     * Cached views stay until this is called, so call it whenever children are removed or
     * replaced.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
