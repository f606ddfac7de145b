/*
 * Shows a list of topic cards for one category (cateData) and keeps each channel's cards in a
 * process-wide cache, so a later fragment for the same channel can reuse them. The first loadData
 * call gets the channel's CardDataCache from FollowCacheManager. A newly created cache starts an
 * automatic pull-down refresh, while a reused one passes its stored cards to the list once through
 * loadCachedOrRefresh. The list presenter's parser adds each network page to that cache and
 * records the count that getRefreshTip turns into a tip. Scrolling posts MSG_CALCULATE_SHOW, which
 * handleMessage routes to startCalculateClientShow to collect the on-screen topic cards.
 * Subscription results update the matching card and are broadcast on EventBus.
 */
package com.kg.v1.index.follow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotation.Nullable;

import app.AppContext;
import app.activity.MediaPage;
import app.card.click.CardAdapter;
import cardbase.CardEventListener;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cardlist.BaseCardListFragment;
import app.cards.CardFeedParser;
import screen.ScreenSize;
import app.device.util.FeedUiConfig;
import app.follow.FollowShowHelper;
import app.follow.SubCateBaseUi;
import app.home.feed.CardItemView;
import app.media2.ChannelItem;
import app.media2.MediaResponse;
import app.statistics.StatisticsReporter;
import tracker.ClickTracker;
import app.userhome2.SafeMessageHandler;
import app.video.PlayerCallbackProxy;
import redpacket.RedPacketManager;
import event.ChannelSubscribeEvent;
import event.UserLoginEvent2;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.recyclerview.LRecyclerView;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.FollowPageEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 关注列表页
 */
