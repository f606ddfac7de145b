/*
 * Runs the home screen of channel feeds: a ViewPager of channel pages driven either by a
 * PagerSlidingTabStrip or, in debug mode, by three fixed text tabs, plus a float player, a channel
 * menu, a float action view and a banner that returns to a browser. onCreateView inflates and
 * binds the views once. onViewCreated runs channel migrations on ThreadPools and then posts
 * MSG_INIT_VIEWS, whose handler builds the content views, loads the cached channel list and asks
 * the server for a fresh one. Each source that yields a list posts MSG_DATA_LOADED, which replaces
 * pageDataList and rebuilds the pager in setupPages. currentSelect, pageDataList, pushMediaId and
 * pendingCateId carry state between these steps, the EventBus handlers and the lifecycle
 * callbacks. EventBus registration runs from onCreateView to onDestroyView.
 */
package app.dallavo;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ClientShowFragment;

import com.mirovex.v1.model.PageDataModel;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.FixedViewPager;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.card.view.KgCardShareImageView;
import com.kg.v1.eventbus.BasePageEvent;
import com.kg.v1.eventbus.CommentPageEvent;
import com.kg.v1.eventbus.FollowMoreEvent;
import com.kg.v1.eventbus.FollowViewBgEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.IndexPagerUpdateEvent;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.eventbus.PlayControlEvent;
import com.kg.v1.eventbus.PlayViewStatusChangedEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.eventbus.SchemePlayerBackEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.index.FeedTaskBannerView;
import com.kg.v1.index.NetworkTipsLayout;
import com.kg.v1.index.base.BasePageFragmentV3;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.OuterSquarePlayFragment;
import com.kg.v1.index.follow.HomeFollowFeedFragment;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.player.BbAudioDetailsFragment;
import com.kg.v1.redpacket.IndexActionView;
import com.kg.v1.redpacket.RedPacketFloatTipsLayout;
import com.kg.v1.share.ShareWay;
import com.kg.v1.view.BadgeView;
import com.kg.v1.view.IndexFloatActionView;
import com.kg.v1.view.IndexFloatTaskManager;
import com.kg.v1.view.search.SearchScrollerView;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import event.GenderSyncEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import app.layout.util.ThemeHelper;

import app.video.PlayerCallbackProxy;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import app.account.PlayerHelper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;

import app.db2.IndexCategoryModel;

import app.AppContext;
import app.PlaybackFlags;
import app.common.AppConfig;
import app.prefs.BoboConfig;
import app.channel3.ChannelProxy;
import app.cards.CardFeedParser;
import app.channel.ChannelCache;
import app.channel.IndexMenuFragment;
import app.activity.IndexCategoryResponse;
import app.device.util.FeedUiConfig;
import app.phone.PhoneReadPermissionManager;
import app.statistics.StatisticsReporter;
import app.follow.ChannelListView;
import ad.model.AdBean;
import event.AdolescentModeEvent;
import adolescent.AdolescentModeHelper;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import stats.StatsFacade;
import redpacket.RedPacketManager;
import app.api2.WebUrls;
import player.FloatPlayerController;
import tracker.ClickTracker;
import pager.ChannelPagerAdapter;
import app.feed.FloatAdManager;
import ui.ripple.config.RippleFactory;

/**
 * Acts as the Tips retry target and as a PageHost. Several PageHost methods are empty on purpose
 * and do nothing here.
 */
public class IndexPagerFragment extends ClientShowFragment implements Tips.TipListener, PageHost {
    public static final String LOG_TAG = "IndexPager";

    /**
     * Message codes passed through mWorkerHandler and handled by the matching case in
     * handleMessageImpl. Any other code reaches the default case and does nothing.
     */
    public static final int MSG_DATA_LOADED = 1;
    public static final int MSG_BROWSER_BANNER = 4;
    public static final int MSG_SHOW_TOP_BAR = 5;
    public static final int MSG_HIDE_TOP_BAR = 6;
    public static final int MSG_INIT_VIEWS = 7;

    /**
     * Static, so its value is shared by every instance. loadCategoriesFromCache sets it to true
     * for a normal load and to false when the load follows a menu re-sort.
     */
    public static boolean sNeedRemoteRefresh = true;
    /**
     * Index of the page shown first: 1 when AppConfig.shouldShowTip() is on, otherwise 0.
     * onCreateView computes it again, and the adolescent-mode handler overwrites it.
     */
    public int defaultSelect = AppConfig.shouldShowTip() ? 1 : 0;
    /**
     * Index into pageDataList of the selected page. It is saved in onSaveInstanceState. Callers
     * that look up a missing channel with indexOfCateId get -1000 back and replace it with
     * defaultSelect.
     */
    public int currentSelect;
    /**
     * Media id waiting to be inserted into a page. Every path that hands it to a page through
     * setInsertMediaId sets it back to null, so each id is delivered once.
     */
    public String pushMediaId = null;
    /**
     * True while a pushed media id waits for the page at index 1, set when setGroupId runs on
     * another page. It is cleared once the push is delivered after a rotation.
     */
    public boolean pendingRecommend = false;
    public ChannelPagerAdapter pagerAdapter;
    /**
     * Replaced by MSG_DATA_LOADED and by loadCategoriesFromConfig, and set to null in onDestroy.
     */
    public List<PageDataModel> pageDataList = new ArrayList<PageDataModel>();
    /**
     * Set to true once the cached list parses to at least one page. After that, the built-in
     * fallback never posts, and a server response is applied only if it differs from the cache or
     * is a re-sort.
     */
    public boolean hasNetworkData = false;

    public FixedViewPager mainViewPager;
    public PagerSlidingTabStrip tabStrip;
    public Tips tips;
    public View rootView;
    public View browserView;
    public ImageView searchButton;
    //search view
    public SearchScrollerView searchScrollerView;
    public View layoutTop;
    public BadgeView badgeView;
    //top tab menu btn
    public View tabMenuDot;
    public ImageView tabMenuButton;
    //index menu default is gone, only open the menu,set visible
    public FrameLayout menuWrapper;
    public AnimationDrawable menuOpenAnim;
    public AnimationDrawable menuCloseAnim;
    /**
     * Static, so onCreate resets it for every new instance. Only onIndexMenuStateChangeEvent flips
     * it, after the fragment transaction for MENU_STATE.
     */
    public static boolean isMenuOpen;
    public IndexMenuFragment indexMenuFragment;
    /**
     * Set to true when a tab is tapped while the menu is open, before that tap closes the menu.
     */
    public static boolean sTabClicked;
    public View commentFrameLayout;
    public LinearLayout liteTabsLayout;
    public TextView tabText1;
    public TextView tabText2;
    public TextView tabText3;
    //float red packet view
    public IndexFloatActionView floatActionView;
    public NetworkTipsLayout networkTipsLayout;
    //feed task red packet banner tips area
    public FeedTaskBannerView feedTaskBanner;
    // outer play view
    public FloatPlayerController outerPlayFragment;
    public View followMoreBgView;
    public IndexActionView indexActionView;

    /**
     * 音频模式可视化辅助器。
     */
    public BbAudioDetailsFragment audioDetailsFragment;
    /**
     * Tag of the float player child fragment. initFloatPlayFragment looks the fragment up by the
     * same literal so it can reuse an instance restored by the child FragmentManager.
     */
    public final String floatPlayFragmentTag = "float_play_fragment_impl";
    public final String audioDetailsFragmentTag = "audio_details_fragment_impl";

    /**
     * Set in onPause. onResume does its resume-only work only while this is true and then clears
     * it. onHiddenChanged also clears it when the fragment is shown.
     */
    public boolean mIsPaused;
    /**
     * Bundle key for currentSelect, used by onSaveInstanceState and onCreateView.
     */
    public String currentSelectKey = "saveCurrentSelect";
    public String pageModelDataKey = "savePageModelData";
    /**
     * True after a restore from a saved Bundle or after a menu update. While true, setupPages
     * keeps currentSelect instead of resetting it to defaultSelect, and pages load with
     * loadData(true).
     */
    public boolean isSavedState = false;
    /**
     * Id of the page that setupPages wanted to load before its fragment existed.
     * onBasePagePrepareOk loads that page when it reports ready and then clears this field.
     */
    public String pendingCateId;
    public String pendingTag = "";
    public String emptyText = "";
    public View searchLayout;
    /**
     * Whether the fragment counts as shown to the user. Only onHiddenChanged updates it.
     */
    public boolean isUserVisible = true;
    public int tabCount = 0;
    /**
     * Channel id from setTagName. The next setupPages consumes it and clears it when a page with
     * that id is found.
     */
    public String targetCateId = null;
    /**
     * Source URL for the back-to-browser banner. It is cleared whenever the banner takes the user
     * back or is closed.
     */
    public String schemeUrl = null;
    /**
     * Id of the last tapped or selected channel. The menu update path uses it to find the same
     * channel again after the list is reordered.
     */
    public String newMenuCateId = "";
    public String menuFragmentTag = "index_custom_menu_tag";
    public boolean moreTabVisible = false;
    public View moreTabView;
    public View layoutMenu;
    public ViewGroup tabsRoot;
    /**
     * Set once the first MSG_DATA_LOADED is handled. onResume shows the phone permission prompt
     * only after that.
     */
    public boolean hasLoadedPages = false;
    public boolean isPlayViewShowing = false;


