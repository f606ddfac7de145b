/*
 * An EditText that calls an optional listener on every dispatched touch event, before normal
 * dispatch, without changing how the event is handled.
 */
package com.yixia.videoeditor.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MEditText extends EditText {

	public MEditText(Context context) {
		super(context);
	}
	
	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private DispatchTouchListener touchListener;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With no listener set, touches pass straight through. The listener fires for every event,
		// including move and up, not just the first touch.
		if( touchListener != null ){
			touchListener.onDispatchTouch();
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	public void setEditTextDispatchTouchListener(DispatchTouchListener touch){
		touchListener = touch;
	}

	public interface DispatchTouchListener {
		
		void onDispatchTouch();
		
	}
	
}
