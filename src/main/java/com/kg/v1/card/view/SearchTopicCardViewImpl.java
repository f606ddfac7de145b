/*
 * Shows a topic found by search. The header holds the title, the participation count and a
 * subscribe or follow button, and a 3-column grid below it shows up to three of the topic's
 * videos. initViews builds the header holder, sets it up for follow mode or arrow mode, wires the
 * clicks and attaches the grid adapter. bindData reads a MediaTopic from the item's extra data,
 * fills the header, reports a show, and hands the topic's id and videos to the adapter. The title
 * and the right-hand area open the topic, and the button dispatches a subscribe event.
 */
package com.kg.v1.card.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.card.click.CardViewData;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import app.media2.MediaResponse.MediaResponseData.MediaTopic;

import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;

public class SearchTopicCardViewImpl extends AbsCardItemViewForMain {
    public SearchTopicCardViewImpl(Context context) {
        super(context);
    }

    public SearchTopicCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopicCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchTopicHeaderHolder cardViews;
    public MediaTopic currentItem;
    public SearchTopicCardViewImpl.SearchTopicVideoAdapter adapter;
    /**
     * Read only once, in initViews, to choose the header layout; setting it later does not change
     * the views.
     */
    public boolean followMode = false;

    @Override
    public void initViews() {
        cardViews = new SearchTopicHeaderHolder(this);
        cardViews.updateFollowState(followMode);
        cardViews.rightLayout.setOnClickListener(this);
        cardViews.titleView.setOnClickListener(this);
        cardViews.subscribeButton.setOnClickListener(this);

        adapter = new SearchTopicCardViewImpl.SearchTopicVideoAdapter();
        // Three columns plus an adapter capped at three items give a single row of videos.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        cardViews.recyclerView.setLayoutManager(layoutManager);
        cardViews.recyclerView.setAdapter(adapter);


        SkinManager.with(cardViews.lineView).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(cardViews.titleView).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(cardViews.contentView).setViewAttrs("textColor", R.color.theme_text_color_9B9B9B_dmodel).applySkin(false);
        SkinManager.with(cardViews.arrowIcon).setViewAttrs("src", R.mipmap.c_arrow_black_left_dmodel).applySkin(false);
    }

