/*
 * A ScrollView that reports each scroll position change to one optional listener, passing the new
 * and old offsets.
 */
package com.kg.v1.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(ObservableScrollView view, int x, int y, int oldx, int oldy);
    }

    public OnScrollListener scrollListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScroll(this, l, t, oldl, oldt);

    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setScrollViewListener(OnScrollListener listener) {
        scrollListener = listener;
    }

}
