/*
 * A horizontal strip of media cards that expands and collapses its own height, or shows one
 * combined view when it gets exactly one item. setMediaData binds the items only when showing,
 * then animates the height between 0 and maxHeight; bindMediaItems chooses the single view or the
 * RecyclerView and stamps each item with category id, search key, cover URL and position.
 * Visibility changes, attach/detach and scroll-state changes drive clientShowTracker:
 * startClientShow passes it the cards that are at least half on screen, and stopClientShow halts
 * it. A card click opens a topic channel with the search key stored by the last bind, so the view
 * needs an Activity context.
 */
package com.kg.v1.channel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.detail.PlayListClientShowHelper;
import app.home.feed.CardItemView;
import screen.ScreenSize;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.follow.FollowRecRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 话题频道气泡标签View
 */
@Deprecated
public class VideoBindBoDanListView extends RelativeLayout {

    /**
     * Log tag used by every DebugLog call in this view.
     */
    public static final String TAG = "VideoBindBoDanListView";

    /**
     * Set up in initView; shown only when the bound list does not have exactly one item.
     */
    public FollowRecRecyclerView recyclerView;
    /**
     * Horizontal manager, also used by findCurrentDisplayItems to read the visible range.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Filled only by bindMediaItems; an empty adapter makes startClientShow and stopClientShow
     * return early.
     */
    public CardAdapter cardAdapter;
    /**
     * 展开时的高度
     */
    public int maxHeight;
    /**
     * Written by bindMediaItems on every non-null list and read by the click handler through
     * getSearchKey; it stays null until then.
     */
    public String searchKey;
    /**
     * Used instead of the list when the list holds exactly one item; hidden in initView.
     */
    public PlayListCombinationView singleView;


    /**
     * The first card gets spacing on both sides and every later card only on the right. With
     * spacing s and three cards the offsets are (s,0,s,0), (0,0,s,0), (0,0,s,0), so both ends and
     * every gap are s wide.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public int itemSpacing; // 间距，单位为像素

        public ItemSpacingDecoration() {
            // getDimension returns pixels as a float; the cast drops any fraction.
            itemSpacing = (int) getResources().getDimension(R.dimen.margin_8);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The last-item branch and the middle branch set the same offsets, so only position 0
            // is really special.
            int position = parent.getChildPosition(view);
            if (position == 0) {
                // 第一个item左侧和右侧间距
                outRect.set(itemSpacing, 0, itemSpacing, 0);
            } else if (position == state.getItemCount() - 1) {
                // 最后一个item右侧间距
                outRect.set(0, 0, itemSpacing, 0);
            } else {
                // 中间item右侧间距
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
    }

    /**
     * Sends card clicks on these lists to the topic-channel screen.
     */
    public class BoDanItemClickHandler extends CardItemClickHandler {

        public Activity activity3 = null;

        public BoDanItemClickHandler(Activity activity) {
            super(activity);
            activity3 = activity;
        }

        @Override
        public void onFeedBodanClick(CardDataItemForMain item, CardViewData data) {
            BbMediaItem bbMediaItem = item.getBbMediaItem();
            // Expects the clicked card to carry a media item with basic info. It passes the search
            // key from the most recent bind, not one stored on the card.
            UserBaseSwipeActivity.startTopicChannel(activity3, getSearchKey(VideoBindBoDanListView.this), bbMediaItem.getMediaId(), bbMediaItem.getBbMediaBasic().getTitle());
        }

    }


    public VideoBindBoDanListView(Context context) {
        this(context, null);
    }

