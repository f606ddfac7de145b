/*
 * Runs the follow feed on top of HomeFollowItemFragmentV3 and keeps the header channel list in
 * topBannerTopicDatas. requestBannerData asks the presenter for the user's own channels.
 * onDisplayMineChannel stores them and falls back to the parent's banner request when there are
 * too few, and onRequestUserDataSucess appends user entries whose ids are not already listed. Each
 * banner load creates a two-count CountDownLatch, which onDisplayMineChannel (enough channels),
 * onFetchedRecChannel and requestRecFollowData count down. Feed pages reach afterDealWithData,
 * which rebuilds or extends the card adapter, saves the cache, adds empty-tip cards and resets the
 * refresh and load-more flags.
 */
package com.kg.v1.index.follow;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import api.FriendMediaList;
import api.MediaUserPage;

import app.card.click.CardAdapter;
import app.cards.CardFeedParser;
import app.follow.FollowEventPoster;
import app.follow.FollowRepository;
import app.media2.ChannelItem;
import app.prefs3.ConfigManager;
import app.toast.PromptHolder;
import app.userhome2.SafeMessageHandler;
import feature.FeatureSwitch;
import app.api2.WebUrls;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ShowMoreFollowEvent;

import event.ChannelSubscribeEvent;

import annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * onViewCreated passes this object as the view to HomeFollowPresenter, so the presenter reports
 * its results back through these overrides.
 */
