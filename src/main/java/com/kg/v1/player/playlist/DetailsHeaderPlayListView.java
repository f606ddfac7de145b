/*
 * Drives the horizontal playlist strip shown in a video's details header: a title row with a
 * follow button or arrow, and a list of video cards with the playing one marked selected.
 * bindAdapter supplies the controller and adapter, bindMediaItem records the playing video and its
 * topic, and updatePlayList turns media lists into cards, either replacing them on a video switch
 * or adding a page. As the user scrolls, the scroll listener records the direction in
 * pendingScroll, re-marks the selection, and asks the controller for the next or previous page
 * once a card near either end is visible. Small ±50 pixel nudges are applied directly or after a
 * delay through WeakHandler. The follow button toggles the topic subscription through SocialApi
 * and posts the result on EventBus, and onSubscribeEvent writes it back into the header item and
 * the cards.
 */
package com.kg.v1.player.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.device.util.FeedUiConfig;
import app.home.feed.CardItemView;
import app.mine.SocialApi;
import app.playlist.ClientShowCalculator;
import app.playlist.PlayListController;
import app.statistics.StatisticsReporter;
import api.RelateResponse;
import event.ChannelSubscribeEvent;

import annotation.NonNull;

import com.mirovex.v3.model.BbVideoBindTopic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.follow.FollowRecRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频详情播单头部视图
 */
