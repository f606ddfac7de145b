/*
 * Fragment that shows recommended accounts to follow, grouped into categories, with one tab per
 * category over a swipeable pager. onCreate reads the launch arguments and any restored tab index
 * and follow count. onCreateView inflates the layout once, wires the views and calls requestData.
 * The parsed category list is stored in cateList, and a MSG_SHOW_TIP or MSG_HIDE_TIP message is
 * posted; handleMessageImpl dispatches on these codes, either hiding the loading tip and building
 * the tabs or showing a retry tip. FollowPagerAdapter keeps the live child page for each position,
 * so selection, visibility, hide and pull-to-refresh calls can be passed to the current page. A
 * page that is not created yet is remembered in pendingCate and loaded once its FollowPageEvent
 * arrives.
 */
package app.follow;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.FollowPageEvent;
import com.kg.v1.index.follow.BaseSubCateBaseUIImplV2;
import com.kg.v1.index.follow.CateData;
import com.kg.v1.index.follow.HomeFollowContract;
import com.kg.v1.view.SwipeableViewPager;

import annotation.Nullable;

import app.AppContext;
import app.api2.WebUrls;
import app.base.ClientShowFragment;
import app.cards.CardFeedParser;
import tracker.ClickTracker;
import app.media2.ChannelItem;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.text.util.TextSizeHelper;
import app.userhome2.SafeMessageHandler;
import app.video.PlayerCallbackProxy;
import event.ChannelSubscribeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 推荐关注界面，内部包含一个 Tab 条 + ViewPager，每个分类作为一个 Tab
 */
public class HomeRecommendUserUI extends ClientShowFragment implements HomeFollowContract.HomeFollowView, ChannelListView {

    public static final String TAG = "HomeRecommendUserUINew";

    /**
     * Message code posted after a category request; handleMessageImpl turns it into hiding the
     * loading tip and building the tabs.
     */
    public static final int MSG_SHOW_TIP = 1;

    /**
     * Message code for an empty or failed category request; handleMessageImpl turns it into a
     * retry tip, chosen by network availability.
     */
    public static final int MSG_HIDE_TIP = 2;

    /**
     * Bundle key for the selected tab. onSaveInstanceState writes it, and both onCreate and
     * onCreateView read it back.
     */
    public static final String INDEX_KEY = "index";

    /**
     * Bundle key for the follow count; it is written only when showsFollowTip() returns true.
     */
    public static final String FOLLOW_USER_KEY = "follow_user";  //关注用户数

    /**
     * Argument key; only the value 1 switches the page to the non-root mode.
     */
    public static final String FROM_KEY = "from";      //来源

    /**
     * Inflated once and kept; onCreateView reuses it when it is non-null, so view wiring and the
     * first request run only on first creation.
     */
    public View rootView;

    public Tips tips;

    public SwipeableViewPager viewPager;

    public FrameLayout tabsContainer;

    public PagerSlidingTabStrip tabStrip;

    public FollowPagerAdapter pagerAdapter;

    /**
     * Replaced by each request result and may be null or empty; updateTabs returns early in both
     * cases.
     */
    public List<CateData> cateList;

    /**
     * Snapshot of the logged-in user, built by refreshCurrentUser. onResume compares it with the
     * live login to detect a login, an account switch or a logout.
     */
    public BbMediaUser currentUser;

    /**
     * Cleared in onCreate when FROM_KEY is 1. It selects the layout, the search source "3" or "4",
     * the category source "1" or "2", the back button and whether the pager intercepts swipes.
     */
    public boolean isRoot = true;  // 是否为根节点

    public ImageView searchImage;

    /**
     * Set on a user change or a new follow and consumed in onResume, which then asks
     * followerListener to reload.
     */
    public boolean needRefreshUser = false;  //用户发生切换了

    public FollowPageView followerListener;

    public boolean isResumed = false;

    //统计时长
    public long resumeTime = -1;

