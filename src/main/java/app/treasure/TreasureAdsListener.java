/*
 * Callback contract through which the treasure ad flow reports ad loading, playback progress,
 * completion and clicks to a view, and asks it to show or hide controls and to supply a context.
 */
package app.treasure;

import android.content.Context;

import com.kg.v1.model.TreasureAdsNode;

import annotation.NonNull;
import annotation.Nullable;

import app.base.BaseView;

public interface TreasureAdsListener extends BaseView {

	/** 加载广告节点成功 */
	public void onAdsLoaded(@Nullable TreasureAdsNode adsNode);

	/**
	 * 广告播放回调 可更新UI
	 * @param adsNode：广告实体
	 * @param leftTime:广告剩余播放时长
	 * @param totalTime：广告总时长
	 */
	public void onAdsProgress(@Nullable TreasureAdsNode adsNode, long leftTime, long totalTime);

	/** 广告播放结束 */
	public void onAdsFinished();

	/** 广告点击回调 可更新UI */
	public void onAdsClicked(@Nullable TreasureAdsNode adsNode);

	/** 控制皮肤控件的显示隐藏，包括跳过按钮、进度等 */
	public void setControlsVisible(boolean isShow, boolean playCommand);

	/** 广告所需的context */
	@NonNull
	public Context getContext();

	/**
	 * Lifecycle hooks forwarded to the implementing view.
	 */
	public void onResume();

	public void onPause();
}
