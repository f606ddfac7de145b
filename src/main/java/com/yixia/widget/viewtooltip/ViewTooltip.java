/*
 * on(view) makes a builder that owns one TooltipView, and the setters write straight into its
 * TextView, background drawable and PopupWindow. build posts show() to the anchor and returns the
 * TooltipView at once. show measures the text, offsets the popup from the anchor's bottom-left
 * corner by position, tells the listener and schedules the auto-hide. dismiss marks the tip and
 * reports onHide only when the popup was actually showing.
 */
package com.yixia.widget.viewtooltip;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble next to a view: built with on(view) and the setters, build shows it (once the view is
 * laid out) above, below, left or right of the view, and it hides on a tap, on dismiss, or after the
 * auto-hide delay. The listener hears when it shows and when it hides.
 */
public class ViewTooltip {

    public enum Position {LEFT, RIGHT, TOP, BOTTOM}

    public interface Listener {
        void onDisplay(View tooltip);

        void onHide(View tooltip);
    }

    /** A listener for callers that act on neither event: it only logs them. */
    public static class SimpleListener implements Listener {
        @Override
        public void onDisplay(View tooltip) {
            Log.d("ViewTooltip", "shown");
        }

        @Override
        public void onHide(View tooltip) {
            Log.d("ViewTooltip", "hidden");
        }
    }

    private final View anchor;
    private final TooltipView tooltipView;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
        this.tooltipView = new TooltipView(anchor);
    }

    public static ViewTooltip on(View anchor) {
        return new ViewTooltip(anchor);
    }

    public ViewTooltip textSize(int unit, float size) {
        tooltipView.textView.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip padding(int padding) {
        // padding takes dp; e.g. 8 at density 2 becomes 16 px on all four sides.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                anchor.getResources().getDisplayMetrics());
        tooltipView.textView.setPadding(px, px, px, px);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltipView.textView.setTextColor(color);
        return this;
    }

    public ViewTooltip background(int color) {
        tooltipView.background.setColor(color);
        return this;
    }

    public ViewTooltip position(Position position) {
        tooltipView.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        tooltipView.textView.setText(text);
        return this;
    }

    public ViewTooltip withShadow(boolean shadow) {
        tooltipView.popup.setElevation(shadow ? 8 * anchor.getResources().getDisplayMetrics().density : 0);
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long delayMillis) {
        // autoHide false stores 0, and so does any delay of 0 or less in effect, since show only
        // schedules a hide for a value above 0.
        tooltipView.autoHideMillis = autoHide ? delayMillis : 0;
        return this;
    }

    public ViewTooltip withListener(Listener listener) {
        tooltipView.listener = listener;
        return this;
    }

    /** Shows the tip and returns it. */
    public TooltipView build() {
        // Posting runs show later on the anchor's queue rather than inside build, so a dismiss
        // that comes first leaves show to return without displaying.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                tooltipView.show();
            }
        });
        return tooltipView;
    }

    /** The shown tip. */
    public static class TooltipView {
        private final View anchor;
        final TextView textView;
        final GradientDrawable background = new GradientDrawable();
        final PopupWindow popup;
        Position position = Position.BOTTOM;
        long autoHideMillis;
        Listener listener;
        /**
         * Set by dismiss and checked by show, so a tip dismissed before its posted show runs never
         * appears.
         */
        private boolean dismissed;

        TooltipView(View anchor) {
            this.anchor = anchor;
            textView = new TextView(anchor.getContext());
            background.setCornerRadius(4 * anchor.getResources().getDisplayMetrics().density);
            textView.setBackground(background);
            popup = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        void show() {
            // With no window token the anchor has no window to attach the popup to; the tip is
            // then skipped, and nothing tries to show it again.
            if (dismissed || anchor.getWindowToken() == null) {
                return;
            }
            // Measured with no limits so w and h are the text's natural size, which the offsets
            // below need before the popup exists on screen.
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = textView.getMeasuredWidth();
            int h = textView.getMeasuredHeight();
            int x;
            int y;
            switch (position) {
                case TOP:
                    // TOP centres across the anchor and lifts the tip by the anchor's height plus
                    // its own; e.g. anchor 100×40, tip 60×30 gives x=20, y=-70.
                    x = (anchor.getWidth() - w) / 2;
                    y = -anchor.getHeight() - h;
                    break;
                case LEFT:
                    // LEFT and RIGHT centre vertically: with the same sizes y=-(40+30)/2=-35,
                    // putting the tip's middle at the anchor's middle; LEFT gives x=-60, RIGHT
                    // x=100.
                    x = -w;
                    y = -(anchor.getHeight() + h) / 2;
                    break;
                case RIGHT:
                    x = anchor.getWidth();
                    y = -(anchor.getHeight() + h) / 2;
                    break;
                default:
                    // BOTTOM drops the tip just below the anchor, centred; the same sizes give
                    // x=20, y=0.
                    x = (anchor.getWidth() - w) / 2;
                    y = 0;
                    break;
            }
            popup.showAsDropDown(anchor, x, y);
            if (listener != null) {
                listener.onDisplay(textView);
            }
            if (autoHideMillis > 0) {
                // If a tap dismissed the tip first, this delayed call finds the popup closed and
                // reports nothing again.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, autoHideMillis);
            }
        }

        public void dismiss() {
            dismissed = true;
            // The isShowing guard makes repeat dismisses, such as a tap followed by the auto-hide
            // timer, report onHide only once.
            if (popup.isShowing()) {
                popup.dismiss();
                if (listener != null) {
                    listener.onHide(textView);
                }
            }
        }
    }
}
