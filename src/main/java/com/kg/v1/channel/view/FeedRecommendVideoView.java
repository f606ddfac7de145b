/*
 * A horizontal strip of playlist video cards. It wraps BbMediaItem lists into selectable cards in
 * a CardAdapter, and it marks the card whose media id matches the bound media. It also nudges the
 * list by 50 pixels toward neighbouring cards. The scroll direction ("next" or "prev") comes from
 * scroll deltas and from index steps in scrollToCurrent. bindMediaItem uses that direction to post
 * a scroll message through a handler that holds the view only weakly. Visible cards go to a
 * ClientShowCalculator on attach, on becoming visible, when scrolling settles and when the show
 * animation ends. setCardEventListener creates the adapter, so it must run before showPlayList or
 * bindMediaItem.
 */
package com.kg.v1.channel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.card.click.CardAdapter;
import app.card.click.CardViewData;
import cardbase.CardEventListener;
import app.home.feed.CardItemView;
import app.playlist.ClientShowCalculator;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.index.follow.FollowRecRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 推荐视频流Item
 */
@Deprecated
public class FeedRecommendVideoView extends RelativeLayout {

    public static final String TAG = "FeedRecommendVideoView";

    public FollowRecRecyclerView
            recyclerView;

    /**
     * Target height for the show/hide animation. It is read from a dimension resource, and
     * onMeasure replaces it only when that resolves to zero or less.
     */
    public int maxHeight;

    /**
     * Media id of the bound item. Cards whose media id equals it are the selected ones.
     */
    public String mediaId = null;

    public BbMediaItem mediaItem;

    /**
     * Set by bindMediaItem and smoothScrollBy, and cleared by refreshCardSelection after it sends
     * a card command. While it is set, a scroll refresh resends the select command to the already
     * selected card.
     */
    public boolean scrollPending = false;

    public WeakHandler2 handler = null;

    public CardAdapter adapter;

    public int nextPageFirstPosition = 0;

    /**
     * Adapter index of the current card at the last scrollToCurrent. It stays -1 until the first
     * call, which only records the index.
     */
    public int lastPosition = -1;

    public FeedRecommendVideoView(Context context) {
        this(context, null);
    }

