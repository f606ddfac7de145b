/*
 * A feed-card section that shows a media item's featured comments as `GodComment` cards, measures
 * their on-screen exposure and keeps their like counts in sync. `bindData` stores the item and
 * parent card, hands the card event listener to the adapter and rebuilds the list. The section is
 * hidden unless the config check, the item's comments and its statistic source allow it. While
 * attached, the view is registered on `EventBus` and applies support changes coming from other
 * sources. Attach, detach and visibility changes start or stop exposure tracking and report
 * durations measured from `exposeStartTime`.
 */
package com.kg.v1.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import annotation.NonNull;

import adolescent.AdolescentModeHelper;

import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;

import cardbase.CardEventListener;
import app.home.feed.CardViewFactory;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.pulltorefresh.BBListView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.CommentSupportEvent;

import player.detail.FeedCardUtils;

import app.device.util.FeedUiConfig;

import app.home.feed.CardItemView;

import imageloader.ImageLoaderFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.account.ClientShowHelper;

import app.prefs3.ConfigManager;

import app.statistics.StatisticsReporter;

import target.ImageTarget;

import time.TimeUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FeaturedCommentContainerView extends RelativeLayout {
    public BbMediaItem mediaItem;
    public FeaturedCommentAdapter commentAdapter;
    public BBListView commentList;
    public ImageView tagImage;
    public String tagImageUrl;


    //数据曝光计数
    public ClientShowHelper exposureTracker;
    //曝光开始时间
    public long exposeStartTime;


    public AbsCardItemViewForMain parentCardView;

    public CardViewFactory commentManager;

    public FeaturedCommentContainerView(Context context) {
        this(context, null);
    }

    public FeaturedCommentContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedCommentContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initData();
    }

    private void initData() {
        // The tag image URL is read once, at construction. An empty value leaves the tag image
        // hidden in `initViews`.
        tagImageUrl = ConfigManager.getInstance().getString("kg_featured_comment_tag_image_url", "");

        //热门评论区曝光埋点
        exposureTracker = new ClientShowHelper("7");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        tagImage = (ImageView) findViewById(R.id.featured_comment_tag_view);
        commentList = (BBListView) findViewById(R.id.featured_comment_listview);

        // Kept but not read anywhere in this class.
        commentManager = CardViewFactory.getInstance();

        // The adapter starts with no event listener; `bindData` supplies one through
        // `setDataSource` on each bind.
        commentAdapter = new FeaturedCommentAdapter(this.getContext(), null);
        commentList.setAdapter(commentAdapter);

        if (!TextUtils.isEmpty(tagImageUrl)) {
            ImageLoaderFactory.with(getContext()).load(tagImageUrl).placeholder(0).dontAnimate().into(new ImageTarget(tagImage));
            tagImage.setVisibility(VISIBLE);
        } else {
            tagImage.setVisibility(GONE);
        }
    }

    public final void bindData(AbsCardItemViewForMain cardItemView, BbMediaItem mediaItem, CardEventListener<CardDataItemForMain, CardViewData> listener) {
        this.mediaItem = mediaItem;
        this.parentCardView = cardItemView;
        commentAdapter.setDataSource(listener);

        updateFeaturedComments(mediaItem);
    }

    private void updateFeaturedComments(BbMediaItem mediaItem) {
        // Adolescent mode returns before clearing, so whatever comments and visibility were
        // already in place stay unchanged.
        if (AdolescentModeHelper.getInstance().isActive()) {
            return;
        }
        commentAdapter.clear();
        // The section shows only when `FeedUiConfig.isFeatureDisabled()` returns true, the item
        // has featured comments and its statistic source is not 49. Otherwise the whole view is
        // hidden.
        if (FeedUiConfig.isFeatureDisabled() && mediaItem != null
                && mediaItem.containsFeaturedComment() && mediaItem.getStatisticFromSource() != 49) {
            List<CardDataItemForMain> data = new ArrayList<>();
            List<CommentBean> commentBeanList = mediaItem.getFeaturedComments();
            CardDataItemForMain cardData;
            for (CommentBean comment : commentBeanList) {
                // Each `CommentBean` is wrapped in its own `GodComment` card carrying the bound
                // media item, the card type `collectGodComments` later filters on.
                cardData = new CardDataItemForMain(CardType.GodComment);
                cardData.setMediaItem(this.mediaItem);
                cardData.setCommentBean(comment);
                // Each comment is stamped with the item's source as a string so that card clicks
                // and reports downstream carry it.
                comment.setStatisticFromSource(String.valueOf(mediaItem.getStatisticFromSource()));
                data.add(cardData);
            }

            commentAdapter.appendData(data);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Finds the card by comment id, sets its support flag and moves its up count by one in that
     * direction, then redraws just that card. Example: up 10 with `isSupport` true becomes 11. An
     * empty id or an id with no matching card is ignored.
     */
    public void updateCommentSupport(String cmtId, boolean isSupport) {
        if (TextUtils.isEmpty(cmtId)){
            return;
        }
        CardDataItemForMain cardData = FeedCardUtils.findCommentCardInAdapter(commentAdapter, cmtId);
        if (cardData == null){
            return;
        }
        cardData.getCommentBean().setSupport(isSupport);
        cardData.getCommentBean().setUp(cardData.getCommentBean().getUp() + (isSupport ? 1 : -1));
        FeedCardUtils.refreshCardView(commentList, cardData);
    }

    public AbsCardItemViewForMain getParentCardView() {
        return parentCardView;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible starts tracking with the currently visible comment cards and records
        // the start time. Any other visibility stops tracking and reports the elapsed time,
        // clamped at zero.
        if (exposureTracker != null && mediaItem != null && !CollectionUtil.empty(mediaItem.getFeaturedComments())) {
            if (visibility == View.VISIBLE) {
                exposeStartTime = TimeUtils.now();
                exposureTracker.startCommentShowTracking(mediaItem, collectGodComments(commentList), getCommentSource());
            } else {
                exposureTracker.stopCommentShowTracking(mediaItem, getCommentSource());
                // A zero start time means no exposure has been recorded yet, so there is nothing
                // to report.
                if (exposeStartTime > 0) {
                    StatisticsReporter.reportCommentVViewDuration(mediaItem, String.valueOf(getCommentSource()),
                            Math.max(0, TimeUtils.now() - exposeStartTime));
                }
            }
        }
    }

    @Override
    @Subscribe
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice, which `EventBus` rejects with an exception. Attach
        // can happen again after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Attaching with bound comments counts as the start of an exposure, matching the visible
        // branch of `onVisibilityChanged`.
        if (exposureTracker != null && mediaItem != null && !CollectionUtil.empty(mediaItem.getFeaturedComments())) {
            exposureTracker.startCommentShowTracking(mediaItem, collectGodComments(commentList), getCommentSource());
            exposeStartTime = TimeUtils.now();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSupportEvent(CommentSupportEvent event) {
        // Events raised with this view's own source (14) are skipped. Only changes made elsewhere
        // are mirrored here.
        if (event.getSource() != getCommentSource()){
            updateCommentSupport(event.getCmtId(), event.isSupport());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in `onAttachedToWindow`, so events stop reaching a view that
        // has left the window.
        EventBus.getDefault().unregister(this);
        if (exposureTracker != null && mediaItem != null && !CollectionUtil.empty(mediaItem.getFeaturedComments())) {
            exposureTracker.stopCommentShowTracking(mediaItem, getCommentSource());
            if (exposeStartTime > 0) {
                StatisticsReporter.reportCommentVViewDuration(mediaItem, String.valueOf(getCommentSource()),
                        Math.max(0, TimeUtils.now() - exposeStartTime));
            }
        }
    }

    /**
     * Walks the list's child views for the visible range; child 0 is the first visible position.
     * Example: first visible 3 and last visible 5 examine children 0 to 2. Returns null when the
     * list or its context is null, and an empty list when no `GodComment` card with a comment is
     * on screen.
     */
    public static List<CardItemView> collectGodComments(ListView list) {
        if (list == null) return null;
        if (list.getContext() == null) return null;
        final int startIndex = list.getFirstVisiblePosition();
        final int endIndex = list.getLastVisiblePosition();
        List<CardItemView> godComments = new ArrayList<>();
        for (int i = 0; i <= endIndex - startIndex; i++) {
            View child = list.getChildAt(i);
            if (child instanceof CardItemView) {
                CardItemView cardItemView = (CardItemView) child;
                if (cardItemView.getCardDataItem().getCardType() ==
                        CardType.GodComment && cardItemView.getCardDataItem().getCommentBean() != null) {
                    godComments.add(cardItemView);
                }
            }
        }
        return godComments;
    }

    /**
     * Fixed source id used for exposure tracking, duration reports and filtering out
     * self-originated support events.
     */
    public int getCommentSource() {
        return 14;
    }

    /**
     * Adds a setter for `SimpleCardAdapter`'s listener field so each `bindData` call can supply a
     * different event listener.
     */
    public class FeaturedCommentAdapter extends SimpleCardAdapter {
        public FeaturedCommentAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener) {
            super(context, listener);
        }

        public void setDataSource(CardEventListener<CardDataItemForMain, CardViewData> listener) {
            this.listener = listener;
        }
    }

}
