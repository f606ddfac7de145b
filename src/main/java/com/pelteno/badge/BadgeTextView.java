package com.pelteno.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small red badge (a count or a short word such as 新) laid on a target view, at the top-right
 * corner of the target's centred content of the given width. No count (0) or no text hides it.
 */
public class BadgeTextView extends TextView {

    public static final int MAX_COUNT = 99;

    /** the badge's height with text, and the dot's size, dp */
    private static final int TEXT_SIZE = 16;
    private static final int DOT_SIZE = 8;

    private int targetWidth;
    private String content;

    public BadgeTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setMinWidth(dp(TEXT_SIZE));
        setMinHeight(dp(TEXT_SIZE));
        setVisibility(View.GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Puts the badge into target (a view group) on top of its children; called again, it moves
     * there from where it was.
     */
    public void setTargetView(View target) {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (!(target instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) target;
        ViewGroup.LayoutParams params;
        if (group instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relative.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params = relative;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        group.addView(this, params);
        applyTargetWidth();
    }

    /**
     * The width of the target's centred content: the badge sits at its right edge.
     */
    public void setTargetWidth(int width) {
        this.targetWidth = width;
        applyTargetWidth();
    }

    private void applyTargetWidth() {
        // laid out centred at the top: half the content's width to the right is its right edge
        setTranslationX(targetWidth / 2f);
    }

    /**
     * Shows the count (more than {@value #MAX_COUNT} as "99+"); a negative count shows a plain dot,
     * 0 hides the badge.
     */
    public void setBadgeCount(int count) {
        if (count < 0) {
            content = null;
            setText(null);
            setMinWidth(dp(DOT_SIZE));
            setMinHeight(dp(DOT_SIZE));
            setVisibility(View.VISIBLE);
            return;
        }
        setContent(count == 0 ? null : count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
    }

    /**
     * Shows the text; null or empty hides the badge.
     */
    public void setContent(String content) {
        this.content = content;
        setMinWidth(dp(TEXT_SIZE));
        setMinHeight(dp(TEXT_SIZE));
        setText(content);
        setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * @return the text shown, null for none or a dot
     */
    public String getContent() {
        return content;
    }
}