public class BaseSubCateBaseUIImplV2 extends BaseCardListFragment<MediaPage>
        implements SubCateBaseUi, HomeFollowContract.HomeFollowView {

    /**
     * Message code handled in handleMessage. The scroll listener added in onAddHeadView sends it
     * whenever scrolling becomes idle or starts dragging.
     */
    public static final int MSG_CALCULATE_SHOW = 200;

    /**
     * Bundle key under which onSaveInstanceState stores cateData. onActivityCreated and
     * onViewCreated read it back.
     */
    public String cateDataKey = "savePageModelData";
    public CateData cateData;

    /**
     * Guards loadData so the cache lookup, the FollowShowHelper creation and the initial load
     * happen only on the first call for this instance.
     */
    public boolean loadStarted;
    public boolean noMoreData;
    /**
     * Set in loadData when a fresh cache triggers clickToPullDownRefresh. onRefresh reads it and
     * clears it, so only that first refresh is reported as type 3 and later ones as type 1.
     */
    public boolean autoPullRefresh;  //自动下拉刷新

    /**
     * Card count from the last parse: -1 means no body or no parsed list, 0 means an empty result,
     * and a positive value is the number of cards. getRefreshTip resets it to -1 after reading it,
     * so each parse produces at most one count-based tip.
     */
    public int pendingRefreshCount = -1;
    /**
     * Set by setUserVisibleHint when the page becomes visible before its view exists.
     * onViewCreated then posts the FollowPageEvent and clears it.
     */
    public boolean postFollowEventPending = false;

    public HomeFollowPresenter presenter;
    public FollowShowHelper clientShowCalculator;

    /**
     * Cache shared through FollowCacheManager under cateData.channelId. Later fragments for the
     * same channel get this same instance.
     */
    public CardDataCache dataCache;

    /**
     * Selects the card type passed to CardFeedParser in parse: 1 when true, 84 when false.
     */
    public boolean specialType = true;

    @Override
    public void setCateData(CateData cateData) {
        this.cateData = cateData;
    }

    public boolean isNoMoreData2() {
        return noMoreData;
    }

    @Override
    public boolean canPullRefresh() {
        return true;
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public boolean enablePullDownLoadMore() {
        return true;
    }

    @Override
    public boolean isNeedAutoLoadData() {
        return false;
    }

    @Override
    public CardEventListener getCardEventListener() {
        // A new handler is built on each call and is bound to the activity that is current at that
        // moment.
        return new CardEventHandler(getActivity());
    }

    @Override
    public CateData getCateData() {
        return cateData;
    }

    /** Set by the recommend-user pager when this page becomes its selected tab. */
    public boolean pageSelected;

    @Override
    public void setPageSelected(boolean selected) {
        this.pageSelected = selected;
    }

    @Override
    public boolean isPageVisible() {
        // Returns only the flag stored by setPageSelected. The mIsHidden and mIsVisibleToUser
        // flags checked in startCalculateClientShow are not consulted here.
        return pageSelected;
    }

    @Override
    public boolean checkIfTokenEmpty() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LLinearLayoutManager layoutManager = new LLinearLayoutManager(getContext());
        layoutManager.setOrientation(LLinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onFetchedRecChannel(List<CardDataItemForMain> cards) {
    }

    @Override
    public void showTip(String tip) {
    }

    @Override
    public Context getCtx() {
        return null;
    }

    @Override
    public String getLoadDataErrTip() {
        // The message depends only on network availability at call time. Example: with no
        // connection, the no-connection string is returned.
        if (NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            return AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
        } else {
            return AppContext.getContext().getString(R.string.net_tip_no_connect);
        }
    }

    @Override
    public String getNoMoreDataHint(Context context) {
        return getString(R.string.tip_no_follow_data);
    }

    @Override
    public String getRefreshTip() {
        String refreshTip;
        // Example: a parse of 5 cards leaves pendingRefreshCount at 5, so the count tip is
        // formatted with "5". An empty result (0) gives the no-more-data tip. The value -1 falls
        // back to the same network-based choice as getLoadDataErrTip.
        if (pendingRefreshCount > 0) {
            refreshTip = AppContext.getContext().getString(R.string.kg_home_no_follow_refresh_tip2, pendingRefreshCount + "");
        } else if (pendingRefreshCount == 0) {
            refreshTip = AppContext.getContext().getString(R.string.kg_home_no_follow_noMoreData_tip);
        } else {
            if (NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                refreshTip = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
            } else {
                refreshTip = AppContext.getContext().getString(R.string.net_tip_no_connect);
            }
        }

        // Resetting here means a second call without a new parse in between falls through to the
        // network-based message.
        pendingRefreshCount = -1;
        return refreshTip;
    }

    @Override
    public void onDisplayMineChannel(List<ChannelItem> transformEntity, boolean updateNotice, boolean loadSuccess) {
    }

    @Override
    public boolean isRefreshData() {
        return false;
    }

    @Override
    public void handleMessageImpl(Message msg) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The superclass gets the first chance at every message. Only if it declines is
        // MSG_CALCULATE_SHOW handled here. Any other code returns false so the caller can handle
        // it.
        if (!super.handleMessage(msg)) {
            if (msg.what == MSG_CALCULATE_SHOW) {
                startCalculateClientShow();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isNeedRefreshOnCreate() {
        return false;
    }

    public void setNoMoreData(boolean noMore) {
        this.noMoreData = noMore;
    }

    @Override
    public void loadData(boolean visibleToUser) {
        // On the first call the data source is chosen and the helper for counting shown cards is
        // built for cateData's page and channel. cateData must be non-null by then, because its
        // channelId is read directly.
        if (!loadStarted) {
            loadStarted = true;
            if (dataCache == null) {
                dataCache = FollowCacheManager.getInstance().getOrCreateCache(cateData.channelId);
                dataCache.setCateData(cateData);
            }
            clientShowCalculator = new FollowShowHelper(cateData.page, cateData.channelId);
            // hasMore is true only for a cache that getOrCreateCache has just created. In that
            // case the channel loads from the network with a visible pull refresh. A reused cache
            // has hasMore false and serves its stored cards instead.
            if (dataCache.isHasMore()) {
                autoPullRefresh = true;
                clickToPullDownRefresh();
            } else {
                autoPullRefresh = false;
                loadCachedOrRefresh();
            }
        }

        if (cateData != null) {
            // A page view is reported on every call with visibleToUser true, not only on the first
            // call.
            if (visibleToUser) {
                DebugLog.d(TAG, "show page:" + cateData.page + ";channelId:" + cateData.channelId);
                StatisticsReporter.getInstance().reportFollowTabPv(cateData.page, cateData.channelId);
            }
        }
    }

    public boolean pendingLoginJump;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same key as onViewCreated. Whichever of the two runs last determines the
            // final cateData.
            cateData = savedInstanceState.getParcelable(cateDataKey);
        }
    }

    @Override
    public void onAddHeadView() {
        super.onAddHeadView();
        // The header card is added only for channel "0". If the user is not logged in, tapping it
        // opens the red-packet flow with code 1000, reports the login event and sets
        // pendingLoginJump so onLogin can finish the action after login. If the user is logged in,
        // it calls destroy on PlayerCallbackProxy directly.
        if (TextUtils.equals(cateData.channelId, "0")) {
            LRecyclerView listView = mListView;
            View headView = View.inflate(getActivity(), R.layout.kg_follow_home_adress_book_card_view, null);
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KgUserInfo.getInstance().isActive()) {
                        RedPacketManager.getInstance().openRedPacket((Activity) getContext(), 1000);
                        StatisticsReporter.getInstance().reportCustomEvent("login_from_follow");
                        pendingLoginJump = true;
                    } else {
                        PlayerCallbackProxy.getInstance().destroy(getActivity());
                    }
                }
            });
            listView.addHeaderView(headView);
            // Each header child gets a skin attribute so the inflated header follows the current
            // theme, like the rest of the list.
            SkinManager.with(headView.findViewById(R.id.view_line)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
            SkinManager.with(headView.findViewById(R.id.title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(headView.findViewById(R.id.sub_title_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
            SkinManager.with(headView.findViewById(R.id.sub_right_img)).setViewAttrs("src", R.mipmap.mine_arrow_black_right_dmodel).applySkin(false);
        }
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The SETTLING state is skipped, so visible cards are measured only when the list
                // has stopped or the user has just touched it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    getUiHandler(BaseSubCateBaseUIImplV2.this).sendWhat(MSG_CALCULATE_SHOW);
                }
            }
        });
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        // Request parameters come from the presenter. The URL comes from cateData and is null when
        // cateData is unset.
        return new SimpleListDataPresent(getActivity(), this) {

            @Override
            public SimpleListDataPresent.RequestParser createParser() {
                return new SimpleListDataPresent.RequestParser<ListPage>() {

                    @Override
                    public Map<String, Object> getRequestParams() {
                        return getPresenter(BaseSubCateBaseUIImplV2.this).getRequestParams();
                    }

                    @Override
                    public String getUrl() {
                        return getCurrentCateData(BaseSubCateBaseUIImplV2.this) != null ? getCurrentCateData(BaseSubCateBaseUIImplV2.this).url : null;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> resp) {
                        // If the body is missing or nothing is parsed, a ListPage with no cards or
                        // token set is returned and the refresh count becomes -1.
                        ListPage listPage = new ListPage();
                        if (resp != null && resp.getBody() != null) {
                            int type = isSpecialType(BaseSubCateBaseUIImplV2.this) ? 1 : 84;
                            List<CardDataItemForMain> data = CardFeedParser.parseSearchTopicCards(resp.getBody(), type);
                            if (data != null) {
                                CardFeedParser.ParseResult result = new CardFeedParser.ParseResult();
                                // The token is always set to an empty string. Both the cache
                                // cursor and nextToken take this value after every successful
                                // parse.
                                result.pageToken = "";
                                result.cards = data;

                                // 更新缓存数据
                                if (getDataCache(BaseSubCateBaseUIImplV2.this) != null) {
                                    // During a refresh, new cards go in front of the cached ones;
                                    // otherwise they go at the end. Example: cache [A, B] plus a
                                    // refresh result [C] becomes [C, A, B].
                                    getDataCache(BaseSubCateBaseUIImplV2.this).appendCards(result, isRefreshing(BaseSubCateBaseUIImplV2.this));
                                }

                                listPage.cards = result.cards;
                                listPage.nextToken = result.pageToken;
                                // data is known to be non-null here, so the count is always
                                // data.size().
                                setRefreshCount(BaseSubCateBaseUIImplV2.this, data != null ? data.size() : 0);
                            } else {
                                setRefreshCount(BaseSubCateBaseUIImplV2.this, -1);
                            }
                        } else {
                            setRefreshCount(BaseSubCateBaseUIImplV2.this, -1);
                        }
                        return listPage;
                    }
                };
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built only once per fragment instance and tagged with source 84.
        if (presenter == null) {
            presenter = new HomeFollowPresenter(getContext(), this);
            presenter.setFromSource(84);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registration is paired with the unregister call in onDestroyView. onLogin therefore
        // receives events only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more is reported as type 2, and only while more data remains.
        if (!isNoMoreData()) {
            StatisticsReporter.getInstance().reportFollowTabRefresh(cateData.page, cateData.channelId,
                    String.valueOf(2));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(UserLoginEvent2 event) {
        if (!isAdded()) {
            return;
        }

        // Runs only when a login succeeds after a header tap set pendingLoginJump. The flag is
        // cleared for every event, so a later, unrelated login does not repeat the action.
        if (event.getResultCode() == UserLoginEvent2.TYPE_LOGIN
                && pendingLoginJump) {
            PlayerCallbackProxy.getInstance().destroy(getActivity());
        }

        pendingLoginJump = false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Distinguishes the automatic first refresh (type 3) from a user-started refresh (type 1)
        // in the statistics.
        if (autoPullRefresh) {
            autoPullRefresh = false;
            DebugLog.i(TAG, "auto pull load");
            StatisticsReporter.getInstance().reportFollowTabRefresh(cateData.page, cateData.channelId,
                    String.valueOf(3));
        } else {
            DebugLog.i(TAG, "pull up load");
            StatisticsReporter.getInstance().reportFollowTabRefresh(cateData.page, cateData.channelId,
                    String.valueOf(1));
        }
    }

    @Override
    public void onRefreshComplete() {
        // Broadcasts INDEX_REFRESH_COMPLETE so other EventBus subscribers learn that this list
        // finished refreshing.
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ClickTracker.getInstance().resumeTracking();
        // Because the flag is cleared here, a header tap leads to the post-login action only if
        // the login event arrives before this fragment next resumes.
        pendingLoginJump = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // cateData is written before super so it is saved with the rest of the fragment state.
        outState.putParcelable(cateDataKey, cateData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowEmptyListUi() {
        super.onShowEmptyListUi();
        mTips.show(Tips.TipType.NoDataTip_RecomUser,
                (Tips.TipType.SimpleTextTip == Tips.TipType.NoDataTip_RecomUser) ? getActivity()
                        .getString(video.perfection.com.commonbusiness.R.string.tip_no_data)
                        : null);
    }

    @Override
    public void onShowLoadDataErrUi() {
        // Shows the no-network retry tip only when offline; otherwise it shows the plain retry
        // tip.
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            mTips.show(Tips.TipType.NO_Net_Retry);
        } else {
            mTips.show(Tips.TipType.Retry);
        }
    }

    @Override
    public void onSubscribeChannelResult(String subId, boolean isSubscribe, boolean autoSubscribe, int fromSource) {
        // Applies the result to the card in the list. The lookup and update logic is in
        // updateSubscribeState.
        updateSubscribeState(subId, isSubscribe);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // cateData is restored before super.onViewCreated so the base setup already sees it.
        if (savedInstanceState != null) {
            cateData = savedInstanceState.getParcelable(cateDataKey);
        }
        super.onViewCreated(view, savedInstanceState);

        // After a restore, loadStarted is false on the new instance, so loadData runs its
        // first-call path. Passing false skips the page-view report.
        if (savedInstanceState != null && cateData != null) {
            loadData(false);
        }

        if (postFollowEventPending) {
            postFollowEventPending = false;
            EventBus.getDefault().post(new FollowPageEvent(this));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is true only when the page becomes visible before its view is created. Any
        // later call, including one that hides the page, clears it.
        postFollowEventPending = !mIsCreated && isVisibleToUser;
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug() && cateData != null) {
            DebugLog.d(TAG, "clientShow", cateData.name + " startCalculateClientShow ");
        }
        // Counting runs only when every check holds: the helper exists, the page is not hidden, it
        // is in the foreground, it is visible and the adapter has items. Otherwise the call is
        // just logged.
        if (clientShowCalculator != null
                && !mIsHidden
                && isForeground
                && mIsVisibleToUser
                && !mCardAdapter.isEmpty()) {
            List<CardItemView> list = getVisibleTopicViews();
            clientShowCalculator.updateVisibleUsers(list);
        } else if (cateData != null) {
            DebugLog.d(TAG, "clientShow", cateData.name + " startCalculateClientShow ignore");
        }
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug() && cateData != null) {
            DebugLog.d(TAG, "clientShow", cateData.name + " stopCalculateClientShow ");
        }
        // Stopping is skipped when the adapter is empty, matching the start condition.
        if (clientShowCalculator != null && !mCardAdapter.isEmpty()) {
            clientShowCalculator.stopCalculating();
        }
    }

    public BaseSubCateBaseUIImplV2 setSpecialType(boolean isSpecialType) {
        // Returns this so the call can be chained after construction.
        this.specialType = isSpecialType;
        return this;
    }

    /**
     * Click handler for cards that reports a follow-tab click before acting. Type 1 is a profile
     * open and type 2 is a play.
     */
    public class CardEventHandler extends CardItemClickHandler {

        public CardEventHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void showUserInfo(CardDataItemForMain data, CardViewData dataForUi) {
            // Any Throwable from reading the user details or opening the profile is caught and
            // ignored. The click then simply does nothing.
            try {
                BbMediaUserDetails mediaUserDetails = data.getUserDetails();
                if (mediaUserDetails != null) {
                    if (getCurrentCateData(BaseSubCateBaseUIImplV2.this) != null) {
                        StatisticsReporter.getInstance().reportFollowTabClick(getCurrentCateData(BaseSubCateBaseUIImplV2.this).page,
                                getCurrentCateData(BaseSubCateBaseUIImplV2.this).channelId, data.getUserDetails().getUserId(),
                                String.valueOf(1));
                    }
                    UserBaseSwipeActivity.openUserProfileNoBundle(activity,
                            mediaUserDetails, false, false, false);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void dispatchPlay(CardDataItemForMain data, boolean isPlay, CardViewData dataForUi, int feedsType) {
            if (getCurrentCateData(BaseSubCateBaseUIImplV2.this) != null) {
                StatisticsReporter.getInstance().reportFollowTabClick(getCurrentCateData(BaseSubCateBaseUIImplV2.this).page,
                        getCurrentCateData(BaseSubCateBaseUIImplV2.this).channelId, null,
                        String.valueOf(2));
            }
            super.dispatchPlay(data, isPlay, dataForUi, feedsType);
        }

        @Override
        public void subscribeChannel(String channelId, boolean subscribe, int position) {
            // The notification dialog appears only when subscribing (not unsubscribing) on page
            // "2". The subscription itself then goes to the presenter with the card position.
            if (subscribe && getCurrentCateData(BaseSubCateBaseUIImplV2.this) != null
                    && "2".equals(getCurrentCateData(BaseSubCateBaseUIImplV2.this).page)) {
                ClickTracker.getInstance().showNotificationDialog(BaseSubCateBaseUIImplV2.this.getActivity(), PushNotificationsDialog.Type.Flow_Buttom, 10);
            }
            if (getPresenter(BaseSubCateBaseUIImplV2.this) != null) {
                getPresenter(BaseSubCateBaseUIImplV2.this).subscribeThisChannel(channelId, subscribe, position);
            }
        }
    }

    public static class FollowCacheManager {
        /**
         * A single static instance, so caches outlive fragments and are shared by every fragment
         * for the same channel.
         */
        public static FollowCacheManager instance = new FollowCacheManager();
        /**
         * Both maps are keyed by channelId.hashCode(), not by the string itself.
         */
        public SparseArrayCompat<CardDataCache> dataCaches = new SparseArrayCompat<>();
        public SparseArrayCompat<Boolean> subscribeStates = new SparseArrayCompat<>();

        public static FollowCacheManager getInstance() {
            return instance;
        }

        /**
         * Example: the first call for "12" creates a cache with hasMore true. A second call
         * returns the same cache with hasMore set to false, so loadData serves its cards instead
         * of auto-refreshing. channelId must be non-null because hashCode is called on it.
         */
        public CardDataCache getOrCreateCache(String channelId) {
            CardDataCache cache = dataCaches.get(channelId.hashCode());
            if (cache == null) {
                cache = new CardDataCache();
                cache.setHasMore(true);
                dataCaches.put(channelId.hashCode(), cache);
            } else {
                cache.setHasMore(false);
            }
            return cache;
        }

        public boolean isSubscribed(String channelId) {
            if (channelId != null) {
                // A channel with no stored state reads as not subscribed.
                return subscribeStates.get(channelId.hashCode(), false);
            }
            return false;
        }

        public void clearAll() {
            // After clearing, the next getOrCreateCache for any channel builds a new cache, so
            // that fragment auto-refreshes again.
            dataCaches.clear();
            subscribeStates.clear();
        }

        public void setSubscribed2(String channelId, boolean subscribed) {
            if (channelId != null) {
                subscribeStates.put(channelId.hashCode(), subscribed);
            }
        }
    }

    /**
     * Holds the cards added by each parse, the last page token and a flag that lets the stored
     * list be handed out only once per setCateData.
     */
    public static class CardDataCache {
        public String cursor;
        public boolean hasMore = true;
        public CateData cateData;
        public boolean cardsTaken = false;
        public List<CardDataItemForMain> cards = new ArrayList<>();

        public void setCateData(CateData cateData) {
            this.cateData = cateData;
            // Resetting cardsTaken lets the next takeCards return the list again. Each new
            // fragment that attaches the cache therefore gets the stored cards once.
            cardsTaken = false;
        }

        public String getCursor() {
            return cursor;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public List<CardDataItemForMain> takeCards() {
            // Returns the cache's own list object rather than a copy. Later calls return null
            // until setCateData resets the flag.
            if (!cardsTaken) {
                cardsTaken = true;
                return cards;
            }
            return null;
        }

        public void appendCards(CardFeedParser.ParseResult result, boolean prepend) {
            // A null result changes nothing. A result with no cards leaves the list unchanged but
            // still replaces the cursor.
            if (result != null) {
                if (!CollectionUtil.empty(result.cards)) {
                    if (prepend) {
                        cards.addAll(0, result.cards);
                    } else {
                        cards.addAll(result.cards);
                    }
                }
                cursor = result.pageToken;
            }
        }
    }

    // 根据TOPIC的mediaId找到对应的视图卡片
    private CardDataItemForMain findTopicCardByMediaId(String mediaId) {
        // Scans the adapter items in order and checks only SearchTopicCard items, whose extra data
        // is cast to MediaTopic. The first item whose topic media id equals mediaId is returned.
        if (mCardAdapter == null || mediaId == null) {
            return null;
        }
        List<CardDataItemForMain> mCards = null;
        // Items are read only when the adapter is a CardAdapter; any other adapter yields null.
        if (mCardAdapter != null && mCardAdapter instanceof CardAdapter) {
            mCards = mCardAdapter.getItems();
        }
        if (CollectionUtil.empty(mCards)) {
            return null;
        }
        for (int i = 0, size = mCards.size(); i < size; i++) {
            if (mCards.get(i) == null
                    || CardType.SearchTopicCard != mCards.get(i).getCardType()) {
                continue;
            }
            CardDataItemForMain item = mCards.get(i);
            MediaResponse.MediaResponseData.MediaTopic mediaTopic = (MediaResponse.MediaResponseData.MediaTopic) item.getExtraData();
            if (mediaTopic != null && TextUtils.equals(mediaId, mediaTopic.getTopic().getMediaId())) {
                return item;
            }
        }
        return null;
    }

    private List<CardItemView> getVisibleTopicViews() {
        int firstVisibleItemPosition = mListView.getFirstVisibleItemPosition();
        int lastVisibleItemPosition = mListView.getLastVisibleItemPosition();
        List<CardItemView> results = new ArrayList<>();
        int[] pos = new int[2];
        // A card counts when its top edge is at or below the feed's top height and above the
        // bottom limit.
        int top = FeedUiConfig.getTopHeight(AppContext.getContext());
        // On page "1" the navigation bar height is subtracted from the bottom limit; other pages
        // use the full screen height.
        int bottom = TextUtils.equals(String.valueOf(1), cateData.page) ?
                ScreenSize.getScreenHeight() - ScreenSize.getNavigationBarHeight(AppContext.getContext()) : ScreenSize.getScreenHeight();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View view = mListView.getLayoutManager().findViewByPosition(i);
            if (view instanceof CardItemView) {
                CardItemView cardView = (CardItemView) view;
                view.getLocationOnScreen(pos);
                // Only the view's top edge is tested. A card whose top has scrolled above the
                // limit is excluded even if most of it is still on screen.
                if (pos[1] >= top && pos[1] < bottom) {
                    if (cardView.getCardDataItem().getCardType() == CardType.SearchTopicCard) {
                        results.add(cardView);
                    }
                }
            }
        }
        return results;
    }

    /**
     * These static accessors give the inner and anonymous classes access to fields of a given
     * fragment instance. The setters return the value they were passed.
     */
    public static SafeMessageHandler getUiHandler(BaseSubCateBaseUIImplV2 fragment) {
        return fragment.mUiHandler;
    }

    public static boolean isRefreshing(BaseSubCateBaseUIImplV2 cateUI) {
        return cateUI.mIsRefresh;
    }

    public static CardDataCache getDataCache(BaseSubCateBaseUIImplV2 cateUI) {
        return cateUI.dataCache;
    }

    public static boolean isSpecialType(BaseSubCateBaseUIImplV2 dataPresent) {
        return dataPresent.specialType;
    }

    public static CateData getCurrentCateData(BaseSubCateBaseUIImplV2 fragment) {
        return fragment.cateData;
    }

    public static HomeFollowPresenter getPresenter(BaseSubCateBaseUIImplV2 fragment) {
        return fragment.presenter;
    }

    public static boolean setPendingLoginJump(BaseSubCateBaseUIImplV2 fragment, boolean pending) {
        fragment.pendingLoginJump = pending;
        return pending;
    }

    public static int setRefreshCount(BaseSubCateBaseUIImplV2 fragment, int count) {
        fragment.pendingRefreshCount = count;
        return count;
    }

    private void updateSubscribeState(String subId, boolean isSubscribe) {
        // Does nothing when the fragment is no longer alive or has no adapter.
        if (!SafeMessageHandler.isOwnerAlive(BaseSubCateBaseUIImplV2.this)
                || mCardAdapter == null) {
            return;
        }
        CardDataItemForMain cardData = findTopicCardByMediaId(subId);
        if (cardData != null) {
            MediaResponse.MediaResponseData.MediaTopic mediaTopic = (MediaResponse.MediaResponseData.MediaTopic) cardData.getExtraData();
            // Updates both the topic's relation and the card's followed flag, then redraws the
            // whole adapter. The event uses 1 for subscribe and 2 for unsubscribe, and is posted
            // only when a matching card was found.
            mediaTopic.getTopic().getBbMediaRelation().setSubscribed(isSubscribe);
            cardData.setFollowed(isSubscribe);
            mCardAdapter.notifyDataSetChanged();
            ChannelSubscribeEvent articleSubscribeEvent = new ChannelSubscribeEvent(isSubscribe ? 1 : 2, subId).setSubscribed(true);
            EventBus.getDefault().post(articleSubscribeEvent);
        }
    }

    private void loadCachedOrRefresh() {
        // Creates the cache if loadData did not. takeCards returns the list only the first time,
        // so a second call on the same cache falls through to the network.
        if (dataCache == null) {
            dataCache = FollowCacheManager.getInstance().getOrCreateCache(cateData.channelId);
            dataCache.setCateData(cateData);
        }
        List<CardDataItemForMain> cacheCards = dataCache.takeCards();
        if (!CollectionUtil.empty(cacheCards)) {
            // 使用缓存的数据，避免重复访问网络
            ListPage listPage = new ListPage();
            listPage.cards = cacheCards;
            // The cached cursor becomes nextToken so the list continues from where the cache
            // stopped.
            listPage.nextToken = dataCache.getCursor();
            onLoadDataComplete(listPage);
        } else {
            // 如果没有缓存数据，则直接访问网络刷新数据
            loadData();
        }
    }

    private void setCardFollowed(CardDataItemForMain card, boolean subscribe) {
        // A null card is ignored; otherwise the whole adapter is redrawn.
        if (card == null) {
            return;
        }
        card.setFollowed(subscribe);
        mCardAdapter.notifyDataSetChanged();
    }
}
