package com.kg.v1.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.Banner2;
import api.SectionCard;

import app.AppContext;
import app.banner.BannerListener;
import app.banner.BannerStyles;
import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;
import cardbase.CardEventListener;
import app.card.click.CardAdapter;
import app.zalrezo.PlayerLaunchParams;
import app.home.feed.CardViewFactory;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import app.userhome2.SafeMessageHandler;
import app.webview.WebPageLauncher;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.banner.Banner;
import com.pelteno.loadmore.PullToLoadMoreLayout;
import com.pelteno.pulltorefresh.PullToRefreshAdapterViewBase;
import com.pelteno.recyclerview.LGridLayoutManager;
import com.pelteno.view.Tips;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.player.model.VideoModel;

import annotation.NonNull;
import annotation.Nullable;

import event.ChannelSubscribeEvent;
import event.UserLoginEvent2;

import java.util.List;
import java.util.Map;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import player2.IPlayerModule;
import player2.PlayerEventListener;
import player2.PlayerModuleFacade;

import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class UserChannelCenterFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements UserChannelCenterContract.View2, BannerListener, PullToRefreshAdapterViewBase.OnListScrollChangeListener {

    public LinearLayout mHeaderView;
    public Banner mBanner;
    public UserChannelDynamicCardsViewContainer mDynamicCardsViewContainer;
    public UserChannelBannerBannerItemLoader mUserChannelBannerBannerItemLoader;

    public RecyclerView mineChannelRecyclerView;
    public CardAdapter mMineChannelAdapter;
    public PullToLoadMoreLayout mPullToLoadMoreLayout;

    public PolyView mPolyView;
    public IPlayerModule mPlayerModuleFacade;

    public UserChannelBannerVideoViewContainer mCurrentPlayViewContainer;

    public boolean isDataDirty;
    public boolean isPartDataDirty;
    public boolean isVisibleToUser;
    public UserChannelCenterPresenter mUserChannelCenterPresenter;

    public int requestApiCountDownLatcher;
    public boolean isPaused;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter survives view recreation and follows the fragment lifecycle as an
        // observer.
        if (mUserChannelCenterPresenter == null) {
            mUserChannelCenterPresenter = new UserChannelCenterPresenter(getContext(), this);
            getLifecycle().addObserver(mUserChannelCenterPresenter);
        }
        // Paired with unregister in onDestroy. Registering again before that would make EventBus
        // throw.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so header and list setup run once. The player is
        // created again on every call and destroyed in onDestroyView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.app_module_fragment_channel_center, container, false);
            SkinManager.with(mView).addViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(true);
            // The first request after inflation is a refresh, so it waits for both the list and
            // mine channels.
            isRefreshData = true;
            super.onCreateView();
        }
        mUserChannelCenterPresenter.pauseCalc();
        mPlayerModuleFacade = PlayerModuleFacade.createInBannerPlayer(getActivity());
        mPlayerModuleFacade.setEventListener(new SimpleChannelPlayerListener());
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerCreate();
        }
        mListView.setOnListScrollChangeListener(this);
        return mView;
    }

    @Override
    public boolean isCanLoadMore() {
        return true;
    }

    @Override
    public boolean isPullModeBoth() {
        return true;
    }

    @Override
    public View createHeaderView() {
        mHeaderView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.user_channel_center_header_view, null);
        mDynamicCardsViewContainer = mHeaderView.findViewById(R.id.user_channel_dynamic_cards_view_container);
        mBanner = mHeaderView.findViewById(R.id.user_channel_home_center_banner_view);
        //banner配置采用列表页banner配置
        mUserChannelBannerBannerItemLoader = new UserChannelBannerBannerItemLoader();
        mBanner.setBannerStyle(2).setIndicatorGravity(1)
                .setBannerAnimation(BannerStyles.DEFAULT)
                .setOnBannerListener(this)
                .setImageLoader(mUserChannelBannerBannerItemLoader)
                .setItemPadding(UIUtils.dp2px(mHeaderView.getContext(), 46), UIUtils.dp2px(mHeaderView.getContext(), 16), UIUtils.dp2px(mHeaderView.getContext(), 44), UIUtils.dp2px(mHeaderView.getContext(), 26))
                .setItemHeight(UIUtils.dipToPx(mHeaderView.getContext(), 161));

        TextView tvCategoryNameView = (TextView) mHeaderView.findViewById(R.id.tv_channel_center_category_name);
        TextView tvMoreView = (TextView) mHeaderView.findViewById(R.id.tv_channel_center_right_action);
        tvCategoryNameView.setText(AppContext.get().getString(R.string.kg_mine_channel));
        tvMoreView.setText(getString(R.string.kg_user_channel_mine_all));
        tvMoreView.setCompoundDrawablePadding(UIUtils.dipToPx(getContext(), 7));
        tvMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.mipmap.bb_arrow_small_right_icon), null);
        tvMoreView.setOnClickListener(mUserChannelCenterPresenter);

        mMineChannelAdapter = new CardAdapter(getContext(), getCardEventListener(), CardViewFactory.getInstance());
        mineChannelRecyclerView = (RecyclerView) mHeaderView.findViewById(R.id.mine_channel_recyclerview);
        LGridLayoutManager gridlinearLayoutManager = new LGridLayoutManager(getContext(), 2);
        // Horizontal, so the mine channels scroll sideways inside the header.
        gridlinearLayoutManager.setOrientation(LGridLayoutManager.HORIZONTAL);
        mineChannelRecyclerView.setLayoutManager(gridlinearLayoutManager);
        mineChannelRecyclerView.setAdapter(mMineChannelAdapter);
        mineChannelRecyclerView.addOnChildAttachStateChangeListener(mUserChannelCenterPresenter);
        mPullToLoadMoreLayout = mHeaderView.findViewById(R.id.mine_channel_layout);
        mPullToLoadMoreLayout.setTriggerDistance(getResources().getDimensionPixelOffset(R.dimen.margin_80));
        mPullToLoadMoreLayout.setOnGoListener(new PullToLoadMoreLayout.OnGoListener() {
            @Override
            public void onGo() {
                // The swipe can finish after the activity is gone, so nothing starts then.
                if (SafeMessageHandler.isOwnerAlive(getActivity())) {
                    UserBaseSwipeActivity.startMineChannelList((Context) getActivity());
                    StatisticsReporter.getInstance().reportTopicTabMineClick(null, 3, 78);
                }
            }
        });
        SkinManager.with(mHeaderView).addViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(true);
        return mHeaderView;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.recommendIndex;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return mUserChannelCenterPresenter.getRequestParams();
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public List<CardDataItemForMain> parse(String jsonString) {
        return mUserChannelCenterPresenter.loadCards(isRefreshData, jsonString);
    }

    @Override
    public void afterDealWithData(List<CardDataItemForMain> list) {
        onLoadDataFinished(list, false);
    }

    private void onLoadDataFinished(List<CardDataItemForMain> cardList, boolean mineChannelCallBack) {
        boolean isFinishLoadDataCompleted = false;
        // Counts down the requests still outstanding. requestData sets it to 2 for a refresh and 1
        // for a page load, and each call here takes one off. Once it is already 0, every later
        // call counts as complete. Example: a refresh sets 2, the first result leaves 1 (not
        // complete), the second leaves 0 (complete).
        if (requestApiCountDownLatcher == 0 || --requestApiCountDownLatcher == 0) {
            isFinishLoadDataCompleted = true;
        }
        if (isRefreshData) {
            mCardAdapter.clearData();
        }
        if (mineChannelCallBack) {
            addMineChannelListView(cardList);
        } else {
            if (cardList != null && !cardList.isEmpty()) {
                mCardAdapter.addDataList(cardList);
                mUserChannelCenterPresenter.startLoad();
            }
            // The next page token is the presenter's running card count. An empty page sets it to
            // null, which noMoreDataTip reads as the end of the list.
            mPageToken = CollectionUtil.empty(cardList) ? null : String.valueOf(mUserChannelCenterPresenter.getCardCount());
        }
        // The tip is hidden as soon as the list has cards. With an empty list, it is hidden only
        // if mine channels are showing or every pending request has come back.
        if (null == mCardAdapter || mCardAdapter.isEmpty()) {
            if ((mMineChannelAdapter != null && !mMineChannelAdapter.isEmpty()) || isFinishLoadDataCompleted) {
                mTips.setTipType(Tips.TipType.HideTip);
            }
        } else {
            mTips.setTipType(Tips.TipType.HideTip);
        }
        if (!isNoSubscribe && isLoadMoreData) {
            setPullUpRefreshComplete();
        }
        if (noMoreDataTip()) {
            setNoMoreData(true);
        }

        // Failure is reported only when all requests are done and both adapters are empty, or an
        // adapter does not exist yet. onRequestFail gets true for an empty list and false for a
        // null one.
        if (mCardAdapter == null
                || mMineChannelAdapter == null
                || (isFinishLoadDataCompleted
                && mCardAdapter.isEmpty()
                && mMineChannelAdapter.isEmpty())) {
            if (cardList != null) {
                //如果是列表调用，就关闭它的提示
                setShowTip(false);
            }
            //彻底请求完成的时候，返回空cardList就代表加载数据失败
            onRequestFail(cardList != null);
        }
        // Runs once per request round, when the latch reaches zero. The header stays as it is
        // until then.
        if (isFinishLoadDataCompleted) {
            mHeaderView.setVisibility(View.VISIBLE);
            StatisticsReporter.getInstance().reportTopicTabMineShow(null, 4, 78);
            mUserChannelCenterPresenter.loadData();
            mListView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            mWorkerHandler.sendEmptyMessage(16);
        }
        // isRefreshData only turns false once a non-empty list arrives. An empty or null result
        // keeps refresh mode on and just ends the pull-to-refresh indicator, so the next request
        // is again treated as a refresh.
        if (isRefreshData) {
            if (cardList == null || (cardList != null && cardList.isEmpty())) {
                mListView.onRefreshComplete();
            } else {
                isRefreshData = false;
            }
        }
    }


    private void addMineChannelListView(List<CardDataItemForMain> data) {
        onRefreshMineListViewItemSpanHeight(CollectionUtil.empty(data) ? 0 : data.size());
        mMineChannelAdapter.replaceData(data);
    }

    @Override
    public void onDisplayMineChannel(List<CardDataItemForMain> data) {
        // Presenter callbacks can arrive after the fragment is detached. Without isAdded,
        // getString and view access would fail.
        if (!isAdded()) {
            return;
        }
        onLoadDataFinished(data, true);
    }

    @Override
    public void onSubscribeChannelResult(String channelId, boolean subscribe, boolean opResult, int resultCode) {
        if (!isAdded()) {
            return;
        }
        if (opResult) {
            // The fragment also receives this event itself in onChannelSubscribeEvent, so its own
            // lists follow the result as well. 1 means subscribed, 2 means unsubscribed.
            EventBus.getDefault().post(new ChannelSubscribeEvent(subscribe ? 1 : 2, channelId));
        } else {
            showTip(AppContext.get().getString(R.string.kg_tips_unfollow_error));
        }
    }

    /**
     * EventBus delivers this on a background thread when the event is posted from the main thread.
     * If the presenter cannot apply the change to the visible lists, only the mine-channel part is
     * marked dirty and reloaded.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChannelSubscribeEvent(ChannelSubscribeEvent subscribeEvent) {
        List<RecyclerView> currentDynamicCardsViews = mDynamicCardsViewContainer.getRecyclerViews();
        if (!mUserChannelCenterPresenter.handleScroll(subscribeEvent.channelId, subscribeEvent.isSubscribed(), mListView.getRefreshableView(), currentDynamicCardsViews, mineChannelRecyclerView)) {
            isPartDataDirty = true;
            checkDataDirtyFlag();
        }
    }

    /**
     * Only sends the command while a banner video is attached.
     */
    private void savePlayHistoryTime() {
        if (mPlayerModuleFacade != null && mCurrentPlayViewContainer != null) {
            mPlayerModuleFacade.simpleCommand(14);
        }
    }

    /**
     * Clearing the current container makes the next onBannerShow treat any view as new.
     */
    private void stopPlayLogic() {
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.stopPlay(7);
        }
        if (mCurrentPlayViewContainer != null) {
            mCurrentPlayViewContainer.hidePlayer();
            mCurrentPlayViewContainer = null;
        }
    }

    @Override
    public void OnBannerClick(final Object model, int position, View v) {
        if (model instanceof Banner2) {
            savePlayHistoryTime();
            Banner2 banner2 = (Banner2) model;
            if (!TextUtils.isEmpty(banner2.getLinkUrl())) {
                new WebPageLauncher.ActionJumpBuilder(getActivity())
                        .setUrl(banner2.getLinkUrl())
                        .setShowTitle(true).setSource(4)
                        .build()
                        .launch();
                StatisticsReporter.getInstance().reportTopicTabBannerClick(banner2, position, 227);
            }
        }
    }

    @Override
    public void onBannerShow(Object data, int position, View view) {
        // The view is null when called from onBannerStart, so nothing is replaced then and only
        // the show report runs. Skipping the container that is already playing keeps a repeated
        // show from restarting the same video.
        if (data instanceof Banner2 && mPlayerModuleFacade != null && view != null && mCurrentPlayViewContainer != view) {
            stopPlayLogic();
            if (NetworkUtils.isNetworkAvailabe(AppContext.get())) {
                //数据是播放视频
                if (mUserChannelBannerBannerItemLoader.getItemType((Banner2) data) == 2
                        && ((Banner2) data).getMedia() != null) {
                    if (view instanceof UserChannelBannerVideoViewContainer && getActivity() != null) {
                        UserChannelBannerVideoViewContainer boxVideoViewContainer = (UserChannelBannerVideoViewContainer) view;
                        ViewGroup playerContainer = boxVideoViewContainer.getPlayerContainer();
                        PolyView polyView = createPolyView();
                        // One PolyView is shared by all banner items. A view can have only one
                        // parent, so it is detached from the previous container before being added
                        // here.
                        if (polyView.getParent() != null) {
                            ((ViewGroup) polyView.getParent()).removeView(polyView);
                        }
                        playerContainer.addView(polyView);
                        BbMediaItem playMediaItem = ((Banner2) data).getMedia();
                        playMediaItem.setStatisticFromSource(227);
                        if (getActivity() != null && playMediaItem != null) {
                            VideoModel videoModel = new PlayerLaunchParams.Builder(getActivity()).setMediaItem(playMediaItem).setLoopPlay(true).setOpenPlayer(false).build().buildVideoModel();
                            // Returning here leaves mCurrentPlayViewContainer null, so the next
                            // shown banner starts playback again.
                            if (videoModel == null) {
                                return;
                            }
                            mPlayerModuleFacade.setVideoView(polyView);
                            mPlayerModuleFacade.setVideoList(videoModel, 0, null);
                            mPlayerModuleFacade.playVideo(null, 0, null);
                            mCurrentPlayViewContainer = boxVideoViewContainer;
                        }
                    }
                }
            }
        }
        StatisticsReporter.getInstance().reportTopicTabBannerShow((Banner2) data, position, 227);
    }


    /**
     * Created lazily, once. The same instance is moved between banner containers.
     */
    public PolyView createPolyView() {
        if (mPolyView == null) {
            mPolyView = (PolyView) LayoutInflater.from(getActivity()).inflate(video.yixia.tv.bbfeedplayer.R.layout.poly_player_view, null).findViewById(video.yixia.tv.bbfeedplayer.R.id.player_area);
        }
        return mPolyView;
    }

    @Override
    public void onBannerStart() {
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.play();
        }
        if (mBanner != null) {
            mBanner.startAutoPlay();
            onBannerShow(mBanner.getCurrentData(), mBanner.getCurrentItem(), null);
        }
    }

    @Override
    public void onBannerPause() {
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.pause();
        }
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
    }

    /**
     * 接收登录事件
     */
    @Subscribe
    public void onLoginEvent(UserLoginEvent2 loginEvent) {
        // Only login event types 0 and 3 mark the data dirty. The reload waits until
        // checkDataDirtyFlag runs while the fragment is visible.
        if (loginEvent.getType() == UserLoginEvent2.TYPE_LOGIN
                || loginEvent.getType() == UserLoginEvent2.TYPE_LOGOUT) {
            //不可见，不代表不可以操作，而是让可见的onResume操作。
            isDataDirty = true;
        }
    }

    /**
     * A full reload takes precedence over a partial one. A partial reload is skipped while a
     * refresh is still pending, because that refresh already reloads mine channels.
     */
    public void checkDataDirtyFlag() {
        if (isVisibleToUser) {
            if (isDataDirty) {
                isDataDirty = false;
                isRefreshData = true;
                resetToInit();
                requestData();
            } else {
                if (isRefreshData) {
                    return;
                }
                if (isPartDataDirty) {
                    isPartDataDirty = false;
                    if (mMineChannelAdapter != null) {
                        mMineChannelAdapter.getItems().clear();
                    }
                    // A partial reload only refetches mine channels, so it adds one pending result
                    // to the latch. Completion handling in onLoadDataFinished then waits for that
                    // result too.
                    requestApiCountDownLatcher++;
                    mUserChannelCenterPresenter.reportShow();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }


    @Override
    public void onResume() {
        super.onResume();
        checkDataDirtyFlag();

        // isPaused makes the banner restart only after a real pause, not on the first resume.
        if (isVisibleToUser && isPaused && isVisible()) {
            isPaused = false;
            mUserChannelCenterPresenter.pauseCalc();
            onBannerStart();
        }
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerDestroyView();
        }
        if (null != mDynamicCardsViewContainer && isVisible()) {
            mDynamicCardsViewContainer.notifyScrollStateChanged("onResume");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerPauseView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerResumeView();
        }
        onBannerPause();
        if (null != mDynamicCardsViewContainer) {
            mDynamicCardsViewContainer.resetVisibility("onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerRelease();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUserChannelCenterPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.onPlayerConfigChange();
        }
    }

    @Override
    public void onDisplayDynamicCards(List<SectionCard> data) {
        if (!isAdded()) return;
        if (mDynamicCardsViewContainer != null) {
            mDynamicCardsViewContainer.bindCards(getCardEventListener(), data);
        }
    }


    @Override
    public void onChannelBannerDisplay(List<Banner2> dataList) {
        if (!isAdded()) return;
        if (!CollectionUtil.empty(dataList)) {
            //列表页要显示
            mBanner.setImages(dataList).setBannerAnimation(BannerStyles.DEFAULT).start();
            mBanner.setVisibility(View.VISIBLE);
        } else {
            //banner数据错误的时候隐藏
            mBanner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDynamicCardDataDisplay(int sectionIndex, List<CardDataItemForMain> data) {
        if (!isAdded()) return;
        if (mDynamicCardsViewContainer != null) {
            mDynamicCardsViewContainer.updateCardData(sectionIndex, data);
        }
    }

    @Override
    public boolean isRefreshData() {
        return isRefreshData;
    }

    @Override
    public void startCalculateClientShow() {
        if (!mIsHidden) {
            boolean isForeground = this.isForeground;
        }
    }

    @Override
    public void stopCalculateClientShow() {

    }

    @Override
    public CardEventListener<CardDataItemForMain, CardViewData> getCardEventListener() {
        return mUserChannelCenterPresenter.getCardAdapter();
    }


    @Override
    public void showTip(String message) {
        if (!TextUtils.isEmpty(message)) {
            UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                // May be called off the main thread. Whether the activity is alive is checked when
                // the runnable runs, not when it is posted.
                @Override
                public void run() {
                    if (SafeMessageHandler.isOwnerAlive(getActivity())) {
                        PromptHolder.getInstance().showText(getActivity(), message);
                    }
                }
            });
        }
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public void requestData() {
        // With an empty list, the loading tip is shown and the request goes ahead even offline, so
        // the failure path shows retry. With cards already showing and no network, only a prompt
        // appears and no request is made.
        if (mCardAdapter == null || mCardAdapter.isEmpty()) {
            mTips.setTipType(Tips.TipType.LoadingTip);
        } else {
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.get())) {
                PromptHolder.getInstance().showResource(AppContext.get(), video.yixia.tv.bbuser.R.string.kg_common_network_error);
                mWorkerHandler.sendEmptyMessage(16);
                return;
            }
        }
        if (isRefreshData) {
            // A refresh waits for two calls into onLoadDataFinished: the list result through
            // afterDealWithData and the mine-channel result through onDisplayMineChannel. Only the
            // list result feeds a page load, hence 1 below.
            requestApiCountDownLatcher = 2;
            mPageToken = null;
            mUserChannelCenterPresenter.reportShow();
            mUserChannelCenterPresenter.loadBanners();
            mUserChannelCenterPresenter.reloadMine();
            mUserChannelCenterPresenter.subscribeRefresh();
        } else {
            requestApiCountDownLatcher = 1;
        }
        super.requestData();
    }

    @Override
    public void onRequestRetry() {
        mTips.setTipType(Tips.TipType.LoadingTip);
        //关掉footerView
        if (mFooterRefreshView != null) {
            mFooterRefreshView.setVisibility(View.GONE);
        }
        requestData();
    }


    @Override
    public ListView getRecommendList() {
        return mListView != null ? mListView.getRefreshableView() : null;
    }

    @Override
    public Context getCtx() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public Tips.TipType getTipType() {
        return Tips.TipType.Retry;
    }

    @Override
    public LinearLayoutManager getMineChannelLayoutManager() {
        return mineChannelRecyclerView != null ? (LinearLayoutManager) mineChannelRecyclerView.getLayoutManager() : null;
    }


    @Override
    public void onRefreshMineListViewItemSpanHeight(int result) {
        if (!isAdded()) return;
        if ((mineChannelRecyclerView != null && mineChannelRecyclerView.getLayoutManager() != null)) {
            ((GridLayoutManager) mineChannelRecyclerView.getLayoutManager()).setSpanCount(1);
        }
        if (mPullToLoadMoreLayout != null) {
            if (result >= 20) {
                mPullToLoadMoreLayout.enableLoadMore();
            } else {
                mPullToLoadMoreLayout.disableLoadMore();
            }
        }
    }

    @Override
    public boolean noMoreDataTip() {
        if (!isRefreshData) {
            // An empty token during a page load means the last page is done.
            if (TextUtils.isEmpty(mPageToken)) {
                return true;
            }
        }
        return false;
    }

    //滑动状态改变
    @Override
    public void onScrollStateChanged() {
        if (null != mDynamicCardsViewContainer) {
            mDynamicCardsViewContainer.notifyScrollStateChanged("onScrollStateChanged");
        }
    }

    @Override
    public void onScrollChange() {
        if (null != mDynamicCardsViewContainer) {
            mDynamicCardsViewContainer.onScrollChange();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again applies any pending reload before restarting the banner. Hiding only
        // pauses the banner and leaves data flags untouched.
        if (!hidden) {
            checkDataDirtyFlag();
            mUserChannelCenterPresenter.pauseCalc();
            onBannerStart();
        } else {
            onBannerPause();
        }
        if (null != mDynamicCardsViewContainer) {
            if (!hidden) {
                mDynamicCardsViewContainer.notifyScrollStateChanged("onHiddenChanged");
            } else {
                mDynamicCardsViewContainer.resetVisibility("onHiddenChanged");
            }
        }
    }

    public class SimpleChannelPlayerListener implements PlayerEventListener {

        @Override
        public Message onPlayerEventSimpleChannel(@NonNull String event, int arg1, int arg2, @Nullable Message takeOverMsg) {
            switch (event) {
                // On a player error the video is hidden, so the banner item is visible again.
                case "onError":
                    if (mCurrentPlayViewContainer != null) {
                        mCurrentPlayViewContainer.hidePlayer();
                    }
                    break;
                case "onPrepare":
                    if (mCurrentPlayViewContainer != null) {
                        mCurrentPlayViewContainer.showPlayer();
                    }
                    break;
            }
            return null;
        }


    }
}
