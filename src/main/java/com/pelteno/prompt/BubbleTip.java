package com.pelteno.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text bubble shown above a view (the like button's "点个赞" guide): it sits in the
 * activity's content layer, centred over its anchor, and goes away when tapped or after
 * {@link #SHOW_MILLIS}. {@code BubbleTip.with(anchor).setText(..).show()} returns the bubble.
 */
public class BubbleTip {

    /** How long a bubble stays up. */
    public static final long SHOW_MILLIS = 3000L;

    public interface OnShowListener {
        void onShow(View view);
    }

    public interface OnDismissListener {
        void onDismiss(View view);
    }

    private final View anchor;
    private CharSequence text;
    private OnShowListener showListener;
    private OnDismissListener dismissListener;

    private BubbleTip(View anchor) {
        this.anchor = anchor;
    }

    public static BubbleTip with(View anchor) {
        return new BubbleTip(anchor);
    }

    public BubbleTip setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public BubbleTip setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
        return this;
    }

    public BubbleTip setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * Adds the bubble over the anchor once the anchor is laid out. Without an activity content
     * layer to put it in, the bubble is returned unattached (never shown).
     */
    public BubbleView show() {
        final BubbleView bubble = new BubbleView(anchor.getContext(), anchor, dismissListener);
        bubble.setText(text);
        Activity activity = findActivity(anchor.getContext());
        final ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return bubble;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (!anchor.isShown()) {
                    return;
                }
                content.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                bubble.placeOver(content);
                if (showListener != null) {
                    showListener.onShow(bubble);
                }
                bubble.postDelayed(bubble.dismissRunnable, SHOW_MILLIS);
            }
        });
        return bubble;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The bubble itself: white text on a dark rounded background. */
    public static class BubbleView extends TextView {

        private final View anchor;
        private final OnDismissListener dismissListener;
        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        BubbleView(Context context, View anchor, OnDismissListener dismissListener) {
            super(context);
            this.anchor = anchor;
            this.dismissListener = dismissListener;
            int pad = dp(8);
            setPadding(pad, pad / 2, pad, pad / 2);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(12));
            setBackgroundDrawable(background);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /** Centres the bubble horizontally over the anchor, just above it. */
        void placeOver(ViewGroup content) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int[] anchorAt = new int[2];
            int[] contentAt = new int[2];
            anchor.getLocationInWindow(anchorAt);
            content.getLocationInWindow(contentAt);
            setX(anchorAt[0] - contentAt[0] + (anchor.getWidth() - getMeasuredWidth()) / 2f);
            setY(Math.max(0, anchorAt[1] - contentAt[1] - getMeasuredHeight()));
        }

        /** Takes the bubble off the screen; the dismiss listener hears of it once. */
        public void dismiss() {
            removeCallbacks(dismissRunnable);
            ViewGroup parent = (ViewGroup) getParent();
            if (parent == null) {
                return;
            }
            parent.removeView(this);
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics());
        }
    }
}
