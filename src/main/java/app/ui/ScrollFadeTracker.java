/*
 * Maps a ScrollView's vertical scroll offset to a progress from 0 to 1 across an anchor view's
 * span, and forwards it to a listener.
 */
package app.ui;

import android.view.View;
import android.widget.ScrollView;

public class ScrollFadeTracker {

    public interface ProgressListener {

        void onProgress(float progress);

    }

    public ScrollView scrollView;
    public View anchorView;

    public int startTop = -1;
    public int endBottom = -1;

    public float progress;

    public ProgressListener listener;

    /**
     * A null scrollView leaves both view fields null, which makes onScrollChanged do nothing.
     */
    public ScrollFadeTracker(final ScrollView scrollView, final int id) {
        if (scrollView == null) {
            return;
        }
        this.scrollView = scrollView;
        this.anchorView = scrollView.findViewById(id);
    }

    public ScrollFadeTracker(ScrollView scroll, final View anchor) {
        if (scroll == null)
            return;
        this.scrollView = scroll;
        this.anchorView = anchor;
    }

    // 根据滚动位置计算anchor从顶部到底部的进度（0~1）
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The anchor's top and bottom are read on the first call and cached until reset. Example
        // with top 100 and bottom 300: t 50 reports 0, t 200 reports 0.5, and t 300 or more
        // reports 1. Only the in-between case updates the progress field.
        if (scrollView == null || anchorView == null) {
            return;
        }

        if (startTop == -1) {
            startTop = anchorView.getTop();
            endBottom = anchorView.getBottom();
        }

        if (startTop == -1) {
            return;
        }

        if (endBottom > t) {
            if (startTop > t) {
                if (listener != null) {
                    listener.onProgress(0);
                }
                return;
            }
            progress = (t - startTop) / (float) (endBottom - startTop);
            if (listener != null) {
                listener.onProgress(progress);
            }
        } else {
            if (listener != null) {
                listener.onProgress(1);
            }
        }
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Call this after a layout change so that the next scroll re-reads the anchor bounds.
     */
    public void reset() {
        startTop = -1;
        endBottom = -1;
    }

}
