/*
 * Hosts a horizontal row of recommended users that can be slid open or closed under an optional
 * anchor view. Show and hide requests go through toggleFollowRecommendWithAnchor, which loads the
 * cards and animates the panel height. Impression tracking through clientShowTracker starts and
 * stops on scroll, visibility, attach and detach, and on ClientShowEvent messages whose source
 * matches sourceType. Follow results come from two places: taps on a card's follow button go
 * through FollowActionHandler, and follow changes made elsewhere arrive as UpdateFollow events.
 * Both update the card data and the visible card view.
 */
package com.kg.v1.index.follow;

import app.AppContext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.device.util.FeedUiConfig;
import app.follow.FollowShowHelper;
import app.home.feed.CardItemView;
import app.mine.SocialApi;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import api.RelateResponse;
import screen.ScreenSize;

import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.UpdateFollow;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 关注人推荐， 一排
 */
public class FollowRecommendUserListLy extends RelativeLayout implements View.OnClickListener, AbsListView.OnScrollListener, LifecycleObserver {

    public static final String TAG = "FollowRecommendUserListLy";
    public FollowRecRecyclerView recyclerView;

    public CardAdapter adapter;
    public FollowRecommendCallback callback;
    public LinearLayoutManager layoutManager;
    /**
     * Full panel height used as the animation target; set from a dimension in initViews, and
     * replaced by the measured height in onMeasure if it is zero or less.
     */
    public int bigHeight;
    /**
     * Threshold for impression tracking: once the panel's top is more than this far above the
     * screen top, tracking stops.
     */
    public int smallHeight;
    public View anchorView;
    public TextView closeText;
    public View splitView;
    /**
     * Spacing added to the scroll distance in scrollCardIntoView; -1 means it is not resolved yet
     * and is read from resources on first use.
     */
    public int itemMargin = -1;
    /**
     * Source passed to the last toggle call; it picks the bottom bound for visible items, whether
     * the split line shows, and which ClientShowEvent messages apply.
     */
    public int sourceType;
    public FollowShowHelper clientShowTracker;
    /**
     * Kept so a new show or hide can cancel a running height animation before starting its own.
     */
    private ValueAnimator panelAnimator;

    public FollowRecommendUserListLy(Context context) {
        this(context, null);
    }

