/*
 * Footer holder for the load-more row that spins the loading icon in an endless one-second
 * rotation while the icon is attached to a window.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.holder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.yixia.video.videoeditor.uilibs.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * 加载更多默认布局
 */
public class LoadMoreHolder extends BaseViewHolder {

	private ObjectAnimator loadingAnimator;

	public LoadMoreHolder(View rootView) {
		super(rootView);
	}


	@Override
	protected void initView() {
		ImageView mIvLoading = (ImageView) findViewById(R.id.iv_loading);
		if (null != mIvLoading) {
			// Cancels the animator from an earlier call, so only one animator rotates the icon.
			if (loadingAnimator!=null){
				loadingAnimator.cancel();
			}
			loadingAnimator = ObjectAnimator.ofFloat(mIvLoading, "rotation", 0f,
					359f);
			loadingAnimator.setDuration(1000);
			loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
			loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
			loadingAnimator.start();
			// Detaching cancels the spin and reattaching starts it again, so the rotation stops
			// while the row is off screen and resumes when it is shown.
			mIvLoading.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (loadingAnimator != null && !loadingAnimator.isStarted()) {
						loadingAnimator.start();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (loadingAnimator != null) {
						loadingAnimator.cancel();
					}
				}
			});
		}
	}

	@Override
	public void bindData(Object itemData) {

	}

}
