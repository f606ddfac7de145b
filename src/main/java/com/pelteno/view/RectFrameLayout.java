package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The common views' frame layout that subclasses (FlowLightCircleView) draw a frame around; it
 * lays out its children as a FrameLayout does.
 */
public class RectFrameLayout extends FrameLayout {

    public RectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
