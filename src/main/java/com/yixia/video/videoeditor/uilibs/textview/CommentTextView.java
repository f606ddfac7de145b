/*
 * Text view for comments that reports a touch as consumed only when ClickableMovementMethod found
 * a ClickableSpan under it, so other touches fall through to parent views. The movement method
 * sets touchHandled during super.onTouchEvent, and onTouchEvent reads it right after.
 */
package com.yixia.video.videoeditor.uilibs.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论文本 TextView
 */
public class CommentTextView extends TextView {

	boolean touchHandled;
	boolean touchEnabled = true;

	public CommentTextView(Context context) {
		super(context);

	}
	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset before delegating, so a flag left from an earlier event cannot mark this one as
		// handled; with touchEnabled false the usual TextView result is returned.
		touchHandled = false;
		boolean result = super.onTouchEvent(event);
		return touchEnabled ? touchHandled : result;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	/**
	 * Lets the spans of the text be tapped: a tap on a ClickableSpan runs it and marks the touch as
	 * handled by the CommentTextView, so taps elsewhere reach the views under it.
	 */
	public static class ClickableMovementMethod extends android.text.method.LinkMovementMethod {

		private static ClickableMovementMethod instance;

		public static ClickableMovementMethod getInstance() {
			if (instance == null) {
				instance = new ClickableMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, android.text.Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Moves the touch into layout coordinates by removing padding and adding scroll,
				// then maps it to a character offset on the touched line.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				android.text.Layout layout = widget.getLayout();
				int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				android.text.style.ClickableSpan[] links = buffer.getSpans(offset, offset, android.text.style.ClickableSpan.class);
				if (links.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						// The span's click runs only on ACTION_UP; ACTION_DOWN on a span is still
						// consumed, so the rest of the gesture comes back here.
						links[0].onClick(widget);
					}
					if (widget instanceof CommentTextView) {
						((CommentTextView) widget).touchHandled = true;
					}
					return true;
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}