    public FollowRecommendUserListLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires the context to be an Activity, because initViews casts it for the click handler.
     * The isRegistered guard is needed because EventBus throws if the same subscriber is
     * registered twice.
     */
    public FollowRecommendUserListLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (context != null && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public void enableHorizontalScroll() {
        if (recyclerView != null) {
            recyclerView.setEnableLeftAndRightScroll(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Rechecks the panel's position only when scrolling settles or a drag begins, not on every
        // frame. For example, with smallHeight 170 a top at y -200 stops tracking, while y -100
        // starts it again.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                || scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // 滚到看不到时停
            int[] outLocation = new int[2];
            getLocationOnScreen(outLocation);
            if (outLocation[1] < (-smallHeight)) {
                stopClientShow();
            } else {
                startClientShow();
            }
            DebugLog.d(TAG, scrollState + "  onScrollStateChanged : " + smallHeight + " : " + outLocation[1]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is repeated here because onDetachedFromWindow removes both the EventBus
        // subscriber and the lifecycle observer, and the view may be attached again later.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }
        startClientShow();
    }

    /**
     * Hands the list of currently on-screen cards to the tracker. It does nothing while hidden,
     * with no tracker, or with an empty adapter, so it can be called freely from scroll,
     * visibility and event callbacks.
     */
    public void startClientShow() {
        if (clientShowTracker != null
                && getVisibility() == VISIBLE
                && adapter != null
                && adapter.getItemCount() > 0
        ) {
            List<CardItemView> itemViews = findVisibleClientShowItems();
            clientShowTracker.updateVisibleUsers(itemViews);
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
        }
    }

    public void stopClientShow() {
        if (clientShowTracker != null
                && adapter != null
                && adapter.getItemCount() > 0
        ) {
            clientShowTracker.stopCalculating();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopClientShow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (getContext() != null && getContext() instanceof FragmentActivity) {
            FragmentActivity activity = ((FragmentActivity) getContext());
            Lifecycle lifecycle = activity.getLifecycle();
            lifecycle.removeObserver(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a fallback: bigHeight normally comes from a dimension already, and once positive it
        // is never overwritten here.
        if (bigHeight <= 0) {
            bigHeight = getHeight();
        }
    }

    private void initLayout() {

        // Created before any view exists because startClientShow and stopClientShow may run as
        // soon as the layout is attached.
        clientShowTracker = new FollowShowHelper("4", null);
        LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_follow_recommend_user_list, this, true);

        setBackgroundColor(getResources().getColor(R.color.theme_page_bg_main_color));
        initViews();
    }

    private void initViews() {
        bigHeight = (int) getResources().getDimension(R.dimen.margin_249);
        smallHeight = (int) getResources().getDimension(R.dimen.margin_170);

        splitView = findViewById(R.id.follow_recommend_splite_view);
        closeText = (TextView) findViewById(R.id.follow_recommend_close_txt);
        closeText.setOnClickListener(this);
        // The close label is set in code rather than taken from the layout.
        closeText.setText("\u5173\u95ed");

        recyclerView = (FollowRecRecyclerView) findViewById(R.id.follow_recommend_recycleview);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Adds per-item padding; see SpacingItemDecoration for how the edge and gap sizes split.
        recyclerView.addItemDecoration(new SpacingItemDecoration());

        recyclerView.addOnScrollListener(scrollListener);


        // FollowActionHandler routes follow taps on cards back to this layout, so the cast
        // requires an Activity context.
        adapter = new CardAdapter(getContext(), new FollowActionHandler((Activity) getContext()));
        recyclerView.setAdapter(adapter);

    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        // Inner scrolling of the horizontal list changes which cards are visible, so the tracker
        // is refreshed when it settles or a drag starts.
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    || newState == RecyclerView.SCROLL_STATE_DRAGGING
                    ) {
                startClientShow();
            }
        }
    };


    /**
     * Returns the on-screen view that currently shows this exact card object, or null if it is
     * scrolled off. Child index i corresponds to adapter position first+i, so the loop covers only
     * attached visible children. When nothing is visible, both positions are -1 and the single
     * pass finds no card view.
     */
    public CardItemView findCardView(CardDataItemForMain mainCard) {
        CardItemView itemView = null;
        if (mainCard != null && layoutManager != null) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            for (int i = 0; i <= lastItem - firstItem; i++) {
                View view = layoutManager.getChildAt(i);
                if (view instanceof CardItemView) {
                    CardItemView cardItemView = (CardItemView) view;
                    // Compared by reference: a different object holding the same user will not
                    // match.
                    if (mainCard == cardItemView.getCardDataItem()) {
                        itemView = cardItemView;
                        break;
                    }
                }
            }
        }
        return itemView;
    }

    /**
     * Collects visible cards whose top edge falls inside the screen's unobstructed vertical band,
     * from the feed's top height down to the screen bottom or tab bar. For example, with a 1920
     * screen and a 150 tab bar, bottom is 1770 and a card at y 1800 is left out.
     */
    private List<CardItemView> findVisibleClientShowItems() {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        List<CardItemView> list = new ArrayList<>();
        int[] outLocation = new int[2];
        int top = FeedUiConfig.getTopHeight(AppContext.getContext());
        int bottom;
        // these sources show the main tab bar, which covers the bottom of the screen
        if (sourceType == 1
                || sourceType == 33
        ) {
            bottom = ScreenSize.getScreenHeight()
                    - (int) getResources().getDimension(R.dimen.kg_main_tab_height);
        } else {
            bottom = ScreenSize.getScreenHeight();
        }
        for (int i = 0; i <= lastItem - firstItem; i++) {
            View view = layoutManager.getChildAt(i);
            if (view instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) view;
                view.getLocationOnScreen(outLocation);
                DebugLog.e(TAG, "findCurrentDisplayItemForClientShow : " + outLocation[1] + " : " + top + " : " + bottom);
                // Inclusive at the top and exclusive at the bottom, so a card exactly at bottom is
                // not counted.
                if (outLocation[1] >= top
                        && outLocation[1] < bottom) {
                    list.add(cardItemView);
                }
            }
        }
        return list;
    }

    /**
     * Scrolls the list left by one card width plus itemMargin, moving the next card into the slot
     * of the card just followed. For example, left 30 and right 330 with margin 20 give dx 320.
     * The scroll always applies to this layout's own list; the parameter is only checked for null.
     */
    public void scrollCardIntoView(RecyclerView recyclerView, CardItemView itemView) {
        if (getContext() != null && recyclerView != null && itemView != null) {

            if (itemMargin == -1) {
                itemMargin = (int) getContext().getResources().getDimension(R.dimen.margin_10);
            }

            int left = itemView.getView().getLeft();
            int right = itemView.getView().getRight();

            int dx = right + itemMargin - left;

            this.recyclerView.smoothScrollBy(dx, 0);
        }
    }

    /**
     * Applies a follow change made elsewhere to the first card whose user id matches. The card's
     * data is updated even when the card is off-screen, so it binds correctly when scrolled back.
     * Each card is assumed to carry a media user.
     */
    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (adapter == null) {
            return;
        }
        String uid = event.uid;
        boolean isFollow = (event.follow == 1);
        List<CardDataItemForMain> list = adapter.getDataList();
        CardDataItemForMain hit = null;
        if (list != null) {
            for (CardDataItemForMain temp : list) {
                if (TextUtils.equals(uid, temp.getMediaUser().getUserId())) {
                    hit = temp;
                    break;
                }
            }
        }
        if (hit == null) {
            return;
        }
        CardItemView itemView = findCardView(hit);
        hit.setFollowed(isFollow);
        // Only an on-screen card needs its view refreshed; off-screen cards pick up the new state
        // when they are bound again.
        if (itemView != null) {
            itemView.dispatchAction(6, hit);
        }
    }

    private void loadPlaceholderCards() {
        List<CardDataItemForMain> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            list.add(new CardDataItemForMain(CardType.FollowRecommendUser));
        }
        adapter.addData(list);
    }

