/*
 * Horizontal strip of playlist cards, built on a RecyclerView with a CardAdapter. renderPlayList
 * turns media items into selectable cards, either replacing the adapter data or appending a page.
 * showMedia marks the playing item and scrolls to it, and refreshCardStates pushes selection
 * changes to the visible cards through command 21. Scrolling near either end posts a
 * FeedPlayListRequestEvent on EventBus carrying the direction; the start of an appended page is
 * kept in nextPageFirstPosition for ItemSpacingDecoration. Visible cards are fed to
 * ClientShowCalculator, and setCardEventListener must run before any rendering because it is the
 * only place cardAdapter is created.
 */
package com.kg.v1.channel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.card.click.CardAdapter;
import app.card.click.CardViewData;

import cardbase.CardEventListener;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.FeedPlayListRequestEvent;
import com.kg.v1.index.follow.FollowRecRecyclerView;

import annotation.NonNullArg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.home.feed.CardItemView;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import app.statistics.StatisticsReporter;

import app.playlist.ClientShowCalculator;

public class FeedPlayListVideoView extends LinearLayout {

    public static final String TAG = "FeedPlayListVideoView";
    public ClientShowCalculator clientShowCalculator;

    public LinearLayoutManager layoutManager;
    /**
     * Target height for the expand animation; it starts from the margin_127 dimension, and
     * onMeasure refills it only while it is zero or below.
     */
    public int expandedHeight;
    /**
     * Media id of the playing item, compared with each card's media id to decide which card is
     * selected.
     */
    public String currentMediaId = null;
    public BbMediaItem currentItem;
    /**
     * Raised when a scroll is requested and cleared when refreshCardStates sends a command.
     */
    public boolean scrollPending = false;
    public CardAdapter cardAdapter;
    public FollowRecRecyclerView recyclerView;
    public View dividerLine;
    /**
     * Adapter index where the latest appended page begins, or -1 once the scroll listener drops
     * it.
     */
    public int nextPageFirstPosition = 0;
    /**
     * Adapter index from the previous scrollToCurrentCard, or -1 before the first call; it is used
     * to infer a direction when the current card moves by exactly one.
     */
    public int lastScrolledIndex = -1;
    public ScrollHandler handler;

    public FeedPlayListVideoView(Context context) {
        this(context, null);
    }

