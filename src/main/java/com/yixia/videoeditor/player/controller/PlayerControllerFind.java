/*
 * Runs a minimal player overlay that shows a square cover image and a blinking loading indicator.
 * setControllerState starts or stops the blink and forces audio off for states 2 and 3. setData
 * sizes the cover, loads its image and then applies the player's current state. setVideoPlayer
 * must come first, since setData and the state handling dereference the player. Most other
 * interface methods do nothing here.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.DisplayUtil;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.DoubleClickListener;

/**
 * @brief 视频播放器控制面板
 */

public class PlayerControllerFind extends FrameLayout implements PlayerController {

	private VideoPlayer mVideoPlayer;
	private View mLoadingView;
	private ImageView mLoadingCenter;
	private SimpleDraweeView mCoverImage;
	private POPlayer mPlayerObject;

	public PlayerControllerFind(Context context) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.player_controller_find, this, true);

		mLoadingView = findViewById(R.id.loading);
		mLoadingCenter = (ImageView) findViewById(R.id.loading_center);
		mCoverImage = (SimpleDraweeView) findViewById(R.id.cover);
	}

	@Override
	public void setControllerState(int state) {
		DebugUtil.log("PlayerControllerFind", " setControllerState state:" + state);
		// State 1 starts an endless 500 ms blink that only state 3 clears. State -1 goes to an
		// empty handler.
		switch (state) {
		case -1:// 错误
			onPlayError();
			break;
		case 0:// 准备
			showCover();
			break;
		case 1:
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(500);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.RESTART);
			mLoadingCenter.startAnimation(anim);
			break;
		case 2:
			// Audio is forced off regardless of any saved preference.
			mVideoPlayer.setAudioEnable(false);
			break;
		case 3:
			mVideoPlayer.setAudioEnable(false);
			mLoadingCenter.clearAnimation();
			break;
		default:
			break;
		}
	}

	@Override
	public void startCountdown() {

	}

	/**
	 * Only before the player is prepared, the cover becomes a square two thirds of the screen
	 * width, with integer division first. A width of 1080 gives 720, and 1000 gives 666.
	 */
	private void updateCoverSize() {
		if (!mVideoPlayer.isPrepared()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverImage.getLayoutParams();
			int size = DisplayUtil.getScreenWidth(getContext()) / 3 * 2;
			if (mPlayerObject != null) {
				params.width = size;
				params.height = size;
				String urlStr = mPlayerObject.getImgUrl();
				mCoverImage.setImageURI(urlStr);
			}
		}
	}

	@Override
	public void onPlayPrepared() {

	}

	public void onPlayError() {

	}

	public void showCover() {
		mCoverImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVideoReady() {
		mCoverImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setVideoPlayer(VideoPlayer vp) {
		mVideoPlayer = vp;
	}

	@Override
	public void setData(POPlayer playerObject) {
		mPlayerObject = playerObject;
		updateCoverSize();
		setControllerState(mVideoPlayer.getState());

	}

	@Override
	public void setDoubleClickListener(DoubleClickListener listener) {
	}

	/**
	 * Whatever the message is, it reloads the cover image from the current data.
	 */
	@Override
	public void onInfo(String msg) {
		if (mCoverImage != null && mPlayerObject != null) {
			mCoverImage.setImageURI(mPlayerObject.getImgUrl());
		}
	}

	@Override
	public void showControls(boolean show) {

	}

	@Override
	public void setSoundChangerState() {

	}

	@Override
	public void setFullscreenBackVisible(int visible) {
	}
}
