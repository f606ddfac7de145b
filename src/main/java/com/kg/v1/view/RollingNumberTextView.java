/*
 * Shows a number inside a format string, either at once or counting up from 0 over one second with
 * a ValueAnimator, and can colour just the digits with a span. setNumber cancels any running roll
 * before starting another, and detaching cancels it too.
 */
package com.kg.v1.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动文本：数字从 0 滚到目标值，套进修饰文案（如 "%s 金币"）里显示，数字可单独着色。
 */
public class RollingNumberTextView extends TextView {

    private static final long ROLL_DURATION = 1000;

    private String decorateContent = "%s";
    private int numberTextColor;
    /**
     * A separate flag is needed because any int, 0 included, is a valid colour.
     */
    private boolean numberColorSet;
    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        super(context);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The format the number goes into, with one %s; empty keeps the bare number. */
    public void setDecorateContent(String decorateContent) {
        this.decorateContent = TextUtils.isEmpty(decorateContent) ? "%s" : decorateContent;
    }

    public void setNumberTextColor(int color) {
        this.numberTextColor = color;
        this.numberColorSet = true;
    }

    /**
     * Shows the number, rolled up from 0 when animate is true.
     */
    public void setNumber(long number, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Zero has nothing to roll through, so it is shown directly, like a call without
        // animation.
        if (!animate || number == 0) {
            show(number);
            return;
        }
        final ValueAnimator rolling = ValueAnimator.ofFloat(0f, 1f);
        final long target = number;
        rolling.setDuration(ROLL_DURATION);
        rolling.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The last frame shows the exact target rather than a rounded product; e.g. target
                // 250 at fraction 0.5 shows 125. Negative targets count down from 0 the same way.
                show(fraction >= 1f ? target : Math.round(target * (double) fraction));
            }
        });
        animator = rolling;
        rolling.start();
    }

    private void show(long value) {
        String number = String.valueOf(value);
        String text = String.format(decorateContent, number);
        if (!numberColorSet) {
            setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // The span starts where %s sits in the format and covers the digits; with "%s 金币" and 125
        // the text is "125 金币" and characters 0 to 3 are coloured.
        int start = decorateContent.indexOf("%s");
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(numberTextColor), start, start + number.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
