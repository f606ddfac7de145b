/*
 * Pull-to-refresh frame built on PtrFrameLayout. It installs an MpRefreshHeaderView as its header
 * and tunes the pull physics. A pull is allowed only when ptrEnable is set and, if a scrollable
 * view is known, that view can be pulled down. A refresh start is forwarded to whichever of the
 * two callback types is set, and finishRefresh ends the refresh. Optional direction locking in
 * dispatchTouchEvent sends horizontal gestures to dispatchTouchEventSupper and vertical ones
 * through the normal pull path.
 */
package com.yixia.video.videoeditor.uilibs.ptr;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.yixia.video.videoeditor.uilibs.ptr.header.MpRefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.lang.reflect.Field;

public class MpPtrFrameLayout extends PtrFrameLayout {

	private boolean ptrEnable = true;

	private MpRefreshHeaderView header;

	private PtrLoadCallBack ptrLoadCallBack;

	private com.yixia.video.videoeditor.uilibs.ptr.PtrLoadCallBack refreshCallBack;

	/**
	 * mpptr可跟随listview的标记
	 */
	private boolean canScrollViewResolved = false;

	/**
	 * 可跟随listview
	 */
	private View canScrollView;

	public MpPtrFrameLayout(Context context) {
		super(context);

		init();
	}

	public MpPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MpPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		header = new MpRefreshHeaderView(getContext());

		// Registering the header as both view and UI handler lets it receive position and state
		// callbacks; setUp then gives the frame the header's PtrTensionIndicator.
		setHeaderView(header);
		addPtrUIHandler(header);

		header.setUp(this);// 设置本身的实例对象

		try {
			ViewConfiguration vc = ViewConfiguration.get(getContext());
			// Sets the field of this name declared in PtrFrameLayout, which is distinct from the
			// one declared in this class; a touch slop of 8 px gives 32. Any failure is swallowed,
			// leaving the library value in place.
			Field field = PtrFrameLayout.class.getDeclaredField("mPagingTouchSlop");
			field.setAccessible(true);
			field.set(this, vc.getScaledTouchSlop() * 4);
		} catch (Exception ex) {

		}