    /**
     * Index of the selected tab; onPageSelected updates it and onSaveInstanceState persists it.
     */
    public int currentIndex = 0;  //当前选中的 Tab，默认是 0

    /**
     * True after a restore; updateTabs then keeps currentIndex instead of resetting it to the
     * first tab.
     */
    public boolean hasSavedIndex = false;  //是否已存储了 index

    /**
     * Count shown in the follow tip, changed by channel subscribe events; the handlers clamp
     * negative results back to 0.
     */
    public int followCount = 0;  // 关注用户数

    public View followTipLayout;

    public TextView followTipText;


    public boolean isUserVisible = true ;  //是否对用户可见


    /**
     * The isAdded guard matters because the request callback can post a message after the fragment
     * has been detached from its activity.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        if (!isAdded())
            return;

        switch (msg.what) {
            case MSG_HIDE_TIP:
                updateTipState(false);
                break;
            case MSG_SHOW_TIP:
                updateTipState(true);
                break;
        }
    }

    /**
     * The child pages are nested fragments, so the hint is forwarded to the current page. The
     * bounds check (0 <= currentIndex < count) avoids asking for a position that does not exist
     * before the tabs are built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> setUserVisibleHint mIsUserVisible = " + isUserVisible);
        }

        if (pagerAdapter != null && pagerAdapter.getCount() > currentIndex && currentIndex >= 0) {
            Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
            if (null != fragment) {
                fragment.setUserVisibleHint(isUserVisible);
            }
        }
    }

    /**
     * Forwards the hidden state to the current child page with the same bounds check as
     * setUserVisibleHint, then keeps isUserVisible as the opposite of hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onHiddenChanged  hide= " + hidden);
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > currentIndex && currentIndex >= 0) {
            Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
            if (null != fragment) {
                fragment.onHiddenChanged(hidden);
            }
        }
        if (hidden) {
            isUserVisible = !hidden;
        } else {
            isUserVisible = !hidden;
        }
    }

    /**
     * Called once, from onCreateView right after inflation, so every findViewById here relies on
     * the layout that isRoot chose.
     */
    private void initViews() {
        if (rootView == null)
            return;

        tips = (Tips) rootView.findViewById(R.id.home_no_follow_tips);
        tips.setTipCallback(new Tips.TipListener() {
            @Override
            public void cmd(int cmd, Object... datas) {

            }

            @Override
            public void onRequestJump() {

            }

            @Override
            public void onRequestRetry() {
                // Retry on the tip view re-runs the whole category request, which shows the
                // loading tip again first.
                requestData();
            }
        });
        tips.setStyle(true);

        viewPager = (SwipeableViewPager) rootView.findViewById(R.id.home_no_follow_viewpager);
        tabsContainer = (FrameLayout) rootView.findViewById(R.id.home_no_follow_rl_tabs);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.home_no_follow_tabs);

        searchImage = (ImageView) rootView.findViewById(R.id.home_no_follow_nav_search_img);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.getInstance().reset();

