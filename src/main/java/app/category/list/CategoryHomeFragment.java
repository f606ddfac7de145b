/*
 * Hosts a pager of category pages under a tab strip, plus a pull-out category menu. On view
 * creation it attaches a floating player child fragment, shows a loading tip and asks the
 * presenter for menu data. The presenter answers through showCategories, which shows either a
 * no-data tip or, once only, the pager adapter, navigator tabs and page listener. currentSelect,
 * kept in step by the page listener, indexes the adapter to reach the visible child for stopping
 * play, refreshing and visibility changes. The menu is created lazily, from the more button or by
 * stretching past the right edge, and picking an item there adds or selects a page.
 */
package app.category.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.mark.FriendsOuterPlayFragment;
import app.AppContext;
import app.userhome2.BaseCardFragment;
import app.userhome2.SafeMessageHandler;

import com.pelteno.view.Tips;
import com.kg.v1.index.category.CategoryItemBean;
import com.kg.v1.index.category.CategoryMenuUI;
import com.kg.v1.index.category.CategoryPresenter;
import com.kg.v1.index.category.CategoryViewpager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * 分类列表
 */
public final class CategoryHomeFragment extends BaseCardFragment implements CategoryListView, Tips.TipCallback, CategoryMenuCallback {

    /**
     * Index of the page last reported by the pager's onPageSelected, starting at 0. Methods that
     * reach the child check it against the adapter count before using it.
     */
    public int currentSelect;

    /**
     * Created in initView with the child fragment manager and the floating player. It is null
     * until then, so each use is null-checked.
     */
    public CategoryPagerAdapter pagerAdapter;

    /**
     * Player child fragment held under the tag float_play_fragment_impl. One already registered
     * under that tag is reused instead of creating a new one.
     */
    public FriendsOuterPlayFragment floatPlayFragment;

    /**
     * Created in onCreate. It loads menu data and supplies the current menu data to the menu UI.
     */
    public CategoryPresenter presenter;

    /**
     * Built lazily on the first showMenuUI call and released in onDestroyView.
     */
    public CategoryMenuUI menuUI;

    /**
     * Id-to-view map used by _$_findCachedViewById, keyed by boxed int ids.
     */
    public HashMap cachedViews;

