/*
 * Builds a channel-management screen on top of BaseHomeFragment. onViewCreated creates a pager
 * adapter whose every page is a new UserChannelVideoManageSubFragment, attaches it to a
 * FixedViewPager and a PagerSlidingTabStrip, styles the strip, and finally calls loadTabs to fill
 * the adapter with three fixed tab models and hide the loading tip. Views are looked up through
 * _$_findCachedViewById, which keeps findViewById results in a map keyed by id; onDestroyView
 * empties that map so a new view hierarchy is queried afresh. loadTabs needs pagerAdapter to be
 * set first, so it runs at the end of onViewCreated. The nav holder supplies a header whose title
 * comes from a string resource.
 */
package app.channel.manage;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.userhome2.BaseHomeFragment;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.FixedViewPager;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.video_manager.UserChannelVideoManageSubFragment;

import java.util.ArrayList;
import java.util.HashMap;

import app.statistics.StatisticsReporter;

import org.solvetra.qskinloader.ISkinManager;
import org.solvetra.qskinloader.SkinManager;

import pager.ChannelPagerAdapter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

public final class ChannelManageFragment extends BaseHomeFragment<PageDataModel> {
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Maps a view id to the View found under getView(); it is created on first lookup and emptied
     * in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Tab order in the list is page order: position 0, 1 and 2 map to the three models built here,
     * each pairing a title with an id.
     */
    private final void loadTabs() {
        PageDataModel qb = new PageDataModel();
        qb.title = "\u5168\u90e8";
        qb.id = "27";
        PageDataModel pageDataModel = new PageDataModel();
        pageDataModel.title = "\u5df2\u53d1\u5e03";
        pageDataModel.id = "28";
        PageDataModel wtg = new PageDataModel();
        wtg.title = "\u672a\u901a\u8fc7";
        wtg.id = "29";
        ArrayList tab = new ArrayList();
        tab.add(qb);
        tab.add(pageDataModel);
        tab.add(wtg);
        // When this runs before onViewCreated has created the adapter, the tab list is dropped and
        // no pages appear.
        ChannelPagerAdapter channelPagerAdapter = this.pagerAdapter;
        if (channelPagerAdapter != null) {
            channelPagerAdapter.setData(tab);
        }
        // The strip is refreshed after setData so its tab titles are rebuilt from the new page
        // data.
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab);
        if (pagerSlidingTabStrip != null) {
            pagerSlidingTabStrip.notifyDataSetChanged();
        }
        // Replaces the LoadingTip set in onViewCreated, since the tabs are now in place.
        Tips logcat = (Tips) _$_findCachedViewById(R.id.bb_friend_tips);
        if (logcat != null) {
            logcat.setTipType(Tips.TipType.HideTip);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.user_channel_management_fragment;
    }

    @Override
    public BaseHomeFragment.BaseNavHolder<BbMediaItem> createNavHolder(Activity activity) {
        return new ChannelManageFragment.ChannelManageNavHolder(getActivity());
    }

    @Override
    public View createHeadView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The skin is applied to the whole tree the base class inflated, before it is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ISkinManager skinManager = SkinManager.getInstance();
        skinManager.applySkin(view, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are created through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        this.pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return new UserChannelVideoManageSubFragment();
            }
        };
        // The loading tip stays visible until loadTabs switches it to HideTip at the end of this
        // method.
        Tips tips = (Tips) _$_findCachedViewById(R.id.bb_friend_tips);
        if (tips != null) {
            tips.setTipType(Tips.TipType.LoadingTip);
        }
        FixedViewPager friendScrollViewpager = (FixedViewPager) _$_findCachedViewById(R.id.bb_friend_scroll_viewpager);
        // The pager gets its adapter before the tab strip is bound to that pager on the next line.
        friendScrollViewpager.setAdapter(this.pagerAdapter);
        ((PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab)).setViewPager((FixedViewPager) _$_findCachedViewById(R.id.bb_friend_scroll_viewpager));
        LinearLayout tabsContainer = ((PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab)).getTabsContainer();
        tabsContainer.setGravity(Gravity.CENTER);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab);
        // 15 dp is converted to pixels for the screen density; at density 2.0 that gives 30 px.
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 15));
        ((PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab)).setTypeface((Typeface) null, Typeface.NORMAL);
        ((PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab)).setTextColorResource(R.drawable.common_video_nav_tab_selector_dmodel);
        PagerSlidingTabStrip tabStrip2 = (PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab);
        // Expanded tabs stretch across the strip instead of keeping their natural widths.
        tabStrip2.setShouldExpand(true);
        // Registers the strip background with the skin manager so it follows the theme color, then
        // applies it.
        SkinManager.with((PagerSlidingTabStrip) _$_findCachedViewById(R.id.bb_page_nav_tab)).addViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(true);
        // Runs last, after adapter, pager and strip are wired, so the notifyDataSetChanged in
        // loadTabs sees the bound pager.
        loadTabs();
        // Reports one creator-screen show each time the view is created.
        StatisticsReporter.getInstance().reportCreatorShow("4");
    }

    public void onScrollStart() {
    }

    public void onScrollEnd() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the next lookup for any id queries the current root view again.
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View _$_findCachedViewById(int id) {
        // The map is created on first use, so the clear method must tolerate a null map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        // A miss, or a cached null for that id, goes back to getView(); with no root view yet,
        // null is returned and nothing is cached.
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            // A not-found id stores null, so later calls for that id search the view again.
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Header holder for this screen: inflates the common header layout and sets its title text.
     */
    private final class ChannelManageNavHolder extends BaseNavHolder<BbMediaItem> {
        @Override
        public int getLayoutId() {
            return R.layout.user_channel_common_header_view;
        }

        @Override
        public void initViews() {
            super.initViews();
            ISkinManager skinManager = SkinManager.getInstance();
            // Skins the holder's root view before the title text is set.
            View view = this.view;
            skinManager.applySkin(view, true);
            TextView user_channel_common_header_view_tv_title = (TextView) getView().findViewById(R.id.user_tv_title);
            // The title is set only when the header layout contains the title view.
            if(user_channel_common_header_view_tv_title != null) {
                user_channel_common_header_view_tv_title.setText(ChannelManageFragment.this.getResources().getString(R.string.bb_user_channel_management_fragment_header_title));
            }
        }

        protected ChannelManageNavHolder(Activity activity) {
            super(activity);
        }
    }
}
