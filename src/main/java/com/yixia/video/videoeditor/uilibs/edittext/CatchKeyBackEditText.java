package com.yixia.video.videoeditor.uilibs.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 在输入法处理按键事件之前通知取消监听的EditText
 */
public class CatchKeyBackEditText extends EditText {
	/**
	 * The listener fires once per Back key press, before the input method sees it.
	 * The event then continues through normal dispatch.
	 */
	private OnCancelDialogListener cancelListener;

	public CatchKeyBackEditText(Context context) {
		super(context);
	}

	public CatchKeyBackEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CatchKeyBackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fires before the input method handles the key, so the listener runs even while the soft
	 * keyboard would otherwise consume it.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (cancelListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			cancelListener.onCancel();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnCancelDialogImp(OnCancelDialogListener listener) {
		cancelListener = listener;
	}

	public interface OnCancelDialogListener {
		public void onCancel();
	}

}
