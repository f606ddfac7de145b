/*
 * Binds one media item into a news card that has no cover image. The card shows a title, a
 * secondary line and a count line, with a separator above every card except the first. bindData
 * does not call super.bindData. It recolours the title through SkinManager according to read
 * state, sets the title with BbFriendsUtils, and shows the dislike button only for top-source
 * items. For UserMovie blocks the two lines carry the add time and the watch count; for other
 * blocks they carry the nickname and the comment count. initViews must run before bindData because
 * bindData uses the looked-up views without null checks.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;

import org.solvetra.qskinloader.SkinManager;

import app.friends.BbFriendsUtils;

import app.layout.util.NewsUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewsTextCardViewImpl extends BbNewsBaseCardViewImpl {
	public LinearLayout areaContainer;
	public TextView userNameText;
	public TextView commentNumText;

	public BbNewsTextCardViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BbNewsTextCardViewImpl(Context context) {
		super(context);
	}

	public BbNewsTextCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getLayoutResourceId() {
		// initViews casts news_area_container to LinearLayout, so this layout must declare it as
		// one.
		return R.layout.bb_v3_card_news_square_no_cover_view;
	}

	@Override
	public void initViews() {
		areaContainer = (LinearLayout) findViewById(R.id.news_area_container);
		dislikeImage = (ImageView) findViewById(R.id.news_dislike_img);
		nameText = (TextView) findViewById(R.id.news_name_tx);
		userNameText = (TextView) findViewById(R.id.news_user_name_tx);
		commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
		// topLine is a base-class field that is assigned here; bindData toggles it by list
		// position.
		topLine = findViewById(R.id.news_top_line);
		setOnClickListener(this);
		dislikeImage.setOnClickListener(this);
	}

	@Override
	public void bindData(CardDataItemForMain data) {
		// No super.bindData call, so this method alone decides everything the card shows.
		final BbMediaItem videoItem = data.getMediaItem();
		if (videoItem == null) {
			return;
		}
		if (data.isRead()) {
			// Read items get the 60% variant of the title colour. applySkin(false) is called on
			// both branches so a recycled card never keeps the other colour.
			SkinManager.with(nameText)
					.setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel)
					.applySkin(false);
		} else {
			SkinManager.with(nameText)
					.setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
					.applySkin(false);
		}
		// Position 0 has no separator above it, which keeps the first card flush with the list
		// top.
		if (data.getPosition() == 0) {
			topLine.setVisibility(View.GONE);
		} else {
			topLine.setVisibility(View.VISIBLE);
		}
		BbMediaBasic bbMediaBasic = videoItem.getBbMediaBasic();
		BbMediaStat bbMediaStat = videoItem.getBbMediaStat();

		BbFriendsUtils.setTitle(nameText, videoItem);
		// The dislike button is shown only for items that NewsUtils reports as top-source items.
		if (NewsUtils.isTopSource(videoItem)) {
			dislikeImage.setVisibility(View.VISIBLE);
		} else {
			dislikeImage.setVisibility(View.GONE);
		}
		if (data.getBlockType() == BlockType.UserMovie) {
			// In a user's movie list the name line shows the add time instead of a nickname, and
			// is hidden when the add time is empty.
			if (bbMediaBasic != null && !StringUtils.isEmpty(bbMediaBasic.getAddTime())) {
				userNameText.setText(bbMediaBasic.getAddTime());
				userNameText.setVisibility(View.VISIBLE);
			} else {
				userNameText.setVisibility(View.GONE);
			}
			// The watch count is shown exactly as the item formats it; an empty string hides the
			// line.
			String watchCount = videoItem.getWatchCountContentPure();
			if (!StringUtils.isEmpty(watchCount)) {
				commentNumText.setVisibility(View.VISIBLE);
				commentNumText.setText(watchCount);
			} else {
				commentNumText.setVisibility(View.GONE);
			}
		} else {
			if (bbMediaBasic != null && videoItem.getBbMediaUser() != null
					&& !StringUtils.isEmpty(videoItem.getBbMediaUser().getNickName())) {
				userNameText.setVisibility(View.VISIBLE);
				userNameText.setText(videoItem.getBbMediaUser().getNickName());
			} else {
				userNameText.setVisibility(View.GONE);
			}
			if (bbMediaStat != null && !StringUtils.isEmpty(bbMediaStat.getCommentNum())
					&& StringUtils.isNumber(bbMediaStat.getCommentNum())) {
				int numInt = Integer.parseInt(bbMediaStat.getCommentNum());
				// Zero and negative counts are hidden; for example "0" and "-3" give GONE, while
				// "25" shows formatCommentCount("25").
				if ("0".equals(bbMediaStat.getCommentNum()) || numInt < 0) {
					commentNumText.setVisibility(View.GONE);
				} else {
					commentNumText.setVisibility(View.VISIBLE);
					commentNumText.setText(NewsUtils.formatCommentCount(bbMediaStat.getCommentNum()));
				}
			} else {
				commentNumText.setVisibility(View.GONE);
			}
		}
	}

}
