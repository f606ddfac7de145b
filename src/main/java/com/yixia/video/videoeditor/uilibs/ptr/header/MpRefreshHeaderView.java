/*
 * Header view that wraps one MpRefreshView and turns PtrFrameLayout UI callbacks into its state.
 * Position changes pass the indicator's over-drag percent to the view while it is not showing
 * progress, refresh begin switches it to progress mode, and reset returns it to the arc. setUp
 * must run before any callback, since it creates the indicator those callbacks read;
 * MpPtrFrameLayout calls it right after registering the header.
 */
package com.yixia.video.videoeditor.uilibs.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.yixia.base.util.DensityUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

/**
 * 刷新view
 */
public class MpRefreshHeaderView extends FrameLayout implements PtrUIHandler {

	private MpRefreshView refreshView;
	private PtrTensionIndicator indicator;
	private PtrFrameLayout ptrFrameLayout;
	private Context context;

	public MpRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public MpRefreshHeaderView(Context context) {
		super(context);
		init(context);
	}

	public MpRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context cont) {
		// Initialised first because the MpRefreshView constructor below calls
		// PtrLocalDisplay.dp2px.
		in.srain.cube.views.ptr.util.PtrLocalDisplay.init(cont);
		this.context = cont;
		refreshView = new MpRefreshView(cont);
		addView(refreshView);
	}

	public void setUp(PtrFrameLayout ptrFrameLayout) {
		this.ptrFrameLayout = ptrFrameLayout;
		indicator = new PtrTensionIndicator();
		this.ptrFrameLayout.setPtrIndicator(indicator);
	}

	/**
	 * 对高度进行重写
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to exactly the DensityUtils.dip2px result for 100 plus vertical
		// padding, whatever the parent offers; width follows the parent's spec.
		int realHeightMeaureSpec = MeasureSpec.makeMeasureSpec(
				DensityUtils.dip2px(context, 100.0f) +
						getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, realHeightMeaureSpec);
	}


	@Override
	public void onUIReset(PtrFrameLayout frame) {
		if (refreshView != null) {
			refreshView.reset();
			Log.e("ptr", "onUIReset");
		}
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {

	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		if (refreshView != null) {
			refreshView.setShowProgress(true);
			float percent = indicator.getOverDragPercent();
			Log.e("ptr", "onUIRefreshBegin percent==" + percent);
			refreshView.setPercent(percent);
			invalidate();
		}

	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// Only logs, but it reads indicator directly, so setUp must have run.
		Log.e("ptr", "onUIRefreshComplete showProgress == "
				+ refreshView.isShowProgress() + "  percent==" + indicator.getOverDragPercent());
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		if (refreshView != null && !refreshView.isShowProgress()) {
			// Reads the PtrTensionIndicator created in setUp rather than the ptrIndicator
			// argument.
			float percent = indicator.getOverDragPercent();
			refreshView.setPercent(percent);
			Log.e("ptr", "onUIPositionChange showProgress == false  percent==" + percent);
			invalidate();
		}

	}
}
