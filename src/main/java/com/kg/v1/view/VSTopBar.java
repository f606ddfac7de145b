package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * A page's top bar: a back word on the left, the page title in the centre and an optional
 * action word on the right (shown once it is set).
 */
public class VSTopBar extends LinearLayout {

    public final TextView leftView;
    public final TextView centreView;
    public final TextView rightView;

    public VSTopBar(Context context) {
        this(context, null);
    }

    public VSTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new TextView(context);
        leftView.setText(R.string.vs_top_bar_back);
        centreView = new TextView(context);
        centreView.setGravity(Gravity.CENTER);
        rightView = new TextView(context);
        rightView.setVisibility(GONE);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(centreView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCentreText(int resId) {
        centreView.setText(resId);
    }

    /** Sets the right-hand action word and shows it (visible) or hides it. */
    public void setRightText(int resId, boolean visible) {
        rightView.setText(resId);
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