    /**
     * 添加播放器
     */
    private void initFloatPlayFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Looking up the tag first lets a fragment already held by the manager be reused, so a
        // second player is not added.
        if (null == floatPlayFragment) {
            Fragment fragment = fm.findFragmentByTag("float_play_fragment_impl");
            if (fragment instanceof FriendsOuterPlayFragment) {
                floatPlayFragment = (FriendsOuterPlayFragment) fragment;
            }
        }
        if (null == floatPlayFragment) {
            floatPlayFragment = new FriendsOuterPlayFragment();
        }
        // The local copy shadows the field and is non-null here, because the step above creates
        // one when none was found.
        FriendsOuterPlayFragment floatPlayFragment = this.floatPlayFragment;
        if (null != floatPlayFragment) {
            floatPlayFragment.setUseInWhichPage(6);
            // replace swaps out whatever sits in fragment_container. commitAllowingStateLoss lets
            // the commit run even after state was saved, but the change is then not kept in the
            // saved state.
            fragmentTransaction.replace(R.id.fragment_container, floatPlayFragment, "float_play_fragment_impl");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the loading tip and asks the presenter for menu data; the result arrives later through
     * showCategories. It runs on view creation and again on retry from the tips view.
     */
    private void requestLoadData() {
        Tips mTipsView = (Tips) _$_findCachedViewById(R.id.mTipsView);
        if (null != mTipsView) {
            mTipsView.showTip(Tips.TipType.LoadingTip);
        }
        CategoryPresenter cp = this.presenter;
        /*
         * 数据加载
         */
        if (null != cp) {
            cp.requestLoadMenuData();
        }
    }

    /**
     * Setup runs only while the pager has no adapter, so a later showCategories call leaves the
     * existing pages and tabs alone. Data goes into pagerAdapter before the pager gets it, and the
     * navigator reads its tab count from that same adapter.
     */
    private void initCategoryPages(List<CategoryItemBean> categories) {
        ViewPager mCategoryViewPager = (ViewPager) _$_findCachedViewById(R.id.mCategoryViewPager);
        if (null != mCategoryViewPager && null == mCategoryViewPager.getAdapter()) {
            CategoryPagerAdapter ca = this.pagerAdapter;
            if (null != ca) {
                // toMutableList hands the adapter its own mutable copy of the incoming list.
                ca.setData(CollectionsKt.toMutableList((Collection) categories));
            }
            mCategoryViewPager.setAdapter(this.pagerAdapter);
            //title
            this.navigator = new CommonNavigator(getContext());
            CommonNavigator cn = this.navigator;
            if (null != cn) {
                cn.setWrapMode(-2);
            }
            CommonNavigator cn1 = this.navigator;
            if (null != cn1) {
                cn1.u = UIUtil.dip2px(getContext(), 6.0);
            }
            CommonNavigator cn2 = this.navigator;
            if (null != cn2) {
                cn2.setRightMargins(UIUtil.dip2px(getContext(), 6.0));
            }
            CommonNavigator cn3 = this.navigator;
            if (null != cn3) {
                cn3.setAdapter(new CategoryCommonNavigatorAdapter());
            }
            MagicIndicator mTopNavTabview = (MagicIndicator) _$_findCachedViewById(R.id.mTopNavTabview);
            if (null != mTopNavTabview) {
                mTopNavTabview.setNavigator(this.navigator);
            }
            // Forwards every pager event to the indicator so the tab highlight follows swipes, and
            // records the selected index in currentSelect.
            mCategoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    MagicIndicator mTopNavTabview = (MagicIndicator) _$_findCachedViewById(R.id.mTopNavTabview);
                    if (null != mTopNavTabview) {
                        mTopNavTabview.onPageScrolled(i, v, i1);
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    MagicIndicator mTopNavTabview = (MagicIndicator) _$_findCachedViewById(R.id.mTopNavTabview);
                    if (null != mTopNavTabview) {
                        mTopNavTabview.onPageSelected(i);
                    }
                    currentSelect = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    MagicIndicator mTopNavTabview = (MagicIndicator) _$_findCachedViewById(R.id.mTopNavTabview);
                    if (null != mTopNavTabview) {
                        mTopNavTabview.onPageScrollStateChanged(i);
                    }
                }
            });
            ViewPager mCategoryViewPager1 = (ViewPager) _$_findCachedViewById(R.id.mCategoryViewPager);
            // Moves the pager to currentSelect, which is 0 unless a page was selected earlier in
            // this fragment's life.
            mCategoryViewPager1.setCurrentItem(currentSelect);
        }
    }

    public CommonNavigator navigator;

    /**
     * The menu is created on first use, only if a context is available, and registers this
     * fragment for its callbacks. With isScrool true the menu gets the drag amount dx and isEnd,
     * as the stretch listener passes them; otherwise it is shown directly, as from the more
     * button. Menu data comes from the presenter and is null when no presenter exists.
     */
    private void showMenuUI(int dx, boolean isEnd, boolean isScrool) {
        Context context = getContext();
        if ((null == this.menuUI) && null != context) {
            this.menuUI = new CategoryMenuUI(context, null, 0, 6, null);
            CategoryMenuUI categoryMenuUI = this.menuUI;
            if (null != categoryMenuUI) {
                categoryMenuUI.setMenuCall(this);
            }
        }
        if (isScrool) {
            CategoryMenuUI categoryMenuUI1 = this.menuUI;
            if (null != categoryMenuUI1) {
                CategoryPresenter presenter = this.presenter;
                categoryMenuUI1.showUI(presenter != null ? presenter.getCurrentMenuData() : null, dx, isEnd);
            }
        } else {
            CategoryMenuUI categoryMenuUI2 = this.menuUI;
            if (null != categoryMenuUI2) {
                CategoryPresenter presenter2 = this.presenter;
                categoryMenuUI2.showUI(presenter2 != null ? presenter2.getCurrentMenuData() : null);
            }
        }
    }

    /**
     * Maps a menu choice to a page. A category not yet in the adapter (position -1) is appended,
     * the tab adapter is rebuilt so the new tab appears, and the pager jumps to the last index.
     * Otherwise the pager moves to the existing position only if it is not already there, and in
     * both cases the menu is then hidden.
     */
    private void selectCategoryItem(CategoryItemBean bean) {
        CategoryPagerAdapter cp = this.pagerAdapter;
        // With no adapter, pos stays 0 and the block below is skipped; only the menu is hidden.
        int pos = cp != null ? cp.getPosition(bean) : 0;
        if (null != cp) {
            // 未添加到viewpager, 并添加
            if (pos == -1) {
                cp.addCategory(bean);
                if (null != this.navigator) {
                    CommonNavigator cn = this.navigator;
                    if (null != cn) {
                        cn.setAdapter(new CategoryCommonNavigatorAdapter());
                    }
                }
                ViewPager mCategoryViewPager = (ViewPager) _$_findCachedViewById(R.id.mCategoryViewPager);
                if (null != mCategoryViewPager) {
                    // Example: with 5 pages before the append, getCount is now 6 and the pager
                    // moves to index 5, the new page.
                    mCategoryViewPager.setCurrentItem(cp.getCount() - 1);
                }
            } else {
                ViewPager mCategoryViewPager1 = (ViewPager) _$_findCachedViewById(R.id.mCategoryViewPager);
                if ((null != mCategoryViewPager1 ? mCategoryViewPager1.getCurrentItem() : -1) != pos) {
                    ViewPager mCategoryViewPager2 = (ViewPager) _$_findCachedViewById(R.id.mCategoryViewPager);
                    if (null != mCategoryViewPager2) {
                        mCategoryViewPager2.setCurrentItem(pos);
                    }
                }
            }
        }
        CategoryMenuUI categoryMenuUI = this.menuUI;
        if (null != categoryMenuUI) {
            CategoryMenuUI.hideUI$default(categoryMenuUI, false, 1, null);
        }
    }


    /**
     * Stops playback in the visible child when that child is a CategoryChildFragment2, passing
     * reason through. isSelected true also hides the menu.
     */
    public final void stopMainFragmentPlay(int reason, boolean isSelected) {
        CategoryPagerAdapter cp = this.pagerAdapter;
        // Despite its name, this holds the page count, which is 0 when there is no adapter.
        int currentCategoryIndex = cp != null ? cp.getCount() : 0;
        if (currentCategoryIndex > this.currentSelect) {
            CategoryPagerAdapter categoryPagerAdapter = this.pagerAdapter;
            Fragment it = null;
            if (null != categoryPagerAdapter) {
                it = categoryPagerAdapter != null ? categoryPagerAdapter.getFragment(this.currentSelect) : it;
            }
            if (null != it && it instanceof CategoryChildFragment2) {
                ((CategoryChildFragment2) it).stopPlay(reason);
            }
        }
        if (isSelected) {
            CategoryMenuUI categoryMenuUI = this.menuUI;
            if (null != categoryMenuUI) {
                CategoryMenuUI.hideUI$default(categoryMenuUI, false, 1, null);
            }
        }
    }

    /**
     * Returns true whenever currentSelect is a valid page index, even if that page is not a
     * CategoryChildFragment2 and nothing refreshes. It returns false for an out-of-range index or
     * any throwable raised on the way. Example: with 3 pages, currentSelect 2 gives true and
     * currentSelect 3 gives false.
     */
    public final boolean clickToPullDownRefresh() {
        try {
            boolean canPsr;
            CategoryPagerAdapter cp = this.pagerAdapter;
            int currentCategoryIndex = cp != null ? cp.getCount() : 0;
            if (currentCategoryIndex > this.currentSelect && this.currentSelect >= 0) {
                CategoryPagerAdapter categoryPagerAdapter = this.pagerAdapter;
                Fragment currentFragment = null;
                if (null != categoryPagerAdapter) {
                    currentFragment = categoryPagerAdapter != null ? categoryPagerAdapter.getFragment(this.currentSelect) : null;
                }
                if (null != currentFragment && currentFragment instanceof CategoryChildFragment2) {
                    ((CategoryChildFragment2) currentFragment).clickToPullDownRefresh();
                }
                canPsr = true;
            } else {
                canPsr = false;
            }
            return canPsr;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void cmd(int type, Object... args) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_category_home_ui;
    }

    @Override
    public void initView(View view) {
        //tips
        Tips mTipsView = (Tips) _$_findCachedViewById(R.id.mTipsView);
        if (null != mTipsView) {
            mTipsView.setTipCallback(this);
        }
        mTipsView = (Tips) _$_findCachedViewById(R.id.mTipsView);
        if (null != mTipsView) {
            mTipsView.setStyle(true);
        }
        // 状态栏高度
        if (null != view) {
            // Top padding equal to the status bar height keeps the content below the status bar.
            view.setPadding(0, SystemProperty.getStatusBarHeight(AppContext.getContext()), 0, 0);
        }
        //title
        if (null != view) {
            TextView title = (TextView) view.findViewById(R.id.title);
            if (null != title) {
                title.setText("发现");
            }
        }
        //menu
        ImageView mTopNavTabMoreView = (ImageView) _$_findCachedViewById(R.id.mTopNavTabMoreView);
        if (null != mTopNavTabMoreView) {
            mTopNavTabMoreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    // Mask 7 sets all three arguments to their defaults (dx 0, isEnd false,
                    // isScrool false), so the menu opens through the non-drag showUI branch.
                    showMenuUI$default(CategoryHomeFragment.this, 0, false, false, 7, null);
                }
            });
        }
        //content
        // 预加载
        ViewPager mCategoryViewPager = (ViewPager) _$_findCachedViewById(R.id.mCategoryViewPager);
        if (null != mCategoryViewPager) {
            // Keeps one page on each side of the current one alive.
            mCategoryViewPager.setOffscreenPageLimit(1);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        // The adapter receives whatever floatPlayFragment holds when initView runs.
        this.pagerAdapter = new CategoryPagerAdapter(fragmentManager, this.floatPlayFragment);
        CategoryViewpager mCategoryViewPager1 = (CategoryViewpager) _$_findCachedViewById(R.id.mCategoryViewPager);
        if (null != mCategoryViewPager1) {
            // Only right-edge stretches reach the menu; each scroll step passes the stretch
            // fraction as dx, and other directions go only to the base listener.
            mCategoryViewPager1.setOnStretchListener(new CategoryViewpager.SimpleStretchListener() {
                @Override
                public void onStretchScrolled(int direction, int fraction) {
                    // 进入分类
                    if (direction == CategoryViewpager.companion.getEdgeRight()) {
                        showMenuUI(fraction, false, true);
                    }
                    super.onStretchScrolled(direction, fraction);
                }

                @Override
                public void onStretchReleased(int direction, int fraction) {
                    super.onStretchReleased(direction, fraction);
                    // On a right-edge release the menu is shown with isEnd true.
                    if (direction == CategoryViewpager.companion.getEdgeRight()) {
                        showMenuUI(fraction, true, true);
                    }
                }
            });
        }
    }

    @Override
    public void onMenuShown() {
        // Mask 2 leaves isSelected false, so play in the current page stops with reason 7 but the
        // menu, which has just appeared, is not hidden again.
        stopMainFragmentPlay$default(this, 7, false, 2, null);
    }

    @Override
    public void onMenuDismissed() {
        // Reuses the visibility path: onHiddenChanged(false) marks the current page as visible to
        // the user again.
        onHiddenChanged(false);
    }

    @Override
    public void showLoading() {
        Tips mTipsView;
        // Despite the method's name, this shows the retry tip, and only while SafeMessageHandler
        // reports this fragment alive.
        if (SafeMessageHandler.isOwnerAlive(this)) {
            mTipsView = (Tips) _$_findCachedViewById(R.id.mTipsView);

            if (null != mTipsView) {
                mTipsView.showTip(Tips.TipType.Retry);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        CategoryMenuUI categoryMenuUI;
        // Consumes the back press only to close an open menu; otherwise it returns false so the
        // press is handled elsewhere.
        if (null != (categoryMenuUI = this.menuUI) && true == categoryMenuUI.isShowing()) {
            categoryMenuUI = this.menuUI;
            if (null != categoryMenuUI) {
                CategoryMenuUI.hideUI$default(categoryMenuUI, false, 1, null);
            }
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter needs a context. If none is attached, a NullPointerException is thrown, so
        // the fragment must be attached to a host before onCreate.
        Context context2 = getContext();
        if (context2 == null) {
            throw new NullPointerException();
        }
        this.presenter = new CategoryPresenter(context2, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            Log.e("CCData", "onCreateView:");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the menu and clears the CardListCache singleton. The view cache is cleared
        // after super so later lookups go back to getView instead of returning views from the
        // destroyed layout.
        CategoryMenuUI categoryMenuUI = this.menuUI;
        if (null != categoryMenuUI) {
            categoryMenuUI.onDestroy();
        }
        CardListCache.INSTANCE.clear();

        if (DebugLog.isDebug()) {
            Log.e("CCData", "onDestroyView:");
        }
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes visibility to the current page through setUserVisibleHint: hidden false marks it
        // visible and true marks it invisible. This is skipped when there is no adapter or
        // currentSelect is out of range.
        super.onHiddenChanged(hidden);
        CategoryPagerAdapter cp = this.pagerAdapter;
        int currentCategoryIndex = cp != null ? cp.getCount() : 0;
        if (currentCategoryIndex > this.currentSelect && this.currentSelect >= 0) {
            CategoryPagerAdapter categoryPagerAdapter = this.pagerAdapter;
            Fragment currentFragment = null;
            if (null != categoryPagerAdapter) {
                currentFragment = categoryPagerAdapter != null ? categoryPagerAdapter.getFragment(this.currentSelect) : null;
                if (null != currentFragment) {
                    currentFragment.setUserVisibleHint(!hidden);
                }
            }
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void onRequestRetry() {
        requestLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds the player fragment first, then runs the base setup, then starts loading.
        initFloatPlayFragment();
        super.onViewCreated(view, savedInstanceState);
        if (DebugLog.isDebug()) {
            Log.e("CCData", "onViewCreated:");
        }
        requestLoadData();
    }

    @Override
    public void onCategorySelected(CategoryItemBean item) {
        // 选择分类
        selectCategoryItem(item);
    }

    @Override
    public void showCategories(List<CategoryItemBean> categoryDatas) {
        // Ignored once SafeMessageHandler reports the fragment gone. The loading tip is hidden
        // first; an empty list then shows the no-data tip, otherwise pages are built.
        // categoryDatas must not be null, since isEmpty is called on it.
        if (SafeMessageHandler.isOwnerAlive(this)) {
            Tips tips = (Tips) _$_findCachedViewById(R.id.mTipsView);
            if (null != tips) {
                tips.showTip(Tips.TipType.HideTip);
            }
            // 数据为空
            if (categoryDatas.isEmpty()) {

                tips = (Tips) _$_findCachedViewById(R.id.mTipsView);

                if (null != tips) {
                    tips.showTip(Tips.TipType.NODataTip_common);
                }
            } else {
                initCategoryPages(categoryDatas);
            }
        }
    }


    /**
     * Supplies one tab per page of pagerAdapter and no indicator. A new instance is set whenever
     * the page list changes so that the tabs are rebuilt.
     */
    public final class CategoryCommonNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            CategoryPagerAdapter categoryPagerAdapter = CategoryHomeFragment.this.pagerAdapter;
            return categoryPagerAdapter != null ? categoryPagerAdapter.getCount() : 0;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            return null;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            // Each tab shifts between its normal and selected colors as the pager scrolls, shows
            // the adapter's page title at 12sp, and on click scrolls the pager to its index with
            // animation.
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FFC1C1C1"));
            colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#ffffff"));
            CategoryPagerAdapter categoryPagerAdapter = CategoryHomeFragment.this.pagerAdapter;
            colorTransitionPagerTitleView.setText(null != categoryPagerAdapter ? categoryPagerAdapter.getPageTitle(index) : null);
            colorTransitionPagerTitleView.setTextSize(12.0F);
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    ViewPager mCategoryViewPager;
                    mCategoryViewPager = (CategoryViewpager) _$_findCachedViewById(R.id.mCategoryViewPager);
                    mCategoryViewPager.setCurrentItem(index, true);
                }
            });
            return colorTransitionPagerTitleView;
        }
    }

    // Bits of i select which arguments fall back to their defaults.
    public static void showMenuUI$default(CategoryHomeFragment $this, int dx, boolean isEnd, boolean isScrool, int i, Object objct) {
        if ((i & 1) != 0) {
            dx = 0;
        }
        if ((i & 2) != 0) {
            isEnd = false;
        }
        if ((i & 4) != 0) {
            isScrool = false;
        }
        $this.showMenuUI(dx, isEnd, isScrool);
    }

    // Bit 2 of n makes boolean0 fall back to false.
    public static void stopMainFragmentPlay$default(CategoryHomeFragment $this, int reason, boolean boolean0, int n, Object object) {
        if ((n & 2) != 0) {
            boolean0 = false;
        }
        $this.stopMainFragmentPlay(reason, boolean0);
    }

    /**
     * Called from onDestroyView so references to views of the old layout are dropped.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews;
        if (null != hashMap) {
            hashMap.clear();
        }
    }

    /**
     * Finds each id's view once and keeps it, returning null without caching when the fragment has
     * no view. A null result from findViewById is stored too, but a null entry reads as a miss, so
     * that id is looked up again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(i);
        if (view == null) {
            view = this.getView();
            if (view != null) {
                view = view.findViewById(i);
                this.cachedViews.put(i, view);
                return view;
            } else {
                return null;
            }
        }
        return view;
    }
}