    public FeedPlayListVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedPlayListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startClientShowCalc();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopClientShow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight here is the height from the previous layout pass, so it can still be 0 on the
        // first measure.
        if (expandedHeight <= 0) {
            expandedHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(@NonNullArg View changedView, int visibility) {
        // Only the reported visibility is checked: anything other than VISIBLE stops show
        // counting.
        if (visibility == VISIBLE) {
            startClientShowCalc();
        } else {
            stopClientShow();
        }
    }

    /**
     * Only the first call takes effect; later calls keep the existing adapter and ignore the new
     * listener.
     */
    public void setCardEventListener(CardEventListener<CardDataItemForMain, CardViewData> listener) {
        if (cardAdapter == null) {
            cardAdapter = new CardAdapter(getContext(), listener);
            recyclerView.setAdapter(cardAdapter);
        }
    }

    private void initViews() {
        expandedHeight = (int) getResources().getDimension(R.dimen.margin_127);
        clientShowCalculator = new ClientShowCalculator(231);
        recyclerView = (FollowRecRecyclerView) findViewById(R.id.feed_channel_recycleview);
        dividerLine = findViewById(R.id.feed_divider_line);
        SkinManager.with(dividerLine)
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                .applySkin(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration reads cardAdapter and nextPageFirstPosition on every layout, so changing
        // them changes the spacing.
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        recyclerView.addOnScrollListener(scrollListener);
        // The handler uses the looper of the thread running initViews.
        handler = new ScrollHandler(this);
    }

    /**
     * Requires currentItem to be set; empty topic and order ids are sent as empty strings.
     */
    public void reportTopicHintShow() {
        Map<String, String> params = new ArrayMap<>();
        params.put("topicId", TextUtils.isEmpty(currentItem.getTopicId()) ? "" : currentItem.getTopicId());
        params.put("bf_id", TextUtils.isEmpty(currentItem.getBroadcastOrderId()) ? "" : currentItem.getBroadcastOrderId());
        params.put("vid", currentItem.getMediaId());
        params.put("type", "2");
        params.put("source", String.valueOf(231));
        StatisticsReporter.sendStatistic("topic_hint_show", params);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs on both idle and drag start; any other state only logs.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                DebugLog.i(TAG, "onScrollStateChanged 滑动视频");
                startClientShowCalc();
                List<CardItemView> visibleCards = getVisibleCards();
                boolean isLoadMore = false;
                if (visibleCards != null && !visibleCards.isEmpty()) {
                    List<CardDataItemForMain> dataList = cardAdapter.getDataList();
                    boolean isBeforeNextPage = false;
                    for (CardItemView holder : visibleCards) {
                        // indexOf matches by equals, and -1 means the card is no longer in the
                        // data list.
                        int index = dataList.indexOf(holder.getCardDataItem());
                        if (nextPageFirstPosition - 1 == index) {
                            isBeforeNextPage = true;
                        } else {
                            isBeforeNextPage = false;
                        }
                        DebugLog.i(TAG, "onScrollStateChanged " + " index = " + index);
                        // A card at index 0 or 1, or at the last index, counts as near an end;
                        // with 10 cards, index > 8 means only index 9 qualifies.
                        if (index > -1 && (index < 2 || index > cardAdapter.getItemCount() - 2)) {
                            isLoadMore = true;
                            break;
                        }
                    }
                    // the next page boundary is kept only while the last checked card sits right before it
                    nextPageFirstPosition = isBeforeNextPage ? nextPageFirstPosition : -1;
                }
                // A request goes out only when onScrolled has recorded a direction since the last
                // post, so one scroll gesture sends at most one event.
                if (isLoadMore && !TextUtils.isEmpty(scrollDirection)) {
                    DebugLog.i(TAG, "onScrollStateChanged direction = " + scrollDirection);
                    postScrollEvent();
                }
            } else {
                DebugLog.i(TAG, "onScrollStateChanged 未滑动视频");
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            DebugLog.i(TAG, "onScrolled dx = " + dx);
            // A dx of 0 keeps the previous direction.
            if (dx < 0) {
                scrollDirection = "prev";
            } else if (dx > 0) {
                scrollDirection = "next";
            }
            // Passing true lets a pending scroll resend the selected card's command during the
            // drag.
            refreshCardStates(getVisibleCards(), true);
        }
    };

    /**
     * Needs both a direction and currentItem; clearing the direction afterwards stops repeat
     * events until onScrolled sets it again.
     */
    private void postScrollEvent() {
        if (!TextUtils.isEmpty(scrollDirection) && currentItem != null) {
            EventBus.getDefault().post(new FeedPlayListRequestEvent(scrollDirection));
            scrollDirection = null;
        }
    }

    public String scrollDirection = null;

    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing = (int) getResources().getDimension(R.dimen.margin_10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The item at position 0 gets left padding and the last item gets right padding. The
            // item at nextPageFirstPosition gets a negative left inset of the same size, and all
            // other items get none. Position 0 is tested first, so it keeps its padding even when
            // nextPageFirstPosition is 0.
            int position = parent.getChildPosition(view);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "position = " + position + " ,nextPageFirstPosition = " + nextPageFirstPosition
                        + " ,lastPosition = " + (cardAdapter.getItemCount() - 1));
            }
            // 尝试寻找第一个item
            if (position == 0) {
                outRect.set(edgeSpacing, 0, 0, 0);
            } else {
                int firstPosition = nextPageFirstPosition;
                // Falls back to the layout state's count while no adapter exists.
                int lastPosition = cardAdapter != null ? cardAdapter.getItemCount() - 1 : state.getItemCount() - 1;
                // 尝试寻找最后一个item
                if (position == lastPosition) {
                    outRect.set(0, 0, edgeSpacing, 0);
                } else {
                    int start = 0;
                    if (position == firstPosition) {
                        outRect.set(-edgeSpacing, 0, 0, 0);
                    } else {
                        outRect.set(start, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Linear search by media id that returns null when nothing matches; every card must carry a
     * media item.
     */
    private CardDataItemForMain findCurrentCard() {
        List<CardDataItemForMain> dataList = cardAdapter.getDataList();
        if (dataList != null) {
            for (CardDataItemForMain dataItem : dataList) {
                if (TextUtils.equals(currentMediaId, dataItem.getMediaItem().getMediaId())) {
                    return dataItem;
                }
            }
        }
        return null;
    }

    private void scrollToCurrentCard() {
        CardDataItemForMain currentCard = findCurrentCard();
        if (currentCard == null) {
            return;
        }
        int index = cardAdapter.getDataList().indexOf(currentCard);
        // A direction is inferred only for a one-step move: index 4 to 5 sets next, 5 to 4 sets
        // prev, and 4 to 7 leaves scrollDirection as it was.
        if (lastScrolledIndex == -1) {
            lastScrolledIndex = index;
        } else {
            if (index - lastScrolledIndex == 1) {
                scrollDirection = "next";
            } else if (lastScrolledIndex - index == 1) {
                scrollDirection = "prev";
            }
            lastScrolledIndex = index;
        }
        // scrollToPosition only brings the card into view, with no animation.
        recyclerView.scrollToPosition(index);
    }

    private void animateExpand(final boolean isExpand) {
        int from, to;
        if (isExpand) {
            from = 0;
            to = expandedHeight;
        } else {
            from = expandedHeight;
            to = 0;
        }
        // Over 300 ms the layout height is rewritten each frame; this assumes the view already has
        // layout params from its parent.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = value;
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFeedPlayListVideosAnim onAnimationStart : " + isExpand);
                if (isExpand) {
                    setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFeedPlayListVideosAnim onAnimationEnd : " + isExpand);
                if (isExpand) {
                    // For the first visible card: -50 when it is inside the list, or when it is
                    // item 0, and +50 when it is the last item.
                    int offset = computeScrollOffset(true, true);
                    if (offset != 0) {
                        smoothScrollByOffset(offset);
                    }
                    startClientShowCalc();
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFeedPlayListVideosAnim onAnimationCancel : " + isExpand);
                // A cancelled expand leaves the view at whatever height it had reached.
                if (!isExpand) {
                    setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Walks the layout manager's children from 0 to last minus first, skipping children that are
     * not CardItemView; with positions 3 to 5 visible, children 0, 1 and 2 are examined.
     */
    private List<CardItemView> getVisibleCards() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        List<CardItemView> cardViews = new ArrayList<>();
        View childView;
        for (int i = 0; i <= lastPosition - firstPosition; i++) {
            if ((childView = layoutManager.getChildAt(i)) instanceof CardItemView) {
                cardViews.add((CardItemView) childView);
            }
        }
        return cardViews;
    }

    /**
     * 播放单条视频
     */
    public void showMedia(BbMediaItem item, boolean isNeedScroll) {
        // Makes the next drag-time refresh resend the selected card's command.
        scrollPending = true;
        currentItem = item;
        // A null item keeps the previous currentMediaId, so the old selection stays.
        if (item != null) {
            currentMediaId = item.getMediaId();
        }
        if (isNeedScroll) {
            scrollToCurrentCard();
        }
        refreshCardStates(getVisibleCards(), false);
        // The direction comes from the one-step inference in scrollToCurrentCard or is left over
        // from onScrolled; message 1 or 2 asks the handler to nudge the list, and the direction is
        // then cleared.
        if ("next".equals(scrollDirection)) {
            if (handler != null) {
                handler.sendEmptyMessageAtTime(1, 50);
            }
        } else if ("prev".equals(scrollDirection)) {
            if (handler != null) {
                handler.sendEmptyMessageAtTime(2, 50);
            }
        }
        scrollDirection = null;
    }

    /**
     * 展开播放列表
     */
    public void showPlayList(List<BbMediaItem> dataItems) {
        renderPlayList(true, dataItems, true);
        animateExpand(true);
    }

    /**
     * A null or empty list only makes the list and divider visible again. isCleanList true
     * replaces the data and jumps to the current card, while false appends a page. When appending
     * with isExpand false, nextPageFirstPosition becomes the old count, so a new page after 10
     * cards starts at 10.
     */
    public void renderPlayList(boolean isExpand, List<BbMediaItem> dataItems, boolean isCleanList) {
        recyclerView.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        if (dataItems != null && !dataItems.isEmpty()) {
            DebugLog.i(TAG, "showPlayList size = " + dataItems.size() + " ,isCleanList = " + isCleanList);
            List<CardDataItemForMain> data = new ArrayList<>();
            for (BbMediaItem item : dataItems) {
                CardDataItemForMain dataItem = new CardDataItemForMain(CardType.DetailPlayListVideoCard);
                // Every item must have a non-null media id.
                if (item.getMediaId().equals(currentMediaId)) {
                    dataItem.setSelected(true);
                } else {
                    dataItem.setSelected(false);
                }
                // Changes the caller's items in place: each is flagged as a playlist video with
                // statistics source 231.
                item.setIsPlayListVideo(true);
                item.setStatisticFromSource(231);
                item.setStatisticOriginFromSource(231);
                dataItem.setInPlayList(true);
                dataItem.setMediaItem(item);
                data.add(dataItem);
            }
            if (isCleanList) {
                cardAdapter.clear();
            }
            if (!isExpand) {
                nextPageFirstPosition = cardAdapter.getItemCount();
            }
            // The offset is measured before addData changes the list, so it reflects the cards
            // visible before the new page.
            int offset = isCleanList ? 0 : computeScrollOffset(false, isExpand);
            cardAdapter.addData(data, isExpand);
            if (isCleanList) {
                scrollToCurrentCard();
            }
            if (offset != 0) {
                smoothScrollByOffset(offset);
            }
        }
    }

    /**
     * Uses the first visible card when isNextPage is true, otherwise the last. With
     * isScrollToNext, an index strictly between 2 and size-2 gives -50; otherwise the first item
     * gives -50, the last gives +50 and anything else gives 0. With 10 cards: index 5 gives -50,
     * index 9 gives 50 and index 1 gives 0.
     */
    private int computeScrollOffset(boolean isScrollToNext, boolean isNextPage) {
        List<CardItemView> visibleCards = getVisibleCards();
        if (visibleCards != null && !visibleCards.isEmpty()) {
            CardItemView cardItemView = visibleCards.get(isNextPage ? 0 : visibleCards.size() - 1);
            CardDataItemForMain cardDataItem = cardItemView.getCardDataItem();
            if (cardDataItem == null) {
                return 0;
            }
            List<CardDataItemForMain> dataList = cardAdapter.getDataList();
            int currentIndex = dataList.indexOf(cardDataItem);
            if (getContext() == null || recyclerView == null) {
                return 0;
            }
            if (isScrollToNext) {
                if (currentIndex > 2 && currentIndex < dataList.size() - 2) {
                    return -50;
                }
            }
            if (currentIndex == 0) {
                return -50;
            } else if (dataList.size() - currentIndex - 1 == 0) {
                return 50;
            }
        }
        return 0;
    }

    /**
     * Raising scrollPending lets the drag refresh during this scroll resend the selected card's
     * command.
     */
    public void smoothScrollByOffset(final int offset) {
        scrollPending = true;
        recyclerView.smoothScrollBy(offset, 0);
    }

    /**
     * Compares by identity, so only the exact data object matches; returns null when the card is
     * not among the visible children.
     */
    public CardItemView findCardView(CardDataItemForMain cardItem) {
        if (null != cardItem && layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            View childView;
            for (int i = 0; i <= lastPosition - firstPosition; i++) {
                if ((childView = layoutManager.getChildAt(i)) instanceof CardItemView) {
                    if (cardItem == ((CardItemView) childView).getCardDataItem()) {
                        return (CardItemView) childView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A command is sent when the selection flipped, or during a drag for the selected card while a
     * scroll is pending; any send clears scrollPending.
     */
    private void refreshCardStates(List<CardItemView> visibleViews, boolean isDragging) {
        if (visibleViews != null && !visibleViews.isEmpty()) {
            for (CardItemView cardItemView : visibleViews) {
                boolean oldState = cardItemView.getCardDataItem().isSelected();
                // A null currentMediaId leaves every card unselected. Each card's data must be a
                // CardDataItemForMain.
                if (TextUtils.equals(currentMediaId, cardItemView.getCardDataItem().getMediaItem().getMediaId())) {
                    cardItemView.getCardDataItem().setSelected(true);
                } else {
                    cardItemView.getCardDataItem().setSelected(false);
                }
                boolean newState = cardItemView.getCardDataItem().isSelected();
                if (oldState != newState || (isDragging && newState && scrollPending)) {
                    scrollPending = false;
                    cardItemView.sendCommand(21, cardItemView.getCardDataItem());
                }
            }
        }
    }

    /**
     * The static class holds the view only weakly, and messages arriving after the view was
     * collected are dropped.
     */
    public static class ScrollHandler extends Handler {

        public WeakReference<FeedPlayListVideoView> viewRef;

        public ScrollHandler(FeedPlayListVideoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedPlayListVideoView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.handleScrollMessage(msg);
        }
    }

    /**
     * Called from ScrollHandler; codes other than 1 and 2 do nothing.
     */
    public void handleScrollMessage(Message msg) {
        // Code 1 scrolls forward by 50, code 2 scrolls backward by 50.
        switch (msg.what) {
            case 1:
                smoothScrollByOffset(50);
                break;
            case 2:
                smoothScrollByOffset(-50);
                break;
        }
    }

    /**
     * Hides the list and divider and empties the adapter, but leaves this view's own visibility
     * and currentMediaId unchanged; renderPlayList shows both again.
     */
    public void hideList() {
        stopClientShow();
        recyclerView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        if (cardAdapter != null) {
            cardAdapter.clear();
        }
    }

    /**
     * Skipped unless the calculator exists, this view is VISIBLE and the adapter has items; it
     * runs again on attach, visibility change, scroll idle or drag, and expand end, each time with
     * the current visible cards.
     */
    public void startClientShowCalc() {
        if (null != clientShowCalculator && getVisibility() == View.VISIBLE &&
                null != cardAdapter && cardAdapter.getItemCount() > 0) {
            List<CardItemView> visibleCards = getVisibleCards();
            clientShowCalculator.onVisibleItems(visibleCards);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    /**
     * Needs a non-empty adapter, which is why hideList calls it before clearing.
     */
    public void stopClientShow() {
        if (null != clientShowCalculator &&
                null != cardAdapter && cardAdapter.getItemCount() > 0) {
            clientShowCalculator.stopCalculating();
        }
    }
}
