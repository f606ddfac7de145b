/*
 * Turns touches on a plain view into tap, double-tap, long-press and vertical fling callbacks on
 * one GestureListener. Each event goes first to a GestureDetectorCompat, whose inner listener
 * reports confirmed single taps, double taps, long presses and flings. The event then reaches
 * onTouchEvent's own ACTION_DOWN logic, which counts rapid repeated taps. The two paths share
 * lastTapTime and getGestureListener: a detected double tap stamps the time, and the down check
 * and the single-tap suppression read it. With no listener set, no callbacks fire, but touches are
 * still consumed.
 */
package com.daldevik.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import annotation.Nullable;

import screen.ScreenSize;

import video.yixia.tv.lab.logger.DebugLog;

public class EmptyViewWithGesture extends View {
	private GestureDetectorCompat gestureDetector;
	private GestureListener listener;
	/**
	 * Time of the last down counted as a rapid repeat or of the last double tap; 0 once the repeat
	 * run has ended.
	 */
	private long lastTapTime = 0;
	/**
	 * Set once the first rapid repeat of a run has been reported; while set, confirmed single taps
	 * are not reported.
	 */
	private boolean getGestureListener;
	/**
	 * Minimum vertical travel in pixels for a fling to count, one fiftieth of the screen width, so
	 * a 1080-pixel-wide screen gives 21.
	 */
	private int flingThreshold;

	public EmptyViewWithGesture(Context context) {
		this(context, null);
	}

	public EmptyViewWithGesture(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyViewWithGesture(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupGestureDetector();
		flingThreshold = ScreenSize.getScreenWidth()/50;
	}
	
	private void dispatchTap(boolean singleTap, float x, float y) {
		if (listener != null) {
			listener.onTapAt(singleTap, x, y);
		}
	}

	private void setupGestureDetector() {
		GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new TouchGestureListener();
		gestureDetector = new GestureDetectorCompat(getContext(), simpleOnGestureListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The detector must see the event before the switch. On the second down of a double tap it
		// calls onDoubleTap, which sets lastTapTime, so the check below finds a gap under 350 ms
		// for that same down.
		gestureDetector.onTouchEvent(event);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if(DebugLog.isDebug()){
					DebugLog.d("Gesture", "EmptyViewWithGesture", "ACTION_DOWN");
				}
				// Taps at 0 and 200 ms make a double tap, so the second down reports
				// onTapAt(true). A third down at 450 ms is 250 ms after it and reports
				// onTapAt(false).
				if (System.currentTimeMillis() - lastTapTime < 350) {
					if (!getGestureListener) {
						getGestureListener = true;
						dispatchTap(true, event.getRawX(), event.getRawY());
					} else {
						dispatchTap(false, event.getRawX(), event.getRawY());
					}
					lastTapTime = System.currentTimeMillis();
				} else {
					// A down outside the window ends any run: the state is cleared and
					// onDoubleTapTimeout fires, so it also fires on every isolated first tap.
					lastTapTime = 0;
					getGestureListener = false;
					if(listener !=null){
						listener.onDoubleTapTimeout();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(DebugLog.isDebug()){
					DebugLog.d("Gesture", "EmptyViewWithGesture", "ACTION_UP");
				}
				if(listener !=null){
					listener.onTouchUp();
				}
				break;
		}
		// Consumes every event so the view keeps receiving the rest of each gesture.
		return true;
	}

	public void setGestureListenerForUser(GestureListener gestureListener) {
		this.listener = gestureListener;
	}

	public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (listener != null) {
				if(!getGestureListener){
					// Passes view-local coordinates, while onTapAt and onDoubleTapAt receive raw
					// screen coordinates.
					listener.onSingleTapAt(e.getX(), e.getY());
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			lastTapTime = System.currentTimeMillis();
			if (listener != null) {
				listener.onDoubleTapAt(e.getRawX(), e.getRawY());
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if(DebugLog.isDebug()){
				DebugLog.d("Gesture", "EmptyViewWithGesture", "onLongPress");
			}
			if (listener != null) {
				listener.onLongPressAt(e.getX(), e.getY());
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only mostly vertical swipes count: vertical travel must exceed both the threshold
			// and the horizontal travel. With a threshold of 21, a swipe from y 800 to y 700 that
			// moves 30 sideways passes, and because it moved upward it calls onLongPressEnd.
			if (listener != null && Math.abs(e1.getRawY() - e2.getRawY()) > Math.max(flingThreshold, Math.abs(e1.getRawX()-e2.getRawX()))) {
				if(e1.getRawY() > e2.getRawY()){
					listener.onLongPressEnd();
				}else{
					listener.onFlingDown();
				}
				return true;
			}
			// Short or mostly horizontal flings are left unhandled.
			return false;
		}
	}

	public interface GestureListener {
		/**
		 * @param firstTap true for the first quick repeated tap, false for the following ones
		 */
		public void onTapAt(boolean firstTap, float x, float y);
		public void onDoubleTapAt(float x, float y);
		public void onTouchUp();
		public void onSingleTapAt(float x, float y);
		public void onLongPressAt(float x, float y);
		public void onLongPressEnd();
		public void onFlingDown();
		public void onDoubleTapTimeout();
	}

}
