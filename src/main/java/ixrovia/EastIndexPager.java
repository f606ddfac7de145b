/*
 * Hosts a tabbed pager of news channels and keeps it filled from two sources. When the view is
 * created, a background task reads the cached channel JSON from preferences and a network request
 * fetches a fresh list. Either result arrives as MSG_SHOW_DATA through mWorkerHandler;
 * handleMessageImpl copies it into pageDataList and initPage binds the adapter and tab strip and
 * picks the tab. currentSelect is the shared selected-tab index and is saved across recreation;
 * pendingChannelId and pendingEastChannelId hold channel ids until the page or the list exists.
 * Back, key, hidden and lifecycle events go to the floating player and the current child page, and
 * a lazily inflated task-progress view carries its timer across pause and resume.
 */
package ixrovia;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.FixedViewPager;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.east.EastTaskStatistic;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.EastEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.index.FeedTaskBannerView;
import com.kg.v1.index.NetworkTipsLayout;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.redpacket.IndexVideoActionButton;
import com.kg.v1.view.search.SearchScrollerView;
import com.kg.v1.webview.TaskProgressView;

import tracker.ClickTracker;
import player.FloatPlayerController;

import annotation.NonNull;
import annotation.Nullable;

import app.api2.WebUrls;
import app.base.ClientShowFragment;
import app.cards.CardFeedParser;
import app.account.PlayerHelper;
import app.common.AppConfig;
import app.phone.PhoneReadPermissionManager;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;
import app.video.PlayerCallbackProxy;
import adolescent.AdolescentModeHelper;

import pager.ChannelPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 资讯
 */
public class EastIndexPager extends ClientShowFragment implements TaskProgressView.TaskProgressCallback,Tips.TipCallback {
    public static final String TAG = "EastIndexPager";
    /**
     * What codes for handleMessageImpl: this one carries a List of PageDataModel in obj, from the
     * cache loader or from the network request.
     */
    public static final int MSG_SHOW_DATA = 1;

    /**
     * Sent with no payload when no channel list can be shown; it only switches the tips view to
     * its retry state.
     */
    public static final int MSG_SHOW_RETRY = 2;

    //默认选中的tab
    public int defaultSelect = 0;

    //Model数据集合
    public List<PageDataModel> pageDataList = new ArrayList<>();

    //是否加载缓存数据
    public boolean cacheLoaded = false;

    /**
     * Gets the first chance at back and key events and is kept in sync while pages scroll.
     * initViews hands it to the adapter and the network tips layout, so it must be set before
     * onCreateView for them to receive it; every direct use checks it for null.
     */
    public FloatPlayerController keyEventHandler;

    //当前选中了哪个tab
    public int currentSelect;

    public final String fragmentKey = "float_play_fragment_impl_eastIndex";//资讯入口
    /**
     * Set by initPage when the fragment for the selected tab does not exist yet, and read by
     * onBasePagePrepareOk.
     */
    public String pendingChannelId; // 待定的频道id，等收到推荐页请求完该channel tab内容后，再刷新它

    /**
     * Bundle key under which onSaveInstanceState stores currentSelect and onCreateView reads it
     * back.
     */
    public String currentSelectKey = "saveCurrentSelect";
    public ChannelPagerAdapter pagerAdapter;
    /**
     * Set only in onCreateView when a saved bundle exists. initPage uses it to choose between the
     * default tab and the restored one, and it is passed on to loadData both there and in
     * onPageSelected.
     */
    public boolean isSavedInstanceState = false;//控制fragment冷启动数据初始化

    /**
     * Starts true, so the first show after creation is not reported twice. onHiddenChanged sends
     * the page-show event only on a hidden-to-shown transition.
     */
    public boolean isUserVisible = true;

    public View rootView;

    public FixedViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public ViewGroup tabContainer;

    public NetworkTipsLayout networkTipsLayout;
    public SearchScrollerView searchScrollerView;
    public FeedTaskBannerView feedTaskBannerView;
    public Tips tips;

    //数据是否已展示
    public boolean dataShown = false;

    public IndexVideoActionButton coinActionButton;

    /**
     * 收益弹框
     */
    public TaskProgressView taskProgressView;

    /**
     * 收益对象
     */
    public TaskNodeBean taskNodeBean;

