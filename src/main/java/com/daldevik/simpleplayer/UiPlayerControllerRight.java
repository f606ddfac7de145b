/*
 * Episode list panel that shows the current play data's media items as cards, or a tip layout when
 * there are none. onFinishInflate wraps a PlaylistAdapter click handler in a SimpleCardAdapter.
 * refreshEpisodeList rebuilds the cards from the host's PlayDataCenter, and tapping a card sends a
 * play_special_video message carrying that item. Nothing refreshes until a host is set through
 * setPlayerUICooperation.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.account.PlayerHelper;
import app.card.click.CardItemClickHandler;
import app.card.click.SimpleCardAdapter;
import app.card.click.CardViewData;
import app.zalrezo.PlayDataCenter;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.SimpleListView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.player.design.EventMessageType;

import java.util.ArrayList;
import java.util.List;

import mediator.MediatorMessage;

import player2.PlayerHost;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 剧集列表
 *
 */
public class UiPlayerControllerRight extends RelativeLayout implements View.OnClickListener {
    public SimpleListView listView;
    public SimpleCardAdapter episodeAdapter;
    public LinearLayout episodeTipLayout;
    public PlayerHost playerCooperation;

    public UiPlayerControllerRight(Context context) {
        this(context, null);
    }

    public UiPlayerControllerRight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiPlayerControllerRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setPlayerUICooperation(PlayerHost playerUICooperation) {
        this.playerCooperation = playerUICooperation;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        listView = (SimpleListView) findViewById(R.id.right_ui_list_view);
        episodeTipLayout = (LinearLayout) findViewById(R.id.right_content_episode_tip);
        episodeTipLayout.setOnClickListener(this);
        // The view's context must be an Activity, because the click handler is built from it.
        PlaylistAdapter listAdapter = new PlaylistAdapter((Activity) getContext());
        episodeAdapter = new SimpleCardAdapter(getContext(), listAdapter);
        listView.setAdapter(episodeAdapter);
    }

    public void notifyAdapterChanged() {
        // Clears only the cards and leaves the visibility of the list and tip layout unchanged.
        if (episodeAdapter.getCount() > 0){
            episodeAdapter.clearData();
        }
    }

    public void refreshIfShown(){
        if (isShown()) {
            // Uses type 2, so a shown panel is always rebuilt rather than skipped by the
            // same-count check.
            refreshEpisodeList(2);
        }
    }

    /**
     * posChangeType为0且列表条数未变化时不刷新
     */
    public void refreshEpisodeList(int posChangeType) {
        PlayDataCenter curPlayData = playerCooperation != null?playerCooperation.getCurrentPlayDataCenter():null;
        if (curPlayData == null) {
            return;
        }
        List<BbMediaItem> mediaItems = curPlayData.getMediaItems();

        // With type 0 a refresh is skipped when the card count equals the item count; 5 cards and
        // 5 items keep the old cards even if the items differ. Any other type rebuilds.
        if ((posChangeType == 0) && episodeAdapter.getCount() > 0 && mediaItems != null && episodeAdapter.getCount() == mediaItems.size())
        {
            return;
        }
        // Cleared before the empty check, so an empty item list leaves no old cards behind the
        // tip.
        episodeAdapter.clearData();
        if(mediaItems == null || mediaItems.isEmpty()){
            episodeTipLayout.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
            return;
        }
        episodeTipLayout.setVisibility(GONE);
        List<CardDataItemForMain> dataList = new ArrayList<>(mediaItems.size());
        // Each media item becomes one KgMovieInPlayer card, in the same order.
        for (BbMediaItem video : mediaItems){
            CardDataItemForMain dataItem = new CardDataItemForMain(CardType.KgMovieInPlayer, null);
            dataItem.setMediaItem(video);
            dataList.add(dataItem);
        }
        episodeAdapter.addDataList(dataList);
        listView.setVisibility(VISIBLE);
     }

    @Override
    public void onClick(View v) {
    }

    public class PlaylistAdapter extends CardItemClickHandler {

        public PlaylistAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public void playVideo(final CardDataItemForMain cardItem, CardViewData data) {
            // No message is sent when the network check fails.
            if (!PlayerHelper.checkNetwork()) {
                return;
            }
            if (playerCooperation!=null) {
                BbMediaItem videoItemToPlay = cardItem.getMediaItem();
                MediatorMessage msg = new MediatorMessage();
                msg.setMediaItem(videoItemToPlay);
                playerCooperation.sendMessage(EventMessageType.play_special_video,msg);
            }
        }
    }
}