    /**
     * Jumps back to the first position before replacing the data, so a new list starts at its
     * first card.
     */
    private void refreshCards(List<CardDataItemForMain> list) {
        layoutManager.scrollToPosition(0);
        adapter.clearData();
        adapter.addData(list);
    }

    /**
     * Activity teardown is a second cleanup path besides detach, for when the view is never
     * detached. Errors from forcing the list's detach are ignored so that destroy always finishes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (DebugLog.isDebug()) {
            DebugLog.e("MMM", "eventbus unregister FollowRecommendUserListLy");
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            if (recyclerView != null) {
                if (recyclerView.isAttachedToWindow()) {
                    recyclerView.onDetachedFromWindow();
                }
            }
        } catch (Throwable t) {
            // ignored
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Keeps impression tracking in step with the panel's own visibility, which the show and
        // hide animations change.
        if (visibility == VISIBLE) {
            startClientShow();
        } else {
            stopClientShow();
        }
    }

    @Subscribe
    public void onClientShowEvent(ClientShowEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, sourceType + "  event = " + event.fromSource + " : " + event.startCalculateClientShow);
        }
        // Several panels may exist for different sources; only the one whose sourceType matches
        // the event acts on it.
        if (sourceType == event.fromSource) {
            if (event.startCalculateClientShow) {
                startClientShow();
            } else {
                stopClientShow();
            }
        }
    }

    public void toggleFollowRecommend(boolean show, List<CardDataItemForMain> list, int source) {
        toggleFollowRecommendWithAnchor(show, null, list, source);
    }

    /**
     * Showing requires a non-empty list, and showing with a null or empty list does nothing at
     * all. Hiding ignores the list and returns early if the panel is already not visible, so
     * repeated close calls do not replay the animation. The anchor is stored so that the close
     * button can restore it later.
     */
    public void toggleFollowRecommendWithAnchor(boolean show, View anchorView, List<CardDataItemForMain> list, int source) {
        this.sourceType = source;

        this.anchorView = anchorView;
        if ((list != null && !list.isEmpty()) || !show) {

            if (show) {
                refreshCards(list);
                StatisticsReporter.getInstance().reportFollowRecommendShow(1);
            } else if (!show && getVisibility() != VISIBLE) {
                return;
            }

            // The split line is shown for every source except 33.
            if (sourceType != 33) {
                splitView.setVisibility(VISIBLE);
            } else {
                splitView.setVisibility(GONE);
            }

            DebugLog.w(TAG, "onFollowRecommendAnim : " + bigHeight);
            animateRecommendPanel(show, this.anchorView);
        }
    }