		this.setResistance(1.2f);
		this.setRatioOfHeaderHeightToRefresh(1.2f);
		this.setDurationToClose(200);
		this.setDurationToCloseHeader(500);
		// A refresh starts on release past the threshold, and the header stays open until
		// finishRefresh.
		setPullToRefresh(false);
		setKeepHeaderWhenRefresh(true);
		setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The search runs at most once: the flag stops repeats when nothing scrollable
				// exists, and a view given to setCanScrollView beforehand skips the search.
				if (canScrollView == null && !canScrollViewResolved) {
					canScrollView = findCanScrollView(content);
					canScrollViewResolved = true;
				}
				if (canScrollView != null) {
					return ptrEnable && PtrDefaultHandler.checkContentCanBePulledDown(frame, canScrollView, header);
				}
				return ptrEnable;
			}

			/**
			 * 进入刷新状态时，即开始刷新数据
			 */
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				super.onRefreshBegin(frame);
				// All three nested-interface calls happen here, back to back in this order;
				// finishRefresh does not call them.
				if (ptrLoadCallBack != null) {
					ptrLoadCallBack.onRefreshBegin();
					ptrLoadCallBack.onRefreshFinished();
					ptrLoadCallBack.onRefreshReset();
				}
				if (refreshCallBack != null) {
					refreshCallBack.onRefresh();
				}
			}
		});
	}

	public MpRefreshHeaderView getHeader() {
		return header;
	}

	public void setPtrLoadCallBack(PtrLoadCallBack l) {
		ptrLoadCallBack = l;
	}

	public void setPtrLoadCallBack(com.yixia.video.videoeditor.uilibs.ptr.PtrLoadCallBack l) {
		refreshCallBack = l;
	}

	public void finishRefresh() {
		refreshComplete();
	}

	public PtrLoadCallBack getPtrLoadCallBack() {
		return ptrLoadCallBack;
	}

	public void setPtrEnable(boolean ptrEnable) {
		this.ptrEnable = ptrEnable;
	}

	public void setCanScrollView(View canScrollView) {
		this.canScrollView = canScrollView;
	}

	/**
	 * Depth-first search for the first AbsListView, RecyclerView, ScrollView or NestedScrollView.
	 * It checks the view itself, then its children in index order, searching each child ViewGroup
	 * fully before the next sibling. Null, a non-ViewGroup or no match gives null.
	 */
	public View findCanScrollView(View view) {
		View realView = null;
		if (view != null && view instanceof ViewGroup) {
			if (view instanceof AbsListView
					|| view instanceof RecyclerView
					|| view instanceof ScrollView
					|| view instanceof NestedScrollView) {
				realView = view;
			} else {
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						View tempView = ((ViewGroup) view).getChildAt(i);
						if (tempView instanceof AbsListView
								|| tempView instanceof RecyclerView
								|| tempView instanceof ScrollView
								|| tempView instanceof NestedScrollView) {
							realView = tempView;
							break;
						} else if (tempView instanceof ViewGroup) {
							realView = findCanScrollView(tempView);
							if (realView != null)
								break;
						}
					}
				}
			}
		}
		return realView;
	}

	/**
	 * 默认是false,子控件消费事件
	 */
	@Override
	public void disableWhenHorizontalMove(boolean mDisableWhenHorizontalMove) {
		this.mDisableWhenHorizontalMove = mDisableWhenHorizontalMove;
		if (mDisableWhenHorizontalMove) {
			mPagingTouchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
		}
	}

	private float downX;
	private float downY;
	private int mPagingTouchSlop;
	private boolean isIntercepting;
	private boolean mDisableWhenHorizontalMove;
	private boolean isDirectionLocked;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		//只有1个手指是状态有效
		boolean isVliad = event.getPointerId(0) != 1 && (event.getPointerCount() <= 1);
		boolean result;

		// Events with more than one pointer, or whose first pointer id is 1, skip the direction
		// lock and go straight to dispatchTouchEventSupper(event).
		if (!isVliad) {
			result = dispatchTouchEventSupper(event);
		} else {

			if (!mDisableWhenHorizontalMove) {
				result = super.dispatchTouchEvent(event);
			} else {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://重置属性
						downY = event.getY();
						downX = event.getX();
						isIntercepting = false;
						isDirectionLocked = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// Until a direction locks, every move goes to dispatchTouchEventSupper(event).
						if (!isDirectionLocked) {
							isIntercepting = true;
							float currentX = event.getX();
							float currentY = event.getY();
							float dx = Math.abs(currentX - downX);
							float dy = Math.abs(currentY - downY);

							// Equal deltas, including no movement, lock nothing. With a slop of 16
							// px, dx 40 and dy 10 lock horizontal (40 > 16 and 40 > 30). dx 40 and
							// dy 20 fail the 3× test and lock vertical, handing the rest of the
							// gesture to the normal path. dx 20 and dy 10 lock neither.
							if (dx != dy) {
								//滑动要超出scaledToucheSlop值
								if (dx > mPagingTouchSlop && dx > dy * 3) {
									isIntercepting = true;
									isDirectionLocked = true;
								} else if (dy > mPagingTouchSlop) {
									isIntercepting = false;
									isDirectionLocked = true;
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Up and cancel clear the lock, and with isIntercepting false these events
						// themselves take the normal path.
						isIntercepting = false;
						isDirectionLocked = false;
						break;
				}
				if (isIntercepting) {
					result = dispatchTouchEventSupper(event);
				} else {
					result = super.dispatchTouchEvent(event);
				}
			}
		}

		return result;

	}


	public interface PtrLoadCallBack {
		void onRefreshBegin();

		void onRefreshFinished();

		void onRefreshReset();
	}
}