    /**
     * Reuses a float player that the child FragmentManager restored under its tag, or creates an
     * OuterSquarePlayFragment. It then binds the player to the main pager so the player can follow
     * page scrolls. It must run before initViews, which passes outerPlayFragment to the pager
     * adapter.
     */
    private void initFloatPlayFragment() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (outerPlayFragment == null) {
            Fragment fragment = childFragmentManager.findFragmentByTag("float_play_fragment_impl");
            if (fragment instanceof FloatPlayerController) {
                outerPlayFragment = (FloatPlayerController) fragment;
            }
        }
        if (outerPlayFragment == null) {
            // 映射默认实现类
            outerPlayFragment = new OuterSquarePlayFragment();
        }
        // 绑定同步坐标与发生动画效果的触发及辅助view
        outerPlayFragment.bindOuterAnimCoordinationView(rootView.findViewById(R.id.main_viewpager));
        outerPlayFragment.setCurrentTab(1);
        outerPlayFragment.setUseInWhichPage(0);
        // 设置网络提示view监听
        networkTipsLayout.setFeedTopInnerViewListener(outerPlayFragment);
        feedTaskBanner.setCurrentPageSource(1, getActivity());
        feedTaskBanner.setFeedTopInnerViewListener(outerPlayFragment);

        // replace puts this player in the container in place of any fragment already there. The
        // tag stays the same, so the lookup above finds the player after recreation.
        ft.replace(R.id.kg_float_play_fragment_container, (Fragment) outerPlayFragment, "float_play_fragment_impl");
        // commitAllowingStateLoss does not throw when the state has already been saved. The change
        // can then be lost if the state is restored later.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDataChanged(String url, boolean show) {
        schemeUrl = url;
        if (show) {
            mWorkerHandler.sendEmptyMessageDelayed(MSG_BROWSER_BANNER, 50L);
        }
    }

    /**
     * Acts only when SyvaZoHelper.isBackKeyVendor accepts schemeUrl. The first call inflates the
     * ViewStub, reports a show and wires both buttons. Later calls only report again and make the
     * cached browserView visible.
     */
    private void showBrowserBanner() {
        if (SyvaZoHelper.isBackKeyVendor(schemeUrl)) {
            if (browserView == null) {
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.oppo_browser_view);
                // A ViewStub can be inflated only once and removes itself from the tree. That is
                // why browserView is kept. If the stub is missing while browserView is still null,
                // nothing is shown.
                if (stub != null) {
                    StatisticsReporter.getInstance().reportOppoShow(SyvaZoHelper.getVendorCode(schemeUrl));
                    browserView = stub.inflate();
                    browserView.setVisibility(View.VISIBLE);
                    TextView backTx = (TextView) browserView.findViewById(R.id.browser_back_tx);
                    String showTx;
                    // The pending button name from SyvaZoHelper is used only when the whole
                    // lower-cased URL equals this literal.
                    if ("vivo".equals(schemeUrl.toLowerCase())) {
                        showTx = SyvaZoHelper.pendingVivoBtnName;
                    } else {
                        showTx = getString(R.string.kg_v1_browser);
                    }
                    backTx.setText(showTx);
                    // Back button: reports a click with code "2", returns to the browser, hides
                    // the banner and clears both the URL and the pending button name, so later
                    // checks on schemeUrl fail.
                    backTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsReporter.getInstance().reportOppoClick("2", SyvaZoHelper.getVendorCode(schemeUrl));
                            SyvaZoHelper.backToBrowser(getActivity(), schemeUrl, false);
                            browserView.setVisibility(View.GONE);
                            schemeUrl = null;
                            SyvaZoHelper.pendingVivoBtnName = null;
                        }
                    });
                    View closeImgV = browserView.findViewById(R.id.browser_close_img);
                    // Close button: hides the banner and clears the same state as the back button,
                    // but neither navigates nor reports.
                    closeImgV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            browserView.setVisibility(View.GONE);
                            schemeUrl = null;
                            SyvaZoHelper.pendingVivoBtnName = null;
                        }
                    });
                }
            } else {
                StatisticsReporter.getInstance().reportOppoShow(SyvaZoHelper.getVendorCode(schemeUrl));
                browserView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void setTabIndex(int index) {

    }


    /**
     * Looks up the views that setupPages and the listeners need, then picks the tab mode. Debug
     * mode uses the three text tabs and hides the search bar. Otherwise it uses the tab strip with
     * search, and the search may be hidden by config. It needs rootView, and it needs
     * outerPlayFragment for the adapter.
     */
    private void initViews() {
        mainViewPager = (FixedViewPager) rootView.findViewById(R.id.main_viewpager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.main_tabs);
        liteTabsLayout = (LinearLayout) rootView.findViewById(R.id.tabs_for_lite_ll);
        tabText1 = (TextView) rootView.findViewById(R.id.tab_text_1);
        tabText2 = (TextView) rootView.findViewById(R.id.tab_text_2);
        tabText3 = (TextView) rootView.findViewById(R.id.tab_text_3);
        searchButton = (ImageView) rootView.findViewById(R.id.index_search);
        floatActionView = (IndexFloatActionView) rootView.findViewById(R.id.small_red_packet_view);

        // Leaves room under the pager equal to the main tab height plus one pixel.
        setViewPagerBottomMargin(true);
        searchLayout = rootView.findViewById(R.id.search_layout);
        if (ChannelProxy.getInstance().isDebugMode()) {
            setupTabTextListeners();
            liteTabsLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            setupTabStripListeners();
            liteTabsLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            hideSearchIfNeeded();
        }
        updateFloatActionView();

        // Keeps one page on each side of the current page alive, so neighbours are kept in memory
        // while distant pages may be destroyed.
        mainViewPager.setOffscreenPageLimit(1);
        // The adapter is created here with the float player. setupPages creates it again only if
        // it is still null.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFloatPlayer(outerPlayFragment);
        if (tabStrip != null) {
            // Left-aligns the strip's tab buttons and centres them vertically.
            RadioGroup radioGroup = tabStrip.radioGroup;
            if (radioGroup != null) {
                radioGroup.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Wires the tab-strip mode: a search button that opens the search scheme, skin attributes so
     * theme switches repaint these views, a tab click handler and a page-change listener attached
     * through the strip.
     */
    private void setupTabStripListeners() {

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.getInstance().reset();
                PlayerCallbackProxy.getInstance().openScheme(getActivity(), "1");
            }
        });
        // The ripple color 0x0C000000 is black with alpha 12 of 255, about 5 percent, drawn over a
        // solid white background.
        RippleFactory.apply(searchButton, 0x0C000000, new ColorDrawable(Color.parseColor("#FFFFFF")), searchButton.getScaleType());
        searchButton.requestLayout();
        tabStrip.setTypeface((Typeface) null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        // Each SkinManager call records which resource feeds which view attribute, so a later skin
        // change can repaint that view.
        SkinManager.with(rootView.findViewById(R.id.page_background)).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        SkinManager.with(searchButton).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).addViewAttrs("src", R.mipmap.poly_v2_home_search_dmodel).applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.index_search_foil)).setViewAttrs("background", R.drawable.poly_v2_home_search_foil_bg_dmodel).applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.line)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.tab_menu_btn)).setViewAttrs("src", R.mipmap.kg_index_tab_menu_dmodel).applySkin(false);
        SkinManager.with(rootView.findViewById(R.id.network_status_inf_bar)).
                setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 15));
        // Tapping the tab that is already selected refreshes that page through checkPlayable and
        // reports the refresh. A tap while the menu is open also closes the menu. Every tap
        // records the channel id in newMenuCateId.
        tabStrip.setTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(final int clickTabPosition) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "tabStrip onClick currentSelect = " + currentSelect + " ,clickTabPosition = " +
                            clickTabPosition);
                }

                // With an empty list there is no channel to refresh or record.
                if (pageDataList != null && pageDataList.size() == 0) return;
                // 如果当前处于同一TAB位置，则下拉刷新
                PageDataModel pageDataModel = getPageDataModel();
                if (currentSelect == clickTabPosition && pageDataModel != null) {
                    StatisticsReporter.getInstance().sourceTag = pageDataModel.id;
                    checkPlayable(true, false);
                    StatisticsReporter.getInstance().reportRefreshHomeTopTab(pageDataModel.id, 1);
                }
                if (isMenuOpen) {
                    sTabClicked = true;
                    postMenuStateFromTap();
                }
                // A position past the end maps to the last channel. For example, with 5 channels a
                // tap at position 7 records the id at index 4.
                if (clickTabPosition >= pageDataList.size()) {
                    // 点击位置超出频道列表时，取最后一个频道
                    newMenuCateId = pageDataList.get(pageDataList.size() - 1).id;
                } else {
                    newMenuCateId = pageDataList.get(clickTabPosition).id;
                }
                if (!TextUtils.isEmpty(newMenuCateId)) {
                    StatisticsReporter.getInstance().reportChannelTabClick(newMenuCateId);
                }
            }
        });
        // Set through the strip so that the strip also tracks pager scrolling.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 主播放fragment位置随viewpager滑动而发生变化
                if (PlayerHelper.isSupportedNow() && outerPlayFragment != null) {
                    outerPlayFragment.syncLocation();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageDataList == null || pageDataList.size() == 0) {
                    return;
                }
                Fragment old_pagerFragment = pagerAdapter.getFragment(currentSelect);
                if (old_pagerFragment instanceof HomeFollowFeedFragment) {
                    ((HomeFollowFeedFragment) old_pagerFragment).hideView();
                }
                currentSelect = position;
                setTabSelected(currentSelect);
                // The pager can report a position past the end of the list. For example, with 3
                // channels position 3 becomes index 2 before any list access.
                if (currentSelect >= pageDataList.size()) {
                    currentSelect = pageDataList.size() - 1;
                }
                newMenuCateId = pageDataList.get(currentSelect).id;

                Fragment pagerFragment = pagerAdapter.getFragment(currentSelect);
                // The old page stops playing after the new one is looked up and before the new one
                // loads, so two pages never play at once here.
                if (old_pagerFragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) old_pagerFragment).safeStopPlay(1);

                }

                if (pagerFragment instanceof IBasePageFragment) {
                    if (pagerFragment instanceof HomeFollowFeedFragment) {
                        ((HomeFollowFeedFragment) pagerFragment).showUI();
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(LOG_TAG, "onPageSelected pushMediaId = " + pushMediaId);
                    }

                    ((IBasePageFragment) pagerFragment).loadData(isSavedState);
                    ((IBasePageFragment) pagerFragment).setInsertMediaId(pushMediaId, !pendingRecommend);
                    pushMediaId = null;
                }

                // Visibility is re-checked only once the float view holds a tag, meaning something
                // has been shown in it.
                if (floatActionView != null && floatActionView.getTag() != null) {
                    floatActionView.setVisibility(canShowFloatView() ? View.VISIBLE : View.GONE);
                }

                DebugLog.i(LOG_TAG, "onPageSelected currentSelect = " + currentSelect);

                PageDataModel pageDataModel = getPageDataModel();
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().sourceTag = pageDataModel.id;
                    // Entering the follow page clears this user's persisted follow red-dot flag
                    // and removes the badge, so refreshData will not draw the badge again for this
                    // state.
                    if (TextUtils.equals(StatisticsReporter.getInstance().sourceTag, HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID)) {
                        if (badgeView != null) {
                            ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowHasRed", false);
                            badgeView.unbind();
                            badgeView = null;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Debug-mode tabs. Each text tab sets currentSelect and moves the pager. ViewPager dispatches
     * onPageSelected only when the item actually changes, so tapping the current tab just sets the
     * same index again.
     */
    private void setupTabTextListeners() {
        tabText1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSelect = 0;
                mainViewPager.setCurrentItem(currentSelect);
            }
        });
        tabText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSelect = 1;
                mainViewPager.setCurrentItem(currentSelect);
            }
        });
        tabText3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSelect = 2;
                mainViewPager.setCurrentItem(currentSelect);
            }
        });

        // In this mode there is no tab strip, so the listener is added to the pager itself. Its
        // onPageSelected follows the same steps as the tab-strip version.
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 主播放fragment位置随viewpager滑动而发生变化
                if (PlayerHelper.isSupportedNow() && outerPlayFragment != null) {
                    outerPlayFragment.syncLocation();
                }
            }

            @Override
            public void onPageSelected(int position) {

                if (pageDataList == null || pageDataList.size() == 0) {
                    return;
                }
                Fragment old_pagerFragment = pagerAdapter.getFragment(currentSelect);
                if (old_pagerFragment instanceof HomeFollowFeedFragment) {
                    ((HomeFollowFeedFragment) old_pagerFragment).hideView();
                }
                currentSelect = position;
                setTabSelected(currentSelect);
                // Same clamp as the tab-strip path: with 3 channels, position 3 becomes index 2.
                if (currentSelect >= pageDataList.size()) {
                    currentSelect = pageDataList.size() - 1;
                }
                newMenuCateId = pageDataList.get(currentSelect).id;
                Fragment pagerFragment = pagerAdapter.getFragment(currentSelect);
                if (old_pagerFragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) old_pagerFragment).safeStopPlay(1);
                }
                if (pagerFragment instanceof IBasePageFragment) {
                    if (pagerFragment instanceof HomeFollowFeedFragment) {
                        ((HomeFollowFeedFragment) pagerFragment).showUI();
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(LOG_TAG, "onPageSelected pushMediaId = " + pushMediaId);
                    }
                    ((IBasePageFragment) pagerFragment).loadData(isSavedState);
                    ((IBasePageFragment) pagerFragment).setInsertMediaId(pushMediaId, !pendingRecommend);
                    pushMediaId = null;
                }

                if (floatActionView != null && floatActionView.getTag() != null) {
                    floatActionView.setVisibility(canShowFloatView() ? View.VISIBLE : View.GONE);
                }
                DebugLog.i(LOG_TAG, "onPageSelected currentSelect = " + currentSelect);

                PageDataModel pageDataModel = getPageDataModel();
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().sourceTag = pageDataModel.id;
                    if (TextUtils.equals(StatisticsReporter.getInstance().sourceTag, HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID)) {
                        if (badgeView != null) {
                            ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowHasRed", false);
                            badgeView.unbind();
                            badgeView = null;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    /**
     * Checks each blocking rule in turn and returns false at the first match. The rules are:
     * ClickTracker state 2, PlaybackFlags.floatDisabled, adolescent mode, the follow feed selected
     * at index 0, or the selected page having id "262". With no adapter or no pages, none of the
     * page checks runs and the result is true.
     */
    private boolean canShowFloatView() {
        if (ClickTracker.getInstance().getState(0) == 2) {
            return false;
        }
        if (PlaybackFlags.floatDisabled) {
            return false;
        }
        if (AdolescentModeHelper.getInstance().isActive()) {
            return false;
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            // Uses currentSelect, not the pager's current item, to pick the page.
            Fragment pagerFragment = pagerAdapter.getFragment(getSelectedIndex());

            if (pagerFragment != null && pagerFragment instanceof HomeFollowFeedFragment && getSelectedIndex() == 0) {
                return false;
            }
            if (pagerFragment != null && pagerFragment instanceof BasePageFragmentV3) {
                if (((BasePageFragmentV3) pagerFragment).pageDataModel != null) {
                    if (TextUtils.equals(((BasePageFragmentV3) pagerFragment).pageDataModel.id, "262")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public PageDataModel getPageDataModel() {
        if (pagerAdapter == null)
            return null;
        List<PageDataModel> modelList = pagerAdapter.getPageList();
        int position = mainViewPager.getCurrentItem();
        return modelList != null && modelList.size() > position ? modelList.get(position) : null;
    }

    /**
     * The search button stays unless config "bobo.search.open" is not 1 (default 1) or debug mode
     * is on. When it goes, the tab strip's right margin becomes margin_42 and the menu block gets
     * a negative margin_6, which pulls it right into the freed space.
     */
    private void hideSearchIfNeeded() {
        boolean searchSwitch = BoboConfig.getInstance().getInt("bobo.search.open", 1) == 1;
        if (!searchSwitch || ChannelProxy.getInstance().isDebugMode()) {
            searchButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
            tabsParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_42);
            tabStrip.setLayoutParams(tabsParams);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutMenu.getLayoutParams();
            layoutParams.rightMargin = -(int) getResources().getDimension(R.dimen.margin_6);
            layoutMenu.setLayoutParams(layoutParams);
        }
    }

    /**
     * update float red packet bag view
     */
    private void updateFloatActionView() {
        showFloatActionView(-1);
    }

    @Override
    public void stopMainFragmentPlay(int type) {
        if (pagerAdapter != null && pagerAdapter.getCount() > currentSelect) {
            Fragment fragment = pagerAdapter.getFragment(currentSelect);
            if (fragment != null && fragment instanceof IBasePageFragment) {
                ((IBasePageFragment) fragment).safeStopPlay(type);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (searchScrollerView != null)
            searchScrollerView.setPaused(hidden);
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "----> onHiddenChanged hidden = " + hidden + " ,mIsUserVisible = " + isUserVisible);
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > currentSelect && currentSelect >= 0) {
            Fragment fragment = pagerAdapter.getFragment(currentSelect);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
        // Counts as an ad float view only when the view's tag is an AdBean and the player proxy is
        // active. onPause and onResume compute the same flag.
        boolean isAdFloatViewShowing = false;
        if (floatActionView != null) {
            isAdFloatViewShowing = (floatActionView.getTag() instanceof AdBean)
                    && PlayerCallbackProxy.getInstance().isActive();
        }
        FloatAdManager.getInstance().onHiddenChanged(hidden, isAdFloatViewShowing);
        IndexFloatTaskManager.Companion.getInstance().onHiddenChanged(hidden, floatActionView);
        // "index_page_show" is sent only when isUserVisible was already true on entry. For
        // example, hide sets it to false, so the next show skips the event and then sets it back
        // to true.
        if (hidden) {
            isUserVisible = !hidden;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "----> onHiddenChanged INDEX_PAGE_SHOW ");
            }
            if (isUserVisible) {
                StatisticsReporter.sendEvent("index_page_show");
            }
            mIsPaused = false;
            isUserVisible = !hidden;
        }
        if (indexActionView != null) {
            indexActionView.onHiddenChanged(hidden, false);
        }
    }

    @Override
    public void onRequestRetry() {
        requestCategories(false);
    }

    @Override
    public void onRequestJump() {

    }

    public int getSelectedIndex() {
        return currentSelect;
    }

    @Override
    public void setUseInWhichPage(int index) {

    }

    /**
     * Adolescent mode hides the search layout and lets the tab strip reach the right edge.
     * Otherwise the search layout shows and the strip keeps a margin_42 gap for it.
     */
    public void updateRightMargin() {
        if (AdolescentModeHelper.getInstance().isActive()) {
            if (searchLayout != null)
                searchLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
            tabsParams.rightMargin = 0;
            tabStrip.setLayoutParams(tabsParams);
        } else {
            if (searchLayout != null)
                searchLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
            tabsParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_42);
            tabStrip.setLayoutParams(tabsParams);
        }
    }

    @Override
    public void onShowUI() {
        ViewPager viewPager = mainViewPager;
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            if (pagerAdapter != null && pagerAdapter.getCount() > position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null && fragment instanceof HomeFollowFeedFragment) {
                    ((HomeFollowFeedFragment) fragment).showUI();
                }
            }
        }
        showFloatActionView(1);
    }


    @Override
    public void refreshData() {
        if (AppConfig.shouldShowTip() && getSelectedIndex() != 0
                && (ConfigManager.getInstance().getInt("kg_message_count", 0) > 0
                || ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowHasRed", false))) {
            if (tabStrip != null && getActivity() != null)
                try {
                    View view = tabStrip.getTabView(0);
                    if (badgeView != null) {
                        badgeView.unbind();
                        badgeView = null;
                    }
                    if (view != null && (view instanceof TextView || view instanceof FrameLayout)) {
                        badgeView = new BadgeView(getActivity()).setSize(6, 6).setTextSize(0)
                                .setBadgeColor(Color.parseColor("#FF5655"))
                                .setBadgeGravity(53, UIUtils.dipToPx(AppContext.getContext(), 6))
                                .setBadgeShape(1);
                        int padding = tabStrip.getTabPadding();
                        badgeView.bindTarget(view, padding, padding);
                    }
                } catch (Throwable e) { }
        } else if (getSelectedIndex() != 0
                && !(ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowHasRed", false)
                || ConfigManager.getInstance().getInt("kg_message_count", 0) > 0)) {
            if (badgeView != null) {
                badgeView.unbind();
                badgeView = null;
            }
        }
    }

    /**
     * Runs from MSG_INIT_VIEWS after the background migrations. The float player must exist before
     * initViews hands it to the adapter. The cached list is requested before the server list, and
     * either may post MSG_DATA_LOADED first.
     */
    private void setupContentViews() {
        tips = (Tips) rootView.findViewById(R.id.main_tips);
        tips.setTipCallback(this);
        tips.setStyle(true);
        initFloatPlayFragment();
        initViews();
        loadCategoriesFromCache(false);
        requestCategories(false);
        showBrowserBanner();
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "----> onCreateView INDEX_PAGE_SHOW");
        }
        StatisticsReporter.sendEvent("index_page_show");
        if (null == layoutTop)
            layoutTop = rootView.findViewById(R.id.layout_top);
        ThemeHelper.applyBackgroundColor(layoutTop);
        updateRightMargin();
    }

    // 固定的三个频道
    private void setupLitePages() {
        PageDataModel recommendModel = new PageDataModel();
        recommendModel.id = "261";
        recommendModel.name = "推荐";
        recommendModel.setUrl(WebUrls.VideoApiPaths.recommendIndex);
        PageDataModel videoModel = new PageDataModel();
        videoModel.id = "266";
        videoModel.name = "视频";
        videoModel.setUrl(WebUrls.VideoApiPaths.recommendIndex);
        PageDataModel articleModel = new PageDataModel();
        articleModel.id = "265";
        articleModel.name = "图文";
        articleModel.setUrl(WebUrls.VideoApiPaths.recommendIndex);
        pageDataList.add(recommendModel);
        pageDataList.add(videoModel);
        pageDataList.add(articleModel);
        tips.showTip(Tips.TipType.HideTip);
        if (getActivity() != null) {
            PhoneReadPermissionManager.getInstance().show(getActivity());
        }
        setupPages(false);
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (!isAdded())
            return;
        switch (msg.what) {
            case MSG_DATA_LOADED: {
                tips.showTip(Tips.TipType.HideTip);
                // The list is replaced only when msg.obj is a List. Otherwise the current list
                // stays and setupPages runs on it, returning early if it is empty.
                if (msg.obj != null && msg.obj instanceof List) {
                    pageDataList.clear();
                    pageDataList.addAll((List<PageDataModel>) msg.obj);
                }
                hasLoadedPages = true;
                PhoneReadPermissionManager.getInstance().show(getActivity());
                // scroll set to true makes setupPages finish with a pull-down refresh through
                // checkPlayable.
                setupPages(true);
            }
            break;
            case MSG_BROWSER_BANNER:
                showBrowserBanner();
                break;
            case MSG_SHOW_TOP_BAR:
                if (tabMenuDot != null) {
                    tabMenuDot.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_HIDE_TOP_BAR:
                if (tabMenuDot != null) {
                    tabMenuDot.setVisibility(View.GONE);
                }
                break;
            case MSG_INIT_VIEWS:
                setupContentViews();
                break;
            default:
                break;
        }
        if (msg.what == MSG_DATA_LOADED) {
            // 数据加载完成，重置统计数据
            StatsFacade.reset();
        }
    }

    @Override
    public void handleSkinChange() {
        int position = mainViewPager.getCurrentItem();
        if (pagerAdapter != null && pagerAdapter.getCount() > position) {
            Fragment fragment = pagerAdapter.getFragment(position);
            if (fragment instanceof HomeFollowFeedFragment) {
                ((HomeFollowFeedFragment) fragment).handleSkinChange();
            }
        }
    }

    /**
     * 请求categories数据
     */
    private void requestCategories(final boolean fromReSort) {
        String url = WebUrls.VideoApiPaths.categoryListV3;
        PostRequest request = NetGo.post(url);
        if (!AdolescentModeHelper.getInstance().isActive()) {
            IndexCategoryResponse oldChannel = IndexCategoryResponse.loadCache();
            JSONArray top = new JSONArray();
            JSONArray hidden = new JSONArray();

            if (oldChannel != null) {
                if (oldChannel.getData() != null) {
                    top = itemsToJson(oldChannel.getData().getTop());
                }
                if (oldChannel.getData() != null) {
                    hidden = itemsToJson(oldChannel.getData().getHide());
                }
            }
            request.addParams("top", top);
            request.addParams("hide", hidden);
        }
        request.addParams("youngModel", AdolescentModeHelper.getInstance().isActive() ? "1" : "0");
        request.submitType("application/json; charset=utf-8");
        request.requestType(0);
        request.enqueue(new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                if (!hasNetworkData)
                    loadBuiltInCategories();
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                String rawCategories = response.getBody();
                // If the body is not valid JSON, object stays null and is passed to parseTopPages
                // as null.
                JSONObject object = null;
                try {
                    object = new JSONObject(rawCategories);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<PageDataModel> pageDataModels = CardFeedParser.parseTopPages(object);
                if (pageDataModels != null && !pageDataModels.isEmpty()) {
                    boolean changed = fromReSort;
                    if (!AdolescentModeHelper.getInstance().isActive()) {
                        IndexCategoryResponse oldChannel = IndexCategoryResponse.loadCache();
                        // The cached response is loaded before and after
                        // ChannelCache.markNewChannels, and the two are compared. The result of
                        // markNewChannels decides whether the new-channel dot on the menu button
                        // is shown or hidden.
                        boolean hasNewChannel = ChannelCache.markNewChannels(object);
                        if (hasNewChannel) {
                            mWorkerHandler.sendEmptyMessage(MSG_SHOW_TOP_BAR);
                        } else {
                            mWorkerHandler.sendEmptyMessage(MSG_HIDE_TOP_BAR);
                        }
                        IndexCategoryResponse newChannel = IndexCategoryResponse.loadCache();
                        changed = isCategoryChanged(oldChannel, newChannel);
                    } else {
                        // In adolescent mode the raw response is stored under its own key, which
                        // loadCategoriesFromCache reads on the next load. changed keeps the value
                        // of fromReSort.
                        AppPreferences.getInstance().putString("KgIndexCateAdolescent", object.toString());
                    }
                    // Example: with a cache already loaded, an unchanged response and no re-sort,
                    // nothing is posted and the pager keeps its pages.
                    if (!hasNetworkData || changed || fromReSort) {
                        Message msg = new Message();
                        msg.arg1 = fromReSort ? 1 : 0;
                        msg.obj = pageDataModels;
                        msg.what = MSG_DATA_LOADED;
                        mWorkerHandler.sendMessage(msg);
                    }
                } else if (!hasNetworkData) {
                    loadBuiltInCategories();
                }
            }
        });
    }

    /**
     * Runs on ThreadPools. It reads the adolescent or the normal cached response, each with a
     * built-in JSON default. Content that parses to pages marks hasNetworkData and posts
     * MSG_DATA_LOADED. Content that parses to no pages posts nothing. A JSON error clears
     * hasNetworkData.
     */
    private void loadCategoriesFromCache(final boolean fromResort) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                sNeedRemoteRefresh = !fromResort;
                String content;
                if (AdolescentModeHelper.getInstance().isActive()) {
                    content = AppPreferences.getInstance().getString("KgIndexCateAdolescent", "\n" +
                            "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},{\"id\":101,\"name\":\"音乐\",\"edit\":true},{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":113,\"name\":\"美女\",\"edit\":true},{\"id\":201,\"name\":\"长片\",\"edit\":true},{\"id\":104,\"name\":\"小品\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true},{\"id\":255,\"name\":\"达人\",\"edit\":true},{\"id\":203,\"name\":\"综艺\",\"edit\":true},{\"id\":256,\"name\":\"农趣\",\"edit\":true},{\"id\":102,\"name\":\"游戏\",\"edit\":true},{\"id\":110,\"name\":\"开眼\",\"edit\":true},{\"id\":204,\"name\":\"军事\",\"edit\":true},{\"id\":205,\"name\":\"野生\",\"edit\":true},{\"id\":116,\"name\":\"广场舞\",\"edit\":true},{\"id\":111,\"name\":\"萌趣\",\"edit\":true},{\"id\":200,\"name\":\"热点\",\"edit\":true},{\"id\":108,\"name\":\"娱乐\",\"edit\":true},{\"id\":115,\"name\":\"时尚\",\"edit\":true},{\"id\":114,\"name\":\"汽车\",\"edit\":true},{\"id\":105,\"name\":\"运动\",\"edit\":true},{\"id\":117,\"name\":\"财富\",\"edit\":true},{\"id\":251,\"name\":\"情感\",\"edit\":true},{\"id\":259,\"name\":\"健康\",\"edit\":true},{\"id\":9999,\"name\":\"看了又看\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
                } else {
                    content = AppPreferences.getInstance().getString("KgIndexCateNew", "\n" +
                            "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},{\"id\":101,\"name\":\"音乐\",\"edit\":true},{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":113,\"name\":\"美女\",\"edit\":true},{\"id\":201,\"name\":\"长片\",\"edit\":true},{\"id\":104,\"name\":\"小品\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true},{\"id\":255,\"name\":\"达人\",\"edit\":true},{\"id\":203,\"name\":\"综艺\",\"edit\":true},{\"id\":256,\"name\":\"农趣\",\"edit\":true},{\"id\":102,\"name\":\"游戏\",\"edit\":true},{\"id\":110,\"name\":\"开眼\",\"edit\":true},{\"id\":204,\"name\":\"军事\",\"edit\":true},{\"id\":205,\"name\":\"野生\",\"edit\":true},{\"id\":116,\"name\":\"广场舞\",\"edit\":true},{\"id\":111,\"name\":\"萌趣\",\"edit\":true},{\"id\":200,\"name\":\"热点\",\"edit\":true},{\"id\":108,\"name\":\"娱乐\",\"edit\":true},{\"id\":115,\"name\":\"时尚\",\"edit\":true},{\"id\":114,\"name\":\"汽车\",\"edit\":true},{\"id\":105,\"name\":\"运动\",\"edit\":true},{\"id\":117,\"name\":\"财富\",\"edit\":true},{\"id\":251,\"name\":\"情感\",\"edit\":true},{\"id\":259,\"name\":\"健康\",\"edit\":true},{\"id\":9999,\"name\":\"看了又看\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "requestVideoList cache = " + content);
                }
                // Empty stored content falls back to the built-in list.
                if (TextUtils.isEmpty(content)) {
                    loadBuiltInCategories();
                } else {
                    try {
                        JSONObject object = new JSONObject(content);
                        List<PageDataModel> pageDataModels = CardFeedParser.parseTopPages(object);
                        if (pageDataModels == null || pageDataModels.isEmpty()) {
                            return;
                        }
                        // The flag is set from cached data, not only from a server reply. This
                        // stops loadBuiltInCategories from overwriting the cached list.
                        hasNetworkData = true;
                        Message msg = new Message();
                        msg.obj = pageDataModels;
                        msg.what = MSG_DATA_LOADED;
                        mWorkerHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        hasNetworkData = false;
                    }
                }
            }
        });
    }

    // 接口无数据的时候，用本地数据顶上
    private void loadBuiltInCategories() {
        try {
            JSONObject object = new JSONObject("\n" +
                    "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},{\"id\":101,\"name\":\"音乐\",\"edit\":true},{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":113,\"name\":\"美女\",\"edit\":true},{\"id\":201,\"name\":\"长片\",\"edit\":true},{\"id\":104,\"name\":\"小品\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true},{\"id\":255,\"name\":\"达人\",\"edit\":true},{\"id\":203,\"name\":\"综艺\",\"edit\":true},{\"id\":256,\"name\":\"农趣\",\"edit\":true},{\"id\":102,\"name\":\"游戏\",\"edit\":true},{\"id\":110,\"name\":\"开眼\",\"edit\":true},{\"id\":204,\"name\":\"军事\",\"edit\":true},{\"id\":205,\"name\":\"野生\",\"edit\":true},{\"id\":116,\"name\":\"广场舞\",\"edit\":true},{\"id\":111,\"name\":\"萌趣\",\"edit\":true},{\"id\":200,\"name\":\"热点\",\"edit\":true},{\"id\":108,\"name\":\"娱乐\",\"edit\":true},{\"id\":115,\"name\":\"时尚\",\"edit\":true},{\"id\":114,\"name\":\"汽车\",\"edit\":true},{\"id\":105,\"name\":\"运动\",\"edit\":true},{\"id\":117,\"name\":\"财富\",\"edit\":true},{\"id\":251,\"name\":\"情感\",\"edit\":true},{\"id\":259,\"name\":\"健康\",\"edit\":true},{\"id\":9999,\"name\":\"看了又看\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
            List<PageDataModel> pageDataModels = CardFeedParser.parseTopPages(object);
            if (!hasNetworkData) {
                Message msg = new Message();
                msg.obj = pageDataModels;
                msg.what = MSG_DATA_LOADED;
                mWorkerHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * setup viewpagers after data loaded
     *
     * @param scroll
     */
    private void setupPages(boolean scroll) {
        List<PageDataModel> modelList = pageDataList;
        if (modelList == null || modelList.isEmpty()) {
            return;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
            pagerAdapter.setFloatPlayer(outerPlayFragment);
        }

        pagerAdapter.setData(pageDataList);

        // The adapter is attached only once. Later calls update it through setData and
        // notifyDataSetChanged.
        if (mainViewPager != null && mainViewPager.getAdapter() == null) {
            mainViewPager.setAdapter(pagerAdapter);
        }

        if (mainViewPager != null) {
            // Debug mode reads names from indexes 0 to 2, so it needs at least three channels.
            if (ChannelProxy.getInstance().isDebugMode()) {
                tabText1.setText(pageDataList.get(0).name);
                tabText2.setText(pageDataList.get(1).name);
                tabText3.setText(pageDataList.get(2).name);
                tabText1.setSelected(true);
            } else {
                tabStrip.setViewPager(mainViewPager);
            }
        }
        DebugLog.e("onIndexPagerUpdateEvent", " pageDataList=" + pageDataList);
        if (currentSelect == 0 && AppConfig.shouldShowTip()) {
            pagerAdapter.setStartAtFirst(true);
        }
        pagerAdapter.notifyDataSetChanged();
        if (DebugLog.isDebug()) {
            DebugLog.i(LOG_TAG, "initPage isSavedInstanceState = " + isSavedState);
        }
        // A fresh start resets to defaultSelect. A restored or menu-updated screen keeps
        // currentSelect.
        if (!isSavedState) {
            currentSelect = defaultSelect;
        }
        // Example: with ids [257, 261, 106] and targetCateId "106", currentSelect becomes 2 and
        // the target is cleared. If the id is not found, currentSelect stays as it is and the
        // target is kept for the next call.
        if (!TextUtils.isEmpty(targetCateId)) {
            int tempSelect = 0;
            for (PageDataModel dataModel : pageDataList) {
                if (targetCateId.equals(dataModel.id)) {
                    currentSelect = tempSelect;
                    targetCateId = null;
                    break;
                }
                tempSelect++;
            }
        }

        if (mainViewPager != null) {
            int currentPosition = mainViewPager.getCurrentItem();
            // The pager moves only when it is not already there, and the statistics tag follows
            // the move.
            if (currentPosition != currentSelect && currentSelect != -1) {
                mainViewPager.setCurrentItem(currentSelect);
                PageDataModel pageDataModel = getPageDataModel();
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().sourceTag = pageDataModel.id;
                }
            }
        }

        // The restored and fresh blocks differ only in the flag passed to loadData. When the
        // fragment does not exist yet, the page is loaded later by onBasePagePrepareOk through
        // pendingCateId.
        if (!isSavedState) {
            Fragment fragment = pagerAdapter.getFragment(currentSelect);
            if (fragment != null) {
                if (fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).loadData(false);
                }
            } else {
                // An index past the end falls back to 0. For example, with 2 channels and
                // currentSelect 3, pendingCateId becomes the first channel's id.
                if (pageDataList.size() <= currentSelect) {
                    currentSelect = 0;
                }
                PageDataModel key = pageDataList.get(currentSelect);
                pendingCateId = key.id;
            }
        }

        if (isSavedState) {
            Fragment fragment = pagerAdapter.getFragment(currentSelect);
            if (fragment != null) {
                if (fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).loadData(true);
                }
            } else {
                if (pageDataList.size() <= currentSelect) {
                    currentSelect = 0;
                }
                PageDataModel key = pageDataList.get(currentSelect);
                pendingCateId = key.id;
            }
        }
        refreshData();
        if (scroll) {
            checkPlayable(true, false);
        }
    }

    /**
     * set view pager bottom to margin
     *
     * @param add when input is true, then set margin bottom, otherwise set margin = 0
     */
    private void setViewPagerBottomMargin(final boolean add) {
        ViewGroup.MarginLayoutParams paramsVp = (ViewGroup.MarginLayoutParams) mainViewPager.getLayoutParams();
        if (add) {
            paramsVp.bottomMargin = (int) (getResources().getDimension(R.dimen.kg_main_tab_height) + getResources().getDimension(R.dimen.margin_1_px));
        } else {
            paramsVp.bottomMargin = 0;
        }
        mainViewPager.setLayoutParams(paramsVp);
    }

    /**
     * Showing passes any existing audio fragment to the helper and keeps the fragment it returns.
     * Hiding asks an existing fragment to hide itself and does nothing if there is none.
     */
    public void showAudioDetails(boolean show) {
        if (show) {
            audioDetailsFragment = BbAudioDetailsFragment.showBbAudioDetailsFragment(R.id.kg_float_play_fragment_container, this, audioDetailsFragment);
        } else {
            if (audioDetailsFragment != null) {
                audioDetailsFragment.hideSelf();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Closing goes through the same MENU_STATE toggle as a tap, and the press is consumed even
        // while the menu is still animating.
        if (indexMenuFragment != null && isMenuOpen && menuWrapper.getVisibility() == View.VISIBLE) {
            postMenuStateFromTap();
            return true;
        }
        if (mainViewPager != null) {
            // 内部播放fragment先尝试处理回退操作
            if (outerPlayFragment != null && outerPlayFragment.onBackPressed()) {
                return true;
            }

            int position = mainViewPager.getCurrentItem();
            boolean backPressed = false;
            if (pagerAdapter != null && pagerAdapter.getCount() > position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment instanceof HomeFollowFeedFragment) {
                    backPressed = ((HomeFollowFeedFragment) fragment).onBackPressed();
                } else if (fragment instanceof IBasePageFragment) {
                    backPressed = ((IBasePageFragment) fragment).onBackPressed();
                }
            }

            // 若fragment未处理回退，则上抛此事件给主页面处理
            if (backPressed) {
                return true;
            } else if (browserView != null && browserView.getVisibility() == View.VISIBLE) {
                // Goes back to the source browser only when SyvaZoHelper allows back-key
                // return for this URL. Otherwise back falls through.
                if (SyvaZoHelper.isBackKeySwitchOn(schemeUrl)) {
                    StatisticsReporter.getInstance().reportOppoClick("3", SyvaZoHelper.getVendorCode(schemeUrl));
                    SyvaZoHelper.backToBrowser(getActivity(), schemeUrl, false);
                    browserView.setVisibility(View.GONE);
                    schemeUrl = null;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KgCardShareImageView.saveSharedWay((ShareWay) null);
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                syncOldMainCateId2New();
                ChannelCache.buildChannelCache();
                ChannelCache.migrateAutoPlayCtrl();
                mWorkerHandler.sendEmptyMessage(MSG_INIT_VIEWS);
            }
        });
        commentFrameLayout = view.findViewById(R.id.player_module_square_comment_framelayout_for_kk);
        indexActionView = (IndexActionView) view.findViewById(R.id.index_action_view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && ClickTracker.getInstance().getState(0) == 1) {
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "----> onConfigurationChanged INDEX_PAGE_SHOW ");
            }
            StatisticsReporter.sendEvent("index_page_show");
            if (moreTabView != null) {
                moreTabView.setVisibility(moreTabVisible ? View.VISIBLE : View.GONE);
            }
            // This completes setGroupId's landscape case, which set pendingRecommend but could not
            // switch pages then.
            if (pendingRecommend) {
                setSourceTag("261");
                sendPushMediaInfo(2);
                pendingRecommend = false;
            }
        } else {
            if (moreTabView != null) {
                moreTabView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isMenuOpen is static, so it would keep an older instance's value without this reset.
        isMenuOpen = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (DebugLog.isDebug()) {
            DebugLog.i("MainFragment", "onCreateView savedInstanceState = " + savedInstanceState);
        }

        EventBus.getDefault().register(this);
        defaultSelect = AppConfig.shouldShowTip() ? 1 : 0;
        currentSelect = defaultSelect;
        if (savedInstanceState != null) {
            currentSelect = savedInstanceState.getInt(currentSelectKey, defaultSelect);
            isSavedState = true;
            if (DebugLog.isDebug()) {
                DebugLog.i(LOG_TAG, "onCreateView savedInstanceState currentSelect = " + currentSelect);
            }
        }
        if (rootView == null) {
            int layoutId = FeedUiConfig.isSearchBarEnabled() ? R.layout.kg_float_player_viewpager_with_search_bar :
                    R.layout.kg_float_player_viewpager;
            rootView = inflater.inflate(layoutId, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    /**
     * setup tabsRoot, and layoutTop visibilities
     *
     * @param visibility true means show, false means hidden
     */
    private void setTopBarVisible(boolean visibility) {
        if (layoutTop == null && rootView != null) {
            layoutTop = rootView.findViewById(R.id.layout_top);
        }
        if (layoutTop != null) {
            ViewGroup.MarginLayoutParams paramsTabsRoot = (ViewGroup.MarginLayoutParams) tabsRoot.getLayoutParams();
            paramsTabsRoot.height = (int) getContext().getResources().getDimension(visibility ? R.dimen.kg_pager_sliding_tab_strip_height_2 : R.dimen.kg_pager_layout_top_height);
            tabsRoot.setLayoutParams(paramsTabsRoot);
            layoutTop.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    private void setupPlaceholder() {
    }

    /**
     * Binds the menu, tips, banner and search views and sizes the top bar for adolescent mode. A
     * tap on the menu block is ignored in ClickTracker state 2. Otherwise it toggles the menu and
     * hides the new-channel dot.
     */
    private void bindViews(View rootView) {
        tabMenuDot = rootView.findViewById(R.id.tab_menu_dot);
        tabMenuButton = (ImageView) rootView.findViewById(R.id.tab_menu_btn);
        menuWrapper = (FrameLayout) rootView.findViewById(R.id.kg_index_menu_wrapper);
        networkTipsLayout = (NetworkTipsLayout) rootView.findViewById(R.id.network_status_inf_bar);
        feedTaskBanner = (FeedTaskBannerView) rootView.findViewById(R.id.feed_task_banner_view);
        layoutMenu = rootView.findViewById(R.id.layout_menu);
        searchScrollerView = (SearchScrollerView) rootView.findViewById(R.id.search_scroller_view);
        if (null != searchScrollerView) {
            searchScrollerView.setFromSource(1);
        }

        tabsRoot = (ViewGroup) rootView.findViewById(R.id.main_rl_tabs);
        setTopBarVisible(!AdolescentModeHelper.getInstance().isActive());
        setupPlaceholder();

        layoutMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickTracker.getInstance().getState(0) == 2)
                    return;
                postMenuStateFromTap();
                mWorkerHandler.sendEmptyMessage(MSG_HIDE_TOP_BAR);
            }
        });
    }

    /**
     * Turns cached channel items into objects with id, name and edit. An item that fails is
     * skipped. A null or empty list gives an empty array.
     */
    private JSONArray itemsToJson(List<IndexCategoryResponse.ChannelItem> items) {
        JSONArray array = new JSONArray();
        if (items != null && !items.isEmpty()) {
            for (IndexCategoryResponse.ChannelItem item : items) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", item.getId());
                    object.put("name", item.getName());
                    object.put("edit", item.isEdit());
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (floatActionView != null) {
            floatActionView.release();
        }

        ClickTracker.getInstance().reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pagerAdapter != null) {
            int position = mainViewPager.getCurrentItem();
            if (position == 1 && pagerAdapter.getCount() > position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null && fragment instanceof IBasePageFragment) {
                    ((IBasePageFragment) fragment).cancelRecommendTimer();
                }
            }
            pagerAdapter.release();
            pagerAdapter = null;

            if (pageDataList != null) {
                pageDataList.clear();
                pageDataList = null;
            }
            pageDataList = null;
        }
        schemeUrl = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketConfigUpdate(RedPacketConfigUpdateEvent event) {

        if (floatActionView == null) {
            return;
        }
        if (event.getFlag() == 2 || event.getFlag() == 4) {
            if (canShowFloatView()) {
                // 只有当前浮点元素显示的是红包信息时才重新调整配置信息
                if ((floatActionView.getTag() == null || floatActionView.getTag() instanceof RedPacketNode)
                        && event.getFlag() == 2) {
                    updateFloatActionView();
                }
            } else {
                floatActionView.setVisibility(View.GONE);
            }
            if (indexActionView != null) {
                indexActionView.refreshView();
            }
        } else if (event.getFlag() == 5) {
            updateFloatActionView();

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdolescentModeStatusChangedEvent(AdolescentModeEvent event) {
        updateRightMargin();
        requestCategories(true);
        if (AdolescentModeHelper.getInstance().isActive()) {
            if (floatActionView != null) {
                floatActionView.setVisibility(View.GONE);
            }
        } else {
            if (floatActionView != null && canShowFloatView()) {
                floatActionView.setVisibility(View.VISIBLE);
            }
        }
        boolean goDefault = BoboConfig.getInstance().getBoolean("bobo_adolescent_mode_switch", false) && event.isOpen();
        defaultSelect = goDefault ? 0 : 1;
        currentSelect = goDefault ? 0 : 1;
        // The top bar is hidden while the mode is open.
        setTopBarVisible(!event.isOpen());
    }


    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "----> onPause ");
        }
        mIsPaused = true;
        if (searchScrollerView != null)
            searchScrollerView.setPaused(true);

        boolean isAdFloatViewShowing = false;
        if (floatActionView != null) {
            isAdFloatViewShowing = (floatActionView.getTag() instanceof AdBean)
                    && PlayerCallbackProxy.getInstance().isActive();
        }
        FloatAdManager.getInstance().onHiddenChanged(true, isAdFloatViewShowing);
        IndexFloatTaskManager.Companion.getInstance().onHiddenChanged(true, floatActionView);
        if (indexActionView != null) {
            indexActionView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "----> onResume ");
        }
        ClickTracker.getInstance().restore();
        if (mIsPaused) {
            if (!CommonTools.isLandscape((getContext())))
                sendPushMediaInfo(1);
            if (isVisible()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(LOG_TAG, "----> onResume INDEX_PAGE_SHOW ");
                }
                StatisticsReporter.sendEvent("index_page_show");
            }
            if (!isMenuOpen && isVisible() && !SyvaZoHelper.isSuperman() && !PlayerCallbackProxy.getInstance().isShowing()
                    && canShowFloatView()
                    && !RedPacketManager.getInstance().getActive()) {
                updateFloatActionView();
            }
            mIsPaused = false;
        }

        // The request flag is consumed even before pages load. In that case the prompt is skipped,
        // not deferred.
        boolean phoneHomeSwitch = ConfigManager.getInstance().getBoolean("is_request_read_phone_home", false);
        if (phoneHomeSwitch) {
            ConfigManager.getInstance().putBoolean("is_request_read_phone_home", false);
            if (hasLoadedPages) {
                PhoneReadPermissionManager.getInstance().show(getActivity());
            }
        }
        if (searchScrollerView != null)
            searchScrollerView.setPaused(false);

        boolean isAdFloatViewShowing = false;
        if (floatActionView != null) {
            isAdFloatViewShowing = (floatActionView.getTag() instanceof AdBean)
                    && PlayerCallbackProxy.getInstance().isActive();
        }
        FloatAdManager.getInstance().onHiddenChanged(false, isAdFloatViewShowing);
        IndexFloatTaskManager.Companion.getInstance().onHiddenChanged(false, floatActionView);
        if (indexActionView != null) {
            indexActionView.refreshView();
        }

        if (indexActionView != null) {
            indexActionView.onResume();
        }

    }


    /**
     * Taps during the menu animation are dropped. Otherwise MENU_STATE is posted, and
     * onIndexMenuStateChangeEvent toggles the menu.
     */
    private void postMenuStateFromTap() {
        if (indexMenuFragment != null && indexMenuFragment.animating)
            return;
        EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
    }

    /**
     * Called before isMenuOpen flips, so a closed menu means it is opening and gets the "in"
     * animation. The other animation is stopped first, and the skin attribute is pointed at the
     * same drawable so a skin change keeps it.
     */
    private void updateMenuButtonAnimation() {
        if (tabMenuButton == null)
            return;
        if (menuOpenAnim == null) {
            menuOpenAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.kg_index_menu_btn_in_dmodel);
        }
        if (menuCloseAnim == null) {
            menuCloseAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.kg_index_menu_btn_out_dmodel);
        }
        if (!isMenuOpen) {
            if (menuCloseAnim.isRunning()) {
                menuCloseAnim.stop();
            }
            tabMenuButton.setImageDrawable(null);
            tabMenuButton.setImageDrawable(menuOpenAnim);
            menuOpenAnim.start();
            SkinManager.with(tabMenuButton).setViewAttrs("src", R.drawable.kg_index_menu_btn_in_dmodel).applySkin(false);

        } else {
            if (menuOpenAnim.isRunning()) {
                menuOpenAnim.stop();
            }
            tabMenuButton.setImageDrawable(null);
            tabMenuButton.setImageDrawable(menuCloseAnim);
            menuCloseAnim.start();
            SkinManager.with(tabMenuButton).setViewAttrs("src", R.drawable.kg_index_menu_btn_out_dmodel).applySkin(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexMenuStateChangeEvent(IndexMenuStateChangeEvent event) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (event == IndexMenuStateChangeEvent.MENU_STATE) {
            if (indexMenuFragment != null && indexMenuFragment.animating) {
                return;
            }
            updateMenuButtonAnimation();
            transaction.setCustomAnimations(R.anim.follow_slide_from_up_to_down,
                    R.anim.follow_slide_from_down_to_up);
            indexMenuFragment = (IndexMenuFragment) fragmentManager.findFragmentByTag(menuFragmentTag);

            if (!isMenuOpen) {
                menuWrapper.setVisibility(View.VISIBLE);
                if (indexMenuFragment == null) {
                    indexMenuFragment = new IndexMenuFragment();
                    transaction.replace(R.id.kg_index_menu_wrapper, indexMenuFragment, menuFragmentTag);
                } else {
                    transaction.show(indexMenuFragment);
                }
                StatisticsReporter.getInstance().reportChannelManagementClick(1);
                // This event comes back through this method and makes the wrapper visible. Closing
                // does not hide the wrapper here; MENU_CLOSE_STATE does that.
                EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_OPEN_STATE);
            } else {
                if (indexMenuFragment != null) {
                    transaction.remove(indexMenuFragment);
                    StatisticsReporter.getInstance().reportChannelManagementClick(2);
                }
            }
            transaction.commitAllowingStateLoss();
            menuWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postMenuStateFromTap();
                }
            });
            // Flipped only after the transaction is queued, so the branches above read the state
            // from before the tap.
            isMenuOpen = !isMenuOpen;

            // While the menu is open, the more-follow panel, the float view and the red packet
            // tips are hidden. Closing restores the last two, with the float view subject to
            // canShowFloatView.
            if (isMenuOpen) {
                ShowMoreFollowEvent showMoreFollowEvent = new ShowMoreFollowEvent();
                showMoreFollowEvent.mIsShowMore = false;
                EventBus.getDefault().post(showMoreFollowEvent);
                if (null != floatActionView) {
                    floatActionView.setVisibility(View.GONE);
                }
                RedPacketFloatTipsLayout.setFloatVisibility(View.GONE);
            } else {
                if (floatActionView != null && canShowFloatView()) {
                    floatActionView.setVisibility(View.VISIBLE);
                }
                RedPacketFloatTipsLayout.setFloatVisibility(View.VISIBLE);
            }
        }

        if (event == IndexMenuStateChangeEvent.MENU_CLOSE_STATE) {
            menuWrapper.setVisibility(View.GONE);
        }
        if (event == IndexMenuStateChangeEvent.MENU_OPEN_STATE) {
            menuWrapper.setVisibility(View.VISIBLE);
        }
        if (event == IndexMenuStateChangeEvent.MENU_NEW_CONFIG) {
            // Channel id "1" is replaced by "261" before the forced update looks it up.
            if (newMenuCateId.equals("1"))
                newMenuCateId = "261";
            IndexPagerUpdateEvent event2 = new IndexPagerUpdateEvent();
            event2.mForceUpdate = true;
            EventBus.getDefault().post(event2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexPagerUpdateEvent(IndexPagerUpdateEvent event) {
        try {
            if (event.mSelectedId == -1000) {
                // Marking the state as restored makes the following setupPages keep this
                // currentSelect instead of resetting to defaultSelect.
                isSavedState = true;
                loadCategoriesFromConfig();
                currentSelect = indexOfCateId(Integer.parseInt(newMenuCateId));
                if (currentSelect == -1000) {
                    currentSelect = defaultSelect;
                }
                if (!event.mForceUpdate && !indexMenuFragment.hasChannelChanges()) {
                    mainViewPager.setCurrentItem(currentSelect);
                } else {
                    EventBus.getDefault().post(new PlayControlEvent(getActivity().hashCode(), 3));
                    loadCategoriesFromCache(true);
                }
            } else {
                isSavedState = true;
                loadCategoriesFromConfig();
                currentSelect = indexOfCateId(event.mSelectedId);
                // On a miss, the list is read once more after asking the menu for changes, then
                // the lookup is retried before falling back.
                if (currentSelect == -1000) {
                    indexMenuFragment.hasChannelChanges();
                    loadCategoriesFromConfig();
                    currentSelect = indexOfCateId(event.mSelectedId);
                    if (currentSelect == -1000) {
                        currentSelect = defaultSelect;
                    }
                }
                if (!event.mForceUpdate && !indexMenuFragment.hasChannelChanges()) {
                    mainViewPager.setCurrentItem(currentSelect);
                } else {
                    EventBus.getDefault().post(new PlayControlEvent(getActivity().hashCode(), 3));
                    loadCategoriesFromCache(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cmd(int cmd, Object... params) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncUserGenderEvent(GenderSyncEvent event) {
        if (pagerAdapter != null && pagerAdapter.fragments != null) {
            for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
                int key = pagerAdapter.fragments.keyAt(i);
                Fragment fragment = pagerAdapter.fragments.get(key);
                if (fragment instanceof BasePageFragmentV3) {
                    BasePageFragmentV3 v1Fragment = (BasePageFragmentV3) fragment;
                    PageDataModel dataModel = v1Fragment.pageDataModel;
                    if (dataModel == null)
                        return;
                    if (dataModel.id.equals("261")) {
                        v1Fragment.clickToPullDownRefresh();
                    }
                }
            }
        }
    }


    @Subscribe
    public void onRecommendTip(HomeTabTipEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "event = " + event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentPageStatusChangeEvent(CommentPageEvent commentPageEvent) {
        if (floatActionView != null) {
            if (ClickTracker.getInstance().getState(0) != 2) {
                floatActionView.setVisibility(canShowFloatView() ? View.VISIBLE : View.GONE);
            }
        } else {
            return;
        }
    }

    /**
     * Gives pushMediaId to the page at currentSelect with the flag set to true and clears it. from
     * appears only in the log.
     */
    private void sendPushMediaInfo(int from) {
        if (pagerAdapter == null)
            return;
        Fragment pagerFragment = pagerAdapter.getFragment(currentSelect);
        if (pagerFragment instanceof IBasePageFragment) {
            if (DebugLog.isDebug()) {
                DebugLog.i(LOG_TAG, "innerPushOnPauseBack pushMediaId = " + pushMediaId + " , position = " + from);
            }
            ((IBasePageFragment) pagerFragment).setInsertMediaId(pushMediaId, true);
            DebugLog.d(LOG_TAG, "requestPushMediaInfo setInsertMediaId videoId =null >>" + pushMediaId);
            pushMediaId = null;
        }
    }

    @Override
    public void setGroupId(String mediaId) {
        pushMediaId = mediaId;
        if (getSelectedIndex() != 1) {
            pendingRecommend = true;
            if (!CommonTools.isLandscape((getContext()))) {
                setSourceTag("261");
            }
        } else {
            pendingRecommend = false;
        }
        // Delivers at once only when already on index 1.
        if (isAdded() && !pendingRecommend) {
            sendPushMediaInfo(0);
        }
    }

    @Override
    public void setTagName(String cateId) {
        targetCateId = cateId;
    }

    @Override
    public void setSourceTag(String cateId) {
        PageDataModel pageDataModel = null;
        String targetTag = cateId;
        if (!TextUtils.isEmpty(targetTag)) {
            int tempSelect = 0;
            for (PageDataModel dataModel : pageDataList) {
                if (targetTag.equals(dataModel.id)) {
                    currentSelect = tempSelect;
                    pageDataModel = dataModel;
                    break;
                }
                tempSelect++;
            }
        }
        if (mainViewPager != null) {
            int currentPosition = mainViewPager.getCurrentItem();
            if (currentPosition != currentSelect && currentSelect != -1) {
                mainViewPager.setCurrentItem(currentSelect);
                if (pageDataModel != null) {
                    StatisticsReporter.getInstance().sourceTag = pageDataModel.id;
                }
            }
        }
    }

    @Override
    public boolean checkPlayable(boolean fromMainPage, boolean clickRecommend) {
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "clickToPullDownRefresh toFirstTab = " + clickRecommend + " , currentSelect = " + currentSelect);
        }
        if (pageDataList == null || pageDataList.isEmpty()) {
            return false;
        }
        if (clickRecommend && currentSelect != defaultSelect) {
            mainViewPager.setCurrentItem(defaultSelect);
            return true;
        }
        Fragment fragment = pagerAdapter.getFragment(currentSelect);
        if (fragment instanceof IBasePageFragment) {
            boolean ret = ((IBasePageFragment) fragment).clickToPullDownRefresh(fromMainPage);
            PageDataModel pageDataModel = getPageDataModel();
            if (pageDataModel != null && "9999".equals(pageDataModel.id)) {
                return false;
            }
            return ret;
        }
        return true;
    }

    /**
     * arg1 holds -36 dp converted to pixels, or 0. For example, at density 2 that is about -72.
     */
    public Message obtainMessageWithOffset(boolean toOffset) {
        Message msg = Message.obtain();
        int offset = UIUtils.dipToPx(getContext(), toOffset ? -36 : 0);
        msg.arg1 = offset;
        return msg;
    }

    @Override
    public boolean isPageActive() {
        return false;
    }

    @Override
    public void setHeaderView(View view) {

    }

    @Override
    public void setTabProvider(TabPageProvider tabProvider) {

    }

    @Override
    public void setPlayListener(FloatPlayerController playListener) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchemePlayerBackEvent(SchemePlayerBackEvent event) {
        if (TextUtils.isEmpty(event.getChannelId())) {
            currentSelect = defaultSelect;
        } else {
            currentSelect = indexOfCateId(Integer.parseInt(event.getChannelId()));
            if (currentSelect == -1000) {
                currentSelect = defaultSelect;
            }
        }
        mainViewPager.setCurrentItem(currentSelect);
    }

    @Subscribe
    public void onBasePagePrepareOk(BasePageEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(LOG_TAG, "event = BasePageEvent");
        }
        if (event.getFrom() != 4096) {
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "event = BasePageEvent not from recommend so ignore");
            }
            return;
        }
        int cmd = event.getCmd();
        if (cmd == 16) {
            IBasePageFragment pageFragment = event.getBasePageFragment();
            if (pageFragment != null) {
                PageDataModel pageDataModel = event.getPageDataModel();
                if (!TextUtils.isEmpty(pendingCateId) && pageDataModel != null && pageFragment != null) {
                    boolean equals = TextUtils.equals(pageDataModel.id, pendingCateId);
                    if (equals) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(LOG_TAG, "onBasePagePrepareOk execute load data pushMediaId = " + pushMediaId);
                        }
                        pageFragment.setInsertMediaId(pushMediaId, false);
                        pageFragment.loadData(true);
                        pendingCateId = null;
                        pushMediaId = null;
                    }
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.e(LOG_TAG, "IBasePageFragment is destroy");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowMore(FollowMoreEvent event) {
        if (mainViewPager != null) {
            mainViewPager.setCurrentItem(0);
        }
        if (getActivity() != null && event.getCurrentFollowNum() > 0) {
            ChannelListView.FollowTracker.show(getContext(), false);
        }
    }

    @Subscribe
    public void showFollowMoreBg(FollowViewBgEvent event) {
        if (rootView == null) {
            return;
        }
        if (followMoreBgView == null) {
            followMoreBgView = PlayerCallbackProxy.getInstance().createOverlayView(getActivity());
            if (followMoreBgView != null) {
                followMoreBgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowMoreFollowEvent showMoreFollowEvent = new ShowMoreFollowEvent();
                        showMoreFollowEvent.mIsShowMore = false;
                        showMoreFollowEvent.mIsFromHome = true;
                        showMoreFollowEvent.mIsAuto = false;
                        EventBus.getDefault().post(showMoreFollowEvent);
                        followMoreBgView.setVisibility(View.GONE);
                    }
                });
            }
        }
        if (followMoreBgView != null) {
            followMoreBgView.bringToFront();
            followMoreBgView.setVisibility(event.showBg ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTabBringToFront(MainTabBringToFront event) {
        if (commentFrameLayout != null && event != null) {
            commentFrameLayout.setBackgroundColor(event.bringToFront ? getResources().getColor(R.color.black_20) : 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        if (mainViewPager != null) {
            // 内部播放fragment先尝试处理按键
            if (outerPlayFragment != null && outerPlayFragment.onKeyDown(keyCode, event)) {
                return true;
            }

            int position = mainViewPager.getCurrentItem();

            if (pagerAdapter != null && pagerAdapter.getCount() > position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment instanceof IBasePageFragment) {
                    onKeyDown = ((IBasePageFragment) fragment).onKeyDown(keyCode, event);
                }
            }
        }
        return onKeyDown;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayViewStatusChangedEvent(PlayViewStatusChangedEvent event) {
        if (event.getFrom() == 0 || event.getFrom() == 3) {

            // The browser back banner follows the play view only while the URL is one that
            // SyvaZoHelper handles.
            if (SyvaZoHelper.isBackKeyVendor(schemeUrl) && browserView != null) {
                if (event.getStatus() == 2) {
                    browserView.setVisibility(View.GONE);
                } else if (event.getStatus() == 1) {
                    browserView.setVisibility(View.VISIBLE);
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.e(LOG_TAG, "onPlayViewStatusChangedEvent " + event.getStatus());
            }
            if (floatActionView == null) {
                return;
            }

            if (event.getStatus() == 2) {
                isPlayViewShowing = true;
                ThemeHelper.onTopNavigationChanged(getActivity(), false);
                if (searchScrollerView != null) {
                    searchScrollerView.setViewVisible(false);
                }
                if (searchScrollerView != null) {
                    searchScrollerView.setPaused(false);
                }
                if (floatActionView != null) {
                    floatActionView.setVisibility(View.GONE);
                }
                if (menuWrapper != null && isMenuOpen) {
                    // MENU_CLOSE_STATE only hides the wrapper, so isMenuOpen stays true and status
                    // 1 can show it again.
                    EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_CLOSE_STATE);
                }
                RedPacketFloatTipsLayout.setFloatVisibility(View.GONE);

                if (moreTabView != null) {
                    moreTabView.setVisibility(View.GONE);
                }
            } else if (event.getStatus() == 1) {
                isPlayViewShowing = false;
                RedPacketFloatTipsLayout.setFloatVisibility(View.VISIBLE);
                ThemeHelper.onTopNavigationChanged(getActivity(), true);
                if (searchScrollerView != null) {
                    searchScrollerView.setViewVisible(true);
                }
                if (floatActionView != null) {
                    if (canShowFloatView()) {
                        updateFloatActionView();
                    } else {
                        floatActionView.setVisibility(View.GONE);
                    }
                }
                if (menuWrapper != null && isMenuOpen) {
                    EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_OPEN_STATE);
                }
                if (moreTabView != null) {
                    moreTabView.setVisibility(moreTabVisible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(currentSelectKey, currentSelect);
    }

    /**
     * Compares each id as an integer and returns -1000 when none matches. Example: with ids [257,
     * 261, 106], 106 gives 2 and 999 gives -1000. An id that is not numeric throws
     * NumberFormatException.
     */
    private int indexOfCateId(int cateId) {
        for (int i = 0; i < pageDataList.size(); i++) {
            if (Integer.parseInt(pageDataList.get(i).id) == cateId) {
                return i;
            }
        }
        return -1000;
    }

    /**
     * Passes the priority flag to the view when it may show, and hides it otherwise.
     */
    private void showFloatActionView(int priorityFlag) {
        if (floatActionView == null) {
            return;
        }
        if (canShowFloatView()) {
            floatActionView.notifyStateChanged(priorityFlag);
        } else {
            floatActionView.setVisibility(View.GONE);
        }
    }

    /**
     * A missing response on either side counts as a change.
     */
    private boolean isCategoryChanged(IndexCategoryResponse old, IndexCategoryResponse latest) {
        if (old == null || latest == null || old == null || latest == null) {
            return true;
        }
        return !old.isSameData(latest);
    }


    /**
     * The one-time flag is written before the move, so the move runs at most once, even if it
     * fails.
     */
    private void syncOldMainCateId2New() {
        boolean sync = AppPreferences.getInstance().getBoolean("bb_main_feed_data_sync", false);
        if (DebugLog.isDebug()) {
            DebugLog.i("IndexCategoryModel", "syncOldMainCateId2New sync = " + sync);
        }

        if (!sync) {
            AppPreferences.getInstance().putBoolean("bb_main_feed_data_sync", true);
            IndexCategoryModel.moveToDefaultCategory();
        }
    }

    /**
     * Reads the normal (non-adolescent) cached response on the calling thread. A null parse result
     * becomes an empty list. A JSON error leaves pageDataList as it was.
     */
    private void loadCategoriesFromConfig() {
        String content = AppPreferences.getInstance().getString("KgIndexCateNew", "\n" +
                "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},{\"id\":101,\"name\":\"音乐\",\"edit\":true},{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":113,\"name\":\"美女\",\"edit\":true},{\"id\":201,\"name\":\"长片\",\"edit\":true},{\"id\":104,\"name\":\"小品\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true},{\"id\":255,\"name\":\"达人\",\"edit\":true},{\"id\":203,\"name\":\"综艺\",\"edit\":true},{\"id\":256,\"name\":\"农趣\",\"edit\":true},{\"id\":102,\"name\":\"游戏\",\"edit\":true},{\"id\":110,\"name\":\"开眼\",\"edit\":true},{\"id\":204,\"name\":\"军事\",\"edit\":true},{\"id\":205,\"name\":\"野生\",\"edit\":true},{\"id\":116,\"name\":\"广场舞\",\"edit\":true},{\"id\":111,\"name\":\"萌趣\",\"edit\":true},{\"id\":200,\"name\":\"热点\",\"edit\":true},{\"id\":108,\"name\":\"娱乐\",\"edit\":true},{\"id\":115,\"name\":\"时尚\",\"edit\":true},{\"id\":114,\"name\":\"汽车\",\"edit\":true},{\"id\":105,\"name\":\"运动\",\"edit\":true},{\"id\":117,\"name\":\"财富\",\"edit\":true},{\"id\":251,\"name\":\"情感\",\"edit\":true},{\"id\":259,\"name\":\"健康\",\"edit\":true},{\"id\":9999,\"name\":\"看了又看\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
        try {
            pageDataList = CardFeedParser.parseTopPages(new JSONObject(content));
            if (pageDataList == null) {
                pageDataList = new ArrayList<PageDataModel>();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the three text tabs to 17 sp and unselected, then enlarges the chosen one to 24 sp.
     * An index outside 0 to 2 leaves none selected. Callers pass the pager position before it is
     * clamped.
     */
    private void setTabSelected(int selectedTab) {
        tabText1.setSelected(false);
        tabText2.setSelected(false);
        tabText3.setSelected(false);
        tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        switch (selectedTab) {
            case 0:
                tabText1.setSelected(true);
                tabText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                break;
            case 1:
                tabText2.setSelected(true);
                tabText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                break;
            case 2:
                tabText3.setSelected(true);
                tabText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                break;
        }
    }
}
