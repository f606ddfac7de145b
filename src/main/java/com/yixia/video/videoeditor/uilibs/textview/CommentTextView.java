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
	/**
	 * Super still runs for every event, but while touchEnabled the result is touchHandled, which
	 * is reset to false before each event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchHandled = false;
		boolean result = super.onTouchEvent(event);
		return touchEnabled ? touchHandled : result;
	}

	/**
	 * Always reports no focusable content, whatever its spans contain.
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}
}