    public VideoBindBoDanListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once whichever one inflation
     * uses.
     */
    public VideoBindBoDanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        // Created before anything else, so the start and stop calls that visibility changes
        // trigger find a tracker.
        clientShowTracker = new PlayListClientShowHelper();
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.bb_v3_channel_video_bodan_layout, this, true);
        // Starting collapse/expand height. onMeasure replaces it only if this resolves to 0 or
        // less.
        maxHeight = (int) getResources().getDimension(R.dimen.margin_60);
        recyclerView = (FollowRecRecyclerView) findViewById(R.id.channel_bodan_recycleview);

        // The divider line, given its themed background through the skin manager below.
        View view = findViewById(R.id.player_details_head_divider_line);


        singleView = (PlayListCombinationView) findViewById(R.id.channel_bodan_single);
        singleView.setVisibility(View.GONE);

        //皮肤切换
        SkinManager.with(view).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);

        //定义水平方向的LinearLayout
        this.layoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the decoration's left and right offsets act as the gaps between cards.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //添加LayoutManager
        recyclerView.setLayoutManager(layoutManager);

        // Recomputes client-show when scrolling stops or a drag begins.
        recyclerView.addOnScrollListener(scrollListener);

        //增加自定义分割线(间距)
        recyclerView.addItemDecoration(new ItemSpacingDecoration());


        //构建点击事件
        CardItemClickHandler itemEventListener = new BoDanItemClickHandler((Activity) getContext());
        // The handler built just above casts the context to Activity, so this view must be created
        // with an Activity context.
        cardAdapter = new CardAdapter(getContext(), itemEventListener);
        recyclerView.setAdapter(cardAdapter);


    }


    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // IDLE falls through into DRAGGING, so both call startClientShow; SETTLING is ignored.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    startClientShow();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * When visible, the data is bound first so the view opens with its new content. When hiding,
     * the items are ignored and the old content stays while the height collapses.
     */
    public void setMediaData(boolean visible, List<BbMediaItem> items, String key, String cateId, String topicCoverUrl) {
        if (visible) {
            bindMediaItems(items, key, cateId, topicCoverUrl);
        }
        animateVisibility(visible);

    }

    /**
     * 绑定媒体数据，只有一条时以单个条目展示
     */
    private void bindMediaItems(List<BbMediaItem> allMedias, String searchKey, String cateId, String topicCoverUrl) {
        // A null list changes nothing, not even searchKey, but setMediaData still runs the
        // animation. An empty list takes the else branch and shows an empty RecyclerView.
        if (allMedias == null) {
            return;
        }
        this.searchKey = searchKey;
        //只有一条时显示单个条目，不显示列表
        if (allMedias.size() == 1) {
            singleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            BbMediaItem bbMedia = allMedias.get(0);
            bbMedia.setCateId(cateId);
            bbMedia.setSearchKey(searchKey);
            bbMedia.setTopicCover(topicCoverUrl);
            // Position is 0 here, as in the list branch for the first item.
            bbMedia.setPosition(0);
            // The adapter is cleared here, so the hidden RecyclerView keeps no items from an
            // earlier list.
            cardAdapter.clear();
            singleView.bind(bbMedia);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            singleView.setVisibility(View.GONE);
            List<CardDataItemForMain> all = new ArrayList<>();
            for (int i = 0; i < allMedias.size(); i++) {
                // Each item is wrapped in a card of the channel bodan type; the last card is
                // flagged through setLastItem below.
                CardDataItemForMain card = new CardDataItemForMain(CardType.FeedChannelBoDanCard);
                BbMediaItem bbMedia = allMedias.get(i);
                bbMedia.setCateId(cateId);
                bbMedia.setSearchKey(searchKey);
                bbMedia.setTopicCover(topicCoverUrl);
                bbMedia.setPosition(i);
                card.setBbMediaItem(bbMedia);
                card.setLastItem(i == allMedias.size() - 1);
                all.add(card);
            }
            // Scrolls back to the start so a new list does not open part-way along the previous
            // one.
            layoutManager.scrollToPosition(0);
            cardAdapter.clear();
            cardAdapter.addData(all);
        }


    }


    /**
     * Animates this view's layout height over 300 ms, always from the start value rather than the
     * current height. With maxHeight 120, opening runs 0→120 and closing runs 120→0.
     */
    private void animateVisibility(boolean isVisible) {
        // 创建一个 ValueAnimator 对象
        ValueAnimator animator = ValueAnimator.ofInt(isVisible ? 0 : maxHeight, isVisible ? maxHeight : 0);

        // 设置动画时长
        animator.setDuration(300);

        // 监听动画进度变化
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int height = (int) animator.getAnimatedValue();
                // Needs layout params, so the view must already sit in a parent.
                getLayoutParams().height = height;
                requestLayout();
            }
        });

        // 监听动画状态
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFeedBoDanAnim onAnimationCancel : " + isVisible);
                //关闭的时候强制Gone掉
                if (!isVisible) {
                    // When closing, a cancel also ends in GONE, so an interrupted collapse does
                    // not leave a partly shrunk view on screen.
                    VideoBindBoDanListView.this.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFeedBoDanAnim onAnimationEnd : " + isVisible);
                //关闭的时候强制Gone掉
                if (!isVisible) {
                    // A normal collapse ends at height 0 and is then made GONE, which calls
                    // onVisibilityChanged and stops client-show.
                    VideoBindBoDanListView.this.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFeedBoDanAnim onAnimationStart : " + isVisible);
                // Set to VISIBLE at the start so the growing height can be seen; this also
                // triggers onVisibilityChanged and startClientShow.
                if (isVisible) {
                    VideoBindBoDanListView.this.setVisibility(VISIBLE);
                }
            }
        });
        // The previous animator is cancelled so two animators never write the height together.
        // Cancelling a collapse runs its listener (GONE) before the new opening animator sets
        // VISIBLE on start.
        if (visibilityAnimator != null) {
            visibilityAnimator.cancel();
        }
        visibilityAnimator = animator;
        animator.start();
    }


    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // VISIBLE starts tracking; INVISIBLE and GONE, for this view or an ancestor, stop it.
        if (visibility == View.VISIBLE) {
            startClientShow();
        } else {
            stopClientShow();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes tracking when the view is shown in a window again; startClientShow still checks
        // visibility and data.
        startClientShow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tracking stops when the view leaves the window.
        stopClientShow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fallback when the resource height was not positive: it takes the height from the last
        // layout, which is 0 before the first layout.
        if (maxHeight <= 0) {
            maxHeight = getHeight();
        }
    }


    /**
     * Built in initView and fed the half-visible cards by startClientShow.
     */
    public PlayListClientShowHelper clientShowTracker;

    /**
     * The running height animator, kept so the next animateVisibility can cancel it.
     */
    private ValueAnimator visibilityAnimator;

    /**
     * 列表停止计算 itemClientShow
     */
    public void stopClientShow() {
        // Does nothing when there is no tracker, no adapter or no items, since nothing was
        // started.
        if (null == clientShowTracker || cardAdapter == null || cardAdapter.getItemCount() <= 0) {
            return;
        }

        clientShowTracker.stopCalculateClientShow();
    }


    /**
     * 列表开始计算 itemClientShow
     */
    public void startClientShow() {
        // Only this view's own visibility is checked, not its ancestors'.
        if (null == clientShowTracker || getVisibility() != VISIBLE || cardAdapter == null || cardAdapter.getItemCount() <= 0) {
            //当前列表不可见或无数据时，不计算itemClientShow
            if (DebugLog.isDebug()) DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
            return;
        }
        List<CardItemView> items = findCurrentDisplayItems();
        clientShowTracker.calculateClientShow(items);
    }

    /**
     * 获取当前正在显示的items
     */
    private List<CardItemView> findCurrentDisplayItems() {
        //第一个显示的position and 最后一个可以显示的position
        int first = layoutManager.findFirstVisibleItemPosition();
        // With no visible items both positions are NO_POSITION (-1), so the loop runs once,
        // getChildAt(0) returns null and nothing is added.
        int last = layoutManager.findLastVisibleItemPosition();
        List<CardItemView> itemViews = new ArrayList<>();
        int loc[] = new int[2];
        // The half-visible test compares child edges against this width.
        int screenWidth = ScreenSize.getScreenWidth();
        // Walks child indexes 0 to last−first, treating child 0 as the first visible item.
        for (int index = 0; index <= last - first; index++) {
            View item = this.layoutManager.getChildAt(index);
            if (item instanceof CardItemView) {

                CardItemView itemView = (CardItemView) item;
                // The screen location is only logged; the test below uses getLeft/getRight, which
                // are relative to the RecyclerView.
                item.getLocationOnScreen(loc);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "findCurrentDisplayItemForClientShow : " + itemView.getCardDataItem().getBbMediaItem().getTitle() + " ," +
                            "loc[0] :" + loc[0] + " ," +
                            "getLeft: " + item.getLeft() + " ," +
                            "getRight: " + item.getRight());
                }

                //当前item宽度
                int itemWidth = item.getRight() - item.getLeft();
                //至少展示一半
                if ((item.getLeft() >= 0
                        && item.getLeft() <= screenWidth - itemWidth / 2)
                        ||
                        (item.getRight() <= screenWidth
                                && item.getRight() >= screenWidth - itemWidth / 2)) {
                    // Reached when the left edge is within [0, width − w/2] or the right edge is
                    // within [width − w/2, width]. With width 1080 and a card 400 wide: left in
                    // 0–880 or right in 880–1080. A card at left 700, right 1100 is counted.
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, " 展示一半: " + itemView.getCardDataItem().getBbMediaItem().getTitle());
                    }
                    itemViews.add(itemView);
                }

            }
        }
        // Only CardItemView children that pass the test, in layout order; empty when none do.
        return itemViews;

    }

    /**
     * Static accessor used by the inner click handler. It reads the field directly, so it returns
     * null before the first bind.
     */
    public static String getSearchKey(VideoBindBoDanListView videoBindBoDanListView) {
        return videoBindBoDanListView.searchKey;
    }
}