                // Source passed to openScheme: "3" from the root page, "4" from the pushed page.
                String from = isRoot ? "3" : "4";
                StatisticsReporter.getInstance().reportIndexSearchBarClick(3);
                PlayerCallbackProxy.getInstance().openScheme(getActivity(), from);
            }
        });
        tabStrip.setTypeface(null, Typeface.NORMAL);//设置字体类型
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);//设置title点击颜色和未点击颜色
        // 14dp converted to pixels, because setTextSize here takes a pixel value.
        int textSize = UIUtils.dipToPx(getContext(), 14);
        tabStrip.setTextSize(textSize); //设置title的大小

        SkinManager.with(searchImage).setViewAttrs("src", R.mipmap.poly_v2_home_search_dmodel).applySkin(false);
        // Tab changes update currentIndex and make the newly selected child mark itself selected
        // and load. The child can be null if the pager has not instantiated it yet. pagerAdapter
        // is set in updateTabs before the strip is attached, so the callback does not run before
        // it exists.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentIndex = position;

                //触发视图回调
                Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);


                if (fragment != null && fragment instanceof SubCateBaseUi) {
                    SubCateBaseUi subny = (SubCateBaseUi) fragment;
                    subny.setPageSelected(true);
                    subny.loadData(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        followTipLayout = rootView.findViewById(R.id.home_follow_tip_ly);
        followTipText = (TextView) rootView.findViewById(R.id.home_follow_tip_txt);
        //去关注页面
        rootView.findViewById(R.id.home_follow_tip_btn_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the follow cache, then asks the listener to show followed users. The
                // statistics report for the current tab is inside a try block so a failure there
                // cannot interrupt the click.
                if (followerListener != null) {
                    BaseSubCateBaseUIImplV2.FollowCacheManager.getInstance().clearAll();//清除缓存
                    followerListener.onFollowedUses(null, true);
                    try {
                        int index = viewPager.getCurrentItem();
                        Fragment fragment = pagerAdapter.getFragmentAt(index);
                        if (fragment != null && fragment instanceof SubCateBaseUi) {
                            CateData m = ((SubCateBaseUi) fragment).getCateData();
                            StatisticsReporter.getInstance().reportFollowTabClick("1", m.channelId, "", String.valueOf(5));
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        });
        //处理 根界面和非根界面
        if (!isRoot) { // 非根界面
            // The pushed page shows the back arrow, lays the pager under the divider with no
            // bottom margin and lets it intercept swipes; the root page disables interception.
            rootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.bottomMargin = 0;
            lp.addRule(RelativeLayout.BELOW, R.id.line);
            viewPager.setLayoutParams(lp);
            viewPager.setInterceptSwipeEnable(true);
        } else {
            viewPager.setInterceptSwipeEnable(false);
        }

        rootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the follow cache before closing, so the next opening does not reuse it.
                BaseSubCateBaseUIImplV2.FollowCacheManager.getInstance().clearAll();//关闭页面时，清除缓存
                getActivity().finish();
            }
        });

        //更新导航标签显示条数
        updateFollowCount(followCount);

        // Applies the remote search switch once the search icon has been found.
        updateSearchVisibility();
    }

    /**
     * True only on the root page when exactly one category came back.
     */
    private boolean isRootSingleCate() {

        return hasSingleCate() && isRoot;
    }

    /**
     * Runs after a successful request. It hides the header and tab strip where a single category
     * makes them pointless, binds the category list to the adapter and strip, selects the tab,
     * then loads the selected page or defers it through pendingCate.
     */
    private void updateTabs() {
        if (!isAdded()) {
            return;
        }

        if (CollectionUtil.empty(cateList)) {
            return;
        }

        if (isRootSingleCate()) {//根界面，并且是单分类状态
            if (cateList.size() <= 1) {

                //标题栏
                rootView.findViewById(R.id.title_back_img).setVisibility(View.GONE);
                // With one category on the root page, the title, search icon, tab row and divider
                // are all hidden and the pager fills the space below the divider.
                rootView.findViewById(R.id.home_no_follow_nav_title_txt).setVisibility(View.GONE);
                rootView.findViewById(R.id.home_no_follow_nav_search_img).setVisibility(View.GONE);


                rootView.findViewById(R.id.home_no_follow_rl_tabs).setVisibility(View.GONE);
                rootView.findViewById(R.id.line).setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.bottomMargin = 0;
                lp.addRule(RelativeLayout.BELOW, R.id.line);
                viewPager.setLayoutParams(lp);
            }
        } else if (hasSingleCate()) {//非根界面且只有一个分类，那么不显示 tab 条
            // With one category on the pushed page, only the tab row is hidden; the title bar
            // stays.
            rootView.findViewById(R.id.home_no_follow_rl_tabs).setVisibility(View.GONE);
        }


        if (pagerAdapter == null) {
            // The adapter may already exist, because onCreate creates it early when restoring
            // state.
            pagerAdapter = new FollowPagerAdapter(getChildFragmentManager());
        }
        pagerAdapter.setCates(cateList);

        // The adapter is attached only once; later requests only swap its list and notify the
        // change.
        if (viewPager != null && viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }

        if (viewPager != null) {
            tabStrip.setViewPager(viewPager);
        }

        pagerAdapter.notifyDataSetChanged();
        //重置index,取第一个分类。
        if (!hasSavedIndex) {
            // Without a saved index, each new category list starts on the first tab.
            currentIndex = 0;
        }
        //选中当前位置
        if (viewPager != null && viewPager.getCurrentItem() != currentIndex && currentIndex != -1) {
            // Moving the pager fires onPageSelected, which loads that page when its fragment
            // already exists.
            viewPager.setCurrentItem(currentIndex);
        }


        //检测选中位置的 Fragment。如果 Fragment 不为空，那么直接更新，否则需要记录下当前的 cate
        if (!hasSavedIndex && currentIndex == 0) {
            // The pager creates pages lazily, so the first page may not exist yet. In that case
            // its category is kept in pendingCate, and onFollowPageEvent loads it when the page
            // reports in.
            Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
            if (fragment != null) {
                if (fragment instanceof SubCateBaseUi) {
                    SubCateBaseUi subny = (SubCateBaseUi) fragment;
                    subny.setPageSelected(true);
                    subny.loadData(true);
                }
            } else {
                pendingCate = pagerAdapter.getCates().get(currentIndex);
            }
        }

        //如果已存储了Index，那么直接更新当前的 tab 数据
        if (hasSavedIndex) {
            // After a restore, the restored tab is loaded directly, or deferred through
            // pendingCate in the same way as the first page.
            Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
            if (fragment != null) {
                if (fragment instanceof SubCateBaseUi) {
                    SubCateBaseUi subny = (SubCateBaseUi) fragment;
                    subny.setPageSelected(true);
                    subny.loadData(true);
                }
            } else {
                pendingCate = pagerAdapter.getCates().get(currentIndex);
            }
        }
    }

    private boolean hasSingleCate() {

        // Exactly one category; null or any other size gives false.
        return cateList != null && cateList.size() == 1;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers on every call; onDestroyView unregisters, keeping each registration paired
        // with a removal.
        EventBus.getDefault().register(this);
        if (rootView == null) {
            // The root and pushed modes use different layouts; both must contain every id that
            // initViews and updateTabs look up.
            rootView = inflater.inflate(isRoot ? R.layout.kg_home_no_follow_page : R.layout.kg_home_no_follow_page2, container, false);
            SkinManager.with(rootView.findViewById(R.id.home_no_follow_nav_title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(rootView.findViewById(R.id.line)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
            SkinManager.with(rootView.findViewById(R.id.title_back_img)).setViewAttrs("src", R.mipmap.c_arrow_black_left_dmodel).applySkin(false);


            if (savedInstanceState != null) {
                // A restored index defaults to 0 here, so it replaces a -1 that onCreate may have
                // set when the key was missing.
                currentIndex = savedInstanceState.getInt(INDEX_KEY, 0);
                hasSavedIndex = true;
            }
            TextSizeHelper.setText18((TextView) rootView.findViewById(R.id.home_no_follow_nav_title_txt));
            initViews();

            SkinManager.with(followTipText).setViewAttrs("textColor", R.color.theme_text_color_FFFFFF_dmodel).applySkin(false);
            // Requests categories only on first inflation; a reused rootView keeps its existing
            // tabs.
            requestData();
        }
        return rootView;
    }


    @Override
    public void onPause() {
        isResumed = false;
        // Reports the time spent on the page with type "2". For example, resuming at 10000 ms and
        // pausing at 25000 ms reports 15000. Resetting to -1 prevents a second pause from
        // reporting again.
        if (resumeTime != -1) {
            // 统计用户在关注页面的停留时长（ 打点时间 ：从关注页面离开时间）
            StatisticsReporter.getInstance().reportFollowTabView("2", System.currentTimeMillis() - resumeTime);
            resumeTime = -1;
        }
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //处理 根界面和非根界面
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the value 1 marks a pushed page; a missing bundle or any other value keeps the
            // root mode.
            int from = bundle.getInt(FROM_KEY, 0);
            if (from == 1) {
                isRoot = false;
            }
        }

        if (savedInstanceState != null) {
            // Restores the tab (default -1) and follow count and marks hasSavedIndex so updateTabs
            // keeps the restored tab.
            currentIndex = savedInstanceState.getInt(INDEX_KEY, -1);
            followCount = savedInstanceState.getInt(FOLLOW_USER_KEY, 0);
            hasSavedIndex = true;
            if (currentIndex != -1) {
                if (pagerAdapter == null) {
                    pagerAdapter = new FollowPagerAdapter(getChildFragmentManager());
                }
                Fragment fragment = pagerAdapter.getFragmentAt(currentIndex);
                if (fragment != null && fragment instanceof SubCateBaseUi) {
                    SubCateBaseUi subny = (SubCateBaseUi) fragment;
                    subny.loadData(true);
                }
            }
        }
        // Takes the user snapshot that onResume later compares with the live login.
        refreshCurrentUser();
    }

    private void refreshCurrentUser () {
        // Builds a snapshot from the login's nick name, icon and id, or null when nobody is logged
        // in.
        if (KgUserInfo.getInstance().isActive()) {
            currentUser = new BbMediaUser();
            currentUser.setNickName(KgUserInfo.getInstance().getNickName());
            currentUser.setUserIcon(KgUserInfo.getInstance().getUserIcon());
            currentUser.setUserId(KgUserInfo.getInstance().getUserId());
        } else {
            currentUser = null;
        }
    }


    @Override
    public boolean onBackPressed() {
        // Only the pushed page clears the follow cache on back; the method always returns false.
        if (!isRoot) {
            BaseSubCateBaseUIImplV2.FollowCacheManager.getInstance().clearAll();
        }
        return false;
    }

    /**
     * Set when unfollowing removes the follow tip; exposed through shouldReload.
     */
    public boolean needsReload = false;  //当前界面是否需要进行刷新

    public boolean shouldReload() {
        return needsReload;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A negative index is saved as 0; for example, -1 becomes 0, so a restore always gets a
        // valid first tab.
        outState.putInt(INDEX_KEY, currentIndex > 0 ? currentIndex : 0);
        // The follow count is saved only by pages that report showsFollowTip() as true, since
        // only they show the follow tip.
        if (showsFollowTip()) {
            outState.putInt(FOLLOW_USER_KEY, followCount >= 0 ? followCount : 0);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the loading tip, then posts to the category endpoint. The callback only stores
     * cateList and posts a message, so UI changes happen in handleMessageImpl.
     */
    public void requestData() {
        onRequestDataStart();

        NetGo.post(WebUrls.V1ApiPaths.recCateFollow).requestType(2).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> result) {
                JSONObject json = null;
                try {
                    // If the body is not valid JSON, the exception is only printed and json stays
                    // null when it is passed to the parser.
                    json = new JSONObject(result.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Category source "1" for the root page and "2" for the pushed page.
                cateList = CardFeedParser.parseCateList(json, isRoot ? String.valueOf(1) : String.valueOf(2));
                // An empty result is treated like a failure and leads to a retry tip instead of an
                // empty pager.
                if (CollectionUtil.empty(cateList)) {
                    mWorkerHandler.sendEmptyMessage(MSG_HIDE_TIP);
                } else {
                    mWorkerHandler.sendEmptyMessage(MSG_SHOW_TIP);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                mWorkerHandler.sendEmptyMessage(MSG_HIDE_TIP);
            }
        });
    }

    public void onRequestDataStart() {
        // The tip view exists only after initViews, and isAdded covers calls made after detach.
        if (tips != null && isAdded()) {
            tips.setTipType(Tips.TipType.LoadingTip);
        }
    }


    @Override
    public void setIOnSelectFollower(FollowPageView listener) {
        followerListener = listener;
    }

    /**
     * Success hides the tip and builds the tabs. Failure shows a retry tip, choosing the
     * no-network style when the device has no connection.
     */
    private void updateTipState(boolean success) {
        if (tips == null || !isAdded())
            return;

        if (success) { // 成功时直接 隐藏提示
            tips.setTipType(Tips.TipType.HideTip);
            updateTabs();
        } else { // 更新提示 ： 网络异常 或者 拉取失败
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) { // 网络异常
                tips.setTipType(Tips.TipType.NO_Net_Retry);
            } else {
                tips.setTipType(Tips.TipType.Retry);
            }
        }
    }

    @Override
    public boolean isRefreshData() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start of the stay interval that onPause reports.
        resumeTime = System.currentTimeMillis();

        //当前用户不存在，但已登录
        if (currentUser == null && KgUserInfo.getInstance().isActive()) {

            // A login happened while this page was away: the snapshot is taken and a reload is
            // requested.
            refreshCurrentUser();
            //需要加载数据
            needRefreshUser = true;
        } else if (currentUser != null && KgUserInfo.getInstance().isActive()) {
            //账号发生了切换
            if (TextUtils.equals(currentUser.getUserId(), KgUserInfo.getCurrentUserIdOrNone())) {
            } else {
                // The logged-in id differs from the snapshot, meaning the account changed, so the
                // snapshot is rebuilt and a reload is requested.
                refreshCurrentUser();
                //需要加载数据
                needRefreshUser = true;
            }
        } else if (currentUser != null && KgUserInfo.getInstance().isActive() == false) {
            // The user logged out, so the snapshot is dropped.
            currentUser = null;
        }

        if (needRefreshUser) {

            // Reset before notifying, so the next resume does not reload again unless something
            // changes.
            needRefreshUser = false;

            if (followerListener != null) {
                followerListener.onFollowedUses(null, false);
            }
        }
    }

    private void updateSearchVisibility() {
        // Remote switch that defaults to 1. Only the value 1 shows the search icon; for example, 0
        // or 2 hides it.
        int open = BoboConfig.getInstance().getInt("bobo.search.open", 1);
        if (open == 1) {//打开开关
            open = 1;
        } else {
            open = 0;
        }

        if (searchImage != null) {
            searchImage.setVisibility(open == 0 ? View.GONE : View.VISIBLE);
        }
    }


    //只是操作关注了
    @Override
    public void onFollowStateChanged(boolean isToFollow) {
        // A new follow only marks the page for a reload on the next resume.
        if (isToFollow) {
            needRefreshUser = true;
            return;
        }
        // Unfollowing clears the tip only if a count was shown. While the tab row is visible, the
        // pager gets back its bottom margin of the main tab height.
        if (followCount > 0) {//如果所有关注用户被取消，那么去掉顶部的快捷去关注页面
            if (followTipLayout.getVisibility() != View.GONE) {
                if (!isRootSingleCate()) {//显示tab栏的情况，才需要重新布局viewpager
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.bottomMargin = (int) getResources().getDimension(R.dimen.kg_main_tab_height);
                    lp.addRule(RelativeLayout.BELOW, R.id.line);
                    viewPager.setLayoutParams(lp);
                }
                followTipLayout.setVisibility(View.GONE);
            }
            followCount = 0;

            // Flags the page for a reload; callers read it through shouldReload.
            needsReload = true;
        }
    }


    /**
     * Runs on the main thread because it changes views. Only the root page tracks the count, and
     * failed subscribe results are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChannel(ChannelSubscribeEvent event) {
        if (!isRoot) { //非根界面不会显示这个提示
            return;
        }

        if (!event.isSuccess())
            return;

        if (event.isSubscribe()) {
            followCount += 1;
        } else {
            followCount -= 1;

        }

        // A positive count refreshes the tip. A zero or negative count hides it and clamps to 0;
        // for example, a count of 0 followed by an unsubscribe gives -1, which is reset to 0.
        if (followCount > 0) {
            updateFollowCount(followCount);
        } else {
            if (followTipLayout.getVisibility() != View.GONE) {
                followTipLayout.setVisibility(View.GONE);
            }
            followCount = 0;
        }
    }


    /**
     * Only shows or updates the tip, with the count inserted into HTML text; hiding at zero is
     * left to the callers.
     */
    private void updateFollowCount(int followCount) {
        if (followTipLayout == null || followTipText == null) {
            return;
        }
        if (followCount > 0) {
            if (followTipLayout.getVisibility() != View.VISIBLE) {
                followTipLayout.setVisibility(View.VISIBLE);
            }
            followTipText.setText(Html.fromHtml("已关注<font size='18px' color='#FD415F'>" + followCount + "</font>自频道"));
        }
    }


    /**
     * Returns true here, which makes onSaveInstanceState store the follow count and onDestroyView
     * clear the follow cache; the visitor subclass returns false.
     */
    public boolean showsFollowTip() {
        return true;
    }


    /**
     * Category of a selected page whose fragment did not exist yet when updateTabs ran.
     */
    public CateData pendingCate;   //等待更新的分类

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowPageEvent(FollowPageEvent event) {
        // Ignores events that arrive after this fragment is gone.
        if (!SafeMessageHandler.isOwnerAlive(this)) {
            return;
        }

        if (event.mSubCateBaseUI != null && pendingCate != null) {
            CateData cate = event.mSubCateBaseUI.getCateData();
            // Matches by channel id, then clears pendingCate so the deferred load runs only once.
            if (cate != null && TextUtils.equals(pendingCate.channelId, cate.channelId)) {
                event.mSubCateBaseUI.loadData(true);
                pendingCate = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases skin bindings on the root view, unregisters from the event bus, resets the
        // click tracker and, when the follow tip is shown, clears the follow cache.
        SkinManager.with(rootView).cleanAttrs(true);
        EventBus.getDefault().unregister(this);
        ClickTracker.getInstance().reset();
        if (showsFollowTip()) {
            BaseSubCateBaseUIImplV2.FollowCacheManager.getInstance().clearAll();//页面退出时，清除缓存
        }

        super.onDestroyView();
    }

    // 交给当前分类页执行下拉刷新
    @Override
    public boolean clickToPullDownRefresh() {
        // Passes the refresh to the visible page when it is a BaseSubCateBaseUIImplV2; returns
        // false when there are no tabs or no such page.
        if (pagerAdapter != null && !CollectionUtil.empty(cateList)) {
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem()); //分类作为 Tab
            if (fragment != null) {
                if (fragment instanceof BaseSubCateBaseUIImplV2) {
                    return ((BaseSubCateBaseUIImplV2) fragment).clickToPullDownRefresh();
                }
            }
        }
        return false;
    }

    @Override
    public Context getCtx() {
        return null;
    }

    @Override
    public void onSubscribeChannelResult(String name, boolean subscribeOrNot, boolean success, int errcode) {

    }

    @Override
    public void showTip(String str) {

    }

    @Override
    public void hideView() {
    }

    @Override
    public void onFetchedRecChannel(List<CardDataItemForMain> recChannelList) {

    }

    @Override
    public void onDisplayMineChannel(List<ChannelItem> items, boolean hasNextRequestData, boolean isRefreshHint) {

    }


    /**
     * Adapter that keeps each instantiated page in a position-keyed SparseArray. Parent callbacks
     * can reach the live child through it, and destroyItem removes the entry.
     */
    public class FollowPagerAdapter extends FragmentStatePagerAdapter {
        public List<CateData> cates = null;

        public SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<CateData> getCates() {
            return cates;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map limited to pages the pager still holds, so getFragmentAt returns null
            // for dropped positions.
            fragments.remove(position);
        }

        /**
         * Returns null for any position whose page is not currently instantiated.
         */
        public Fragment getFragmentAt(int index) {
            if (fragments.get(index) != null) {
                return fragments.get(index);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Zero when no category list is set, so the pager shows nothing.
            return cates == null ? 0 : cates.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a blank page that only knows the root flag; its category is set in
            // instantiateItem.
            return new BaseSubCateBaseUIImplV2().setSpecialType(isRoot);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cates.get(position).name;
        }

        public void setCates(List<CateData> cates) {
            this.cates = cates;
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            // The state adapter can return an existing or restored fragment without calling
            // getItem, so the category is set here to cover both paths.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof SubCateBaseUi) {
                SubCateBaseUi ui = (SubCateBaseUi) fragment;

                ui.setCateData(cates.get(position));
            }
            fragments.put(position, fragment);
            return fragment;
        }

        /**
         * setCates stores the caller's list by reference, so clearing here also empties the list
         * held in cateList.
         */
        public void releaseAll() {
            fragments.clear();
            if (cates != null) {
                cates.clear();
                cates = null;
            }
        }
    }


    /**
     * Variant with one fixed recommend category, no network category request and no follow tip. It
     * remembers the user id across restores to decide whether to reload.
     */
    public static class VisitorRecommendUserUI extends HomeRecommendUserUI {

        public String userId;  //用户id


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // The restored user id is compared with the current login: a missing or different id
            // forces a reload. Otherwise the follow cache decides whether the listed user ids need
            // refreshing.
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                String lastloginInUser = savedInstanceState.getString("user_id");
                if (lastloginInUser == null || !TextUtils.equals(lastloginInUser, KgUserInfo.getCurrentUserIdOrNone())) {
                    needRefreshUser = true;
                }
                if (needRefreshUser == false) {
                    needRefreshUser = FollowRepository.FollowCacheManager.getInstance().needsRefresh(HomeHasFollowFeed.Companion.getAllUserId());
                }
                userId = lastloginInUser;
            } else {
                // A fresh start records the current user for later saves.
                this.userId = KgUserInfo.getCurrentUserIdOrNone();
            }
        }

        @Override
        public void onPause() {
            isResumed = false;
            if (resumeTime != -1) {
                // Reports with type "1" and resets resumeTime first, so the parent onPause finds
                // -1 and does not report again with type "2".
                StatisticsReporter.getInstance().reportFollowTabView("1", System.currentTimeMillis() - resumeTime);
                resumeTime = -1;
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // If the page is not visible to the user, the interval just started is discarded, so
            // hidden time is never reported.
            if (getUserVisibleHint() == false) {
                resumeTime = -1;
            } else {
                setUserVisibleHint(true);
            }
        }

        @Override
        public void hideView() {
            // Ends the stay interval as if paused, then marks this page and its current child as
            // not visible.
            onPause();
            setUserVisibleHint(false);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Saved before super, so onCreate can compare it with the login after a restore.
            outState.putString("user_id", this.userId);
            super.onSaveInstanceState(outState);
        }

        @Override
        public void requestData() {
            //只有一个分类
            onRequestDataStart();

            // Builds one local "recommend" category (channel "0", source "1"). With a single
            // category, updateTabs hides the header on the root page or only the tab row
            // otherwise.
            cateList = new ArrayList<CateData>();

            CateData cateData = new CateData();
            cateData.index = 0;
            cateData.source = String.valueOf(1);
            cateData.channelId = "0";
            cateData.name = "推荐";
            cateData.url = WebUrls.VideoApiPaths.topicRecFollow;
            cateList.add(cateData);
            if (CollectionUtil.empty(cateList)) {
                mWorkerHandler.sendEmptyMessage(MSG_HIDE_TIP);
            } else {
                mWorkerHandler.sendEmptyMessage(MSG_SHOW_TIP);
            }
        }

        @Override
        public boolean showsFollowTip() {
            return false;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Runs after the parent has inflated and wired the views, so followTipLayout is set.
            // Its parent must be a RelativeLayout for the cast to succeed.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) followTipLayout.getLayoutParams();
            lp.bottomMargin = 0;
            followTipLayout.setLayoutParams(lp);
            return view;
        }
    }
}
