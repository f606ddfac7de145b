/*
 * Shows one video of a detail-page playlist as a card with a rounded thumbnail, title and
 * duration, and turns taps into play events. bindData fills the views and calls updatePlayState to
 * colour the title. A selected item gets a highlight colour. Any other item loads its watch record
 * asynchronously, and recordCallback picks one of two colours depending on whether a record came
 * back. A tap saves a watch record, may send a statistics event, then dispatches SquarePlay or
 * Play. onUnbind cancels the pending thumbnail load.
 */
package com.kg.v1.player.playlist;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.click.CardViewData;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageload.ImageLoadOptions;

import java.util.Map;

import app.home.feed.CardItemView;

import message.EventMessage;

import org.solvetra.qskinloader.SkinManager;

import app.image4.ImageOptions;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

import app.statistics.StatisticsReporter;

import app.db2.VideoRecordModel;

import animation.AnimationSwitch;

import app.image4.RoundedCornersTransform;

import image.ImageLoader;

/**
 * 视频详情播单控件
 */
public class DetailPlayListVideoCardView extends AbsCardItemViewForMain {

	public static final String TAG = "DetailPlayListVideoCardView";

	public ImageView previewImage;
	public TextView videoNameView;
	public TextView durationView;

	/**
	 * Built once in the constructor and reused for every loadImage call on this card.
	 */
	public ImageLoadOptions imageOptions;

	public DetailPlayListVideoCardView(Context context) {
		this(context, null);
	}

