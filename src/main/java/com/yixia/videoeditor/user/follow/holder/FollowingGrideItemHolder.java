/*
 * Shows one media thumbnail cell of a following-feed grid and opens that media through a single
 * click listener created in initView.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.MediaClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;

public class FollowingGrideItemHolder extends BaseViewHolder {

	private FollowCallback options;

	/**
	 * Must be called before bindMedia, because the listener receives options at bind time.
	 */
	public void setOptions(FollowCallback options) {
		this.options = options;
	}

	@Override
	public void bindData(Object data) {
		FollowMediaBean o = (FollowMediaBean) data;
		bindMedia(o);
	}

	public FollowingGrideItemHolder(View view) {
		super((ViewGroup) view, R.layout.mpuser_following_grid_item);
	}

	@Override
	protected void initView() {
		pictureView = (MpImageView) findViewById(R.id.item_img);
		pictureClickListener = new MediaClickListener();
		pictureView.setOnClickListener(pictureClickListener);
	}

	private MpImageView pictureView;
	private MediaClickListener pictureClickListener;

	public void bindMedia(FollowMediaBean media) {
		// A null media skips both steps, so a recycled cell keeps the previous picture and click
		// target.
		if (media != null) {
			pictureClickListener.bindMedia(getContext(), media, options);
			// Loads the grid-sized picture from the media's pics object.
			ErrorReporter.loadImage(pictureView, media.getPics().getGridPic());
		}
	}
}
