/*
 * Runs a small player overlay with a loading icon that the player state shows or hides and a cover
 * image sized from the video's shape. setData sizes the cover and then applies the player's
 * current state. setVideoPlayer must be called first, and onVideoReady hides the cover. The
 * remaining interface methods do nothing.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DisplayUtil;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.DoubleClickListener;

/**
 * @brief 视频播放器控制面板
 */

public class PlayerControllerGuess extends FrameLayout implements PlayerController {

	private VideoPlayer mVideoPlayer;
	private ImageView mLoadingIcon;
	private SimpleDraweeView mCoverImage;
	private POPlayer mPlayerObject;

	public PlayerControllerGuess(Context context) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.player_controller_guess, this, true);

		mLoadingIcon = (ImageView) findViewById(R.id.loading);
		mCoverImage = (SimpleDraweeView) findViewById(R.id.cover);
	}

	@Override
	public void setControllerState(int state) {
		// State 1 shows the loading icon, and states 0 and 3 hide it. State -1 goes to an empty
		// handler, and other states are ignored.
		switch (state) {
		case -1:// 错误
			onPlayError();
			break;
		case 0:// 准备
			hideLoading();
			break;
		case 1:
			mLoadingIcon.setVisibility(View.VISIBLE);
			break;
		case 3:
			mLoadingIcon.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void startCountdown() {
	}

	/**
	 * Runs only once the player is prepared. A square video fills the screen width, and a
	 * landscape video gets a 16:9 box, so 1080 gives 607. A portrait video leaves the sizes
	 * unchanged, though the params are still reapplied.
	 */
	private void updateCoverSize() {
		if (mVideoPlayer.isPrepared()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverImage.getLayoutParams();
			int screenwidth = DisplayUtil.getScreenWidth(getContext());
			if (mPlayerObject != null) {
				if (mPlayerObject.getPoPlayerHeight() == mPlayerObject.getPoPlayerWidth()) {
					params.width = screenwidth;
					params.height = screenwidth;
				} else if (mPlayerObject.getPoPlayerWidth() > mPlayerObject.getPoPlayerHeight()) {
					int height = screenwidth * 9 / 16;
					params.height = height;
					params.width = screenwidth;
				}
			}
			mCoverImage.setLayoutParams(params);
		}
	}

	@Override
	public void onPlayPrepared() {

	}

	public void onPlayError() {

	}

	public void hideLoading() {
		mLoadingIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setVideoPlayer(VideoPlayer vp) {
		mVideoPlayer = vp;
	}

	@Override
	public void setData(POPlayer playerObject) {
		// The cover is sized before the state is applied, and both steps need the player set.
		mPlayerObject = playerObject;
		updateCoverSize();
		setControllerState(mVideoPlayer.getState());
	}

	@Override
	public void setDoubleClickListener(DoubleClickListener listener) {
	}

	@Override
	public void showControls(boolean show) {

	}

	@Override
	public void setSoundChangerState() {

	}

	@Override
	public void onVideoReady() {
		mCoverImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setFullscreenBackVisible(int visible) {
	}

	@Override
	public void onInfo(String msg) {
	}
}