    /**
     * Animates the layout height between 0 and bigHeight over 300 ms and cancels any earlier run
     * first. The panel becomes visible at the start of a show and gone at the end or cancel of a
     * hide. The anchor is hidden while the panel is open and shown again while it closes. It needs
     * layout params already set, since it writes their height on each frame.
     */
    private void animateRecommendPanel(final boolean show, final View anchor) {
        if (panelAnimator != null) panelAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(show ? 0 : bigHeight, show ? bigHeight : 0);
        panelAnimator = valueAnimator;
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                getLayoutParams().height = height;
                requestLayout();
                // While hiding, the callback is notified on every frame so the owner can follow
                // the shrinking height.
                if (!show && callback != null) {
                    callback.onFollowRecommendUpdate();
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationCancel : " + show);
                // A cancelled hide, for example one interrupted by a new toggle, still marks the
                // panel gone so it is not left half-collapsed and visible.
                if (!show) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationEnd : " + show);
                if (!show) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationStart : " + show);
                if (show) {
                    setVisibility(VISIBLE);
                }
                if (anchor != null) {
                    anchor.setVisibility(show ? GONE : VISIBLE);
                }
            }
        });

        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.follow_recommend_close_txt) {
            // Closes using the anchor and source from the last show, so the anchor view is made
            // visible again.
            toggleFollowRecommendWithAnchor(false, anchorView, null, sourceType);
        }
    }

    public void setFollowRecommendCallback(@Nullable FollowRecommendCallback callback) {
        this.callback = callback;
    }

    public interface FollowRecommendCallback {
        void onFollowRecommendUpdate();
    }

    /**
     * The first card gets a full edge on its left and half on its right, the last the reverse, and
     * middle cards half on each side. Neighbours are therefore edgeSpacing apart, the same as the
     * outer edges. For example, with 10, the first card gets (10, 0, 5, 10) and a middle one gets
     * (5, 0, 5, 10).
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int edgeSpacing;
        public int itemSpacing;

        public SpacingItemDecoration() {
            edgeSpacing = (int) getResources().getDimension(R.dimen.margin_10);
            itemSpacing = (int) getResources().getDimension(R.dimen.margin_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (position == 0) {
                outRect.set(edgeSpacing, 0, edgeSpacing / 2, edgeSpacing);
            } else if (position == state.getItemCount() - 1) {
                outRect.set(edgeSpacing / 2, 0, edgeSpacing, edgeSpacing);
            } else {
                outRect.set(edgeSpacing / 2, 0, edgeSpacing / 2, edgeSpacing);
            }
        }
    }

    public class FollowActionHandler extends CardItemClickHandler {

        public FollowActionHandler(Activity context) {
            super(context);
        }

        @Override
        public void onFollowUser(final CardDataItemForMain mainCard, CardViewData cardViewData) {
            super.onFollowUser(mainCard, cardViewData);
            final boolean shouldFollow = !mainCard.isFollowed();
            SocialApi.followUser(mainCard.getMediaUser().getUserId(), shouldFollow, new SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse>() {
                @Override
                public void onSuccess10(List<CardDataItemForMain> list) {
                    onFollowResult(mainCard, shouldFollow, list);
                }

                @Override
                public void onFailure6(RelateResponse errData) {
                    if (FollowRecommendUserListLy.this.getVisibility() != VISIBLE) {
                        return;
                    }
                    if (shouldFollow) {
                        if (null != errData && errData.isNeedLogin()) {
                            FollowLoginActivity.startLogin(FollowRecommendUserListLy.this.getContext(), String.valueOf(errData.getNum()), 58);
                        } else {
                            PromptHolder.getInstance().showToast(FollowRecommendUserListLy.this.getContext(), FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_follow_error));
                        }
                    } else {
                        PromptHolder.getInstance().showToast(FollowRecommendUserListLy.this.getContext(), FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_unfollow_error));
                    }
                }

                @Override
                public List<CardDataItemForMain> getData() {
                    return null;
                }
            });
            StatisticsReporter.getInstance().reportFollowClick(null, mainCard.getMediaUser(), 58, shouldFollow);
        }

        /**
         * The card's flag is updated even when the panel is hidden, but the toast, scroll and view
         * refresh happen only while it is visible. The markers are removed from the nickname
         * before it goes into the toast, which assumes the nickname is not null.
         */
        private void onFollowResult(CardDataItemForMain mainCard, boolean shouldFollow, List<CardDataItemForMain> result) {
            if (null != mainCard) {
                mainCard.setFollowed(shouldFollow);
            }
            if (null != mainCard && FollowRecommendUserListLy.this.getVisibility() == VISIBLE) {
                BbMediaUser mediaUser = mainCard.getMediaUser();
                if (null == mediaUser) {
                    return;
                }
                String name = mediaUser.getNickName().replace("<<<", "");
                name = name.replace(">>>", "");
                PromptHolder.getInstance().showToast(FollowRecommendUserListLy.this.getContext(),
                        shouldFollow ?
                                FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_follow_someone, name) :
                                FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_unfollow));
                CardItemView cardItemView = findCardView(mainCard);

                // Only a new follow moves the list on to the next card; an unfollow leaves the
                // position unchanged.
                if (shouldFollow) {
                    scrollCardIntoView(recyclerView, cardItemView);
                }

                if (cardItemView != null) {
                    cardItemView.dispatchAction(6, mainCard, shouldFollow, result);
                }
            }
        }
    }
}