    public FeedRecommendVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRecommendVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();

    }

    public LinearLayoutManager
            layoutManager;

    /**
     * cardItem可见卡片曝光计算器
     */
    public ClientShowCalculator clientShowTracker;

    /**
     * 播放列表区域初始化view
     */
    private void initViews() {
        maxHeight = (int) getResources().getDimension(R.dimen.margin_127);
        // 239 is also the statistic source that showPlayListItems writes onto items.
        clientShowTracker =
                new ClientShowCalculator(239);

        LayoutInflater.from(getContext()).inflate(R.layout.bb_v3_feed_channel_video_layout, this, true);

        recyclerView = (FollowRecRecyclerView) findViewById(R.id.feed_channel_recycleview);
        SkinManager.with(findViewById(R.id.feed_divider_line))
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.addOnScrollListener(scrollListener);

        handler = new WeakHandler2(this);
    }

    /**
     * Gives the first card a left inset of one spacing and the last card a right inset of one
     * spacing. The card at nextPageFirstPosition gets a negative left inset, and all other cards
     * get none.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing = (int) getResources().getDimension(R.dimen.margin_10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildPosition(view);

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "position = " + position + " ,nextPageFirstPosition = "
                        + nextPageFirstPosition
                        + " ,lastPosition = " + (adapter.getItemCount() - 1));
            }

            if (position == 0) {
                outRect.set(spacing, 0, 0, 0);
            } else {

                // The adapter count is preferred when there is an adapter, so the last card is
                // judged against the adapter's data.
                int lastPosition = (adapter != null ? adapter.getItemCount() : state.getItemCount()) - 1;

                if (position == lastPosition) {
                    outRect.set(0, 0, spacing, 0);
                } else if (position == nextPageFirstPosition) {
                    // nextPageFirstPosition is the card count captured just before a non-appending
                    // addData. That card gets a negative left inset of one spacing. The position
                    // 0 and last-position checks take precedence over it.
                    outRect.set(spacing * -1, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }

        }
    }

    public RecyclerView.OnScrollListener
            scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A drag start or idle state re-reports exposure and then checks whether a card at
            // either end of the list is on screen.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                DebugLog.i(TAG, "onScrollStateChanged 滑动视频");
                startClientShow();

                //判断是否滑出前三
                boolean isFrontThree = false;
                List<CardItemView> cardItemViewList = getVisibleCards();
                if (cardItemViewList != null && !cardItemViewList.isEmpty()) {

                    List<CardDataItemForMain> itemList = adapter.getCards();
                    boolean isNextPage = false;
                    int index = -1;
                    for (CardItemView view : cardItemViewList) {
                        index = itemList.indexOf(view.getCardDataItem());
                        // This is overwritten on each pass, so only the last card examined decides
                        // it. Example: with nextPageFirstPosition 10, 20 cards and visible indexes
                        // 7 to 9, the loop ends at 9, which keeps 10. Any other outcome resets the
                        // value to -1 and drops the negative inset.
                        isNextPage = nextPageFirstPosition - 1 == index;
                        DebugLog.i(TAG, "onScrollStateChanged " + "" + " index = " + index);
                        // Index 0 or 1 counts as the head of the list.
                        if (index > -1 && index < 2) {
                            isFrontThree = true;
                            break;
                        }

                        // Only the last index passes this test. With 10 cards, index > 8 means
                        // index 9.
                        if (index > -1 && index > adapter.getItemCount() - 2){
                            isFrontThree = true;
                            break;
                        }
                    }

                    nextPageFirstPosition = isNextPage ? nextPageFirstPosition : -1;
                }

                // Clearing the direction stops bindMediaItem from posting the follow-up 50-pixel
                // scroll while an end card is visible.
                if (isFrontThree && !TextUtils.isEmpty(direction)) {
                    DebugLog.i(TAG, "onScrollStateChanged direction = " + direction);
                    clearDirection();
                }
            } else {
                DebugLog.i(TAG, "onScrollStateChanged 未滑动视频");
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            DebugLog.i(TAG, "onScrolled dx = " + dx);

            // A dx of zero keeps the previous direction.
            if (dx < 0) {
                direction = "prev";
            } else if (dx > 0) {
                direction = "next";
            }

            // animation is true here, so while scrollPending is set the selected card gets command
            // 21 even if its selection did not change.
            refreshCardSelection(getVisibleCards(), true);
        }

    };

    public String direction = null;

    /**
     * Jumps to the card matching mediaId and infers a direction only when the index moves by
     * exactly one. Example: lastPosition 4 and index 5 give "next". A jump from 4 to 8 leaves
     * direction unchanged but still updates lastPosition.
     */
    private void scrollToCurrent() {
        CardDataItemForMain item = findCurrentItem();
        if (item != null) {
            int index = adapter.getCards().indexOf(item);

            if (lastPosition == -1) {
                lastPosition = index;
            } else {
                if (index - lastPosition == 1) {
                    direction = "next";
                } else if (lastPosition - index == 1) {
                    direction = "prev";
                }
                lastPosition = index;
            }

            recyclerView.scrollToPosition(index);
        }
    }

    private void clearDirection() {
        // The direction is kept while no media item is bound.
        if (!TextUtils.isEmpty(direction) && mediaItem != null) {
            direction = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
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
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void onReset() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxHeight <= 0) {
            maxHeight = getHeight();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // The visibility argument belongs to changedView, which can be an ancestor of this view.
        if (visibility == View.VISIBLE) {
            startClientShow();
        } else {
            stopClientShow();
        }
    }


    public void setCardEventListener(CardEventListener<CardDataItemForMain, CardViewData> listener) {
        // Only the first listener takes effect, and later calls keep the existing adapter.
        if (adapter == null) {
            adapter = new CardAdapter(getContext(), listener);
            recyclerView.setAdapter(adapter);
        }

    }

    public void bindMediaItem(BbMediaItem mediaItem, boolean notify) {
        scrollPending = true;
        this.mediaItem = mediaItem;
        if (mediaItem != null) {
            mediaId = mediaItem.getMediaId();
        }

        if (notify) {
            scrollToCurrent();
        }
        // With animation false, only cards whose selection flipped get command 21.
        refreshCardSelection(getVisibleCards(), false);

        if ("next".equals(direction) && handler != null) {
            // The what codes 1 and 2 become +50 and -50 pixel scrolls in handleScrollMessage.
            handler.sendEmptyMessageAtTime(1, 50);
        } else if ("prev".equals(direction) && handler != null) {
            handler.sendEmptyMessageAtTime(2, 50);
        }
    }

    public void showPlayList(List<BbMediaItem> mBboList) {
        // Replaces the list: appending with the old cards cleared first. A GONE strip then grows
        // in from zero height.
        showPlayListItems(true, mBboList, true);
        if (getVisibility() == View.GONE) {
            animateHeight(true);
        }
    }

    public void clearCards() {
        // Stops the tracker before clearing, because stopClientShow does nothing once the adapter
        // is empty.
        stopClientShow();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * @param append 是否追加
     * @param mBboList  集锦列表
     * @param isCleanList 是否有清空数据
     */
    public void showPlayListItems(boolean append, List<BbMediaItem> mBboList,
                                  boolean isCleanList) {
        // An empty or null list returns early and leaves the current cards untouched.
        if (mBboList == null || mBboList.isEmpty()) {
            return;
        }
        DebugLog.i(TAG, "showPlayList size = " + mBboList.size() + " ,isCleanList = " + isCleanList);
        List<CardDataItemForMain> itemForMainList = new ArrayList<CardDataItemForMain>();
        for (BbMediaItem item : mBboList) {
            CardDataItemForMain mainCardItem =
                    new CardDataItemForMain(CardType.DetailPlayListVideoCard);

            // A null mediaId selects no card here.
            if (item.getMediaId().equals(mediaId)) {
                mainCardItem.setSelected(true);
            } else {
                mainCardItem.setSelected(false);
            }

            item.setIsPlayListVideo(true);//设置是集锦推荐的短视频
            // Items whose origin source is 1 or 31 keep their sources. All others get both sources
            // set to 239.
            if (item.getStatisticOriginFromSource() != 1
                    && item.getStatisticOriginFromSource() != 31) { //  过滤掉已经计算过的视频来源
                item.setStatisticFromSource(239);
                item.setStatisticOriginFromSource(239);
            }

            mainCardItem.setPlayListVideo(true);
            mainCardItem.setMediaItem(item);
            itemForMainList.add(mainCardItem);
        }

        if (isCleanList) {
            adapter.clear();
        }
        // Captured before addData so it indexes the first card of this batch.
        if (!append) {
            nextPageFirstPosition = adapter.getItemCount();
        }

        // The offset is measured on the cards visible before the new batch is added. append
        // chooses the first visible card and otherwise the last. A cleaned list gets no offset.
        int offset = isCleanList ? 0 : computeScrollOffset(false, append);

        adapter.addData(itemForMainList, append);

        // After a clean, the list jumps straight to the current card, and lastPosition is updated
        // from its index.
        if (isCleanList) {
            scrollToCurrent();
        }

        if (offset != 0) {
            smoothScrollBy(offset);
        }

    }

    /**
     * Animates the layout height between 0 and maxHeight over 300 ms. The view is made VISIBLE
     * when a show starts, and GONE when a hide ends or is cancelled.
     */
    private void animateHeight(final boolean show) {

        ValueAnimator animator = ValueAnimator.ofInt(show ? 0 : maxHeight,
                show ? maxHeight : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = value;
                requestLayout();

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFeedPlayListVideosAnim onAnimationCancel : " + show);
                if (!show) {
                    setVisibility(GONE);
                }
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFeedPlayListVideosAnim onAnimationEnd : " + show);
                if (show) {
                    // After the strip has fully opened, a card near either end is nudged into view
                    // and exposure is reported for the now-visible cards.
                    int offset = computeScrollOffset(true, true);
                    if (offset != 0) {
                        smoothScrollBy(offset);
                    }

                    startClientShow();
                } else {
                    setVisibility(GONE);
                }

            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFeedPlayListVideosAnim onAnimationStart : " + show);
                if (show) {
                    setVisibility(VISIBLE);
                }
            }

        });

        animator.start();
    }

    /**
     * Returns a pixel offset for the reference visible card: -50 for the first card, +50 for the
     * last, otherwise 0. At animation end, -50 is also returned for middle cards with index > 2
     * and index < size - 2. Example with 20 cards: index 0 gives -50, index 19 gives 50, and index
     * 5 gives -50 only when isAnimationEnd is true. A card missing from the list gives an index of
     * -1, which yields 0.
     */
    private int computeScrollOffset(boolean isAnimationEnd, boolean isRefresh) {
        List<CardItemView> cardItemViewList = getVisibleCards();
        if (cardItemViewList == null || cardItemViewList.isEmpty()) {
            return 0;
        }

        CardDataItemForMain cardDataItem =
                cardItemViewList.get(isRefresh ? 0 : cardItemViewList.size() - 1).getCardDataItem();
        if (cardDataItem == null) {
            return 0;
        }


        List<CardDataItemForMain> itemList = adapter.getCards();

        int index = itemList.indexOf(cardDataItem);

        if (getContext() == null || recyclerView == null) {
            return 0;
        }

        if (isAnimationEnd

                && (index > 2 && index < itemList.size() - 2)) {
            return -50;
        } else {
            //判断首部，并滑动到首部
            if (index == 0) {
                return -50;
            }

            //判断尾部，并滑动到尾部
            if (itemList.size() - index - 1 == 0) {
                return 50;
            }
        }

        return 0;
    }

    public void smoothScrollBy(int offset) {
        scrollPending = true;
        recyclerView.smoothScrollBy(offset, 0);
    }

    /**
     * 查找CardItemView
     */
    public CardItemView findCardView(CardDataItemForMain cardDataItem) {

        // Matches by object identity against the cards laid out on screen, and returns null when
        // the card is not visible.
        if (cardDataItem == null || layoutManager == null) {
            return null;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        View childView;

        // getChildAt takes a child index, not an adapter position, so the loop walks the on-screen
        // children. With nothing visible, both positions are -1 and only child 0 is tried. A
        // missing child fails the instanceof check.
        for (int ii = 0; ii <= (lastVisibleItem - firstVisibleItem); ii++) {

            childView = layoutManager.getChildAt(ii);

            if (childView instanceof CardItemView) {
                CardItemView itemView = (CardItemView) childView;
                if (cardDataItem == itemView.getCardDataItem()) {
                    return itemView;
                }
            }

        }
        return null;
    }

    /**
     * Never returns null. The list is empty when no CardItemView is laid out, which callers treat
     * as "nothing to do".
     */
    private List<CardItemView> getVisibleCards() {

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        View childView;
        List<CardItemView> cardItemViewList = new ArrayList<CardItemView>();
        for (int ii = 0; ii <= (lastVisibleItem - firstVisibleItem); ii++) {

            childView = layoutManager.getChildAt(ii);

            if (childView instanceof CardItemView) {
                cardItemViewList.add((CardItemView) childView);
            }
        }

        return cardItemViewList;
    }

    /**
     * 更新选中态
     */
    private void refreshCardSelection(List<CardItemView> cardItemViewList, boolean animation) {
        // Sends command 21 to each visible card whose selection flipped. With animation true, the
        // selected card also gets it while scrollPending holds. The first send clears
        // scrollPending, so later cards get the command only if their own selection changed.
        if (cardItemViewList != null && !cardItemViewList.isEmpty()) {
            for (CardItemView view : cardItemViewList) {
                boolean original = (view.getCardDataItem()).isSelected();
                // A null mediaId, before bindMediaItem, leaves every card unselected.
                if (TextUtils.equals(mediaId, view.getCardDataItem().getMediaItem().getMediaId())) {
                    view.getCardDataItem().setSelected(true);
                } else {
                    view.getCardDataItem().setSelected(false);
                }

                boolean refresh = view.getCardDataItem().isSelected();
                if (original != refresh || (animation && refresh && scrollPending)) {
                    scrollPending = false;
                    view.sendCommand(21, view.getCardDataItem());
                }
            }
        }
    }

    /**
     * Returns the first card whose media id equals mediaId. When mediaId is null, TextUtils.equals
     * matches a card whose media id is also null.
     */
    private CardDataItemForMain findCurrentItem() {
        List<CardDataItemForMain> cards = adapter.getCards();
        if (cards != null && !cards.isEmpty()) {
            for (CardDataItemForMain item : cards) {
                if (TextUtils.equals(mediaId, item.getMediaItem().getMediaId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 手动开启曝光计算
     */
    public void startClientShow() {

        // Exposure is counted only while this view is VISIBLE and the adapter holds cards.
        if (clientShowTracker != null && getVisibility() == VISIBLE && adapter != null && adapter.getItemCount() > 0) {
            List<CardItemView> cardItemViewList = getVisibleCards();
            clientShowTracker.onVisibleItems(cardItemViewList);
        } else if(DebugLog.isDebug()){
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
        }
    }

    /**
     * 手动停止曝光计算
     */
    public void stopClientShow() {

        // Unlike startClientShow, stopping ignores visibility, so a hidden strip can still be
        // stopped.
        if (clientShowTracker != null && adapter != null && adapter.getItemCount() > 0) {
            clientShowTracker.stopCalculating();
        }
    }

    /**
     * Holds the view through a WeakReference, so pending messages do not keep it alive. A message
     * that arrives after collection is dropped.
     */
    public static class WeakHandler2 extends Handler {
        public WeakReference<FeedRecommendVideoView> viewRef;

        public WeakHandler2(FeedRecommendVideoView view) {
            viewRef = new WeakReference<FeedRecommendVideoView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedRecommendVideoView view = viewRef.get();
            if (view == null) {
                return;
            }

            view.handleScrollMessage(msg);
        }
    }

    /**
     * Code 1 scrolls forward 50 pixels and code 2 scrolls back 50. Both set scrollPending, so the
     * following onScrolled refresh resends the select command to the current card.
     */
    public void handleScrollMessage(Message msg) {

        switch (msg.what) {
            case 1 :
                smoothScrollBy(50);
                break;
            case 2 :
                smoothScrollBy(-50);
                break;
            default:
                break;
        }
    }

}
