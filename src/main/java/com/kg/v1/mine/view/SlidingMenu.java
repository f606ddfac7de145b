/*
 * A horizontal scroller whose single LinearLayout child holds two panes. On release it snaps to
 * one of two offsets: scroll 0, where the first pane is fully shown and menuOpen is true, or
 * maxScrollX, where that pane is scrolled off and menuOpen is false. Pane widths are fixed during
 * measuring until the first changed layout, and every changed layout jumps back to the offset for
 * the current state.
 */
package com.kg.v1.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import video.yixia.tv.lab.system.UIUtils;

public class SlidingMenu extends HorizontalScrollView {
	public int screenWidth;
	/**
	 * screenWidth minus menuWidth; with a 1080 px screen and menuWidth 648, this is 432 and
	 * halfScrollX is 216.
	 */
	public int maxScrollX;
	public int halfScrollX;
	public int menuWidth;
	/**
	 * Set on the first changed layout; after that, onMeasure stops resizing the panes.
	 */
	public boolean laidOut;
	public boolean menuOpen;
	
	public boolean slideEnabled = true;

	public boolean isMenuOpen() {
		return menuOpen;
	}

	public void openMenu() {
		if (menuOpen) {
			return;
		}

		// The state flag flips at once, before the smooth scroll finishes.
		smoothScrollTo(0, 0);
		menuOpen = true;
	}

	public void closeMenu() {
		if (menuOpen) {
			smoothScrollTo(maxScrollX, 0);
			menuOpen = false;
		}
	}

	public void toggleMenu() {
		if (menuOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		screenWidth = UIUtils.getScreenWidth(context);
		// menuWidth is set only here, so the one-argument constructor leaves it 0 and maxScrollX
		// then equals screenWidth.
		menuWidth = (int) (0.6f * screenWidth);
		//如果不允许滑动，则拦截事件
		requestDisallowInterceptTouchEvent(!slideEnabled);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = UIUtils.getScreenWidth(context);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Every layout that changes size or position jumps back to the offset of the current state.
			scrollTo(menuOpen ? 0 : maxScrollX, 0);
			laidOut = true;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!laidOut) {
			// The child must be a LinearLayout whose first two children are ViewGroups; otherwise
			// the casts throw.
			LinearLayout viewGroup = (LinearLayout) getChildAt(0);
			ViewGroup leftContent = (ViewGroup) viewGroup.getChildAt(0);
			ViewGroup rightContent = (ViewGroup) viewGroup.getChildAt(1);

			maxScrollX = screenWidth - menuWidth;
			halfScrollX = maxScrollX / 2;

			ViewGroup.LayoutParams layoutParams = leftContent.getLayoutParams();
			// The first pane gets maxScrollX and the second the full screen width, so the content
			// is wider than the screen by exactly maxScrollX.
			layoutParams.width = maxScrollX;

			layoutParams = rightContent.getLayoutParams();
			layoutParams.width = screenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		if(slideEnabled){
			switch(ev.getAction()){
			case MotionEvent.ACTION_UP:
				// On release, a scroll past the halfway point snaps closed and anything else snaps
				// open. The up event is not passed to HorizontalScrollView, so its own release
				// handling does not run.
				if (getScrollX() > halfScrollX) {
					smoothScrollTo(maxScrollX, 0);
					menuOpen = false;
				} else {
					smoothScrollTo(0, 0);
					menuOpen = true;
				}
				result = true;
				break;
			}
		}
		if(!result){
			// Other events, and every event while sliding is disabled, go to HorizontalScrollView
			// as usual.
			result = super.onTouchEvent(ev);
		}
		return result;
	}
	
	public void setEnableSlide(boolean enable){
		slideEnabled = enable;
		// The scroll bar is shown only while sliding is disabled.
		setHorizontalScrollBarEnabled(!enable);
	}
}
