/*
 * Shows one video in a topic's grid: its cover, title and duration. bindData keeps the media item
 * and the source tag for later. A click builds player launch parameters for that item, with
 * looping off and the player set to open, and calls buildVideoModel on them. It then reports the
 * click with code 6, the tag and the media id.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.zalrezo.PlayerLaunchParams;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.SquareImageView;
import com.kg.v1.card.CardDataItemForMain;

import imageloader.ImageLoader2;

import org.solvetra.qskinloader.SkinManager;

import app.image4.ImageOptions;

import video.yixia.tv.bbfeedplayer.R;

import app.statistics.StatisticsReporter;

public class SearchTopicVideoCardViewImpl extends AbsCardItemViewForMain {
    public SearchTopicVideoCardViewImpl(Context context) {
        super(context);
    }

    public SearchTopicVideoCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopicVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchTopicVideoCardViewImpl.VideoCardViews views;

    public BbMediaItem mediaItem;
    public String sourceTag;

    @Override
    public void initViews() {
        views = new SearchTopicVideoCardViewImpl.VideoCardViews(this);
        // The whole card is the click target; no child view has its own listener.
        setOnClickListener(this);
        SkinManager.with(views.titleText).setViewAttrs("textColor",
                R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.search_topic_video_card_view_impl;
    }

    @Override
    public void onClick2(View v) {
        super.onClick2(v);
        // bindData sets this to null when the item has no media, so such a cell ignores clicks.
        if (mediaItem == null) {
            return;
        }
        new PlayerLaunchParams.Builder(getContext())
                .setMediaItem(mediaItem)
                .setLoopPlay(false)
                .setOpenPlayer(true)
                .build()
                .buildVideoModel();

        StatisticsReporter.getInstance().reportClick(6, sourceTag, mediaItem.getMediaId());
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        mediaItem = cardDataItem.getMediaItem();
        // The extra data must be a String or null; null becomes an empty tag.
        sourceTag = cardDataItem.getExtraData() == null ? "" : (String) cardDataItem.getExtraData();
        // With no media item, the cover, title and duration keep their previous content.
        if (mediaItem == null) {
            return;
        }
        ImageLoader2.getInstance()
                .loadImage(getContext(), views.coverImage, mediaItem.getLogoJpg(), ImageOptions.getPlaceholder());
        // Basic info is read without a check, so the item must carry it.
        views.titleText.setText(mediaItem.getBbMediaBasic().getTitle());
        views.durationText.setText(mediaItem.getBbMediaBasic().getDuration());
    }


    /**
     * Looks up the cell's views once by id.
     */
    public static class VideoCardViews {
        public SquareImageView coverImage;
        public TextView durationText;
        public TextView titleText;

        public VideoCardViews(View parent) {
            coverImage = parent.findViewById(R.id.iv_cover);
            durationText = parent.findViewById(R.id.tv_duration);
            titleText = parent.findViewById(R.id.tv_title);
        }
    }
}
