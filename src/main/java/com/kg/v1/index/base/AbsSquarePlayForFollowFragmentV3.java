/*
 * Abstract base for the follow feed page. It fixes the page identity values: feed type 2,
 * client-show page "5", the follow category id and the title. It supplies FollowCardAdapter, which
 * inserts new top items below a leading message tip and removes an empty-state tip first.
 * onStartCalculateClientShow scans the visible recommended-user cards and reports a recommend-show
 * event once for each distinct friends hash, keeping the last hash in ConfigManager. loadData is
 * empty, and clickToPullDownRefresh only records scroll reason 1 and returns false.
 */
package com.kg.v1.index.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import api.FriendMediaList;

import app.card.click.CardAdapter;
import app.home.feed.CardItemView;
import app.home.feed.CardViewFactory;
import app.statistics.StatisticsReporter;

import cardbase.CardEventListener;
import cardbase.CardListAdapter;

import app.prefs3.ConfigManager;

import card.follow.RecommendFollowContactCardViewItem;

import com.pelteno.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.index.follow.HomeFollowFeedFragment;

import feed.FeedPageCallback;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * v3社区页抽象
 *
 */
public abstract class AbsSquarePlayForFollowFragmentV3 extends BasePageFragmentV3 implements IBasePageFragment, FeedPageCallback {

    @Override
    public boolean clickToPullDownRefresh(boolean pullToRefresh) {
        scrollReason = 1;
        return false;
    }

    @Override
    public void loadData(boolean clear) {
    }


    @Override
    public int getFeedType() {
        return 2;
    }

    /**
     * 通过起始位置和结束位置（用户可见视图区域）获得该区域上的用户卡片信息并返回
     *
     * @return 当前关注页用户卡片展示列表
     */

    public List<CardItemView> findCurrentDisplayRecUserItemForClientShow() {
        if (mListView == null) {
            return null;
        }

        // The loop indexes attached child views, not adapter positions: if items 3 to 6 are
        // visible, i runs 0 to 3 over four children.
        int startPosition = mListView.getFirstVisibleItemPosition();
        int endPosition = mListView.getLastVisibleItemPosition();
        List<CardItemView> ret = new ArrayList<>();

        for (int i = 0; i <= endPosition - startPosition; i++) {
            View view = mListView.getChildAt(i);
            if (!(view instanceof CardItemView)) {
                continue;
            }
            // Only recommended-follow contact cards are collected; other card views are skipped.
            if (view instanceof RecommendFollowContactCardViewItem && view != null) {
                CardItemView recUserCardView = (CardItemView) view;
                ret.add(recUserCardView);
            }
        }

        return ret;
    }

    @Override
    public CardAdapter getCardRecyclerViewAdapter() {
        // The event listener is created once, but every call builds a new FollowCardAdapter and
        // replaces mCardAdapter.
        if (mEventListener == null) {
            mEventListener = getCardEventListener();
        }
        mCardAdapter = new FollowCardAdapter(getContext(), mEventListener, CardViewFactory.getInstance());
        return mCardAdapter;
    }

    @Override
    public boolean isNeedClientShow() {
        return true;
    }

    @Override
    public String getClientShowPage() {
        return "5";
    }

    @Override
    public String getCategoryIdForStatistics() {
        return HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID;
    }

    public static class FollowCardAdapter extends CardAdapter {

        public FollowCardAdapter(Context context, CardEventListener listener, CardViewFactory factory) {
            super(context, listener, factory);
        }

        /**
         * Looks for an item whose card type matches a Follow_EMPTY_TIP probe item, using
         * CollectionUtil.search keyed by card type, and removes it if found, so real content does
         * not sit beside the empty-state tip.
         */
        private void removeEmptyTip() {
            if (!CollectionUtil.empty(this.items)) {
                final CardDataItemForMain tipItem = new CardDataItemForMain(CardType.Follow_EMPTY_TIP, null);
                CardDataItemForMain item = CollectionUtil.search(this.items, tipItem, new CollectionUtil.Merger<CardDataItemForMain, Object>() {
                    @Override
                    public CardType getId(CardDataItemForMain cardDataItemForMain) {
                        return cardDataItemForMain.getCardType();
                    }
                });
                if (item != null) {
                    this.items.remove(item);
                }
            }
        }

        @Override
        public void addItem(CardDataItemForMain itemData, boolean toTop) {
            // A null item is ignored. A top insert goes below a leading Follow_MSG_TIP so that tip
            // stays first: [MSG_TIP, A] plus B gives [MSG_TIP, B, A]. Other inserts use the base
            // adapter.
            if (itemData != null) {
                if (toTop) {
                    this.removeEmptyTip();
                    if (this.items != null && this.items.size() > 0) {
                        CardType firstItemType = this.items.get(0).getCardType();
                        if (firstItemType == CardType.Follow_MSG_TIP) {
                            this.items.add(1, itemData);
                        } else {
                            this.items.add(0, itemData);
                        }
                    } else {
                        this.items.add(0, itemData);
                    }

                    this.notifyDataSetChanged();
                } else {
                    super.addItem(itemData, toTop);
                }
            }
        }

        @Override
        public void addData(List<CardDataItemForMain> itemDataList, boolean toTop) {
            // Same placement rule as addItem, but the whole list is inserted as one block in its
            // given order; a null or empty list does nothing.
            if (itemDataList != null && !itemDataList.isEmpty()) {
                if (toTop) {
                    this.removeEmptyTip();
                    if (this.items != null && this.items.size() > 0) {
                        CardType firstItemType = this.items.get(0).getCardType();
                        if (firstItemType == CardType.Follow_MSG_TIP) {
                            this.items.addAll(1, itemDataList);
                        } else {
                            this.items.addAll(0, itemDataList);
                        }
                    } else {
                        this.items.addAll(0, itemDataList);
                    }

                    this.notifyDataSetChanged();
                } else {
                    super.addData(itemDataList, toTop);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return (int) getResources().getDimension(R.dimen.follow_feed_top_user_ui_height);
    }

    @Override
    public boolean tipShouldCover() {
        return true;
    }

    @Override
    public String getCategoryTitle() {
        return "关注";
    }

    @Override
    public void onStartCalculateClientShow() {
        // Only the first collected card's data is checked, and only when its friend list is
        // non-empty.
        List<CardItemView> items = findCurrentDisplayRecUserItemForClientShow();

        if (!CollectionUtil.empty(items)) {
            CardDataItemForMain item = items.get(0).getCardDataItem();
            if (item != null) {
                FriendMediaList dt = item.getFriendMediaList();
                if (dt != null && !CollectionUtil.empty(dt.getFriends())) {
                    // 同一批推荐用户只上报一次展示
                    String isSendData = ConfigManager.getInstance().getString("FollowFeedIsShow", null);
                    // Reports when nothing is stored yet or the stored hash differs; the same
                    // batch of recommended users is never reported twice.
                    if ((isSendData == null) || !TextUtils.equals(isSendData, dt.getFriendsHash())) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d("onClickFollowRecommentShow", "======");
                        }
                        // The hash is saved before reporting, so a later call with the same batch
                        // is skipped.
                        ConfigManager.getInstance().putString("FollowFeedIsShow", dt.getFriendsHash());
                        StatisticsReporter.getInstance().reportFollowRecommendShow(2);//关注页
                    }
                }
            }
        }

    }


}
