package com.kg.v1.index.follow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api2.WebUrls;

import app.AppContext;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import app.cardlist.BaseCardListFragment;

import app.card.click.CardAdapter;
import cardbase.CardEventListener;

import app.home.feed.CardItemView;

import app.channel3.ChannelProxy;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.PushNotificationsDialog;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.FollowPageEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import event.UserLoginEvent2;

import app.device.util.FeedUiConfig;

import app.userhome2.SafeMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.MediaPage;
import app.activity.UserMediaGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import app.cards.CardFeedParser;

import app.video.PlayerCallbackProxy;

import redpacket.RedPacketManager;

import screen.ScreenSize;

import app.statistics.StatisticsReporter;

import app.follow.FollowShowHelper;
import app.follow.SubCateBaseUi;

import tracker.ClickTracker;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class BaseSubCateBaseUIImplV1 extends BaseCardListFragment<MediaPage> implements SubCateBaseUi, IFollowPresent.FollowView {

    /**
     * This is set when the page becomes visible before its view exists, and it is used once in
     * onViewCreated.
     */
    public boolean showEventPending = false;

    /**
     * Keeps page data per channel and follow states per user across page instances.
     */
    public static class FollowCache {

        public static FollowCache instance = new FollowCache();

        public static FollowCache getInstance() {
            return instance;
        }

        public SparseArrayCompat<CardPageData> pageDataByChannel = new SparseArrayCompat<>();

        public SparseArrayCompat<Boolean> followStates = new SparseArrayCompat<>();

        public CardPageData getOrCreatePageData(String channelId) {
            // Entries are keyed by channelId.hashCode(), so a null channelId throws here. Only the
            // first call for a channel gets needRefresh true; every later call flips the cached
            // entry to false, so a new page instance for that channel reads the cache instead of
            // the network.
            CardPageData data = pageDataByChannel.get(channelId.hashCode());
            if (data == null) {
                data = new CardPageData();
                data.setNeedRefresh(true);
                pageDataByChannel.put(channelId.hashCode(), data);
            } else {
                data.setNeedRefresh(false);
            }
            return data;
        }

        public boolean isFollowed(String userId) {
            if (userId != null) {
                return followStates.get(userId.hashCode(), Boolean.FALSE);
            }
            return false;
        }

        public void clearAll() {
            pageDataByChannel.clear();
            followStates.clear();
        }

        public void setFollowed(String userId, boolean follow) {
            if (userId != null) {
                followStates.put(userId.hashCode(), follow);
            }
        }
    }

    public static class CardPageData {
        public CateData cate;
        public boolean needRefresh = true;
        /**
         * Set when takeCards hands the list out; setCate clears it.
         */
        public boolean consumed = false;
        public String pageToken;
        public List<CardDataItemForMain> cards = new ArrayList<>();

        public void setCate(CateData cate) {
            this.cate = cate;
            consumed = false;
        }

        public String getPageToken() {
            return pageToken;
        }

        public boolean isNeedRefresh() {
            return needRefresh;
        }

        public void setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }

        // The cached cards are handed out only once after each setCate
        public List<CardDataItemForMain> takeCards() {
            if (!consumed) {
                consumed = true;
                // This is the live cached list, not a copy, so later appends to the cache also
                // reach whoever holds it.
                return cards;
            }
            return null;
        }

        public void appendCards(CardFeedParser.ParseResult parse, boolean prepend) {
            if (parse != null) {
                if (!CollectionUtil.empty(parse.cards)) {
                    if (prepend) {
                        cards.addAll(0, parse.cards);
                    } else {
                        cards.addAll(parse.cards);
                    }
                }
                // The token is replaced even when no cards came back, including with null. A null
                // parse leaves both the cards and the token as they were.
                pageToken = parse.pageToken;
            }
        }
    }

    public static final int MSG_CLIENT_SHOW = 200;

    public CardPageData pageCache;

    public String pageModelKey = "savePageModelData";
    public CateData cateData;
    public boolean pendingLogin;
    public boolean dataRequested;
    public boolean visible;
    public IFollowPresent followPresenter;
    public FollowShowHelper clientShowTracker;
    /**
     * -1 means no usable result, 0 means the response had no groups, and a positive value is the
     * number of groups.
     */
    public int refreshCount = -1;
    public boolean autoPullPending;


    @Override
    public boolean isPageVisible() {
        return visible;
    }

    @Override
    public CateData getCateData() {
        return cateData;
    }

    @Override
    public void setCateData(CateData param) {
        cateData = param;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LLinearLayoutManager llm = new LLinearLayoutManager(getContext());
        llm.setOrientation(LLinearLayoutManager.VERTICAL);
        return llm;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kg_home_no_follow_page3;
    }

    @Override
    public String getLoadDataErrTip() {
        if (NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            return AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
        }
        return AppContext.getContext().getString(R.string.net_tip_no_connect);
    }

    @Override
    public String getNoMoreDataHint(Context context) {
        return getString(R.string.tip_no_follow_data);
    }

    @Override
    public String getRefreshTip() {
        String refreshTip;
        if (refreshCount > 0) {
            refreshTip = AppContext.getContext().getString(R.string.kg_home_no_follow_refresh_tip, "" + refreshCount);
        } else if (refreshCount == 0) {
            refreshTip = AppContext.getContext().getString(R.string.kg_home_no_follow_noMoreData_tip);
        } else if (NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            refreshTip = AppContext.getContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
        } else {
            refreshTip = AppContext.getContext().getString(R.string.net_tip_no_connect);
        }
        // The count is read only once: after any tip it goes back to -1, so a later call with no
        // new result shows the network-state tip. For example, 5 groups formats the refresh tip
        // with "5".
        refreshCount = -1;
        return refreshTip;
    }

    @Override
    public boolean isNeedAutoLoadData() {
        return false;
    }

    @Override
    public boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public boolean canPullRefresh() {
        return false;
    }

    @Override
    public boolean enablePullDownLoadMore() {
        return false;
    }

    @Override
    public void handleMessageImpl(Message msg) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base class handles the message first. MSG_CLIENT_SHOW is handled here only when the
        // base class did not take it.
        if (super.handleMessage(msg) == false) {
            switch (msg.what) {
                case MSG_CLIENT_SHOW:
                    startCalculateClientShow();
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        rootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The shared cache is cleared before leaving, so the next time the page opens it
                // refetches every channel and forgets the follow states.
                FollowCache.getInstance().clearAll();
                getActivity().finish();
            }
        });
    }

    @Override
    public void setPageSelected(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void loadData(boolean showTip) {
        // The cache lookup and the choice between refresh and cache happen once per instance. The
        // page-view report below still runs on every call that has showTip set.
        if (!dataRequested) {
            dataRequested = true;
            if (pageCache == null) {
                pageCache = FollowCache.getInstance().getOrCreatePageData(cateData.channelId);
                pageCache.setCate(cateData);
            }
            clientShowTracker = new FollowShowHelper(cateData.source, cateData.channelId);
            if (pageCache.isNeedRefresh()) {
                // This flag makes onRefresh report the pull as automatic (3) instead of
                // user-started (1).
                autoPullPending = true;
                clickToPullDownRefresh();
            } else {
                autoPullPending = false;
                loadFromCache();
            }
        }
        if (cateData != null && showTip) {
            DebugLog.d(TAG, "show page:" + cateData.source + ";channelId:" + cateData.channelId);
            StatisticsReporter.getInstance().reportFollowTabPv(cateData.source, cateData.channelId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            cateData = (CateData) savedInstanceState.getSerializable(pageModelKey);
        }
    }

    @Override
    public void onAddHeadView() {
        super.onAddHeadView();
        // Address book entry is shown as list header on the default channel only
        if (ChannelProxy.getInstance().isBoboChannel() && cateData != null && TextUtils.equals(cateData.channelId, "0")) {
            View rootView = View.inflate(getActivity(), R.layout.kg_follow_home_adress_book_card_view, null);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KgUserInfo.getInstance().isActive()) {
                        RedPacketManager.getInstance().openRedPacket((Activity) getContext(), 1);
                        StatisticsReporter.getInstance().reportCustomEvent("login_from_follow");
                        // This marks the login as started from this header, so onLogin runs its
                        // follow-up only in that case.
                        pendingLogin = true;
                    } else {
                        PlayerCallbackProxy.getInstance().destroy((Context) getActivity());
                    }
                }
            });
            mListView.addHeaderView(rootView);

            SkinManager.with(rootView.findViewById(R.id.title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(rootView.findViewById(R.id.sub_title_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
            SkinManager.with(rootView.findViewById(R.id.sub_right_img)).setViewAttrs("src", R.mipmap.mine_arrow_black_right_dmodel).applySkin(false);

        }
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visible-user tracking is recomputed when scrolling stops and when a drag starts,
                // not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mUiHandler.sendWhat(MSG_CLIENT_SHOW);
                }
            }
        });
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {

            @Override
            public RequestParser createParser() {
                return new RequestParser<ListPage>() {

                    @Override
                    public Map<String, Object> getRequestParams() {
                        HashMap<String, Object> params = new HashMap<>();
                        // The page token is sent only on load-more, so a refresh always asks for
                        // the first page.
                        if (BaseSubCateBaseUIImplV1.this.mIsLoadMore && (!TextUtils.isEmpty(BaseSubCateBaseUIImplV1.this.getPageToken()))) {
                            params.put("pageToken", BaseSubCateBaseUIImplV1.this.getPageToken());
                        }
                        try {
                            // A channelId that is not a number is left out of the request without
                            // any error.
                            params.put("channelId", Integer.valueOf(BaseSubCateBaseUIImplV1.this.cateData.channelId));
                        } catch (Exception ignored) {
                        }
                        if (ChannelProxy.getInstance().isPreview()) {
                            params.put("eachSize", "3");
                        }
                        return params;
                    }

                    @Override
                    public String getUrl() {
                        return BaseSubCateBaseUIImplV1.this.cateData != null ? BaseSubCateBaseUIImplV1.this.cateData.url : null;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage data = new ListPage();
                        if (response != null && response.getBody() != null) {
                            MediaPage parseModel = CardFeedParser.parseInfoResult(response.getBody());
                            if (parseModel != null) {
                                CardFeedParser.ParseResult parse = CardFeedParser.parseRecommendUsers(parseModel);
                                if (pageCache != null) {
                                    // On a refresh the new cards go in front of the cached ones,
                                    // and on a load-more they go after them, so the cache keeps
                                    // the order shown on screen.
                                    pageCache.appendCards(parse, BaseSubCateBaseUIImplV1.this.mIsRefresh);
                                }
                                data.cards = parse.cards;
                                data.nextToken = parse.pageToken;

                                List<UserMediaGroup> groups = parseModel.getGroups();
                                // The tip counts groups, not cards. A body that does not parse
                                // sets -1, which getRefreshTip reads as a failure.
                                refreshCount = groups != null ? groups.size() : 0;
                            } else {
                                refreshCount = -1;
                            }
                        } else {
                            refreshCount = -1;
                        }
                        return data;
                    }
                };
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are defaults used when nothing set the data before creation. Channel "0" and
        // source "1" choose the header and the bottom-bar-adjusted visibility bound.
        if (cateData == null) {
            cateData = new CateData();
            cateData.channelId = "0";
            cateData.url = WebUrls.VideoApiPaths.recommendedUserFollow;
            cateData.index = 0;
            cateData.source = "1";
            cateData.name = "推荐";
        }
        if (followPresenter == null) {
            followPresenter = new IFollowPresent(getContext(), this, 6001, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        // This is paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // is registered twice, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        visible = true;
        loadData();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (followPresenter != null) {
            followPresenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onFollowErr(boolean follow, BbMediaUser user) {
        // Only a failed follow is undone, and only in the cache. The card's own followed flag
        // stays as it is.
        if (follow && SafeMessageHandler.isOwnerAlive(this)) {
            if (FollowCache.getInstance().isFollowed(user.getUserId())) {
                FollowCache.getInstance().setFollowed(user.getUserId(), false);
            }
        }
    }

    @Override
    public void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> arg2) {
        updateFollowState(user.getUserId(), true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!isNoMoreData()) {
            StatisticsReporter.getInstance().reportFollowTabRefresh(cateData.source, cateData.channelId, String.valueOf(2));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(UserLoginEvent2 event) {
        if (!isAdded()) {
            return;
        }
        // The follow-up runs only for a successful login (code 0) that started from the header.
        // Any login event clears the mark.
        if (event.getCode() == UserLoginEvent2.TYPE_LOGIN) {
            if (pendingLogin) {
                PlayerCallbackProxy.getInstance().destroy((Context) getActivity());
            }
        }
        pendingLogin = false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (autoPullPending) {
            autoPullPending = false;
            DebugLog.i(TAG, "auto pull load");
            StatisticsReporter.getInstance().reportFollowTabRefresh(cateData.source, cateData.channelId, String.valueOf(3));
        } else {
            DebugLog.i(TAG, "pull up load");
            StatisticsReporter.getInstance().reportFollowTabRefresh(cateData.source, cateData.channelId, String.valueOf(1));
        }
    }

    @Override
    public void onRefreshComplete() {
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ClickTracker.getInstance().reset();
        // A login started from the header is forgotten once the page resumes.
        pendingLogin = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written before super, under the same key that onActivityCreated and
        // onViewCreated read back.
        outState.putSerializable(pageModelKey, cateData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowEmptyListUi() {
        super.onShowEmptyListUi();
        mTips.showTip(Tips.TipType.NoDataTip_RecomUser, Tips.TipType.NoDataTip_RecomUser == Tips.TipType.SimpleTextTip ? getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_no_data) : null);
    }

    @Override
    public void onShowLoadDataErrUi() {
        // The retry tip depends on whether a network connection exists right now.
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        } else {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void onUnFollowSucc(BbMediaUser user) {
        updateFollowState(user.getUserId(), false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // cateData is restored before super so the base view setup sees the restored data. Then
        // the reload passes false so it sends no page-view report.
        if (savedInstanceState != null) {
            cateData = (CateData) savedInstanceState.getSerializable(pageModelKey);
        }
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null && cateData != null) {
            loadData(false);
        }
        if (showEventPending) {
            showEventPending = false;
            EventBus.getDefault().post(new FollowPageEvent(this));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the page becomes visible before it is created, the FollowPageEvent is posted from
        // onViewCreated. Once the page is created, this sets no event.
        showEventPending = !mIsCreated && isVisibleToUser;
    }

    @Override
    public void startCalculateClientShow() {
        if (DebugLog.isDebug() && cateData != null) {
            DebugLog.d(BaseCardListFragment.TAG, "clientShow", cateData.name + " startCalculateClientShow ");
        }
        // Visible users are counted only while the page is shown, in the foreground, marked
        // visible to the user and holding at least one card.
        if (clientShowTracker != null && !mIsHidden && isForeground && mIsVisibleToUser && !mCardAdapter.isEmpty()) {
            List<CardItemView> visibleCards = getVisibleUserCards();
            clientShowTracker.updateVisibleUsers(visibleCards);
        } else if (cateData != null) {
            DebugLog.d(BaseCardListFragment.TAG, "clientShow", cateData.name + " startCalculateClientShow ignore");
        }
    }

    @Override
    public void stopCalculateClientShow() {
        if (DebugLog.isDebug() && cateData != null) {
            DebugLog.d(BaseCardListFragment.TAG, "clientShow", cateData.name + " stopCalculateClientShow ");
        }
        if (clientShowTracker != null && !mCardAdapter.isEmpty()) {
            clientShowTracker.stopCalculating();
        }
    }

    @Override
    public CardEventListener getCardEventListener() {
        return new FollowCardEventListener(getActivity());
    }

    private void updateFollowState(String userId, boolean follow) {
        if (!SafeMessageHandler.isOwnerAlive(this) || mCardAdapter == null) {
            return;
        }
        // The cache is updated only when a matching card is in the adapter. A success for a user
        // who is not listed changes nothing.
        CardDataItemForMain card = findUserCard(userId);
        if (card != null) {
            FollowCache.getInstance().setFollowed(userId, follow);
            updateCardFollow(card, follow);
        }
    }

    private void updateCardFollow(CardDataItemForMain card, boolean follow) {
        if (card == null) {
            return;
        }
        card.setFollowed(follow);
        // The whole list is redrawn, not just the changed row.
        mCardAdapter.notifyDataSetChanged();
    }

    private void loadFromCache() {
        if (pageCache == null) {
            pageCache = FollowCache.getInstance().getOrCreatePageData(cateData.channelId);
            pageCache.setCate(cateData);
        }
        List<CardDataItemForMain> cards = pageCache.takeCards();
        if (!CollectionUtil.empty(cards)) {
            ListPage page = new ListPage();
            page.cards = cards;
            page.nextToken = pageCache.getPageToken();
            onLoadDataComplete(page);
        } else {
            // This falls back to a network load when the cache is empty or its cards were already
            // taken.
            loadData();
        }
    }

    private CardDataItemForMain findUserCard(String userId) {
        if (mCardAdapter == null || userId == null) {
            return null;
        }
        List<CardDataItemForMain> datas = mCardAdapter != null && mCardAdapter instanceof CardAdapter ? mCardAdapter.getDataList()
                : null;
        if (!CollectionUtil.empty(datas)) {
            int itemCount = datas.size();
            for (int i = 0; i < itemCount; i++) {
                // Only recommended-user cards are compared, and the first card whose user id
                // matches is returned. An adapter that is not a CardAdapter always gives null.
                if (datas.get(i) != null && CardType.CardType_REM_User_Item == datas.get(i).getCardType()) {
                    CardDataItemForMain item = datas.get(i);
                    BbMediaUser user = item.getMediaUser();
                    if (user != null && TextUtils.equals(userId, user.getUserId())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    // Recommended-user cards whose top lies inside the visible feed area
    private List<CardItemView> getVisibleUserCards() {
        int first = mListView.getFirstVisibleItemPosition();
        int last = mListView.getLastVisibleItemPosition();
        List<CardItemView> visibleCards = new ArrayList<>();
        int[] location = new int[2];
        int top = FeedUiConfig.getTopHeight(AppContext.getContext());
        int bottom;
        // Only the top edge of a card is tested. For example, with a 1920 px screen and a 150 px
        // bottom bar, source "1" gives bottom = 1770, so a card whose top is at 1800 is skipped;
        // any other source gives 1920 and the same card counts.
        if (TextUtils.equals(String.valueOf(1), this.cateData.source)) {
            bottom = ScreenSize.getScreenHeight() - ScreenSize.getBottomBarHeight(AppContext.getContext());
        } else {
            bottom = ScreenSize.getScreenHeight();
        }
        for (int i = first; i <= last; i++) {
            View view = mListView.getLayoutManager().findViewByPosition(i);
            if ((view instanceof CardItemView)) {
                CardItemView card = (CardItemView) view;
                view.getLocationOnScreen(location);
                if (location[1] >= top && location[1] < bottom && card.getCardDataItem().getCardType() == CardType.CardType_REM_User_Item) {
                    visibleCards.add(card);
                }
            }
        }
        return visibleCards;
    }

    public class FollowCardEventListener extends CardItemClickHandler {

        public FollowCardEventListener(Activity hostActivity) {
            super(hostActivity);
        }

        @Override
        public void showUserInfo(final CardDataItemForMain item, CardViewData viewData) {
            // Any failure while opening the profile ends silently, with no report or navigation.
            try {
                BbMediaUserDetails bbdetail = item.getUserDetails();
                if (bbdetail == null) {
                    return;
                }
                if (BaseSubCateBaseUIImplV1.this.cateData != null) {
                    StatisticsReporter.getInstance().reportFollowTabClick(BaseSubCateBaseUIImplV1.this.cateData.source, BaseSubCateBaseUIImplV1.this.cateData.channelId, item.getMediaUser().getUserId(), String.valueOf(1));
                }
                UserBaseSwipeActivity.openUserProfileNoBundle(activity, bbdetail, item.isFollowed(), false, false);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void dispatchPlay(CardDataItemForMain cardDataItem, boolean isDoubleClick, CardViewData viewData, int showPosition) {
            if (BaseSubCateBaseUIImplV1.this.cateData != null) {
                StatisticsReporter.getInstance().reportFollowTabClick(BaseSubCateBaseUIImplV1.this.cateData.source, BaseSubCateBaseUIImplV1.this.cateData.channelId, null, String.valueOf(2));
            }
            super.dispatchPlay(cardDataItem, isDoubleClick, viewData, showPosition);
        }

        @Override
        public void onFollowUser(CardDataItemForMain cardDataItem, CardViewData viewData) {
            boolean follow = !cardDataItem.isFollowed();
            BbMediaUser user = cardDataItem.getMediaUser();

            // The push prompt appears only when following, not when unfollowing, and only for
            // source "2".
            if (follow && BaseSubCateBaseUIImplV1.this.cateData != null &&
                    "2".equals((BaseSubCateBaseUIImplV1.this.cateData.source))) {
                ClickTracker.getInstance().showPushDialog(BaseSubCateBaseUIImplV1.this.getActivity(), PushNotificationsDialog.Type.Flow_Buttom, 10);
            }
            if (BaseSubCateBaseUIImplV1.this.cateData != null && user != null) {
                StatisticsReporter.getInstance().reportFollowClick(null, user, 58, follow);
            }
            // The cache is set before the request is sent. onFollowErr turns a failed follow back
            // to false; a failed unfollow is not turned back.
            FollowCache.getInstance().setFollowed(user.getUserId(), follow);
            if (BaseSubCateBaseUIImplV1.this.followPresenter != null) {
                if (follow) {
                    BaseSubCateBaseUIImplV1.this.followPresenter.follow(user);
                } else {
                    BaseSubCateBaseUIImplV1.this.followPresenter.unfollow(user);
                }
            }
        }
    }
}
