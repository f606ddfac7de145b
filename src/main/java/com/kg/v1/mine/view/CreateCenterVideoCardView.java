/*
 * Fills a video card from a list item's media item and turns taps into a details event. initViews
 * must run before bindData, since bindData writes into the three views that initViews looks up.
 */
package com.kg.v1.mine.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A video of the user's creator center: cover, title and play count; a tap plays it.
 */
public class CreateCenterVideoCardView extends AbsCardItemViewForMain {

    public ImageView coverView;
    public TextView titleView;
    public TextView playCountView;

    public CreateCenterVideoCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        coverView = (ImageView) findViewById(R.id.create_center_cover_img);
        titleView = (TextView) findViewById(R.id.create_center_title_tx);
        playCountView = (TextView) findViewById(R.id.create_center_play_count_tx);
        // The whole card is its own click listener, so a tap anywhere on it counts.
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        BbMediaItem item = card.getMediaItem();
        titleView.setText(item == null ? "" : item.getTitle());
        playCountView.setText(item == null ? "" : item.getWatchCountContentPure());
        ImageLoader2.getInstance().loadImage(getContext(), coverView, item == null ? "" : item.getLogo(), ImageOptions.getPlaceholder());
    }

    @Override
    public void onClick2(View v) {
        // Only a card whose current item carries a media item reports the tap; otherwise the tap
        // does nothing.
        if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
            dispatchEvent(CardEvent.JumpDetails);
        }
    }

    @Override
    public int getLayoutResourceId() {
        // The layout must contain the three ids initViews looks up; CreateCenterVideoCardViewNew
        // swaps in another layout under the same rule.
        return R.layout.create_center_video_card_view;
    }
}
