/*
 * Builds a discovery feed screen: a vertical list whose rows each hold up to three feed items,
 * with a recommendation strip added as an adapter header. Feed pages come from DiscoveryApi and
 * are appended to feedBeenAll in the order received. creatUIData turns each page into row beans in
 * feedUIBeenAll, which the load-more wrapper adapter shows, and beans that don't fill a whole row
 * wait in feedbeanCache. At start-up a first page is read from the local cache, and the next
 * request continues from the page after it. Autoplay of the visible video is driven through
 * PlayerController by scrolling, layout passes, visibility changes and a delayed handler message,
 * and EventBus events update the like, follow and collect flags on the stored beans.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.yixia.base.account.UserManager;
import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.ui.FragmentHost;
import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.FeedHeadBeanMode;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.binding.adapter.AdapterBinder;
import com.yixia.data.DataStore;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDao;
import com.yixia.insdb.cachedata.CacheType;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.miaopai.faxian.ui.adapter.FeedDiscoveryAdapter;
import com.yixia.miaopai.faxian.ui.util.ScreenUtils;
import com.yixia.miaopai.faxian.ui.callback.PlayCallback;
import com.yixia.miaopai.faxian.ui.callback.PlayCallbackManager;
import com.yixia.miaopai.faxian.ui.holder.FeedLeftBigItemHolder;
import com.yixia.miaopai.faxian.ui.holder.FeedRightBigItemHolder;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.mpfeed.R;
import com.yixia.router.SearchFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.AppInfo;
import com.yixia.video.videoeditor.ui.BaseFragment;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.PtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.LoadMoreAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.home.holder.FeedItemHeaderRecommendHolder;
import com.yixia.videoeditor.player.PlayerController;
import com.yixia.widget.load.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself with PlayCallbackManager as the PlayCallback whose continuePlay
 * receives beans, and it is also set as the listener of the recommendation header holder.
 */
public class DiscoveryFragment extends BaseFragment implements DontObs, PlayCallback,  FeedItemHeaderRecommendHolder.FeedHeaderListener {
    private RecyclerView mRecyclerView;
    private MpPtrFrameLayout ptrFrameLayout;
    private LoadingView yxLoadingView;
    private ApiService apiRequest;

    private DiscoveryApi disCoveryApi;
    private ApiRequest<DiscoveryFeedBean> apiCall;
    private ApiRequest<List<FeedHeadBean>> headerApiCall;
    private FeedDiscoveryAdapter feedAdapter;

    /**
     * Row beans handed to the adapter. Each FeedDiscoveryHolderBean stands for three item
     * positions, so its size times three is the overall index of the next item.
     */
    public  List<BaseItemData> feedUIBeenAll = new ArrayList<>();
    /**
     * Every bean received, in arrival order. Item beans point into this list through
     * ALL_BEANS_POSTION, and both clicks and continuePlay read and replace entries at that index.
     */
    public List<FeedBean> feedBeenAll = new ArrayList<>();
    /**
     * Beans trimmed from the end of a page because they did not fill a row of three. creatUIData
     * prepends them to the next page, and a page-one refresh clears them.
     */
    public List<FeedBean> feedbeanCache = new ArrayList<>();
    /**
     * Next page to request. It is 1 before any load, rises by one after each page is shown or read
     * from the cache, and refresh() resets it to 1.
     */
    public int page = 1;
    /**
     * Page size sent to getFeeds; 18 beans fill exactly six rows of three.
     */
    public int pagenum = 18;
    /**
     * Passed as the second argument of setRefreshBean. setUpRefreshData has a parameter with the
     * same name, so it reads this field as this.source.
     */
    private int source = DeliverConstants.SOURCE_DISCOVERY;
    private RelativeLayout mSearchLayout;

    private RelativeLayout noDataView;

    /**
     * Becomes true once the global-layout listener sees a successful first autoplay; after that
     * the listener does nothing more.
     */
    private boolean checkPlayedFirst = false;
    private LoadMoreAdapter wrapperAdapter;
    /**
     * Set by autoRefsh so that refresh() keeps the refresh code recorded there instead of
     * overwriting it. upRefreshData clears it when the request ends.
     */
    private boolean isClickBottomRefresh = false;

    /**
     * Small items open the detail fragment. The two big-item listeners pass true, so goToInface
     * picks the screen by media type.
     */
    public View.OnClickListener itemSmallOnClick = new View.OnClickListener() {
        public void onClick(View v) {
              goToInface(v, false);
        }
     };