    public boolean isFollowMode() {
        return followMode;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.search_topic_card_view_impl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // blocked parent to scroll
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick2(View v) {
        super.onClick2(v);
        // The same code 6 is passed to the page launch and to the click report below, along with
        // the topic's media id.
        if (v.getId() == R.id.layout_right || v.getId() == R.id.tv_title) {
            if (currentItem == null || currentItem.getTopic() == null
                    || currentItem.getTopic().getBbMediaBasic() == null) {
                return;
            }
            // Sources 1 and 84 also send follow_recommend_click with the card's statistics data.
            // bindData sends the matching follow_recommend_show for the same sources.
            if (currentItem.getTopic() != null && (currentItem.getTopic().getStatisticFromSource() == 1
                    || currentItem.getTopic().getStatisticFromSource() == 84)) {

                new EventBuilder()
                        .addParams(getCardDataItem().getStatisticExtraData())
                        .setEventName("follow_recommend_click")
                        .report();
            }

            // The context must be an Activity, or this cast throws.
            UserBaseSwipeActivity.startVideoPlayerFrom((Activity) getContext(), currentItem.getTopic()
                    .getBbMediaBasic().getMediaId(), 6);
            StatisticsReporter.getInstance().reportClick(6, currentItem.getTopic().getBbMediaBasic().getMediaId(), null);
        } else if (v.getId() == R.id.tv_channel_participate_btn) {
            //短视频取消，关注点击
            CardViewData cardViewData = new CardViewData(CardEvent.CardEvent_subscribe_user_channel);
            // Position is 0 when the topic is already subscribed and 1 when it is not, with the
            // topic's id as tag. If the extra data is not a MediaTopic, the event goes out without
            // them.
            if (getCardDataItem().getExtraData() != null && getCardDataItem().getExtraData() instanceof MediaTopic) {
                BbMediaItem topicItem = ((MediaTopic) getCardDataItem().getExtraData()).getTopic();
                cardViewData.setPosition(topicItem.getBbMediaRelation().isSubscribed() ? 0 : 1);
                cardViewData.setTag(topicItem.getMediaId());
            }
            dispatchEvent(cardViewData);

        }
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        // The extra data must be a MediaTopic or null; any other type throws on this cast. If the
        // topic or its basic info is missing, nothing is updated.
        currentItem = (MediaTopic) cardDataItem.getExtraData();
        if (currentItem == null || currentItem.getTopic() == null ||
                currentItem.getTopic().getBbMediaBasic() == null) {
            return;
        }
        if (cardDataItem.shouldHideDivider()) {
            cardViews.lineView.setVisibility(GONE);
        } else {
            cardViews.lineView.setVisibility(VISIBLE);
        }
        if (currentItem.getTopic().getBbMediaStat() != null) {
            // parseInt throws for non-numeric text or a value beyond int range, such as
            // "3000000000". The count line then keeps its previous text.
            try {
                String count = StringUtils.convert2Readable(Integer.parseInt(currentItem.getTopic().getBbMediaStat()
                        .getParticipationNum()));
                cardViews.contentView.setText(String.format(getContext().getString(R.string.bb_search_topic_video_number), count));
            } catch (NumberFormatException e) {
                // participation number not parseable as int, count text not shown
            }
        }

        updateSubscribeState(currentItem.getTopic());
        cardViews.titleView.setText(currentItem.getTopic().getBbMediaBasic().getTitle());
        StatisticsReporter.getInstance().reportShow(6, currentItem.getTopic().getBbMediaBasic().getMediaId());
        // The topic's media id becomes the adapter's keyword. Each video cell reports it as its
        // source tag when clicked.
        adapter.setData(currentItem.getTopic().getBbMediaBasic().getMediaId(), currentItem.getMedias());

        if (currentItem.getTopic() != null && (currentItem.getTopic().getStatisticFromSource() == 1
                || currentItem.getTopic().getStatisticFromSource() == 84)) {

            new EventBuilder()
                    .addParams(cardDataItem.getStatisticExtraData())
                    .setEventName("follow_recommend_show")
                    .report();
        }
    }


    /**
     * The selected state and the text follow the subscription flag. The button is made visible
     * only for statistic sources 1 and 5; for other sources it keeps the visibility that
     * updateFollowState gave it. It is hidden when there is no relation.
     */
    private void updateSubscribeState(BbMediaItem bbMediaItem) {
        if (bbMediaItem != null && bbMediaItem.getBbMediaRelation() != null) {
            cardViews.subscribeButton.setSelected(bbMediaItem.getBbMediaRelation().isSubscribed());
            cardViews.subscribeButton.setText(bbMediaItem.getBbMediaRelation().isSubscribed() ?
                    getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
            if (bbMediaItem.getStatisticFromSource() == 1
                    || bbMediaItem.getStatisticFromSource() == 5) {
                cardViews.subscribeButton.setVisibility(VISIBLE);
            }
        } else {
            cardViews.subscribeButton.setVisibility(GONE);
        }
    }


    /**
     * Looks up the header's child views once by id from the card's inflated layout.
     */
    public static class SearchTopicHeaderHolder {
        public TextView subscribeButton;
        public ImageView tagIcon;
        public TextView titleView;
        public TextView contentView;
        public ImageView arrowIcon;
        public LinearLayout rightLayout;
        public Space space;

        public RecyclerView recyclerView;
        public View lineView;

        public SearchTopicHeaderHolder(View parent) {
            space = parent.findViewById(R.id.space);
            subscribeButton = parent.findViewById(R.id.tv_channel_participate_btn);
            tagIcon = parent.findViewById(R.id.iv_tag);
            arrowIcon = parent.findViewById(R.id.iv_arr);
            titleView = parent.findViewById(R.id.tv_title);
            lineView = parent.findViewById(R.id.view_line);
            contentView = parent.findViewById(R.id.tv_content);
            rightLayout = parent.findViewById(R.id.layout_right);
            recyclerView = parent.findViewById(R.id.recycler_view);
        }

        /**
         * Follow mode shows the button with follow text and hides the arrow, and the other mode
         * does the reverse. Both modes hide the spacer and show the count line.
         */
        public void updateFollowState(boolean isFollowMode) {
            if (isFollowMode) {
                subscribeButton.setText(R.string.kg_follow);
                space.setVisibility(GONE);
                subscribeButton.setVisibility(VISIBLE);
                arrowIcon.setVisibility(GONE);
                contentView.setVisibility(VISIBLE);
            } else {
                space.setVisibility(GONE);
                subscribeButton.setVisibility(GONE);
                arrowIcon.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }
        }
    }

    public static class SearchTopicVideoHolder extends RecyclerView.ViewHolder {
        public SearchTopicVideoCardViewImpl card;

        public SearchTopicVideoHolder(SearchTopicVideoCardViewImpl card) {
            super(card);
            this.card = card;
        }

        /**
         * A fresh data item is built on each bind, typed as a search topic video card. It carries
         * the source tag as extra data, which the cell reads back as a String.
         */
        public void bind(String sourceTag, BbMediaItem mediaItem) {
            CardDataItemForMain cardDataItem = new CardDataItemForMain(CardType.SearchTopicVideoCard);
            cardDataItem.setMediaItem(mediaItem);
            cardDataItem.setExtraData(sourceTag);
            card.bindData(cardDataItem);
        }
    }

    public static class SearchTopicVideoAdapter extends RecyclerView.Adapter<SearchTopicVideoHolder> {
        public List<BbMediaItem> items = new ArrayList<>();
        public String keyword;

        /**
         * A null list becomes an empty one, and the whole grid is refreshed.
         */
        public void setData(String keyword, List<BbMediaItem> items) {
            this.items = items != null ? items : new ArrayList<BbMediaItem>();
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Example: five videos show three, and two videos show two.
            return Math.min(items.size(), 3);
        }

        @NonNull
        @Override
        public SearchTopicVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a card view built in code, not inflated from an item layout.
            return new SearchTopicVideoHolder(new SearchTopicVideoCardViewImpl(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchTopicVideoHolder holder, int position) {
            holder.bind(keyword, items.get(position));
        }
    }
}