	public DetailPlayListVideoCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public DetailPlayListVideoCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// dp2px scales 5 dp by the screen density, for example to 10 px at density 2, giving the
		// corner radius.
		imageOptions = new ImageLoadOptions().transform(
				new RoundedCornersTransform(UIUtils.dp2px(context, 5))).placeholder(ImageOptions.getPlaceholder());
	}

	@Override
	public void initViews() {
		previewImage = (ImageView) findViewById(R.id.tv_preview_img);
		durationView = (TextView) findViewById(R.id.tv_video_duration);
		videoNameView = (TextView) findViewById(R.id.tv_video_name);
		// Registers the whole card as the click target.
		setOnClickListener(this);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.bb_v3_details_header_play_list_video_item;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach. Only in-playlist cards are resized, to wrap-content width and a
		// fixed margin_116 height. Other cards keep their params.
		if (cardDataItem.isInPlayList()) {
			ViewGroup.LayoutParams maskParams = getLayoutParams();
			maskParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			maskParams.height = (int) getResources().getDimension(R.dimen.margin_116);
			setLayoutParams(maskParams);
		}
	}

	@Override
	public void bindData(CardDataItemForMain data) {
		BbMediaItem bbMediaItem = data.getMediaItem();
		// Returns before touching any view when the item has no media.
		if (bbMediaItem == null) {
			return;
		}
		// updatePlayState reads the cardDataItem field, not the data argument.
		updatePlayState();
		videoNameView.setText(bbMediaItem.getTitle());
		durationView.setText(bbMediaItem.getBbMediaBasic().getDuration());
		ImageLoader.getInstance().loadImage(getContext(), previewImage, bbMediaItem.getLogo(), imageOptions);
	}

	@Override
	public void onClick2(View v) {
		// Tapping the selected item does nothing: no record, no report and no event.
		if (cardDataItem.isSelected()) {
			return;
		}
		BbMediaItem bbMediaItem = cardDataItem.getMediaItem();
		if (bbMediaItem == null) {
			return;
		}
		// The record is saved before the report and the dispatch, so a tap that is ignored later
		// still leaves a record.
		recordPlay(bbMediaItem);
		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, "originSource = " + bbMediaItem.getStatisticOriginFromSource() + " ,source = " +
					bbMediaItem.getStatisticFromSource() + " ,isFeedPlayVideo = " + cardDataItem.isInPlayList());
		}
		// Reports when either source field equals 231 or 234. For example, source 100 with origin
		// 234 still reports.
		if (bbMediaItem.getStatisticFromSource() == 231
				|| bbMediaItem.getStatisticOriginFromSource() == 231
				|| bbMediaItem.getStatisticFromSource() == 234
				|| bbMediaItem.getStatisticOriginFromSource() == 234) {
			reportVideoClick(cardDataItem.isInPlayList(), bbMediaItem);
		}

		if (cardDataItem.isInPlayList()) {
			// While an animation runs, the click is dropped after the record and any report were
			// already sent.
			if (AnimationSwitch.isAnimationIdle()) {
				if (DebugLog.isDebug()) {
					DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
				}
				EventMessage<CardItemView> viewData = new CardViewData(CardEvent.SquarePlay);
				viewData.setCardView(this);
				dispatchEvent(viewData);
			} else {
				if (DebugLog.isDebug()) {
					DebugLog.w("playerControlLogic", "animation square onClick ignore");
				}
			}
		} else {
			// Outside the playlist, Play is dispatched with no animation check.
			EventMessage<CardItemView> viewData = new CardViewData(CardEvent.Play);
			viewData.setCardView(this);
			dispatchEvent(viewData);
		}
	}

	/**
	 * 事件回调
	 *
	 * @param actionType 事件类型
	 * @param data       携带参数对象
	 */
	@Override
	public Object onExtraEvent(int actionType, Object... data) {
		switch (actionType) {
			case 21:
				// Action 21 carries a replacement card item in data[0]. The colour is refreshed
				// only if that item was accepted and has media.
				if (extractCardData(data) && cardDataItem.getMediaItem() != null) {
					updatePlayState();
				}
				break;
			default:
				break;
		}
		// The superclass is called for every action type, including 21.
		return super.onExtraEvent(actionType, data);
	}

	private void updatePlayState() {
		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, "isCurrentPlayVideo = " + cardDataItem.isSelected()
					+ " ,mBoDanName = " + cardDataItem.getMediaItem().getBbMediaBasic().getTitle());
		}
		// Selected items skip the record lookup entirely.
		if (cardDataItem.isSelected()) {
			SkinManager.with(videoNameView)
					.setViewAttrs("textColor", R.color.theme_text_color_FF1F5A_dmodel).applySkin(false);
		} else {
			final String mediaId = cardDataItem.getMediaItem().getMediaId();
			VideoRecordModel.load(mediaId, new VideoRecordModel.OnRecordLoadedListener() {
				@Override
				public void onRecordLoaded(VideoRecordModel videoRecordModel) {
					BbMediaItem current = cardDataItem.getMediaItem();
					// The callback may arrive after the card was rebound, so it applies only if
					// the current item still has the media id captured at load time.
					if (current != null && TextUtils.equals(mediaId, current.getMediaId())) {
						recordCallback.onRecordLoaded(videoRecordModel);
					}
				}
			});
		}
	}

	/**
	 * Replaces cardDataItem only when the first argument is a card item. Otherwise the field is
	 * left unchanged and false is returned.
	 */
	private boolean extractCardData(Object... data) {
		if (data != null && data.length > 0 && data[0] instanceof CardDataItemForMain) {
			cardDataItem = (CardDataItemForMain) data[0];
			return true;
		}
		return false;
	}

	/**
	 * A non-null record selects the _868686 theme colour, and null selects _3B424C.
	 */
	public VideoRecordModel.OnRecordLoadedListener recordCallback = new VideoRecordModel.OnRecordLoadedListener() {
		@Override
		public void onRecordLoaded(VideoRecordModel videoRecordModel) {
			if (videoRecordModel != null) {
				DebugLog.i(TAG, "videoRecordModel = " + videoRecordModel.getData());
				SkinManager.with(videoNameView)
						.setViewAttrs("textColor", R.color.theme_text_color_868686_dmodel).applySkin(false);
			} else {
				SkinManager.with(videoNameView)
						.setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
			}
		}
	};

	@Override
	public void onUnbind() {
		super.onUnbind();
		// Cancels a pending thumbnail load so it cannot fill previewImage after unbind.
		ImageLoader.getInstance().cancel(previewImage);
	}

	/**
	 * 记录观看的视频
	 */
	private void recordPlay(BbMediaItem bbMediaItem) {
		if (bbMediaItem == null) {

			return;
		}
		// Stores the media id together with the item's from-source value.
		VideoRecordModel.save(bbMediaItem.getMediaId(), bbMediaItem.getStatisticFromSource());
	}

	private void reportVideoClick(boolean isFeedPlayVideo, BbMediaItem bbMediaItem) {
		Map<String, String> params = new ArrayMap<>();
		// Null or empty topic and broadcast order ids are sent as "". vid is sent as it is.
		params.put("topicId", TextUtils.isEmpty(bbMediaItem.getTopicId()) ? "" : bbMediaItem.getTopicId());
		params.put("bf_id", TextUtils.isEmpty(bbMediaItem.getBroadcastOrderId()) ? "" : bbMediaItem.getBroadcastOrderId());
		params.put("vid", bbMediaItem.getMediaId());
		// "1" marks a tap inside the playlist and "2" any other tap.
		params.put("from", isFeedPlayVideo ? "1" : "2");
		StatisticsReporter.sendStatistic("event_playlist_video_click", params);
	}
}