    public View.OnClickListener rightBightOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            goToInface(v, true);
        }
     };
    public View.OnClickListener leftBightOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            goToInface(v, true);
        }
    };
    private PlayerController iPlayerScrollManager;

    /**
     * Reads the FeedDiscoveryItemBean stored as the clicked view's tag and opens the bean at its
     * ALL_BEANS_POSTION in feedBeenAll. Views without such a tag, or with an index past the end of
     * feedBeenAll, are ignored.
     */
    public void goToInface(View v, boolean isRefresh) {
        if ((v.getTag()) != null && v.getTag() instanceof FeedDiscoveryItemBean) {
            FeedDiscoveryItemBean feedDiscoveryItemBean = ((FeedDiscoveryItemBean) v.getTag());
            if (feedBeenAll != null && feedBeenAll.size() > feedDiscoveryItemBean.ALL_BEANS_POSTION) {
                // Small items always go to DiscoveryInfoFragment with isLoadMore set. The row's
                // impression id is first copied onto the bean, so the detail screen carries it.
                if (!isRefresh) {
                    Bundle args = new Bundle();
                    args.putBoolean("isLoadMore", true);
                    FeedBean bean =  feedBeenAll.get(feedDiscoveryItemBean.ALL_BEANS_POSTION);
                    bean.setImpression_id(feedDiscoveryItemBean.impression_id);
                    args.putSerializable("feeditem", bean);
                    DiscoveryInfoFragment discoverySmallFeedFragment = new DiscoveryInfoFragment();
                    discoverySmallFeedFragment.setArguments(args);
                    start(discoverySmallFeedFragment);
                } else if (isRefresh) {
                    // For big items, a picture opens the same detail fragment without copying the
                    // impression id, and a video opens BackFindActivity. A MULTI item matches
                    // neither branch, so the click does nothing.
                    if (feedDiscoveryItemBean != null && feedDiscoveryItemBean.FEED_DATA_TYPE.equals(FeedDataType.PIC)) {
                        Bundle args = new Bundle();
                        args.putBoolean("isLoadMore", true);
                        args.putSerializable("feeditem",  feedBeenAll.get(feedDiscoveryItemBean.ALL_BEANS_POSTION));
                        DiscoveryInfoFragment fragment = new DiscoveryInfoFragment();
                        fragment.setArguments(args);
                        start(fragment);
                    } else if (feedDiscoveryItemBean != null  && feedDiscoveryItemBean.FEED_DATA_TYPE.equals(FeedDataType.VIDEO)){
                        // The bean goes inside a Bundle stored under the extra "bundle". The
                        // receiving activity must read that bundle first and then "feeditem" from
                        // it.
                        Intent intent = new Intent(getContext(), BackFindActivity.class);
                        Bundle bundle = new Bundle();
                        FeedBean bean =   feedBeenAll.get(feedDiscoveryItemBean.ALL_BEANS_POSTION);
                        bean.setImpression_id(feedDiscoveryItemBean.impression_id);
                        bundle.putSerializable("feeditem",bean );
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        // Slides the new activity in from the bottom, with no exit animation for
                        // this screen.
                        getActivity().overridePendingTransition(R.anim.mpui_activity_bottom_in, 0);
                    }
                }
            }

        }


    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_dis_main;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.discovery_feed_head_seach_layout;
    }

    @Override
    protected boolean enableTitleScroll() {
        return true;
    }

    /**
     * Views are set up in onViewCreated, so nothing happens here.
     */
    @Override
    protected void initView() {

    }

    /**
     * Wires the whole screen. The order matters because loadCacheData may call refresh() and
     * loadData(), which need disCoveryApi, the adapters and the layout manager to exist already.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched first because setUpRefreshData, called from later load paths, does nothing while
        // this is null.
        upRefreshBean = UpRefreshBean.getInstance();
        PlayCallbackManager.getInstance().register(this);
        // Paired with the unregister in onDestroyView; onDataSynEvent receives the posted events.
        EventBus.getDefault().register(this);
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.mpfeed_dis_rootview);
        yxLoadingView = new LoadingView(getActivity(), rootView);
        // The retry button of the full-screen error state requests the current value of page
        // again.
        yxLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        // Content is shown first. loadData's onStart switches to the loading state only while both
        // lists are empty.
        yxLoadingView.showContent();
        apiRequest = ApiManager.getInstance();
        disCoveryApi = apiRequest.create(DiscoveryApi.class);
        if( getContext() != null){
            ScreenUtils.adjustScreen(getContext());
        }
        mSearchLayout = (RelativeLayout) view.findViewById(R.id.dis_search_layout);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YxRouter yxRouter = new YxRouter();
                SearchFragmentRouter fragmentRouter = yxRouter.createRouterService(_mActivity, SearchFragmentRouter.class);
                Fragment fragment = fragmentRouter.startSearch().getV4Fragment();
                start((SupportFragment) fragment);
            }
        });
        noDataView = (RelativeLayout) view.findViewById(R.id.mp_feed_dis_nodata);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        ptrFrameLayout = (MpPtrFrameLayout) view.findViewById(R.id.feed_dis_ptr);
        ptrFrameLayout.setPtrEnable(true);
        baseLinearLayoutManager = new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        feedAdapter = new FeedDiscoveryAdapter();
        AdapterBinder.bind(this, feedAdapter);
        // Wraps the feed adapter with loading and load-end footers and header support. The
        // recommendation header is added to this wrapper later, so adapter positions include the
        // header count.
        wrapperAdapter = new LoadMoreAdapter(feedAdapter);
        wrapperAdapter.setFooterLayouts(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        mRecyclerView.setLayoutManager(baseLinearLayoutManager);
        mRecyclerView.setAdapter(wrapperAdapter);;
        // The controller reads visible positions from the same layout manager that playCurrent and
        // the scroll listener use.
        iPlayerScrollManager = new PlayerController(mRecyclerView,baseLinearLayoutManager);
        mRecyclerView.addOnScrollListener(onScrollListener);
        // Footers stay hidden until a page has been shown, so an empty list shows no loading row.
        wrapperAdapter.setLoadingVisible(false);
        wrapperAdapter.setLoadEndVisible(false);
        wrapperAdapter.setStatus(0);
        // Runs only after wrapperAdapter exists, because it fills the adapter directly.
        loadCacheData();
        // Reaching the end of the list records a load-more event and fetches the next page.
        // Setting isRefresh to false makes handleFeedResult append instead of clearing.
        wrapperAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                    setUpRefreshData(2,4);
                    DebugUtil.log("jdoe","-------> 加载更多 " + page);
                    isRefresh = false;
                    loadData();

            }
        });

        // Pull-to-refresh restarts from page one through refresh().
        ptrFrameLayout.setPtrLoadCallBack(new PtrLoadCallBack() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Runs after each layout pass until a first autoplay works. playCurrent sets
        // isSuccessPlay, and the checks on isSuccessPlay and checkPlayedFirst stop later passes
        // from starting playback again.
        ViewTreeObserver viewTreeObserver = mRecyclerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isVisibleFragment && !checkPlayedFirst && !isSuccessPlay) {
                    playCurrent();
                    DebugUtil.log("DiscoverFragment", "fragment feed play fist" + " isSuc:" + isSuccessPlay);
                    if (isSuccessPlay) {
                        checkPlayedFirst = true;
                    }
                }
            }
        });
    }
    /**
     * Asks the controller to play within the first and last visible adapter positions and stores
     * the outcome in isSuccessPlay. It returns false, leaving isSuccessPlay unchanged, when the
     * controller is missing or a refresh is in flight.
     */
    protected boolean playCurrent() {
        boolean b = false;
        if (iPlayerScrollManager != null && !isRefreshing) {
            isSuccessPlay = iPlayerScrollManager.playVisible(baseLinearLayoutManager.findFirstVisibleItemPosition(),baseLinearLayoutManager.findLastVisibleItemPosition());
             b =isSuccessPlay;
        }
        return b;
    }
    /**
     * Created in onViewCreated and shared with PlayerController, so the visible range the
     * controller plays matches the list's layout.
     */
    private LinearLayoutManager baseLinearLayoutManager;

    /**
     * Stops playback, rewinds to page one and marks the load as a refresh. When the result
     * arrives, handleFeedResult clears all lists and reloads the header before adding the new
     * page. isRefreshing blocks playCurrent until that result or a failure arrives.
     */
    public void refresh(){
        // A refresh started by autoRefsh has already recorded its own code.
        if(!isClickBottomRefresh){
            setUpRefreshData(2,3);
        }
        if(iPlayerScrollManager != null){
            iPlayerScrollManager.stop();
        }

        page = 1;
         isRefresh = true;
         isRefreshing = true;
         loadData();
    }

    /**
     * Restores the first page that setCacheData saved for the current user. The row is matched on
     * CacheType.DISCOVERY and the user's token, or an empty token when nobody is signed in. A
     * missing row, or any read or parse failure, falls back to a network refresh; a row with empty
     * data leaves the list empty and starts no load.
     */
    public void loadCacheData(){
        CacheDao cacheDataDao = new CacheDao(CacheData.class);
        try {
            String token ="";
            POUser user = UserManager.getInstance().getUser();
            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                token = user.getToken();
            }
            List<CacheData> list = cacheDataDao.getQueryBuilder().where().eq("type",CacheType.DISCOVERY).and().eq("token", token).query();
            if(list != null && list.size() > 0){
                CacheData cacheData =list.get(0);
                Gson gson = new Gson();
                if(cacheData != null){
                    if(StringUtils.isNotEmpty(cacheData.data)){
                        // page is still 1 at this point, so creatUIData writes this same JSON back
                        // to the cache when it has nine or more beans.
                        DiscoveryFeedBean feedResult =gson.fromJson(cacheData.data,DiscoveryFeedBean.class) ;

                        feedBeenAll.addAll(feedResult.list);
                        creatUIData(feedResult);
                        // The cached list is page one, so the next load asks for the page after it.
                        page = page + 1;
                        // Loads the recommendation header from its first page alongside the cached
                        // feed.
                        setRefreshHeader();
                        wrapperAdapter.setData(feedUIBeenAll);
                        // Footers are shown only when the cache produced at least one row.
                        if(feedUIBeenAll.size() > 0){
                            wrapperAdapter.setLoadingVisible(true);
                            wrapperAdapter.setLoadEndVisible(true);
                        }
                        DebugUtil.log("jdoe","发现页json 读取 = " + cacheData.data);
                    }
                }
            }else {
                DebugUtil.log("jdoe","发现页面数据为空");
                refresh();
            }
        } catch (Exception e) {
            DebugUtil.log("jdoe","发现页面数据 读取适配异常" + e.toString());
            refresh();
        }
    }

    /**
     * Stores str as the single cached row for this type and the current token. With no match a new
     * row is inserted; otherwise the first match is overwritten. Errors are logged and not
     * rethrown.
     */
    public void setCacheData(int type ,String str ) {
        try {
            String token = "";
            POUser user = UserManager.getInstance().getUser();
            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                token = user.getToken();
            }
            CacheDao cacheDataDao = new CacheDao(CacheData.class);
            List<CacheData> list = cacheDataDao.getQueryBuilder().where().eq("type", type).and().eq("token", token).query();
            if (list != null) {
                if (list.size() == 0) {
                    CacheData cacheData = new CacheData();
                    cacheData.type = type;
                    cacheData.data = str;
                    cacheData.token = token;
                    cacheDataDao.insert(cacheData);
                } else if (list.size() > 0) {
                    CacheData cacheData = list.get(0);
                    cacheData.type = type;
                    cacheData.data = str;
                    cacheData.token = token;
                    cacheDataDao.update(cacheData);
                }
            }
        }catch (Exception e){
            DebugUtil.log("jdoe","缓存json 数据异常" + e.toString());
        }
    }

    /**
     * Turns one page into row beans, appends them to feedUIBeenAll and returns the new ones. A
     * null result or null list returns an empty list and changes nothing.
     */
    public List<BaseItemData> creatUIData(DiscoveryFeedBean feedResult) {
        List<BaseItemData> list = new ArrayList<>() ;
        if(feedResult != null && feedResult.list != null){
            // Only first-page responses with at least nine beans are cached. Serialization happens before
            // held-back beans are prepended and the remainder is trimmed, so the cache holds the
            // response as received.
            if(page == 1 && feedResult.list.size() >= 9){
                try {
                    Gson gson = new Gson();
                    String str =gson.toJson(feedResult);
                    setCacheData(CacheType.DISCOVERY, str);
                }catch (Exception e){
                    DebugUtil.log("jdoe","发现页存储缓存数据异常 "+e.toString());
                }
            }
            // Overall index of this page's first item. Example: after one page of 18 beans,
            // feedUIBeenAll holds 6 rows, so the next page starts at 18.
            int ALL_BEANS_POSTION = feedUIBeenAll.size() * 3;
            if(feedbeanCache != null && feedbeanCache.size() > 0){
                // Beans held back from the previous page go in front, so they fill the first row
                // of this page.
                feedResult.list.addAll(0,feedbeanCache);
                feedbeanCache.clear();
            }
            // rows hold three items; the remainder waits in feedbeanCache for the next page
            int feedBeanSize = feedResult.list.size();
            // Example: 20 beans leave a remainder of 2, so the last two move into feedbeanCache
            // and 18 remain for six rows. The last bean is taken first, so the cache holds them in
            // reverse order, and that is the order in which they are prepended.
            if(feedBeanSize % 3 != 0){
                for(int i = 0; i< feedBeanSize % 3 ; i++ ){
                    FeedBean bean = feedResult.list.get(feedResult.list.size() - 1);
                    if(bean != null ){
                        feedbeanCache.add(bean);
                        feedResult.list.remove(feedResult.list.size() - 1);
                    }
                }
            }
            // i has no increment of its own. The inner loop adds one per slot, so i moves by three
            // per row. Example: nine beans starting at 0 give rows at i = 0, 3 and 6.
            for (int i = ALL_BEANS_POSTION; i < feedResult.list.size() + ALL_BEANS_POSTION; ) {

                FeedDiscoveryHolderBean bean = new FeedDiscoveryHolderBean();
                // every ninth item starts a row with a big item, alternating holder types 3 and 2
                bean.FEED_HOLDER_TYPE = 1;
                // Examples: i = 0 gives type 3, i = 9 gives type 2, i = 18 gives type 3 again, and
                // i = 3 or 6 stays type 1.
                if (i % 9 == 0 && (i / 9) % 2 == 0) {
                    bean.FEED_HOLDER_TYPE = 3;
                }
                if (i % 9 == 0 && (i / 9) % 2 == 1) {
                    bean.FEED_HOLDER_TYPE = 2;
                }
                // Slot index within this page's list. j % 3 picks the slot, since the page start
                // is always a multiple of three.
                int start = i - ALL_BEANS_POSTION;
                for (int j = start; j < start + 3 ; j++) {
                    try {
                        if (j < feedResult.list.size() && j >= 0) {
                            FeedDiscoveryItemBean feedDiscoveryItemBean = new FeedDiscoveryItemBean();
                            feedDiscoveryItemBean.impression_id = feedResult.impression_id;
                            // Because i advances once per slot, this equals the page start plus j.
                            // That is the bean's overall index in feedBeenAll, as goToInface and
                            // continuePlay use it.
                            feedDiscoveryItemBean.ALL_BEANS_POSTION = i;
                            feedDiscoveryItemBean.falg = feedResult.list.get(j).getFlag();
                            if(feedResult.list.get(j).getMeta_data() != null
                                      && feedResult.list.get(j).getMeta_data().size() > 0
                                      && feedResult.list.get(j).getMeta_data().get(0) != null
                                      &&  feedResult.list.get(j).getMeta_data().get(0).getPics() != null){
                                // Small slots show the grid picture. The big slot takes the full
                                // picture instead: the first slot for type 2 rows and the second
                                // slot for type 3 rows.
                                feedDiscoveryItemBean.pic_str = feedResult.list.get(j).getMeta_data().get(0).getPics().getGridPic();
                                if (bean.FEED_HOLDER_TYPE == 2) {
                                    if ((j) % 3 == 0) {
                                        feedDiscoveryItemBean.pic_str = feedResult.list.get(j).getMeta_data().get(0).getPics().getPic();
                                    }
                                }else if (bean.FEED_HOLDER_TYPE == 3) {
                                    if ((j) % 3 == 1) {
                                        feedDiscoveryItemBean.pic_str = feedResult.list.get(j).getMeta_data().get(0).getPics().getPic();
                                    }
                                }
                                DebugUtil.log("jdoe","-------发现页图片数据 = i= " + j +"  = " + feedDiscoveryItemBean.pic_str);
                            }

                            // A bean lacking meta data or a play URL object throws on this line or
                            // the ones after it, and the catch below leaves that slot null in the
                            // row bean.
                            if( feedResult.list.get(j).getMeta_data().get(0).getType().equals(FeedDataType.VIDEO)){
                                feedDiscoveryItemBean.FEED_DATA_TYPE = FeedDataType.VIDEO;
                                feedDiscoveryItemBean.video_width = feedResult.list.get(j).getMeta_data().get(0).getUpload().getWidth();
                                feedDiscoveryItemBean.video_height = feedResult.list.get(j).getMeta_data().get(0).getUpload().getHeight();
                                // Prefers the N play URL and falls back to M when N is empty.
                                String vData = feedResult.list.get(j).getMeta_data().get(0).getPlay_urls().getN();
                                if(StringUtils.isEmpty(vData)){
                                    vData = feedResult.list.get(j).getMeta_data().get(0).getPlay_urls().getM();
                                }
                               feedDiscoveryItemBean.video_str = vData;
                            }else {
                                feedDiscoveryItemBean.FEED_DATA_TYPE = FeedDataType.PIC;
                            }
                            // More than one meta entry marks the item as MULTI, whatever the type
                            // of its first entry.
                            if(feedResult.list.get(j) != null 
                                      && feedResult.list.get(j).getMeta_data() != null
                                      && feedResult.list.get(j).getMeta_data().size() > 1 ){
                                feedDiscoveryItemBean.FEED_DATA_TYPE = FeedDataType.MULTI ;
                            }
                            feedDiscoveryItemBean.smid = feedResult.list.get(j).getSmid();
                            if (j % 3 == 0) {
                                bean.feedDiscoveryItemBean1 = feedDiscoveryItemBean;
                            }

                            if (j % 3 == 1) {
                                bean.feedDiscoveryItemBean2 = feedDiscoveryItemBean;
                            }
                            if (j % 3 == 2) {
                                bean.feedDiscoveryItemBean3 = feedDiscoveryItemBean;
                            }
                        }
                    }catch (Exception e){
                        // A failure for one bean is logged and skipped. finally still advances i,
                        // so later slots keep their positions.
                        e.printStackTrace();
                        DebugUtil.log("jdoe","------> 发现页单条数据有空  \\n");
                    } finally {
                        // each item slot advances the overall position
                        i++;
                    }
                }
                // Rows are added even when some of their slots stayed null.
                list.add(bean);
            }
            feedUIBeenAll.addAll(list);
        }
        return  list;
    }

    /**
     * Set by refresh() and cleared by load more. handleFeedResult clears everything on page one
     * only when this is true, and it scrolls to the top after a refresh.
     */
    private boolean isRefresh = false;
    /**
     * True from refresh() until a result or failure arrives; playCurrent does nothing while it is
     * set.
     */
    private boolean isRefreshing = false;

    /**
     * Requests the current page of pagenum beans for AppInfo.TAG_ID. Any request still in flight
     * is cancelled first, so only the newest page request delivers results.
     */
    public void loadData() {
        if (apiCall != null) {
            apiCall.cancel();
        }
        DebugUtil.log("jdoe","appinfo tagid = "+ AppInfo.TAG_ID);
        apiCall = disCoveryApi.getFeeds(pagenum, page,AppInfo.TAG_ID);
        apiCall.enqueue(new RequestCallback<DiscoveryFeedBean>() {
            @Override
            public void onStart() {
                Log.e("jdoe","-------> 开始加载  ---- page = " + page);
                // The full-screen loader appears only before anything has been loaded; later pages
                // rely on the footer instead.
                if(feedUIBeenAll != null && feedUIBeenAll.size() <= 0
                        && feedBeenAll != null && feedBeenAll.size() <= 0){
                    yxLoadingView.showLoading();
                }
                if(wrapperAdapter != null){
                    wrapperAdapter.setStatus(5);
                }
            }

            @Override
            public void onComplete(DiscoveryFeedBean feedResult) throws Exception {
                handleFeedResult(feedResult);
            }

            // For a non-empty page it resets if this is a page-one refresh, saves the beans
            // through DataStore, appends them, rebuilds rows, pushes them to the adapter and
            // advances page. An empty or null list hides the footers, shows the no-data view only
            // when nothing was loaded before, and leaves page unchanged.
            public void handleFeedResult(DiscoveryFeedBean feedResult) throws Exception {
                // Records status 0 on the event set up by setUpRefreshData, whether or not the
                // page has beans.
                upRefreshData(0,"");
                yxLoadingView.showContent();
                noDataView.setVisibility(View.GONE);
                if (feedResult != null && (feedResult.list != null && feedResult.list.size() > 0)) {
                    // The reset happens only here, after data arrived, so a refresh that returns
                    // nothing keeps the old list on screen.
                    if (page == 1 && isRefresh) {
                        feedbeanCache.clear();
                        feedBeenAll.clear();
                        feedUIBeenAll.clear();
                        setRefreshHeader();
                    }
                    Log.e("jdoe","-------> 发现页加载数完成 页数 = " + page);

                    DataStore.save(feedResult.list);
                    feedBeenAll.addAll(feedResult.list);
                    creatUIData(feedResult);
                    wrapperAdapter.setData(feedUIBeenAll);
                    wrapperAdapter.setLoadingVisible(true);
                    wrapperAdapter.setLoadEndVisible(true);
                    ptrFrameLayout.finishRefresh();
                    if (isRefresh) {
                        baseLinearLayoutManager.scrollToPosition(0);
                    }
                    page = page + 1;
                    isRefreshing = false;
                    // page equals 2 only right after the first page was added. In that case
                    // autoplay is restarted through the handler after a 500 ms delay.
                    if (page == 2) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    }
                } else {
                    Log.e("jdoe","-------> 发现页加载数失败 页数 = " + page);
                    isRefreshing = false;
                    wrapperAdapter.setLoadingVisible(false);
                    wrapperAdapter.setLoadEndVisible(false);
                    if (feedBeenAll != null && (feedBeenAll.size() <= 0)) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // Records status 1 together with the error message.
                upRefreshData(1,e.getMessage());
                ptrFrameLayout.finishRefresh();
                Log.e("jdoe","-------> onFailed  ---- page = " + page);
                // A network-unavailable failure keeps the footers visible, and any other failure
                // hides them. In both cases the full-screen error shows only while no rows exist.
                if (e instanceof NetWorkInvalidException) {

                    if (feedUIBeenAll != null && feedUIBeenAll.size() <= 0) {
                        yxLoadingView.showNetError();
                    }

                    wrapperAdapter.setLoadingVisible(true);
                    wrapperAdapter.setLoadEndVisible(true);
                } else {
                    if (feedUIBeenAll != null && feedUIBeenAll.size() <= 0) {
                        yxLoadingView.showError();
                    }
                    wrapperAdapter.setLoadingVisible(false);
                    wrapperAdapter.setLoadEndVisible(false);
                }
                isRefreshing = false;
                // Autoplay is retried after the same 500 ms delay used for the first page.
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onEnd() {
                Log.e("jdoe","-------> onEnd  ---- page = " + page);
                // Both onEnd and onCancel also end the pull-to-refresh animation.
                ptrFrameLayout.finishRefresh();
            }

            @Override
            public void onCancel() {
                Log.e("jdoe","-------> onCancel  ---- page = " + page);
                ptrFrameLayout.finishRefresh();
            }
        });

    }
    /**
     * Only message 1 is handled: it stops current playback and, while the fragment is visible,
     * plays the visible item again. The feed callbacks post it with a 500 ms delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(iPlayerScrollManager != null){
                        iPlayerScrollManager.stop();
                    }
                    if(isVisibleFragment){
                        playCurrent();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isSuccessPlay = false;
    /**
     * When scrolling stops, the visible range is offered to the controller for playback, and every
     * scroll step passes its vertical delta on.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if(iPlayerScrollManager != null){
                    int first = baseLinearLayoutManager.findFirstVisibleItemPosition();
                    int end = baseLinearLayoutManager.findLastVisibleItemPosition();
                    iPlayerScrollManager.playVisible(first, end);
                }
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(iPlayerScrollManager != null){
                iPlayerScrollManager.onScrolled(dy);
            }

        }
    };

    /**
     * This receives every posted event and keeps only three types. With ThreadMode.MAIN it runs
     * on the main thread, where the lists are changed; it touches only feedBeenAll and never views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object ob) {
        if (ob instanceof DataSynEvent) {
            liekdEvent((DataSynEvent) ob);
        } else if (ob instanceof RelationEventBean) {
            RelationEvent((RelationEventBean) ob);
        } else if (ob instanceof CollectionEventBean) {
            CollectionEvent((CollectionEventBean) ob);
        }

    }

    /**
     * Sets liked to 1 or 0 on every bean whose smid equals the event's. Nothing happens before the
     * view exists, since mRecyclerView is still null then.
     */
    protected void liekdEvent(DataSynEvent event) {
        if (event != null && mRecyclerView != null) {
            if (feedBeenAll != null) {
                for (int i = 0; i < feedBeenAll.size(); i++) {
                    if (feedBeenAll.get(i) != null && event.getSmid().equals(feedBeenAll.get(i).getSmid())) {
                        feedBeenAll.get(i).setLiked(event.isLiked() ? 1 : 0);
                    }

                }
            }

        }
    }

    /**
     * Matches beans by their author's suid and sets the follow relation to 1 or 0 on every bean by
     * that author. Beans without a user or with an empty suid are skipped.
     */
    protected void RelationEvent(RelationEventBean event) {
        if (event != null && mRecyclerView != null) {

            if (feedBeenAll != null && feedBeenAll.size() > 0) {
                for (int i = 0; i < feedBeenAll.size(); i++) {
                    if (feedBeenAll.get(i).getUser() != null &&  StringUtils.isNotEmpty(feedBeenAll.get(i).getUser().getSuid())) {
                        if (event.getSuid().equals(feedBeenAll.get(i).getUser().getSuid())) {
                            feedBeenAll.get(i).getUser().setRelation(event.isFollowed() ? 1 : 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets collected to 1 or 0 on beans whose smid matches. An empty smid on either side never
     * matches.
     */
    protected void CollectionEvent(CollectionEventBean event) {
        if (event != null && mRecyclerView != null) {

            if (feedBeenAll != null && feedBeenAll.size() > 0) {
                for (int i = 0; i < feedBeenAll.size(); i++) {
                    if (feedBeenAll.get(i) != null && StringUtils.isNotEmpty(feedBeenAll.get(i).getSmid()) && StringUtils.isNotEmpty(event.getSmid())) {
                        if (feedBeenAll.get(i).getSmid().equals(event.getSmid())) {
                            feedBeenAll.get(i).setCollected(event.isCollected() ? 1 : 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded, at offset 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        ptrFrameLayout.setEnabled(verticalOffset == 0);
    }


    /**
     * Leaving the screen stops playback.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        if(iPlayerScrollManager != null){
            iPlayerScrollManager.stop();
        }
    }

    /**
     * Returning to the screen plays the item in the visible range and marks the controller active.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(iPlayerScrollManager != null){
                    int first = baseLinearLayoutManager.findFirstVisibleItemPosition();
                    int end = baseLinearLayoutManager.findLastVisibleItemPosition();
                    iPlayerScrollManager.playVisible(first,end);
        }
        if(iPlayerScrollManager != null){
            iPlayerScrollManager.setActive(true);
        }

    }


    /**
     * Unregisters from EventBus, pairing the register in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives a bean from PlayCallbackManager and moves it into the playing big item. The player
     * gets the bean's N play URL, and both the row and the feedBeenAll entry are replaced, so
     * later clicks open this bean. position is only logged. Beans without a grid picture and an N
     * URL are ignored, and any exception is swallowed.
     */
    @Override
    public void continuePlay(long position, FeedBean feedBean) {
        try {
            DebugUtil.log("DiscoveryFragment", "continue play" + " position:" + position + " feedBean:" + feedBean);
            if (feedBean != null && feedBean.getMeta_data() != null
                    && feedBean.getMeta_data().size() > 0 && feedBean.getMeta_data().get(0) != null
                    && feedBean.getMeta_data().get(0).getPics() != null
                    && feedBean.getMeta_data().get(0).getPlay_urls() != null
                    && StringUtils.isNotEmpty(feedBean.getMeta_data().get(0).getPics().getGridPic())
                    && StringUtils.isNotEmpty(feedBean.getMeta_data().get(0).getPlay_urls().getN())) {
                String pic = feedBean.getMeta_data().get(0).getPics().getGridPic();
                String videoData = feedBean.getMeta_data().get(0).getPlay_urls().getN();
                String falg = feedBean.getFlag();

                // Only a holder the controller is currently playing is updated. Both big holder
                // types follow the same steps: left holders through feedDiscoveryItemBean1 and
                // right holders through feedDiscoveryItemBean2.
                if (iPlayerScrollManager != null
                      && iPlayerScrollManager.getCurrentHolder() != null
                      && iPlayerScrollManager.getCurrentHolder().getPlayer() != null){
                    iPlayerScrollManager.getCurrentHolder().getPlayer().setPlayUrl(videoData);
                    if (iPlayerScrollManager.getCurrentHolder() instanceof FeedLeftBigItemHolder) {
                        if (baseLinearLayoutManager != null) {
                            FeedLeftBigItemHolder holder = (FeedLeftBigItemHolder) iPlayerScrollManager.getCurrentHolder();
                            // Adapter positions count the header rows, so the header count is
                            // subtracted to get the index into feedUIBeenAll.
                            int position_ = baseLinearLayoutManager.getPosition(holder.itemView) - wrapperAdapter.getHeaderCount();
                            if (feedUIBeenAll != null && feedUIBeenAll.size() > position_) {
                                if (feedUIBeenAll.get(position_) instanceof FeedDiscoveryHolderBean) {
                                    if (feedUIBeenAll != null
                                            && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1 != null
                                            && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.video_str != null) {
                                        // The bean at the item's ALL_BEANS_POSTION is swapped for
                                        // the new one by removing it and inserting at the same
                                        // index. The list size and every other index stay the
                                        // same.
                                        if (feedBeenAll != null && feedBeenAll.size() >
                                                ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.ALL_BEANS_POSTION) {
                                            ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.pic_str = pic;
                                            ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.video_str = videoData;
                                            ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.falg = falg;
                                            feedBeenAll.remove(((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.ALL_BEANS_POSTION);
                                            feedBeenAll.add(((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean1.ALL_BEANS_POSTION, feedBean);
                                        }
                                    }

                                    // The adapter's own item data is updated too, and the holder's
                                    // picture is set to the new grid picture.
                                    if ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_) != null
                                            && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean1 != null
                                            && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean1.video_str != null) {
                                        ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean1.pic_str = pic;
                                        ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean1.video_str = videoData;
                                        ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean1.falg = falg;
                                        holder.setVideoImageView(pic);
                                    }


                                }
                            }
                        }
                    }

                    if (iPlayerScrollManager.getCurrentHolder() instanceof FeedRightBigItemHolder) {
                        if (baseLinearLayoutManager != null) {
                            FeedRightBigItemHolder holder = (FeedRightBigItemHolder) iPlayerScrollManager.getCurrentHolder();
                            int position_ = baseLinearLayoutManager.getPosition(holder.itemView) - wrapperAdapter.getHeaderCount();

                            if (feedUIBeenAll != null && feedUIBeenAll.size() > position_) {
                                if (feedUIBeenAll.get(position_) instanceof FeedDiscoveryHolderBean) {
                                    if (feedUIBeenAll != null
                                            && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2 != null
                                            && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.video_str != null) {
                                        if (feedBeenAll != null && feedBeenAll.size() >
                                                ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.ALL_BEANS_POSTION) {
                                            ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.pic_str = pic;
                                            ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.video_str = videoData;
                                            ((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.falg = falg;
                                            feedBeenAll.remove(((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.ALL_BEANS_POSTION);
                                            feedBeenAll.add(((FeedDiscoveryHolderBean) feedUIBeenAll.get(position_)).feedDiscoveryItemBean2.ALL_BEANS_POSTION, feedBean);
                                        }
                                    }


                                    if ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_) != null
                                            && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean2 != null
                                            && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean2.video_str != null) {
                                        ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean2.pic_str = pic;
                                        ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean2.video_str = videoData;
                                        ((FeedDiscoveryHolderBean) feedAdapter.getItemData(position_)).feedDiscoveryItemBean2.falg = falg;
                                        holder.setVideoImageView(pic);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){

        }
    }

    /**
     * Header page size, passed to getHeaders and to the header holder.
     */
    public int headerCount = 20;
    /**
     * Header page to request. setRefreshHeader resets it to 1 and loadMoreHeaderView raises it by
     * one.
     */
    public int headerpage = 1;
    public FeedItemHeaderRecommendHolder feedHeaderItemHolder;

    /**
     * View type returned by wrapperAdapter.addHeader, used to send data to that header.
     */
    public int headerType = 0;

    /**
     * Starts the header over from page one; it is called after a cache read and when a refresh
     * result arrives.
     */
    public void setRefreshHeader(){
        headerpage = 1;
        addHeaderView();
    }

    public void addHeaderView() {
        loadHeaderData();
    }

    public void loadMoreHeaderView(){
        headerpage = headerpage + 1;
        loadHeaderData();
    }

    /**
     * Requests one header page, cancelling any earlier header request. A null or empty response
     * changes nothing.
     */
    public void loadHeaderData() {
        try{
            if (headerApiCall != null) {
                headerApiCall.cancel();;
            }
            headerApiCall = disCoveryApi.getHeaders(headerCount,headerpage);
            headerApiCall.enqueue(new RequestCallback<List<FeedHeadBean>>() {
                @Override
                public void onComplete(List<FeedHeadBean> feedResult) throws Exception {
                    handleHeaders(feedResult);
                }

                public void handleHeaders(List<FeedHeadBean> feedResult) throws Exception {
                    if (feedResult != null && (feedResult.size() > 0)) {
                        // Page one replaces what the holder shows, so its beans are cleared first.
                        if(headerpage == 1){
                            if(feedHeaderItemHolder != null){
                                feedHeaderItemHolder.clearHeadBeans();
                            }
                        }
                        // The first non-empty response creates the holder, adds it to the wrapper
                        // and sets the feed data again. Later responses only send their own beans
                        // to the existing header.
                        if (feedHeaderItemHolder == null) {

                            feedHeaderItemHolder = new FeedItemHeaderRecommendHolder(getContext(), R.layout.layout_feed_header_recommend);
                            feedHeaderItemHolder.setFragmentHost(DiscoveryFragment.this);
                            feedHeaderItemHolder.setPageSize(headerCount);
                            feedHeaderItemHolder.setListener(DiscoveryFragment.this);
                            headerType = wrapperAdapter.addHeader(feedHeaderItemHolder);
                            FeedHeadBeanMode modeData = new FeedHeadBeanMode();
                            modeData.feedHeadBeans.addAll(feedResult);
                            wrapperAdapter.setHeaderData(headerType,modeData);
                            wrapperAdapter.setData(feedUIBeenAll);
                        }else {
                            FeedHeadBeanMode modeData = new FeedHeadBeanMode();
                            modeData.feedHeadBeans.addAll(feedResult);
                            wrapperAdapter.setHeaderData(headerType,modeData);
                        }
                    }
                }
            });
        } catch (Exception e){
            DebugUtil.log("jdoe", "---------> 推荐圆圈 加载数据异常");
        }

    }

    /**
     * Fetches the next header page.
     */
    public void loadMoreHeaderData() {
        loadMoreHeaderView();
    }

    /**
     * Scrolls to the first row only when rows exist.
     */
    public void setScrollToTop(){
        if(mRecyclerView != null && feedUIBeenAll != null && feedUIBeenAll.size() > 0){
            mRecyclerView.scrollToPosition(0);
        }
    }
    /**
     * Starts a refresh in code. It records code 6 and sets the flag so refresh() keeps that code,
     * stops playback, then asks the pull-to-refresh layout to refresh.
     */
    public void autoRefsh(){
        isClickBottomRefresh = true;
        setUpRefreshData(2,6);
        if(iPlayerScrollManager != null){
            iPlayerScrollManager.stop();
        }
        if(ptrFrameLayout != null){
            ptrFrameLayout.autoRefresh();
        }
    }

    protected UpRefreshBean upRefreshBean;
    /**
     * Prepares the shared upRefreshBean for the next record. The callers pass 2 as the source,
     * with function 3 for pull refresh, 4 for load more and 6 for autoRefsh.
     */
    public void setUpRefreshData(int source, int function){
        if(upRefreshBean != null){
            upRefreshBean.setRefreshBean(source, this.source, function);
        }
    }

    /**
     * Finishes the record with status 0 on a result or 1 on failure, plus the message, and hands
     * it to DeliverManager. It then clears isClickBottomRefresh so the next pull refresh records
     * its own code.
     */
    public void upRefreshData(int status, String msg){
        if(upRefreshBean != null){
            upRefreshBean.setRefreshStatusBea(status,msg);
            DeliverManager.getInstance().recordEvent(upRefreshBean);
        }
        isClickBottomRefresh = false;
    }
}