    /**
     * Channel to jump to once a channel list arrives. Set through setEastChannelId; initPage moves
     * to it and clears it only when a matching channel is found, so an unmatched id is tried again
     * on the next list.
     */
    public String pendingEastChannelId;

    public int getLayoutResId() {
        return R.layout.kg_float_player_viewpager_east_news;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Messages can arrive after the fragment is detached, because the cache task and the
        // network callback are not cancelled. Ignoring them then avoids touching views or a
        // missing activity.
        if (!isAdded()) return;
        switch (msg.what) {
            case MSG_SHOW_DATA:
                tips.switchTip(Tips.TipType.HideTip);
                // If obj is not a List, the current list is kept, but the page is still marked
                // shown and initPage still runs.
                if (msg.obj instanceof List) {
                    // onDestroy sets the list to null, so it is rebuilt here before new data is
                    // copied in.
                    if (pageDataList == null) {
                        pageDataList = new ArrayList<>();
                    }
                    pageDataList.clear();
                    pageDataList.addAll((List<PageDataModel>) msg.obj);
                }
                // Lets onResume know that a later permission prompt may be shown, because the data
                // is already on screen.
                dataShown = true;
                PhoneReadPermissionManager.getInstance().show(getActivity());
                // Runs for the cached list and again for a network list that differs, so tabs can
                // be rebuilt once after the cache has been shown.
                initPage(true);
                break;
            case MSG_SHOW_RETRY:
                tips.switchTip(Tips.TipType.Retry);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.i("MainFragment", "onCreateView savedInstanceState = " + savedInstanceState);
        }
        EventBus.getDefault().register(this);
        // Starts from the default tab and is then replaced by the saved index when the fragment is
        // being restored.
        currentSelect = defaultSelect;
        if (savedInstanceState != null) {
            currentSelect = savedInstanceState.getInt(currentSelectKey, defaultSelect);
            isSavedInstanceState = true;
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onCreateView savedInstanceState currentSelect = " + currentSelect);
            }
        }
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }
        initContent();
        return rootView;
    }

    public void setEastChannelId(String channelId) {
        this.pendingEastChannelId = channelId;
    }

    /**
     * Uses the pager's current item rather than currentSelect, so the two can differ during a page
     * change. Returns null without an adapter or when the item is past the end, for example item 3
     * with three models.
     */
    public PageDataModel getCurrentPageModel() {
        if (pagerAdapter == null) {
            return null;
        }
        List<PageDataModel> models = pagerAdapter.getPageList();
        int currentId=viewPager.getCurrentItem();
        if(models!=null&&models.size()>currentId){
            return models.get(currentId);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(currentSelectKey, currentSelect);
        super.onSaveInstanceState(outState);
    }

    /**
     * Has no thread mode, so EventBus delivers it on the posting thread. Only events with source
     * 4096 and command 16 go further. The page is loaded only when its model's channel matches
     * pendingChannelId, and the id is then cleared so later events for that channel do not load it
     * again.
     */
    @Subscribe
    public void onBasePagePrepareOk(BasePageEvent basePageEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + "BasePageEvent");
        }
        if (basePageEvent.getFrom() != 4096) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "event = " + "BasePageEvent not from recommend so ignore");
            }
            return;
        }
        if (basePageEvent.getCmd() == 16) {
            //有待定的channelId，要等待该频道页面准备好之后才刷新对应的fragment数据
            IBasePageFragment fragment = basePageEvent.getBasePageFragment();
            if (fragment != null) {
                PageDataModel pageDataModel = basePageEvent.getPageDataModel();
                if (!TextUtils.isEmpty(pendingChannelId) && pageDataModel != null) {
                    if (TextUtils.equals(pageDataModel.c, pendingChannelId)) {
                        fragment.loadData(true);
                        // 用完清空
                        pendingChannelId = null;
                    }
                }

            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "IBasePageFragment is destroy");
                }
            }

        }
    }

    /**
     * A fragment's hidden state change is not passed to its child fragments, so the child page at
     * currentSelect is told explicitly. The bounds check skips this before any data is bound.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onHiddenChanged hidden = " + hidden + " ,mIsUserVisible = " + isUserVisible);
        }

        if (pagerAdapter != null && pagerAdapter.getCount() > currentSelect && currentSelect >= 0) {
            Fragment fragment = pagerAdapter.getFragment(currentSelect);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }

        if (hidden) {
            isUserVisible = false;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "----> onHiddenChanged INDEX_PAGE_SHOW ");
            }
            // Reports the page as shown only when it was hidden before, so repeated show calls
            // send one event.
            if (!isUserVisible) {
                StatisticsReporter.sendEvent("east_news_index_page_show");
            }
            // Cleared so that the next onResume does not report the same showing again.
            needRefreshOnResume = false;
            isUserVisible = true;
        }

        if(isUserVisible){
            // Rechecked each time the page becomes visible, because the statistic singleton may
            // have gained a task while the page was hidden.
            checkNeedShowTaskProgressView();
        }

        // 角标显示
        if (coinActionButton != null) {
            coinActionButton.onHiddenChanged(hidden, false);
        }
    }

    /**
     * Set in onPause and consumed in onResume, which sends one page-show event if the fragment is
     * visible.
     */
    public boolean needRefreshOnResume;

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onResume ");
        }

        ClickTracker.getInstance().refresh();

        if (needRefreshOnResume) {
            if (isVisible()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "----> onResume INDEX_PAGE_SHOW ");
                }
                StatisticsReporter.sendEvent("east_news_index_page_show");
            }
            needRefreshOnResume = false;
        }

        // One-shot flag, cleared before it is acted on. The prompt is shown here only if data is
        // already on screen; otherwise handleMessageImpl shows it when data arrives.
        if (ConfigManager.getInstance().getBoolean("is_request_read_phone_home", false)) {
            ConfigManager.getInstance().putBoolean("is_request_read_phone_home", false);
            if (dataShown) {
                PhoneReadPermissionManager.getInstance().show(getActivity());
            }
        }

        // Restores the remaining time that onPause saved into the statistic singleton. Only in SDK
        // mode is the timer restarted; otherwise it stays paused after onPause.
        if (taskProgressView != null && taskProgressView.isShown()){
            if(isSdkMode()) {
                EastTaskStatistic.Companion.getInstance().statisticStyle2Exit();
            }
            taskProgressView.refreshDuration(EastTaskStatistic.Companion.getInstance().getDuration());
            if(isSdkMode()) {
                taskProgressView.resumeTimer();
            }
        }
        if(coinActionButton != null){
            coinActionButton.onResume();
        }
    }

    /**
     * Arms needRefreshOnResume, pauses the task timer and stores its remaining time in the
     * statistic singleton so onResume can restore it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onPause ");
        }
        needRefreshOnResume = true;
        if(coinActionButton != null){
            coinActionButton.onPause();
        }
        if (taskProgressView != null){
            taskProgressView.pauseTimer();
            EastTaskStatistic.Companion.getInstance().setDuration(taskProgressView.getTimeLeave());
        }
    }

    /**
     * Pairs with the registration in onCreateView. It also resets the shared task statistics, so
     * the task state does not outlive this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        EastTaskStatistic.Companion.getInstance().reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter, and with it viewPager, is used only if the view was set up. The extra timer
        // cancel applies only when the pager is on item 1. After this the list is null, and
        // handleMessageImpl recreates it if a late message is still handled.
        if (pagerAdapter != null) {
            int currentP2TFeedId = viewPager.getCurrentItem();
            if (currentP2TFeedId == 1) {
                //停止推荐计时器
                if (pagerAdapter.getCount() > currentP2TFeedId) {
                    Fragment basePageFragment = pagerAdapter.getFragment(currentP2TFeedId);
                    if (basePageFragment instanceof IBasePageFragment) {
                        ((IBasePageFragment) basePageFragment).cancelRecommendTimer();
                    }
                }
            }
            pagerAdapter.release();
            pagerAdapter = null;
            if (pageDataList != null) {
                pageDataList.clear();
            }
            pageDataList = null;
        }
    }

    /**
     * Order matters: views and the adapter must exist before the cache read and the request, whose
     * results go to initPage. The page-show event is sent on every view creation.
     */
    public void initContent() {
        tips = (Tips) rootView.findViewById(R.id.main_tips);
        searchScrollerView = (SearchScrollerView) rootView.findViewById(R.id.search_scroller_view);
        coinActionButton = (IndexVideoActionButton) rootView.findViewById(R.id.index_coin_action_button);
        coinActionButton.setModuleType(4);
        searchScrollerView.setFromSource(238);
        tips.setTipCallback(this);
        tips.setStyle(true);

        initOptionalViews();
        //初始化Tab
        initViews();
        loadCachedNews();
        //发起资讯列表请求
        requestNewsList();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onCreateView INDEX_PAGE_SHOW");
        }

        StatisticsReporter.sendEvent("east_news_index_page_show");
    }

    private void initOptionalViews() {

    }

    /**
     * viewPager must be looked up before setTabBottomMargin, which reads its layout params. The
     * adapter is created here but is attached to the pager only in initPage, once data exists.
     */
    private void initViews() {
        viewPager = (FixedViewPager) rootView.findViewById(R.id.main_viewpager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.main_tabs);

        networkTipsLayout = (NetworkTipsLayout) rootView.findViewById(R.id.network_status_inf_bar);
        networkTipsLayout.setFeedTopInnerViewListener(keyEventHandler);
        feedTaskBannerView = (FeedTaskBannerView) rootView.findViewById(R.id.feed_task_banner_view);
        feedTaskBannerView.setCurrentPageSource(238,getActivity());

        tabContainer = (ViewGroup) rootView.findViewById(R.id.main_rl_tabs);
        setTabBottomMargin(true);

        initTabStripAndSkin();

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFloatPlayer(keyEventHandler);
        if (tabStrip != null && tabStrip.tabsGroup != null) {
            tabStrip.tabsGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
    }

    private void initTabStripAndSkin() {
        tabStrip.setTypeface(null, Typeface.NORMAL); // 设置默认的tab字体样式
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 15));
        // Acts only when the tab that is already selected is clicked again, which refreshes that
        // page and reports it. Moving to another tab is handled by the page change listener.
        tabStrip.setTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int clickTabPosition) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "tabStrip onClick currentSelect = " + currentSelect + " ,clickTabPosition = " + clickTabPosition);
                }
                // An empty list means nothing is bound yet. A null list passes on, and
                // getCurrentPageModel returns null then because the adapter is also gone.
                if (pageDataList != null && pageDataList.size() == 0) {
                    return;
                }
                PageDataModel pageDataModel = getCurrentPageModel();
                if (currentSelect == clickTabPosition) {
                    if (pageDataModel != null) {
                        StatisticsReporter.getInstance().sourceTag = pageDataModel.c;
                        //重复点击了Tab，刷新当前Fragment
                        refreshCurrentPage(true, false);
                        StatisticsReporter.getInstance().reportRefreshHomeTopTab(pageDataModel.c, 238);
                        if (!TextUtils.isEmpty(pageDataModel.c)) {
                            StatisticsReporter.getInstance().reportChannelTabClick(pageDataModel.c);
                        }
                    }
                }
            }
        });

        // Each themed view gets a background resource through the skin manager, so its colors
        // follow the active skin.
        SkinManager.with(rootView.findViewById(R.id.page_background))
                .setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                .applySkin(false);

        SkinManager.with(rootView.findViewById(R.id.line))
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                .applySkin(false);

        SkinManager.with(rootView.findViewById(R.id.network_status_inf_bar))
                .setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                .applySkin(false);

        SkinManager.with(rootView.findViewById(R.id.search_layout))
                .setViewAttrs("background", R.drawable.index_top_search_bg_dmodel)
                .applySkin(false);

        SkinManager.with(rootView.findViewById(R.id.search_view_left))
                .setViewAttrs("background", R.drawable.xml_search_scroller_view_right_fg_dmodel)
                .applySkin(false);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // While pages scroll, the floating player is moved in step with them, but only
                // when the player helper reports support.
                if (PlayerHelper.isSupportedNow() && keyEventHandler != null) {
                    keyEventHandler.syncLocation();
                }
            }

            @Override
            public void onPageSelected(int pageSelected) {
                if (pageDataList == null || pageDataList.size() == 0)
                    return;
                // The leaving page is read before currentSelect is updated. Its playback is
                // stopped and the new page is loaded with the restore flag.
                Fragment currentPage = pagerAdapter.getFragment(currentSelect);
                currentSelect = pageSelected;
                // Clamps to the last channel, for example a selection of 5 with 4 channels becomes
                // 3.
                if (currentSelect >= pageDataList.size()) {
                    currentSelect = pageDataList.size() - 1;
                }
                Fragment selectPage = pagerAdapter.getFragment(currentSelect);

                if (currentPage instanceof IBasePageFragment) {
                    ((IBasePageFragment) currentPage).safeStopPlay(1);
                }
                if (selectPage instanceof IBasePageFragment) {
                    ((IBasePageFragment) selectPage).loadData(isSavedInstanceState);
                }
                DebugLog.i(TAG, "onPageSelected " +
                        "currentSelect = " + currentSelect);
                PageDataModel model = getCurrentPageModel();
                if (model != null) {
                    StatisticsReporter.getInstance().sourceTag = model.c;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 加载缓存的资讯列表
     */
    private void loadCachedNews() {
        // Runs on a pool thread, so parsing stays off the UI thread and the result goes back
        // through mWorkerHandler. cacheLoaded is written here and read by the network callbacks to
        // decide whether a retry tip is needed. The key is the same one the network success path
        // writes.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String newsCache = AppPreferences.getInstance().getString("IxroViaCate", "");
                DebugLog.i(TAG, "requestIxroViaList cache = " + newsCache);
                if (!TextUtils.isEmpty(newsCache)) {
                    try {
                        JSONObject object = new JSONObject(newsCache);
                        List<PageDataModel> pageModleList = CardFeedParser.parseRecommendPages(object);
                        if (pageModleList != null && !pageModleList.isEmpty()) {
                            cacheLoaded = true;
                            Message message = new Message();
                            message.obj = pageModleList;
                            message.what = MSG_SHOW_DATA;
                            mWorkerHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        cacheLoaded = false;
                    }
                }
            }
        });
    }

    /**
     * 发起资讯列表请求
     */
    private void requestNewsList() {
        // Sends the adolescent-mode and SDK-mode flags as 1 or 0. The callbacks only post
        // messages, so the views are updated in handleMessageImpl.
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.graphicCates);
        request.addParams("youngModel", AdolescentModeHelper.getInstance().isActive() ? "1" : "0");
        request.addParams("isSDK", IxroViaSwitch.isUseSdk() ? "1" : "0");
        request.submitType("application/json; charset=utf-8");
        request.requestType(0);
        request.enqueue(new StringCallback() {

            @Override
            public void onFailure(NetException netException) {
                // If a cached list is already shown, a failed request leaves it in place instead
                // of showing the retry tip.
                if (!cacheLoaded) {
                    mWorkerHandler.sendEmptyMessage(MSG_SHOW_RETRY);
                }
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                String data = response.getBody();
                JSONObject dataJson = null;
                try {
                    dataJson = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<PageDataModel> pageModleList = CardFeedParser.parseRecommendPages(dataJson);
                if (pageModleList != null && !pageModleList.isEmpty()) {
                    // The raw response is cached for the next start even when the list has not
                    // changed.
                    AppPreferences.getInstance().putString("IxroViaCate", dataJson.toString());
                    // Rebuilds only when channel ids or names differ in value or order, so a list
                    // already shown from the cache is not rendered twice.
                    if (isPageListChanged(pageModleList)) {
                        Message message = new Message();
                        message.arg1 = 0;
                        message.obj = pageModleList;
                        message.what = MSG_SHOW_DATA;
                        mWorkerHandler.sendMessage(message);
                    }
                } else {
                    // An empty or unparsable response keeps the cached list, and shows the retry
                    // tip only when there is nothing else to show.
                    if (cacheLoaded) {
                        return;
                    }
                    mWorkerHandler.sendEmptyMessage(MSG_SHOW_RETRY);
                }
            }
        });
    }

    /**
     * 初始化父类的ViewPager和Pagertab
     */
    private void initPage(boolean refreshFragmentAfterInitPage) {
        // Returns early on an empty list. The adapter is recreated if onDestroy released it, and
        // it is attached to the pager only once. Later calls just replace its data, notify it and
        // rebind the tab strip so the tabs are redrawn.
        if (pageDataList == null || pageDataList.isEmpty()) {
            return;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
            pagerAdapter.setFloatPlayer(keyEventHandler);
        }
        pagerAdapter.setData(pageDataList);
        if (viewPager != null && viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
        if (viewPager != null) {
            tabStrip.setViewPager(viewPager);
        }
        DebugLog.e("onIndexPagerUpdateEvent", " pageDataList=" + pageDataList);
        //停留在第一个tab时尝试展示提示
        if (currentSelect == 0 && AppConfig.shouldShowTip()) {
            pagerAdapter.setStartAtFirst(true);
        }
        pagerAdapter.notifyDataSetChanged();

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "initPage isSavedInstanceState = " + isSavedInstanceState);
        }
        //初始化
        if (!isSavedInstanceState) {
            currentSelect = defaultSelect;
        }
        // A pending external channel overrides both. For example, with channels a, b and c and a
        // pending id of c, currentSelect becomes 2 and the id is cleared.
        if (!TextUtils.isEmpty(pendingEastChannelId)) {
            int position = 0;
            for (PageDataModel pageModel : pageDataList) {
                if (pendingEastChannelId.equals(pageModel.c)) {
                    currentSelect = position;
                    pendingEastChannelId = null;
                    break;
                }
                position++;
            }
        }
        if (viewPager != null) {
            // A value of -1 is never applied to the pager, and getCurrentPageModel then reads the
            // page actually shown.
            if (viewPager.getCurrentItem() != currentSelect && currentSelect != -1) {
                viewPager.setCurrentItem(currentSelect);
                PageDataModel model = getCurrentPageModel();
                if (model != null) {
                    StatisticsReporter.getInstance().sourceTag = model.c;
                }
            }
        }
        // A cold start loads the page without the restore flag and a restored one loads it with
        // the flag. If the child fragment does not exist yet, its channel id is kept in
        // pendingChannelId so onBasePagePrepareOk can load it later.
        if (!isSavedInstanceState) {
            Fragment basePageFragment = pagerAdapter.getFragment(currentSelect);
            if (basePageFragment != null) {
                if (basePageFragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) basePageFragment).loadData(false);
                }
            } else {
                // Falls back to the first channel if the saved index is past the end, for example
                // 5 with 3 channels.
                if (pageDataList.size() <= currentSelect) {
                    currentSelect = 0;
                }
                //页面尚未创建，等其准备好后再加载
                pendingChannelId = pageDataList.get(currentSelect).c;
            }
        }
        //恢复状态后重新加载当前页面
        if (isSavedInstanceState) {
            Fragment basePageFragment = pagerAdapter.getFragment(currentSelect);
            if (basePageFragment != null) {
                if (basePageFragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) basePageFragment).loadData(true);
                }
            } else {
                if (pageDataList.size() <= currentSelect) {
                    currentSelect = 0;
                }
                //页面尚未创建，等其准备好后再加载
                pendingChannelId = pageDataList.get(currentSelect).c;
            }
        }

        // handleMessageImpl always passes true, so every bound list also triggers a pull-down
        // refresh of the current page.
        if (refreshFragmentAfterInitPage) {
            refreshCurrentPage(true, false);
        }
    }

    /**
     * 频道列表必须相同，且顺序一致，才能相等.
     */
    private boolean isPageListChanged(List<PageDataModel> list) {
        // A null on either side counts as changed. Otherwise channels are compared in pairs by c
        // and then b, so order matters: a,b against a,c reports a change at index 1.
        if (pageDataList == null || list == null) {
            return true;
        }
        if (list.size() != pageDataList.size()) {
            return true;
        }
        for (int i = 0; i < pageDataList.size(); i++) {
            PageDataModel localPageMode = pageDataList.get(i);
            PageDataModel pageMode = list.get(i);
            if (!localPageMode.c.equals(pageMode.c) || !localPageMode.b.equals(pageMode.b)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes ignoreViewID to the current page's safeStopPlay. Nothing happens when the adapter is
     * gone or currentSelect is out of range.
     */
    public void stopMainFragmentPlay(int ignoreViewID) {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCount() > currentSelect) {
                Fragment selectPage = pagerAdapter.getFragment(currentSelect);
                if (selectPage != null && selectPage instanceof IBasePageFragment) {
                    ((IBasePageFragment) selectPage).safeStopPlay(ignoreViewID);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The floating player handles back first, then the page at the pager's current item.
        // Returns false when no view was built, or when the page is not an IBasePageFragment.
        if (viewPager != null) {
            if (keyEventHandler != null && keyEventHandler.onBackPressed()) {
                return true;
            }
            int currentP2TFeedId = viewPager.getCurrentItem();
            boolean result = false;
            if (null != pagerAdapter && pagerAdapter.getCount() > currentP2TFeedId) {
                Fragment basePageFragment = pagerAdapter.getFragment(currentP2TFeedId);
                if (basePageFragment instanceof IBasePageFragment) {
                    result = ((IBasePageFragment) basePageFragment).onBackPressed();
                }
            }

            return result;
        }
        return false;
    }

    /**
     * 是否使用SDK模式
     */
    public boolean isSdkMode() {
        return IxroViaSwitch.isUseSdk();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same chain as onBackPressed: the floating player first, then the current page, false if
        // neither handles the key.
        if (viewPager != null) {
            if (keyEventHandler != null && keyEventHandler.onKeyDown(keyCode, event)) {
                return true;
            }
            int currentP2TFeedId = viewPager.getCurrentItem();
            boolean result = false;
            if (null != pagerAdapter && pagerAdapter.getCount() > currentP2TFeedId) {
                Fragment basePageFragment = pagerAdapter.getFragment(currentP2TFeedId);
                if (basePageFragment instanceof IBasePageFragment) {
                    result = ((IBasePageFragment) basePageFragment).onKeyDown(keyCode, event);
                }
            }
            return result;
        }
        return false;
    }

    /**
     * @param isEnable true 时为底部tab留出边距
     */
    public void setTabBottomMargin(boolean isEnable) {
        // The pager's layout params must be margin params. The margin is the tab height plus the 1
        // px dimension, truncated to int; for example 50.0 plus 1.0 gives 51.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        if (isEnable) {
            lp.bottomMargin = (int) (getResources().getDimension(R.dimen.kg_main_tab_height) + getResources().getDimension(R.dimen.margin_1_px));
        } else {
            lp.bottomMargin = 0;
        }
        viewPager.setLayoutParams(lp);
    }

    /**
     * 刷新当前的fragment
     *
     * @param toFirst 是否切换到默认的tab
     */
    public boolean refreshCurrentPage(boolean clickShowRefresh, boolean toFirst) {
        // Returns false when there is no list. If toFirst is set and another tab is selected, it
        // only switches the pager, and the page change listener loads that page, then returns
        // true. Otherwise the current page refreshes, and a page that is not an IBasePageFragment
        // counts as refreshed.
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clickToPullDownRefresh toFirstTab = " + toFirst + " , currentSelect = " + currentSelect);
        }
        boolean refreshed = true;
        if (pageDataList != null && !pageDataList.isEmpty()) {
            if (toFirst && currentSelect != defaultSelect) {
                viewPager.setCurrentItem(defaultSelect);
            } else {
                Fragment currentFragment = pagerAdapter.getFragment(currentSelect);
                if (currentFragment instanceof IBasePageFragment) {
                    refreshed = ((IBasePageFragment) currentFragment).clickToPullDownRefresh(clickShowRefresh);
                }
            }
            return refreshed;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reports a page show on return to portrait, but only when the click tracker's status 0 is
        // 1.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ClickTracker.getInstance().getStatus(0) == 1) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "----> onConfigurationChanged INDEX_PAGE_SHOW ");
                }
                StatisticsReporter.sendEvent("east_news_index_page_show");
            }
        }
    }

    /**
     * 外部入口选择某个频道进入的情况
     */
    public void selectChannel(String channelId) {
        // If no channel matches, currentSelect is unchanged, but the pager is still moved to it
        // when the two differ. The source tag is set only when a match was found.
        int position = 0;
        PageDataModel pageDataModel = null;
        if (!TextUtils.isEmpty(channelId)) {
            for (PageDataModel pageModel : pageDataList) {
                if (channelId.equals(pageModel.c)) {
                    currentSelect = position;
                    pageDataModel = pageModel;
                    break;
                }
                position++;
            }
        }
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != currentSelect && currentSelect != -1) {
                viewPager.setCurrentItem(currentSelect);
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().sourceTag = pageDataModel.c;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketConfigUpdate(RedPacketConfigUpdateEvent mEvent) {
        // Delivered on the main thread, so the button can be refreshed directly. Events with flag
        // 5 are ignored.
        if (mEvent.getFlag() != 5) {
            if (coinActionButton != null) {
                coinActionButton.refreshRedPacket();
            }
        }
    }

    @Override
    public void onRequestRetry() {
        // Called from the tips retry state; it repeats the request without reloading the cache.
        requestNewsList();
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int cmd, Object... args) {

    }

    @Subscribe
    public void onEnterIxroVia(EastEvent east) {
        handleEastEvent(east);
    }

    /**
     * Events 1 and 3 count a news view and update the jump count, but only while a task and its
     * progress view exist; a third-party SDK event first records an enter. Event 2 behaves like
     * tapping the progress view.
     */
    public void handleEastEvent(EastEvent event){
        if (event.getEvent() == 1 || event.getEvent() == 3){
            //如果有收益并且弹框控件不为空
            if(taskNodeBean != null && taskProgressView != null){
                if(event.isThirdSDK()){
                    EastTaskStatistic.Companion.getInstance().statisticStyle2Enter();
                }
                EastTaskStatistic.Companion.getInstance().onWatchNews();
                taskProgressView.updateJumpCount(EastTaskStatistic.Companion.getInstance().getJumpCount());
            }

        }else if(event.getEvent() == 2){
            onTaskProgressClick();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has started loading, so the channel from the task's extra data
        // is taken as pending. initPage applies it whenever a list arrives. taskNodeBean is set by
        // the check just before.
        super.onViewCreated(view, savedInstanceState);
        checkNeedShowTaskProgressView();
        if(taskNodeBean != null && taskNodeBean.getExt() != null){
            setEastChannelId(taskNodeBean.getExt().getEastChannelId());
        }
    }

    @Override
    public void onTaskProgressClick() {
        // Opens the task center, then hides the progress view and drops the task. Resetting the
        // statistics stops handleEastEvent from counting further views.
        if (taskNodeBean == null) {
            return;
        }
        //跳转到任务页去
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskNodeBean.getTaskId());
        bundle.putBoolean("notJumpTask", true);
        PlayerCallbackProxy.getInstance().openTaskCenter(getActivity());
        taskProgressView.setVisibility(View.GONE);
        taskNodeBean = null;
        EastTaskStatistic.Companion.getInstance().reset();
    }

    @Override
    public void onTaskStatusRefresh() {

    }

    /**
     * 检测是否需要显示任务进度
     */
    private void checkNeedShowTaskProgressView(){
        // Does nothing unless the statistic singleton asks for the view. A view already on screen
        // only gets its progress updated. Otherwise the stub is inflated at most once; inflating
        // replaces the stub, so the lookup would find nothing later, and the view is bound to the
        // current task.
        if(!EastTaskStatistic.Companion.getInstance().isNeedShowTaskProgressView()){
            return;
        }

        taskNodeBean = EastTaskStatistic.Companion.getInstance().getTaskNodeBean();

        if(isSdkMode()) {
            EastTaskStatistic.Companion.getInstance().statisticStyle2Exit();
        }

        if(taskProgressView != null && taskProgressView.isShown()){
            taskProgressView.updateProgress(EastTaskStatistic.Companion.getInstance().getDuration(),EastTaskStatistic.Companion.getInstance().getJumpCount());
            return;
        }
        if (taskProgressView == null && getView() != null){
            ViewStub viewStub = (ViewStub) getView().findViewById(R.id.id_task_progress_stub);
            if(viewStub != null){
                taskProgressView = (TaskProgressView) viewStub.inflate();
            }
        }
        if (taskProgressView != null){
            taskProgressView.setVisibility(View.VISIBLE);
            taskProgressView.setTaskProgressCallback(this);
            taskProgressView.setMWorkForWhichPage(2);
            taskProgressView.bindTask(taskNodeBean);
        }
    }


}
