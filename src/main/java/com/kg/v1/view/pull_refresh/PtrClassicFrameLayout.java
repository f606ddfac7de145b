/*
 * Adds a 60dp text header as the first child and updates its wording as the parent layout reports
 * the pull.
 */
package com.kg.v1.view.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Pull to refresh with a text header: "下拉刷新", "释放刷新", then "正在刷新" while refreshing. */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        // Index 0 makes this the header and leaves the inflated child last, as the content that
        // gets pulled.
        addView(headerText, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    @Override
    protected void onPullChanged(int offset, boolean releaseToRefresh) {
        // moveTo reports every offset, including the return to 0 after refreshComplete has cleared
        // refreshing, which resets the text to the pull hint.
        if (isRefreshing()) {
            headerText.setText("正在刷新");
        } else {
            headerText.setText(releaseToRefresh ? "释放刷新" : "下拉刷新");
        }
    }
}