public class HomeFollowItemFragmentV4 extends HomeFollowItemFragmentV3 implements
        HomeFollowContract.HomeFollowView {
    public static final String TAG = HomeFollowItemFragmentV4.class.getSimpleName();
    /**
     * Threshold for own channels: with 12 channels onDisplayMineChannel also calls the parent
     * banner request, while with 25 it only counts the latch down.
     */
    public static final int DEFAULT_MIN_SIZE = 20;
    public HomeFollowPresenter presenter;
    public List<ChannelItem> topBannerTopicDatas;
    /**
     * Null until the first banner load, and replaced with a fresh count of 2 on each new load, so
     * every countDown site checks for null first.
     */
    public CountDownLatch mCountDownLatch;
    /**
     * Holds the cache flag of the latest requestBannerData call, so onDisplayMineChannel hands the
     * same flag on to super.requestBannerData.
     */
    public boolean useCache;

    /**
     * Both branches are returned as the V3 type, so callers treat the two fragments alike; V4 is
     * built only when both feature switches are on.
     */
    public static HomeFollowItemFragmentV3 newInstance() {
        if (FeatureSwitch.isFollowFeedEnabled() && FeatureSwitch.isFollowChannelEnabled()) {
            return new HomeFollowItemFragmentV4();
        } else {
            return new HomeFollowItemFragmentV3();
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built once and kept, so a view that is created again reuses it and its
        // state.
        if (presenter == null) {
            presenter =
                    new HomeFollowPresenter(getContext(), this, mFollowDataRepo);
            presenter.setFromSource(58);
        }
    }

    @Override public void onDisplayMineChannel(List<ChannelItem> datas, boolean needSaveCache,
                                               boolean fromNetSuccess) {
        // Cleared first so that a later requestBannerData can start a new load; requestBannerData
        // set it before calling the presenter.
        mIsLoadUserData = false;
        if (datas == null || datas.isEmpty()) {
            // An empty result from a successful network call returns at once, leaving
            // topBannerTopicDatas and the latch as they were; an empty cache or failed result
            // instead resets the list and asks the parent for banner data.
            if (fromNetSuccess) {
                return;
            }
            topBannerTopicDatas = new ArrayList<>();
            // 去加载 推荐频道和用户
            super.requestBannerData(useCache);
        } else {
            topBannerTopicDatas = datas;
            if (datas.size() < DEFAULT_MIN_SIZE) {
                super.requestBannerData(useCache);
            } else {
                // 频道数量足够，不再请求推荐
                if (null != mCountDownLatch) {
                    mCountDownLatch.countDown();
                }
            }
            // Runs for any non-empty list, whether or not more banner data was requested.
            updateBannerUi();
        }
    }

    /**
     * Acts only once topBannerTopicDatas exists. On a refresh with channels it builds channel
     * cards and sends the first card to the worker as message 3; with an empty list it refreshes
     * the follow cache and sends message 1.
     */
    @Override public void updateBannerUi() {
        if (null != topBannerTopicDatas) {
            int size = 0;
            if (!CollectionUtil.empty(topBannerTopicDatas)) {
                size = topBannerTopicDatas.size();
                if (mIsRefresh) {
                    List<CardDataItemForMain> datas =
                            CardFeedParser.buildChannelCards(topBannerTopicDatas, 1);
                    CardDataItemForMain channelCard = null;
                    if (datas != null && datas.size() > 0) {
                        channelCard = datas.get(0);
                    }
                    if (null != channelCard) { channelCard.getChannelList(); }
                    if (FollowRepository.FollowCacheManager.getInstance().getFollowMediaList() != null) {
                        FollowRepository.FollowCacheManager.getInstance().getFollowMediaList();
                    }
                    // A pending message 3 is dropped so that, after quick repeated refreshes, the
                    // worker gets only the newest channel card.
                    if (mWorkerHandler.hasMessages(3)) {
                        mWorkerHandler.removeMessages(3);
                    }
                    Message workMessage = mWorkerHandler.obtainMessage();
                    workMessage.what = 3;
                    // The message is obtained either way but sent only when a channel card was
                    // built.
                    if (null != channelCard) {
                        workMessage.obj = channelCard;
                        mWorkerHandler.sendMessage(workMessage);
                    }
                }
            }
            // size stays 0 for an empty list, the only case that reaches the cache refresh below.
            if (size <= 0) {
                if (null != mFollowDataRepo) {
                    mFollowDataRepo.refreshFollowCache(true);
                }
                mWorkerHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override public void onSubscribeChannelResult(String topicId, boolean subscribe,
                                                   boolean fromNet, int error) {
        //don't invoke
    }

    /**
     * One of the two counts on the banner latch.
     */
    @Override public void onFetchedRecChannel(List<CardDataItemForMain> data) {
        if (null != mCountDownLatch) {
            mCountDownLatch.countDown();
        }
    }

    @Override public void requestBannerData(boolean cache) {
        // Runs only for the all-users list and once the presenter exists; a call made before
        // onViewCreated is dropped.
        if (isFollowAllUserList()) {
            if (null == presenter) {
                return;
            }
            this.useCache = cache;
            // mIsLoadUserData blocks overlapping loads until onDisplayMineChannel clears it. The
            // latch is always replaced with a new count of 2 here.
            if (!mIsLoadUserData) {
                mCountDownLatch = null;
                if (null == mCountDownLatch) {
                    mCountDownLatch = new CountDownLatch(2);
                }
                mIsLoadUserData = true;
                presenter.requestMineChannelData(cache, false);
            }
        }
    }

    // 不再单独请求推荐数据，只释放等待计数
    @Override public void requestRecFollowData(boolean cache) {
        if (null != mCountDownLatch) {
            mCountDownLatch.countDown();
        }
    }

    @Override
    public void afterDealWithData(List<CardDataItemForMain> mData, boolean hasMoreData, boolean fromCache) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + mIsRefresh);
        // Only a network refresh updates the last-refresh mark; pages served from cache leave it
        // unchanged.
        if (mIsRefresh  && !fromCache) {
            DebugLog.d(TAG, "save last refresh time ");
            FollowRepository.FollowCacheManager.getInstance().markRefreshed(mShowUserId);
        }
        final boolean needEmptyTip;
        // Captured now because mIsRefresh is cleared near the end, before this flag is read for
        // autoplay.
        needEmptyTip = mIsRefresh || fromCache;

        updateFollowStateInfo();

        if ((mData != null && !mData.isEmpty())) {
            // 如果用户关注状态改变 清空界面数据
            final boolean userStateChanged =
                    (!fromCache && mFollowStateChangeToRefresh);
            // Example: on a refresh with isNeedCleanAdapter false and mFollowStateChangeToRefresh
            // true from network data, the adapter is emptied, both flags reset, and the channel or
            // follow stat is cleared depending on isCurrentChannelShowed.
            final boolean needClearAdapter = mIsRefresh && (isNeedCleanAdapter
                    || userStateChanged);

            if (needClearAdapter) {
                mCardAdapter.clearData();
                isNeedCleanAdapter = false;
                mFollowStateChangeToRefresh = false;
                if (userStateChanged) {
                    if (isCurrentChannelShowed) {
                        FollowRepository.FollowCacheManager.getInstance().setChannelStat(false);
                    } else {
                        FollowRepository.FollowCacheManager.getInstance().setFollowStat(false);
                    }
                }

                // The cache is cleared only when its card list is a different object from mData,
                // so it is kept when mData came from that same cache list.
                if (!fromCache && null != mCacheMgr.cards && mCacheMgr.cards != mData) {
                    mCacheMgr.clear();
                }

                if (isFollowAllUserList() && null != mFollowDataRepo) {
                    mFollowDataRepo.refreshFollowCache(true);
                }
            }

            final boolean needPreCache = mIsRefresh || mCardAdapter.getDataCount() == 0;
            if (needPreCache) {
                onRefreshDataFinishForPreCache();
            }

            // True for a refresh or any page that is not a load-more. A set mIsWaitloadData skips
            // the upload-video insert once and is cleared.
            final boolean needDealMixWithVideos = mIsRefresh || !mIsLoadMore;
            if (needDealMixWithVideos) {
                if (!mIsWaitloadData) {
                    onInsertAddUploadVideo(mData, mCardAdapter);
                } else {
                    mIsWaitloadData = false;
                }

                checkNeedAddMsgTipCard(true, mData, mCardAdapter);

                // For the first page this removes the recommended-user card from mData before
                // addData adds the page.
                insertFollowRecUser(mIsRefresh, mFollowFeedRecUsers, mData, mCardAdapter);
            }

            mIsJustShowEmptyTipView = false;
            // 添加数据
            mCardAdapter.addData(mData, mIsRefresh);

            // A full notify is done only after a refresh, when addData was told to replace the
            // data.
            if (mIsRefresh) {
                mCardAdapter.notifyDataSetChanged();
            }
            DebugLog.d("FollowFeed", "saveCache:mPageToken=" + mPageToken
                    + ";mLasttime=" + mLastTime + ";uid=" + mShowUserId + ",page = " + mRequestPage);
            // 存储缓存
            if (!fromCache) {
                // Only network data is written back, so reloading a cached page does not overwrite
                // the cache with itself.
                saveCahce();
            }
            // With more pages, message 4 goes to the worker after 300 ms; otherwise the footer tip
            // is hidden.
            if (hasMoreData) {
                mWorkerHandler.sendEmptyMessageDelayed(4, 300L);
            } else {
                mTips.show(Tips.TipType.HideTip);
            }
            if (mIsLoadMore) {
                setPullUpRefreshComplete();
            }
        } else {
            // A null list means the fetch failed: a retry tip if nothing is shown, the load-more
            // failure state when paging, otherwise a toast.
            if (mData == null) {
                // 获取数据失败
                if (mCardAdapter.isEmpty()) {
                    mTips.showTipWithText(Tips.TipType.Retry, "");
                } else {
                    if (mIsLoadMore) {
                        setLoadMoreDataFail();
                    } else {
                        PromptHolder.getInstance().showToast(getActivity(), getResources().getString(
                            R.string.tip_fetch_net_data_fail));
                    }
                }
            }
            if (mData != null) {
                if (mCardAdapter.isEmpty()) {
                    // An empty page on an empty screen shows a no-data tip for a single followed
                    // user. For the all-users list it builds an empty-tip screen with message,
                    // recommendation and upload cards instead.
                    if (!isFollowAllUserList()) {
                        mTips.show(Tips.TipType.NoDataTip_Follow_USER);
                    } else {
                        insertEmptyDataTipCard();

                        mIsJustShowEmptyTipView = true;

                        checkNeedAddMsgTipCard(true, null, mCardAdapter);

                        insertFollowRecUser(true, mFollowFeedRecUsers, null, mCardAdapter);

                        if (!mIsWaitloadData) {
                            onInsertAddUploadVideo(null, mCardAdapter);
                        } else {
                            mIsWaitloadData = false;
                        }

                        mCardAdapter.notifyDataSetChanged();
                        mTips.show(Tips.TipType.HideTip);

                        // Same test as in the non-empty branch, but here only the flags and stats
                        // are reset; the adapter is not cleared.
                        final boolean userStateChanged =
                                (!fromCache && mFollowStateChangeToRefresh);
                        final boolean needClearAdapter =
                                mIsRefresh && (isNeedCleanAdapter
                                        || userStateChanged);
                        if (needClearAdapter) {
                            isNeedCleanAdapter = false;
                            mFollowStateChangeToRefresh = false;
                            if (userStateChanged) {
                                if (isCurrentChannelShowed) {
                                    FollowRepository.FollowCacheManager.getInstance()
                                            .setChannelStat(false);
                                } else {
                                    FollowRepository.FollowCacheManager.getInstance()
                                            .setFollowStat(false);
                                }
                            }
                        }
                    }
                } else {
                    // The screen already has cards: paging shows the no-more state, while a
                    // refresh of the all-users list adds the empty-tip cards next to the existing
                    // ones.
                    if (mIsLoadMore) {
                        onShowNoMoreUi();
                    } else {
                        if (isFollowAllUserList()) {
                            insertEmptyDataTipCard();
                            if (!mIsWaitloadData) {
                                onInsertAddUploadVideo(null, mCardAdapter);
                            } else {
                                mIsWaitloadData = false;
                            }
                            checkNeedAddMsgTipCard(true, null, mCardAdapter);
                            insertFollowRecUser(true, mFollowFeedRecUsers, null, mCardAdapter);
                            mIsJustShowEmptyTipView = true;
                            final boolean userStateChanged =
                                    (!fromCache && mFollowStateChangeToRefresh);
                            final boolean needClearAdapter =
                                    mIsRefresh && (isNeedCleanAdapter
                                            || userStateChanged);
                            if (needClearAdapter) {
                                isNeedCleanAdapter = false;
                                mFollowStateChangeToRefresh = false;
                                if (userStateChanged) {
                                    if (isCurrentChannelShowed) {
                                        FollowRepository.FollowCacheManager.getInstance()
                                                .setChannelStat(false);
                                    } else {
                                        FollowRepository.FollowCacheManager.getInstance()
                                                .setFollowStat(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // After a refresh the feed home is shown when mChangeToFeedHome was set, or when a
        // single-user list shows the current user. In channel mode cmpUseId equals the current
        // user id, so the second test reduces to !isFollowAllUserList().
        if (mIsRefresh) {
            final String currentUserId = KgUserInfo.getInstance().getUserId();
            String cmpUseId = "";
            if (isCurrentChannelShowed) {
                cmpUseId = currentUserId;
            } else {
                BbMediaUser bbMediaUserSelect = FollowRepository.FollowCacheManager.getInstance().getCurrentUserDetails();
                cmpUseId = bbMediaUserSelect != null ? bbMediaUserSelect.getUserId() : "";
            }
            if (mChangeToFeedHome ||
                    (!isFollowAllUserList() && TextUtils.equals(KgUserInfo.getInstance().getUserId(), cmpUseId))) {
                mChangeToFeedHome = false;
                FollowEventPoster.showFollowFeed(null);
            }
            if (isFollowAllUserList()) {
                FollowRepository.FollowCacheManager.getInstance().setShowRefreshTip(false);
                // update follow banner redot
                FollowEventPoster.updateFollowBanner(true, false, null);
            }
            // A refresh clears only mIsRefresh and stores the time under follow_last_update_redot;
            // other pages clear both mIsRefresh and mIsLoadMore.
            mIsRefresh = false;
            ConfigManager.getInstance().putLong("follow_last_update_redot", System.currentTimeMillis());
        } else {
            mIsRefresh = false;
            mIsLoadMore = false;
        }

        if (needEmptyTip) {
            autoPlayDelayOnDataChange(true);
        }
    }

    @Override public boolean judgeFetchDataFailure() {
        // True only on a refresh with an empty adapter and no source data. Example: channel mode
        // with topBannerTopicDatas null gives true; outside channel mode mUserData is checked
        // instead.
        boolean bTipFail = isCurrentChannelShowed ? topBannerTopicDatas == null : mUserData == null;
        return mIsRefresh && (null != mCardAdapter && mCardAdapter.isEmpty()) && bTipFail;
    }

    /**
     * 首页刷新时，从新数据中移除推荐用户列表卡片
     */
    @Override public void insertFollowRecUser(boolean isFirstPage, FriendMediaList recList, List<CardDataItemForMain> dataList,
            CardAdapter cardAdapter) {
        // Acts only on the first page of the all-users list. No card is added; the only change is
        // removing the last FollowRecommendUserList card from dataList, the caller's own list.
        // With a null or empty dataList nothing changes.
        if (isFirstPage && isFollowAllUserList() && null != cardAdapter) {
            List<CardDataItemForMain> beforeCards = cardAdapter.getDataList();
            CardDataItemForMain msgCard = null;
            CardDataItemForMain followRecUserCard = null;
            CardDataItemForMain emptyCard = null;
            if (null != beforeCards) {
                if (beforeCards.size() > 0 && beforeCards.get(0).getCardType() == CardType.Follow_MSG_TIP) {
                    msgCard = beforeCards.get(0);
                }
                int beforeSize = beforeCards.size();
                for (int i = 0; i < beforeSize; i++) {
                    if (CardType.Follow_EMPTY_TIP == beforeCards.get(i).getCardType() || CardType.Follow_EMPTY_TIP2 == beforeCards.get(i).getCardType()) {
                        emptyCard = beforeCards.get(i);
                    }
                }

                if (!CollectionUtil.empty(dataList)) {
                    if (dataList.size() > 0 && dataList.get(0).getCardType() == CardType.Follow_MSG_TIP) {
                        msgCard = dataList.get(0);
                    }
                    int remoteDataSize = dataList.size();
                    for (int i = 0; i < remoteDataSize; i++) {
                        if (CardType.FollowRecommendUserList == dataList.get(i).getCardType()) {
                            followRecUserCard = dataList.get(i);
                        }
                    }
                    if (null != followRecUserCard) {
                        dataList.remove(followRecUserCard);
                    }
                }
            }
        }
    }

    @Override public void insertEmptyDataTipCard() {
        if (mCardAdapter != null) {
            // The empty-tip card is added at most once; a Follow_EMPTY_TIP2 card already in the
            // adapter makes this return at once.
            CardDataItemForMain emptyCard = getSpecialCard(mCardAdapter.getDataList(), CardType.Follow_EMPTY_TIP2);
            if (emptyCard != null) {
                return;
            }
            emptyCard = new CardDataItemForMain(CardType.Follow_EMPTY_TIP2, null);
            mCardAdapter.addItem(emptyCard,true);
        }
    }

    @Override public boolean isDataStateChanged() {
        // True only for the all-users list, reading the channel stat in channel mode and the
        // follow stat otherwise. onUpdateChannel sets the channel stat and afterDealWithData
        // clears it.
        return isFollowAllUserList() && ((isCurrentChannelShowed
                ? FollowRepository.FollowCacheManager.getInstance().getChannelStat()
                : FollowRepository.FollowCacheManager.getInstance().getFollowStat()));
    }

    @Override public String getRequestUri() {
        // Both cases return recommendIndex, so the path does not depend on mShowUserId.
        if (TextUtils.equals(KgUserInfo.getInstance().getUserId(), mShowUserId)) {
            return WebUrls.VideoApiPaths.recommendIndex;
        }
        return WebUrls.VideoApiPaths.recommendIndex;
    }

    @Override public Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        // Own feed: type is up on a refresh and down when paging. lastUpdateTime is 0 after a
        // follow-state change, so the whole feed is fetched, and mLastTime otherwise.
        if (TextUtils.equals(KgUserInfo.getInstance().getUserId(), mShowUserId)) {
            map.put("type", mIsRefresh ? "up" : "down");
            map.put("lastUpdateTime", mFollowStateChangeToRefresh ? 0 : mLastTime);
            // The flag key includes the current user id, so each account sends newinstall 1 on its
            // first request and 0 after that.
            if (ConfigManager.getInstance()
                .getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowIsFirstInit", true)) {
                map.put("newinstall", 1);
                ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone()
                        + "kgFollowIsFirstInit", false);
            } else {
                map.put("newinstall", 0);
            }
            map.put("cateId", 257);
        } else {
            // Another user's topic: the page token is sent only when paging, then the presenter's
            // parameters are merged; presenter must already exist. cateId is a string here but an
            // integer in the own-feed branch.
            if (!mIsRefresh && !TextUtils.isEmpty(mPageToken)) {
                map.put("page", mPageToken);
            }
            map.putAll(presenter.getRequestParams());
            map.put("cateId", "272");
            map.put("topicId", mShowUserId);
        }
        return map;
    }

    @Override public Context getCtx() {
        return getContext();
    }

    @Override public void saveCahce() {
        // The cache is keyed by the current user id joined with mShowUserId, and mCacheMgr is
        // replaced, so later checks in afterDealWithData compare against this cache. The whole
        // adapter list is stored, not just the last page.
        mCacheMgr = FollowRepository.FollowCacheManager.getInstance().getFeedCache(KgUserInfo.getCurrentUserIdOrNone() + mShowUserId);
        mCacheMgr.update(mCardAdapter.getDataList(), mShowUserId, mLastTime);
    }

    @Override public boolean isRefreshData() {
        return mIsRefresh;
    }

    @Override public boolean isFollowFeed() {
        return true;
    }

    @Override public void onStartCalculateClientShow() {
    }

    @Override public void onRequestUserDataSucess(MediaUserPage userPage) {

        super.onRequestUserDataSucess(userPage);

        // After the parent handles the page, users whose id matches an existing channel are
        // removed from userList and the rest are appended. Example: channels A and B with users B
        // and C adds only C. A null user list returns early.
        if (null != userPage) {
            List<BbMediaUserDetails> userList = userPage.getUsers();
            if (null == userList) {
                return;
            }
            if (null == topBannerTopicDatas) {
                topBannerTopicDatas = new ArrayList<>();
            }
            Iterator<BbMediaUserDetails> iterator = userList.iterator();
            while(iterator.hasNext()){
                BbMediaUserDetails details = iterator.next();
                for (ChannelItem channel : topBannerTopicDatas) {
                    if (TextUtils.equals(details.getId(), channel.getId())) {
                        iterator.remove();
                    }
                }
            }
            topBannerTopicDatas.addAll(userList);
        }
    }

    /**
     * Empty tips are ignored; the toast runs on the main thread and only if the activity still
     * counts as alive when the runnable executes.
     */
    @Override public void showTip(final String tip) {
        if (!TextUtils.isEmpty(tip)) {
            UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                @Override public void run() {
                    if (SafeMessageHandler.isOwnerAlive(getActivity())) {
                        PromptHolder.getInstance().showToast(getActivity(), tip);
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread and marks the channel stat as changed. The all-users list posts a
     * clean-data ShowMoreFollowEvent of type 2. A single list sets mChangeToFeedHome on any
     * subscribe, or on an unsubscribe of the shown topic, and the next refresh in
     * afterDealWithData uses and clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onUpdateChannel(ChannelSubscribeEvent event) {
        FollowRepository.FollowCacheManager.getInstance().applyTopicUpdate(event);
        FollowRepository.FollowCacheManager.getInstance().setChannelStat(true);
        if (isFollowAllUserList()) {
            ShowMoreFollowEvent event2 = new ShowMoreFollowEvent();
            event2.mIsShowMore = false;
            event2.mIsCleanData = true;
            event2.followType = 2;
            EventBus.getDefault().post(event2);
        } else if (!event.isSubscribe() && TextUtils.equals(event.topicId, mShowUserId)) {
            mChangeToFeedHome = true;
        } else if (event.isSubscribe()) {
            mChangeToFeedHome = true;
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the fragment in channel mode, which decides the failure test, isDataStateChanged,
        // which stat is reset, and the user id compared after a refresh.
        isCurrentChannelShowed = true;
    }
}
