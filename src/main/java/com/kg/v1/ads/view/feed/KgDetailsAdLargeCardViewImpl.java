/*
 * A large ad card for the details page that builds on the feed ad card and adds a top line and a
 * play icon. Clicks on ads with creative type 2 are handled here; every other ad, and a missing
 * ad, goes to the parent's onClick2. Play-type clicks dispatch a CardEvent.Play event for this
 * view when the animation switch is on, and always record the click with AdMonitorTracker.
 * bindData adds horizontal padding, hides the top line after a split line, and shows the play icon
 * only for creative type 2.
 */
package com.kg.v1.ads.view.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import ad.model.AdBean;

import animation.AnimationSwitch;

import app.home.feed.CardItemView;

import app.card.click.CardViewData;

import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import message.EventMessage;

import app.friends.BbFriendsUtils;

import ads.jump.AdJumpHandler;

import app.statistics.AdMonitorTracker;
import app.statistics.StatisticsDeliver;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class KgDetailsAdLargeCardViewImpl extends KgFeedAdCardViewImpl {
    public View topLine;
    public ImageView playIcon;

    /**
     * Read once when the field is initialised and applied on each bind.
     */
    public int horizontalPadding = (int) getResources().getDimension(R.dimen.margin_15);

    public KgDetailsAdLargeCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailsAdLargeCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgDetailsAdLargeCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The click is tracked even when the play event is not dispatched; a clickAction of -1 skips
     * only the statistics report.
     */
    public void onPlayClick(AdBean bean, int clickAction) {
        if (AnimationSwitch.isEnabled()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
            }
            EventMessage<CardItemView> cardEvent = new CardViewData(CardEvent.Play);
            cardEvent.setView(KgDetailsAdLargeCardViewImpl.this);
            dispatchEvent(cardEvent);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "animation square onClick ignore");
            }
        }

        AdMonitorTracker.trackClick(bean);
        if (clickAction != -1) {
            StatisticsDeliver.reportClick(bean, 1, clickAction, bean.getStatisticFromSource());
        }

    }

    @Override
    public void onClick2(View v) {
        // getCardDataItem() must be non-null; a null ad or a creative type other than 2 falls back
        // to the parent's click handling.
        AdBean bean = getCardDataItem().getAdBean();
        if (bean == null || bean.getCreative_type() != 2) {
            super.onClick2(v);
            return;
        }
        if (v.getId() == R.id.ad_share_img) {
            BbFriendsUtils.playPressAnimation(v);
            // The context is cast to Activity, so the card must be hosted in one; the inherited
            // dislike image is passed along with the share dialog.
            AdJumpHandler.showShareDialog((Activity) getContext(), bean, movieDislikeImg, bean.getStatisticFromSource());
        } else if (v.getId() == R.id.movie_dislike_img) {
            AdJumpHandler.showDislikeDialog((Activity) getContext(), bean, movieDislikeImg);
        } else if (v.getId() == R.id.square_ad_container) {
            onPlayClick(bean, 101);
        } else if (v.getId() == R.id.ad_info_layout) {
            // A status of -1 is treated as a play click with action 102; any other value reports
            // action 102 and, with type 3, the status value itself.
            int detail = AdJumpHandler.checkInstallStatus(getContext(), bean);
            if (detail == -1) {
                onPlayClick(bean, 102);
            } else {
                AdMonitorTracker.trackClick(bean);
                StatisticsDeliver.reportClick(bean, 1, 102, bean.getStatisticFromSource());
                StatisticsDeliver.reportClick(bean, 3, detail, bean.getStatisticFromSource());
            }
        } else if (v.getId() == R.id.ad_user_info_portrait_img || v.getId() == R.id.ad_user_icon_tx) {
            AdJumpHandler.handleClick2(v, getContext(), bean, 103, bean.getStatisticFromSource());
        } else if (v.getId() == R.id.ad_user_name_tx) {
            AdJumpHandler.handleClick2(v, getContext(), bean, 107, bean.getStatisticFromSource());
        } else if (v.getId() == R.id.square_ad_title_area) {
            onPlayClick(bean, 108);
        } else if (v.getId() == R.id.ad_action_tx || v.getId() == R.id.ad_action_ll) {
            AdJumpHandler.handleClick3(v, getContext(), bean, bean.getStatisticFromSource());
        }
    }

    @Override
    public int getStatisticsFromSource() {
        // 122 is the source code this card reports for its statistics.
        return 122;
    }

    @Override
    public void bindData(CardDataItemForMain item) {
        super.bindData(item);
        AdBean bean = item.getAdBean();
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // The top line is hidden when the item's block type is SplitLine, which avoids a second
        // divider.
        topLine.setVisibility(item.getBlockType() == BlockType.SplitLine ? View.GONE : View.VISIBLE);

        // Matches the creative type 2 check in onClick2, so the play icon appears only on cards
        // whose taps start playback.
        playIcon.setVisibility(bean == null || bean.getCreative_type() != 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isCardEnabled() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        topLine = findViewById(R.id.ad_top_line);
        playIcon = (ImageView) findViewById(R.id.player_ui_preview_play_img);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_details_card_item_ad_view;
    }
}
