package com.kg.v1.redpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The red-packet tips that float over the home page. The home page hides them while its menu is
 * open and shows them again after (setFloatVisibility): the call reaches the layout on screen, and
 * one attached later starts with the last visibility asked for.
 */
public class RedPacketFloatTipsLayout extends FrameLayout {

    private static WeakReference<RedPacketFloatTipsLayout> attached = new WeakReference<>(null);
    private static int floatVisibility = View.VISIBLE;

    public RedPacketFloatTipsLayout(Context context) {
        super(context);
    }

    public RedPacketFloatTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setFloatVisibility(int visibility) {
        floatVisibility = visibility;
        RedPacketFloatTipsLayout layout = attached.get();
        if (layout != null) {
            layout.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = new WeakReference<>(this);
        setVisibility(floatVisibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached.get() == this) {
            attached = new WeakReference<>(null);
        }
    }
}