public class DetailsHeaderPlayListView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "DetailsHeaderPlayListView";
    public CardAdapter adapter;
    public BbMediaItem mediaBean;

    public TextView titleView;
    public TextView playListNameView;
    public TextView playListNumView;
    public ImageView arrowView;
    public ImageView arrowRightView;
    public TextView followView;
    public FollowRecRecyclerView recyclerView;

    /**
     * Id of the video being played. Cards whose media id equals it are marked selected. It stays
     * null until bindMediaItem gets a non-null item, and refreshCards calls equals on it, so it
     * must be set before any card is visible.
     */
    public String currentMediaId = null;
    /**
     * bindMediaItem only overwrites this and topicId when the new values are non-null, so they
     * keep the previous topic otherwise.
     */
    public BbVideoBindTopic bindTopic;
    /**
     * Time of the last accepted click. onClick drops a click that comes less than 200 ms after it.
     */
    public long lastClickTime;
    public String topicId = null;

    public PlayListController listener;

    public ClientShowCalculator clientShowTracker;
    /**
     * Set by bindMediaItem and scrollByOffset. It lets the selected card receive command 21 once
     * on the next scroll-driven refresh even if its selection did not change. refreshCards clears
     * it.
     */
    public boolean ignoreClientShow = false;

    /**
     * Adapter count taken just before a page is added, so it is the first position of that page.
     * MarginDecoration gives this position a negative left margin. The scroll listener sets it to
     * -1 once no visible card sits just before it.
     */
    public int nextPageFirstPosition = 0;

    /**
     * Adapter position of the selected card at the previous locateCurrentItem call. -1 means none
     * recorded yet. It is compared with the new position to detect a step of exactly one.
     */
    public int lastIndex = -1;

    public LinearLayoutManager layoutManager;

    public WeakHandler handler;

    public DetailsHeaderPlayListView(Context context) {
        this(context, null);
    }

    public DetailsHeaderPlayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailsHeaderPlayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // The same constant 234 is used as the statistics source in reportEntranceShow, onClick
        // and updatePlayList.
        clientShowTracker = new ClientShowCalculator(234);
        // Attaching to this view makes the inflated layout its child, which the findViewById calls
        // below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.bb_v3_details_header_play_list_layout, this, true);
        SkinManager.getInstance().applySkin(this, true);
        findViewById(R.id.bb_detail_channel_info).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.bb_detail_channel_title);
        playListNameView = (TextView) findViewById(R.id.bb_detail_channel_play_list_name);
        playListNumView = (TextView) findViewById(R.id.bb_detail_channel_play_list_num);
        arrowView = (ImageView) findViewById(R.id.bb_detail_channel_arrow);
        arrowRightView = (ImageView) findViewById(R.id.bb_detail_channel_arrow_right);
        followView = (TextView) findViewById(R.id.bb_detail_channel_follow_tx);
        recyclerView = (FollowRecRecyclerView) findViewById(R.id.detail_play_list_recycleview);
        SkinManager.with(titleView).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(playListNameView).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(playListNumView).addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        // getVisibleCards and findCardView query this manager, so the list must keep a
        // LinearLayoutManager.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MarginDecoration());
        // scrollListener is a field initializer, so it has already been assigned before the
        // constructor body calls initViews.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setEnableLeftAndRightScroll(true);
        // With the new details UI, the follow button replaces the right arrow. Otherwise the arrow
        // shows and the follow button is hidden.
        arrowRightView.setVisibility(FeedUiConfig.isNewDetailsEnabled() ? View.GONE : View.VISIBLE);
        followView.setVisibility(FeedUiConfig.isNewDetailsEnabled() ? View.VISIBLE : View.GONE);
        followView.setOnClickListener(this);
        // Holds this view weakly. Delayed scroll messages are dropped if the view has been
        // collected.
        handler = new WeakHandler(this);
    }

    /**
     * 加载视频
     */
    public void bindMediaItem(BbMediaItem bbMediaBean, boolean needInit) {
        // Lets the selected card be told again after the coming programmatic scroll.
        ignoreClientShow = true;
        mediaBean = bbMediaBean;
        if (mediaBean != null) {
            currentMediaId = mediaBean.getMediaId();
            bindTopic = mediaBean.getMainBindTopic();
        }
        if (bindTopic != null) {
            topicId = bindTopic.getBasic().getMediaId();
        }
        // Locating without scrolling still updates lastIndex, and it may set pendingScroll when
        // the new video sits right next to the previous one.
        if (needInit) {
            locateCurrentItem(false);
        }
        // isScrollChange is false here, so only cards whose selection actually flipped receive
        // command 21.
        refreshCards(getVisibleCards(), false);

        // Example: lastIndex 3 and the new video at position 4 give "next", so message 1 arrives
        // after 50 ms and the strip scrolls 50 px right. "prev" sends message 2 for -50 px.
        // pendingScroll may also still hold a direction left by onScrolled.
        if (OK.equals(pendingScroll)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 50);
            }
        } else if (PRE.equals(pendingScroll)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(2, 50);
            }
        }

        // Cleared so the scroll listener does not request another page for a direction that has
        // already been handled.
        pendingScroll = null;
    }

    /**
     * 上报播单入口曝光
     */
    public void reportEntranceShow() {
        // mediaBean is dereferenced without a check, so bindMediaItem must have run with a
        // non-null item first. type is "1" and bf_id is empty when the controller has no current
        // playlist item, and type is "2" otherwise.
        if (listener != null) {
            BbMediaItem channelMedia = listener.getCurrentItem();
            Map<String, String> map = new ArrayMap<>();
            map.put("topicId", TextUtils.isEmpty(mediaBean.getTopicId()) ? "" : mediaBean.getTopicId());
            map.put("bf_id", channelMedia != null ? channelMedia.getMediaId() : "");
            map.put("vid", mediaBean.getMediaId());
            map.put("type", channelMedia == null ? "1" : "2");
            map.put("source", String.valueOf(234));
            StatisticsReporter.sendStatistic("topic_detail_entrance_show", map);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startClientShow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopClientShow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            startClientShow();
        } else {
            stopClientShow();
        }
    }

    public void startClientShow() {
        // Tracking starts only when the view is visible and the adapter holds at least one item.
        // Otherwise the call is only logged in debug builds.
        if (clientShowTracker != null && getVisibility() == VISIBLE && adapter != null && adapter.getItemCount() > 0) {
            List<CardItemView> list = getVisibleCards();
            clientShowTracker.onVisibleItems(list);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    public void stopClientShow() {
        if (clientShowTracker != null && adapter != null && adapter.getItemCount() > 0) {
            clientShowTracker.stopCalculating();
        }
    }

    /**
     * Refreshes the header row, then wraps each media item in a playlist card. isSwitchVideo
     * replaces all cards. Otherwise the list is added as a page, and isfromLive is passed through
     * to addData.
     */
    public void updatePlayList(boolean isfromLive, List<BbMediaItem> list, boolean isSwitchVideo) {
        // With no current playlist item from the controller, the playlist name and arrow are
        // hidden and the count shows the topic's participation number instead.
        BbMediaItem mediaItem = listener == null ? null : listener.getCurrentItem();
        if (bindTopic != null) {
            titleView.setText(bindTopic.getBasic().getTitle());
        }
        playListNameView.setVisibility(mediaItem == null ? View.GONE : View.VISIBLE);
        arrowView.setVisibility(mediaItem == null ? View.GONE : View.VISIBLE);
        if (FeedUiConfig.isNewDetailsEnabled() && mediaBean != null) {
            updateFollowButton(mediaBean);
        }
        if (mediaItem != null) {
            playListNameView.setText(mediaItem.getBbMediaBasic().getTitle());
            playListNumView.setText(getContext().getString(R.string.kg_play_square_bo_dan_count, mediaItem.getBbMediaStat().getParticipationNum()));
        } else if (bindTopic != null) {
            playListNumView.setText(getContext().getString(R.string.kg_play_square_channel_video,
                    bindTopic.getStat().getParticipationNum()));
        }

        // The header row above is updated even when the list is null or empty, and then nothing
        // else changes.
        if (list == null || list.isEmpty()) {
            return;
        }

        List<CardDataItemForMain> itemForMains = new ArrayList<>();
        for (BbMediaItem bean : list) {
            CardDataItemForMain item = new CardDataItemForMain(CardType.DetailPlayListVideoCard);
            // bean.getMediaId() is dereferenced, so every item in the list needs a non-null id.
            if (bean.getMediaId().equals(currentMediaId)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            bean.setIsPlayListVideo(true);
            bean.setStatisticFromSource(234);
            item.setEditMode(false);
            item.setBbMediaItem(bean);
            itemForMains.add(item);
        }
        if (isSwitchVideo) {
            adapter.clearData();
        }
        // Example: 20 cards present and a page of 10 added gives nextPageFirstPosition 20, the
        // first new card.
        if (!isfromLive && !isSwitchVideo) {
            nextPageFirstPosition = adapter.getItemCount();
        }
        int offset = 0;
        // The offset comes from the cards visible before the new data lands. isfromLive makes it
        // measure from the leftmost visible card instead of the rightmost.
        if (!isSwitchVideo) {
            offset = calculateScrollOffset(false, isfromLive);
        }
        adapter.addData(itemForMains, isfromLive);
        if (isSwitchVideo) {
            // After a full replacement, the strip jumps to the selected card and updates
            // lastIndex.
            locateCurrentItem(true);
        }
        if (offset != 0) {
            scrollByOffset(offset);
        }
    }

    /**
     * Does nothing when no card matches currentMediaId. Jumps larger than one position update
     * lastIndex but leave pendingScroll as it was.
     */
    private void locateCurrentItem(boolean needScroll) {
        CardDataItemForMain current = findCurrentCard();
        if (current == null) {
            return;
        }
        int position = adapter.getDataList().indexOf(current);
        if (lastIndex == -1) {
            lastIndex = position;
        } else {
            // Example: lastIndex 5 and position 6 give "next". Position 4 gives "prev". Position 9
            // only moves lastIndex to 9.
            if (position - lastIndex == 1) {
                pendingScroll = OK;
            } else if (lastIndex - position == 1) {
                pendingScroll = PRE;
            }
            lastIndex = position;
        }
        if (needScroll) {
            // scrollToPosition jumps without animation.
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 根据CardDataItemForMain 类 判断可视区域内是否存在
     */
    public CardItemView findCardView(CardDataItemForMain cardDataItemForMain) {
        // Finds the attached card bound to this exact data object, compared by reference. It
        // returns null when the card is off screen or the inputs are null.
        CardItemView view = null;
        if (cardDataItemForMain == null || layoutManager == null) {
            return view;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // i is a child index of the layout manager, and the count of visible positions bounds how
        // many children are checked.
        for (int i = 0; i <= lastPosition - firstPosition; i++) {
            View view2 = layoutManager.getChildAt(i);
            if (view2 instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) view2;
                if (cardDataItemForMain == cardItemView.getCardDataItem()) {
                    view = cardItemView;
                    return view;
                }
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // A click is accepted when more than 200 ms have passed or the elapsed time is zero or
        // negative. Example: an accepted click at t and another at t + 150 ms means the second is
        // dropped without updating lastClickTime.
        if (!(System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200)) {
            lastClickTime = System.currentTimeMillis();
            int viewId = v.getId();
            // Requests the opposite of the bound media's current subscription state. It needs a
            // topic id and a relation object.
            if (viewId == R.id.bb_detail_channel_follow_tx){
                // 播单关注
                if (!TextUtils.isEmpty(topicId) && mediaBean != null &&
                        mediaBean.getBbMediaRelation() != null) {
                    toggleSubscription(!mediaBean.getBbMediaRelation().isSubscribed() , topicId);
                }
            } else if (listener != null && mediaBean != null) {
                BbMediaItem media = listener.getCurrentItem();
                if (media != null) {
                    UserBaseSwipeActivity.startTopicChannel((Activity) getContext(), topicId, media.getMediaId(), media.getBbMediaBasic().getTitle());
                } else {
                    UserBaseSwipeActivity.startVideoPlayerFrom((Activity) getContext(), topicId, 234);
                }
                // Uses the same keys as the entrance exposure report, but under a click event
                // name.
                Map<String, String> map = new ArrayMap<>();
                map.put("topicId", TextUtils.isEmpty(mediaBean.getTopicId()) ? "" : mediaBean.getTopicId());
                map.put("vid", mediaBean.getMediaId());
                map.put("bf_id", media != null ? media.getMediaId() : "");
                map.put("type", media == null ? "1" : "2");
                map.put("source", String.valueOf(234));
                StatisticsReporter.sendStatistic("topic_detail_entrance_click", map);
            }
        }
    }

    /**
     * 短动画，结束时可刷新可见卡片状态
     */
    private void startRefreshAnimation(final boolean refreshOnEnd) {
        // Runs 0 to 100, or 100 to 0, over 50 ms with no per-frame work. Its only effect is a
        // delayed refreshCards at the end when refreshOnEnd is true.
        ValueAnimator animator = ValueAnimator.ofInt(refreshOnEnd ? 0 : 100, !refreshOnEnd ? 0 : 100);
        animator.setDuration(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (refreshOnEnd) {
                    refreshCards(getVisibleCards(), true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.start();
    }

    /**
     * Cards 刷新操作 1. 判断是否选中 2. 是否需要曝光
     *
     * @param isScrollChange 是否由滚动触发
     */
    private void refreshCards(List<CardItemView> cardViews, boolean isScrollChange) {
        if (cardViews == null || cardViews.isEmpty()) {
            return;
        }

        // Recomputes each visible card's selection against currentMediaId, which must be non-null
        // here.
        for (CardItemView cardView : cardViews) {
            boolean oldSelect = cardView.getCardDataItem().isSelected();
            if (currentMediaId.equals(cardView.getCardDataItem().getBbMediaItem().getMediaId())) {
                cardView.getCardDataItem().setSelected(true);
            } else {
                cardView.getCardDataItem().setSelected(false);
            }
            boolean newSelect = cardView.getCardDataItem().isSelected();
            // The flag is cleared by the first card sent, so on a scroll-driven refresh only one
            // selected card gets the extra command per programmatic scroll or bind.
            if (oldSelect != newSelect || (isScrollChange && newSelect && ignoreClientShow)) {
                ignoreClientShow = false;
                cardView.sendCommand(21, cardView.getCardDataItem());
            }

        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Works only when scrolling stops or a drag starts. Settling after a fling is only
            // logged.
            if(newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING){
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onScrollStateChanged 滑动视频");
                }
                startClientShow();
                List<CardItemView> cardViews = getVisibleCards();
                // 可视区域内是否有卡片处于播单首尾
                boolean reachEdge = false;
                if (cardViews != null && !cardViews.isEmpty()) {
                    boolean canScrollNext = false;
                    int index = 0;
                    List<CardDataItemForMain> datas = adapter.getDataList();
                    for (CardItemView cardItemView : cardViews) {
                        // 找到可视区域内 第一次进入播单的那个
                        index = datas.indexOf(cardItemView.getCardDataItem());
                        // canScrollNext stays set once any card examined is the one just before
                        // the appended page.
                        if (canScrollNext || nextPageFirstPosition - 1 == index){
                            canScrollNext = true;
                        } else {
                            canScrollNext = false;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "onScrollStateChanged  index = " + index);
                        }
                        // Near an edge means index 0 or 1, or the last index. Example: with 20
                        // cards, index 19 counts and index 18 does not. The loop stops at the
                        // first such card, so later cards are not examined for canScrollNext.
                        if (index > -1 && ((index < 2) ||
                                (index > (adapter.getItemCount() - 2)))) {
                            reachEdge = true;
                            break;
                        }
                    }
                    // Once no examined card sits just before the added page, the page's negative
                    // margin is dropped by moving the marker to -1.
                    nextPageFirstPosition = canScrollNext ? nextPageFirstPosition : -1;
                }

                // A page is requested only when a card near either end is visible and a direction
                // is pending.
                if (reachEdge && !TextUtils.isEmpty(pendingScroll)) {
                    notifyPendingScroll();
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "onScrollStateChanged 未滑动视频");
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onScrolled dx = " + dx);
            }
            // A leftward move marks "prev" and a rightward move marks "next". dx of 0 keeps the
            // previous direction.
            if (dx < 0) {
                pendingScroll = PRE;
            } else if (dx > 0) {
                pendingScroll = OK;
            }
            // Re-marks the selection on every scroll step, and lets the selected card get the
            // deferred command.
            refreshCards(getVisibleCards(), true);
        }
    };

    /**
     * Returns a ±50 pixel nudge, or 0. Example with 10 cards: a chosen card at position 0 gives
     * -50, and at position 9 gives +50. An index of -1 makes the local lastIndex 10, so the result
     * is 0. The shown caller passes needLeft false.
     */
    private int calculateScrollOffset(boolean needLeft, boolean onlyLeft) {
        List<CardItemView> cards = getVisibleCards();
        if (cards == null || cards.isEmpty()) {
            return 0;
        }
        CardDataItemForMain dataItem = cards.get(onlyLeft ? 0 : cards.size() - 1).getCardDataItem();
        if (dataItem == null) {
            return 0;
        }
        List<CardDataItemForMain> cardDataList = adapter.getDataList();
        int position = cardDataList.indexOf(dataItem);
        if (getContext() == null || recyclerView == null) {
            return 0;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "needScrollOffset" + " position = " + position);
        }
        if (needLeft && position > 2 && position < cardDataList.size() - 2) {
            return -50;
        } else if (position == 0) {
            return -50;
        }
        // This local shadows the lastIndex field and counts the cards after the chosen one.
        int lastIndex = cardDataList.size() - position - 1;
        if (lastIndex == 0) {
            return 50;
        }
        return 0;
    }

    /**
     * Adds a left margin before the first card and a right margin after the last. The first card
     * of the most recently added page gets a negative left margin, pulling it toward the card
     * before it. All other cards get no offset.
     */
    public class MarginDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read once from the dimension resource when the decoration is created.
         */
        public int margin = (int) getResources().getDimension(R.dimen.margin_10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "position = " + position + " ,nextPageFirstPosition = " + nextPageFirstPosition + " ,lastPosition = " + (adapter.getItemCount() - 1));
            }
            if (position == 0) {
                outRect.set(margin, 0, 0, 0);
            } else {
                int count = adapter == null ? state.getItemCount() : adapter.getItemCount();
                if (position == count - 1) {
                    outRect.set(0, 0, margin, 0);
                } else {
                    outRect.set(position == nextPageFirstPosition ? -margin : 0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Must run before updatePlayList or any click handling that reaches the adapter. Each call
     * builds a new adapter, so existing cards are discarded.
     */
    public void bindAdapter(CardItemClickHandler clickHandler, PlayListController listener) {
        this.listener = listener;
        adapter = new CardAdapter(getContext(), clickHandler);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 滚动偏移量
     */
    public void scrollByOffset(int offset) {
        // Marks the selection for a one-time refresh, then scrolls horizontally by the given
        // pixels with animation.
        ignoreClientShow = true;
        recyclerView.smoothScrollBy(offset, 0);
    }

    /**
     * Collects the attached CardItemView children across the visible range and skips any other
     * view. With nothing visible, both positions are -1, the single getChildAt(0) finds no child,
     * and the list is empty.
     */
    private List<CardItemView> getVisibleCards() {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        List<CardItemView> cardViews = new ArrayList<>();
        for (int i = 0; i <= end - start; i++) {
            View view = layoutManager.getChildAt(i);
            if (view instanceof CardItemView) {
                cardViews.add((CardItemView) view);
            }
        }
        return cardViews;
    }

    /**
     * Returns the first card whose media id matches currentMediaId, or null. TextUtils.equals
     * allows a null current id.
     */
    private CardDataItemForMain findCurrentCard() {
        List<CardDataItemForMain> dataItemForMains = adapter.getDataList();
        if (dataItemForMains != null) {
            for (CardDataItemForMain item : dataItemForMains) {
                if (TextUtils.equals(currentMediaId, item.getBbMediaItem().getMediaId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Holds "next", "prev" or null. onScrolled and locateCurrentItem set it, and bindMediaItem and
     * notifyPendingScroll consume it.
     */
    public String pendingScroll = null;
    private static final String OK = "next";
    private static final String PRE = "prev";

    /**
     * Asks for a page only if the controller reports more in that direction. The direction is
     * cleared whether or not a request was made, as long as the media and controller are present.
     */
    private void notifyPendingScroll() {
        if (!TextUtils.isEmpty(pendingScroll) && mediaBean != null && listener != null) {
            if (PRE.equals(pendingScroll)) {
                if (listener.isHasPrevMore()) {
                    listener.requestPlayList(PRE, PlayListController.FROM_SOURCE_3);
                }
            } else {
                if (listener.isHasNextMore()) {
                    listener.requestPlayList(OK, PlayListController.FROM_SOURCE_3);
                }
            }
            pendingScroll = null;
        }
    }

    /**
     * 处理 延时滚动
     */
    public void handleScrollMessage(Message message) {
        // Message 1 scrolls by +50 pixels and message 2 by -50 pixels.
        if (message.what == 1) {
            scrollByOffset(50);
        } else if (message.what == 2) {
            scrollByOffset(-50);
        }
    }

    /**
     * A static class, so it holds no implicit reference to the view and reaches it only through
     * the weak reference.
     */
    public static class WeakHandler extends Handler {
        public WeakReference<DetailsHeaderPlayListView> viewRef;

        public WeakHandler(DetailsHeaderPlayListView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailsHeaderPlayListView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.handleScrollMessage(msg);
        }
    }

    /**
     * Copies a subscription change into the header media and into every card with the same topic
     * id. When the adapter has no cards, even the header is left unchanged.
     */
    public void onSubscribeEvent(ChannelSubscribeEvent event) {

        if (adapter == null || adapter.getDataList().isEmpty()) {
            return;
        }

        if (FeedUiConfig.isNewDetailsEnabled() && mediaBean != null
                && mediaBean.getBbMediaRelation() != null
                && TextUtils.equals(mediaBean.getTopicId(), event.topicId)){
            // Requires the bound media to have a relation object; cards below are checked for null.
            mediaBean.getBbMediaRelation().setSubscribed(event.isSubscribed());
            updateFollowButton(mediaBean);
        }

        List<CardDataItemForMain> datas = adapter.getDataList();
        for (CardDataItemForMain card : datas) {
            if (card != null && card.getBbMediaItem() != null) {
                BbMediaItem bbMediaItem = card.getBbMediaItem();
                if (bbMediaItem.getBbMediaRelation() != null &&
                        TextUtils.equals(bbMediaItem.getTopicId(), event.topicId)) {
                    bbMediaItem.getBbMediaRelation().setSubscribed(event.isSubscribed());
                }
            }
        }
    }

    /**
     * 关注播单
     */
    private void toggleSubscription(final boolean active, final String topicId){
        // On success, posts a ChannelSubscribeEvent with 1 for subscribe and 2 for unsubscribe.
        // Failures do nothing, so the follow button here changes only when onSubscribeEvent
        // handles that event.
        SocialApi.joinChannelGroup(topicId, active, new SocialApi.ResultCallback2<Object, RelateResponse>() {
            @Override
            public void onSuccess10(Object obj) {
                ChannelSubscribeEvent event = new ChannelSubscribeEvent(active ? 1 : 2, topicId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure6(RelateResponse obj) {
            }

            @Override
            public Object getData() {
                return null;
            }
        });
    }

    /**
     * 更新关注按钮UI
     */
    private void updateFollowButton(BbMediaItem mediaItem){
        // Skipped when there is no relation object. The button's selected state and its text both
        // follow the subscribed flag.
        if (mediaItem == null || mediaItem.getBbMediaRelation() == null){
            return;
        }
        followView.setSelected(mediaItem.getBbMediaRelation().isSubscribed());
        followView.setText(mediaItem.getBbMediaRelation().isSubscribed() ?
                getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

}
