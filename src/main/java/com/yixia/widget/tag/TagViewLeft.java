package com.yixia.widget.tag;

import android.content.Context;
import android.util.AttributeSet;

/** A mark whose label follows its dot; expanded, it shows the button that removes it. */
public class TagViewLeft extends TagView {

    private boolean expanded;

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        removeView.setVisibility(VISIBLE);
    }

    public void collapse() {
        expanded = false;
        removeView.setVisibility(GONE);
    }
}
