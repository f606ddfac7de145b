/*
 * Routes touches on a comment's text. A finger lift that lands on no ClickableSpan clicks the row
 * view given at construction instead. Every other event, and any lift on a link, goes to
 * LinkMovementMethod's usual link handling.
 */
package com.yixia.videoeditor.comment;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Links in a comment row's text take their taps; a tap on the text outside a link is the row's tap.
 */
public class CommentLinkMovementMethod extends LinkMovementMethod {

    private final ViewGroup itemView;

    public CommentLinkMovementMethod(ViewGroup itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only ACTION_UP is checked, so down and move events still reach the base class. The
        // result of performClick marks the lift as consumed when the row has a click listener.
        if (event.getAction() == MotionEvent.ACTION_UP && linkAt(widget, buffer, event) == null) {
            return itemView.performClick();
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static ClickableSpan linkAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        // Before the first layout pass there is no Layout, so the touch counts as off any link.
        if (layout == null) {
            return null;
        }
        // Touch coordinates are relative to the view. Subtracting the total padding and adding the
        // scroll turns them into layout coordinates; for example, x 50 with 16 padding and no
        // scroll gives layout x 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        return links.length == 0 ? null : links[0];
    }
}
