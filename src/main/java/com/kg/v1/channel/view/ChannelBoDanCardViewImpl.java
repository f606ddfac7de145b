/*
 * Feed card showing one BoDan entry: a cover image, a title and a participation count taken from a
 * BbMediaItem. getLayoutResourceId and initViews supply and wire the layout, bindData fills it
 * from an item, and onUnbind clears the loaded cover. A tap reports a statistic when media is
 * present, then dispatches a CardEvent_Feed_Click_bodan event that carries this view. The card's
 * height is forced to a fixed dimension each time it attaches.
 */
package com.kg.v1.channel.view;

import android.content.Context;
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

import app.home.feed.CardItemView;

import imageloader.ImageLoader2;

import message.EventMessage;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import app.statistics.StatisticsReporter;

public class ChannelBoDanCardViewImpl extends AbsCardItemViewForMain {

    public ImageView coverImage;
    public TextView nameText;
    public TextView countText;
    public View dividerLine;

    public ChannelBoDanCardViewImpl(Context context) {
        super(context);
    }

    public ChannelBoDanCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelBoDanCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick2(View v) {

        // The media comes from the cardDataItem field, not from a parameter. The statistic is
        // skipped when there is no media item, but the click event is still dispatched.
        BbMediaItem bbMediaItem = cardDataItem.getMediaItem();
        if (null != bbMediaItem) {
            StatisticsReporter.getInstance().reportTopicHintClickVid(bbMediaItem.getCateId(),
                    bbMediaItem.getSearchKey(),
                    bbMediaItem.getMediaId(), bbMediaItem.getPosition());
        }
        EventMessage<CardItemView> cardViewData = new CardViewData(CardEvent.CardEvent_Feed_Click_bodan);
        cardViewData.setCardView(this);
        dispatchEvent(cardViewData);
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // The skin is applied before the null check, so the title colour follows the theme even
        // when no data is bound.
        SkinManager.with(nameText)
                .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);

        BbMediaItem bbMediaItem = data.getMediaItem();
        // With no media item, the texts and image from the previous bind stay in place.
        if (null == bbMediaItem) {
            return;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.i("ChannelBoDanCardViewImpl", "mBoDanName = " + bbMediaItem.getBbMediaBasic().getTitle());
            }
            // Divider visibility is read from cardDataItem rather than from the data argument, so
            // that field must already refer to the bound item.
            dividerLine.setVisibility(cardDataItem.shouldHideDivider() ? GONE : VISIBLE);
            nameText.setText(bbMediaItem.getBbMediaBasic().getTitle());
            countText.setText(getContext().getString(R.string.kg_play_square_bo_dan_count, bbMediaItem.getBbMediaStat().getParticipationNum()));
            // feed_hash_tag_v2 is passed to the loader as the default image for the cover.
            ImageLoader2.getInstance().loadImage(getContext(), coverImage, bbMediaItem.getTopicCover(), R.mipmap.feed_hash_tag_v2);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_feed_channel_bodan_card_view;
    }

    @Override
    public void initViews() {
        coverImage = (ImageView) findViewById(R.id.bodan_info_img);
        nameText = (TextView) findViewById(R.id.bodan_info_name_tx);
        countText = (TextView) findViewById(R.id.bodan_info_value_tx);
        dividerLine = findViewById(R.id.bodan_divider_line);
        // The card registers itself as the listener for its own clicks.
        setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params exist once the card has a parent. Width is set to wrap content and height
        // to the margin_60 dimension, replacing whatever the parent assigned.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = (int) getResources().getDimension(R.dimen.margin_60);
        setLayoutParams(layoutParams);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Clearing the cover on unbind keeps a recycled card from showing the old image while the
        // next one loads.
        ImageLoader2.getInstance().clearImage(coverImage);
    }
}
