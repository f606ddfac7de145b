package app.message;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveto.player.R;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.mine.news.GossipFragment;
import com.kg.v1.mine.news.MineMessageFragment;
import com.kg.v1.view.BadgeView;

import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.activity.TipInfo;
import app.base.ClientShowFragment;

import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.system.UIUtils;

/**
 * The message page hosts a pager whose titles come from the titles array; it holds one tab after
 * onCreateView.
 */
public class MessageTabFragment extends ClientShowFragment implements View.OnClickListener
{
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public View rootView;
    public TabPagerAdapter pagerAdapter;
    public View top_view;
    public BadgeView badgeView;
    /**
     * Replaced with the localized string in onCreateView before initData builds the tabs.
     */
    public String[] titles = {"消息"};
    /**
     * When false, the back button is made visible; when true, main-tab switch events trigger a
     * refresh.
     */
    public boolean autoRefresh = false;

    private void initViews()
    {
        ImageView title_back_img = (ImageView) rootView.findViewById(R.id.title_back_img);
        if (!autoRefresh) {
            title_back_img.setVisibility(View.VISIBLE);
        }
        title_back_img.setOnClickListener(this);
        ImageView title_more_txt = (ImageView) rootView.findViewById(R.id.title_more_txt);
        title_more_txt.setVisibility(View.INVISIBLE);

        top_view = rootView.findViewById(R.id.top_view);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.nav_pager_tabs);
        tabStrip.setTypeface((Typeface) null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));
        viewPager = (ViewPager) rootView.findViewById(R.id.favorite_viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    /**
     * Loops over the pager's attached child count and looks each position up in the adapter's
     * cache. Each fragment found clears its list and then requests again.
     */
    private void refreshChildFragments()
    {
        if (pagerAdapter != null&&viewPager!=null) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment != null) {
                    if (fragment instanceof GossipFragment) {
                        ((GossipFragment) fragment).onClearAdapter();
                        ((GossipFragment) fragment).onRequestRetry();
                    } else if (fragment instanceof MineMessageFragment)
                    {
                        ((MineMessageFragment) fragment).onClearAdapter();
                        ((MineMessageFragment) fragment).onRequestRetry();
                    }
                }
            }
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Maps position to fragment. It is filled in instantiateItem and emptied in destroyItem,
         * so it holds only attached pages.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();
        public List<TipInfo> tabItems = null;

        public TabPagerAdapter(final FragmentManager fm)
        {
            super(fm);
        }

        public void setItems(final List<TipInfo> items)
        {
            this.tabItems = items;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps getFragment from returning a destroyed fragment.
            fragments.remove(position);
        }

        public Fragment getFragment(final int position)
        {
            Fragment fragment = fragments.get(position);
            if (null != fragment) {
                return fragments.get(position);
            }
            return null;
        }

        /**
         * Skin attributes are cleaned only when items had been set.
         */
        public void releaseAll()
        {
            fragments.clear();
            if (this.tabItems != null) {
                this.tabItems.clear();
                this.tabItems = null;
                SkinManager.with(getRootView(MessageTabFragment.this)).cleanAttrs(true);
            }
        }

        @Override
        public int getCount()
        {
            // Shows no tabs until setItems is called.
            return null == tabItems ? 0 : tabItems.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            // Every position gets a MineMessageFragment. FragmentPagerAdapter calls getItem only
            // when it has no existing fragment for that position.
            MineMessageFragment fragment  = new MineMessageFragment();
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return tabItems.get(position).message;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // super may return a fragment the FragmentManager already had, so caching here, not in
            // getItem, covers both new and restored fragments.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        public SparseArray<Fragment> getFragments()
        {
            return fragments;
        }
    }

    private void initData()
    {
        List<TipInfo> tabs = new ArrayList<>(2);
        for (int i = 0; i < titles.length; i++) {
            TipInfo title = new TipInfo();
            title.setLevel(i);
            title.message = titles[i];
            tabs.add(title);
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // Items are set before setAdapter so the count is correct when the pager attaches.
        pagerAdapter.setItems(tabs);

        viewPager.setAdapter(pagerAdapter);
        // viewPager 与 tab联动
        tabStrip.setViewPager(viewPager);

        viewPager.setCurrentItem( 1, false);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The root view is built once and reused when the view is recreated, so views and data are
        // not set up again.
        if(null == rootView) {
            rootView =  View.inflate(getContext(), R.layout.kg_mine_favorite_ui, null);
            SkinManager.with(rootView)
                    .addViewAttrs("background",R.color.theme_page_bg_FFFFFF_dmodel)
                    .applySkin(true);
            titles = new String[]{getActivity().getString(R.string.kg_center_news)};
            initViews();
            initData();
        }
        return rootView;
    }

    public static View getRootView(MessageTabFragment messageFragment){
        return messageFragment.rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        //父 fragment 转发 onHiddenChanged
        if(viewPager!=null){
            // The hidden state is forwarded only to the current page, and only when the index is
            // within the adapter count.
            int index=viewPager.getCurrentItem();
            if(pagerAdapter!=null&&pagerAdapter.getCount()>index&&index>=0) {
                final Fragment view = pagerAdapter.getFragment(index);
                if (view != null) {
                    view.onHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    public void handleMessageImpl(Message msg)
    {

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(viewPager!=null&&pagerAdapter!=null&&pagerAdapter.getFragments()!=null){
            SparseArray<Fragment> fragments= pagerAdapter.getFragments();
            // Marks the current page visible and every other cached page not visible.
            for(int i=0;i<fragments.size();i++){
                Fragment mValue= fragments.get(i);
                mValue.setUserVisibleHint(viewPager.getCurrentItem()==i?true:false);
            }
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // fragment lifetime, even while its view is hidden.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageCount(MessageRetDotEvent event)
    {
        if (event == null) {
            return;
        }
        if (badgeView != null) {
            // Once the count drops to zero or below, the badge is hidden and its reference
            // cleared.
            if (event.getGossipCount() <= 0) {
                badgeView.hide();
                badgeView = null;
                return;
            }
        }
    }

    @Subscribe
    public void onUserLogin(UserLoginEvent2 event)
    {
        // Statuses 3 and 0 both reload the child lists.
        if (event.getStatus() == UserLoginEvent2.TYPE_LOGOUT) {
            refreshChildFragments();
        } else if (event.getStatus() == UserLoginEvent2.TYPE_LOGIN) {
            refreshChildFragments();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.title_back_img) {
            getActivity().finish();
        }
    }

    /**
     * Runs on the main thread because it changes the pager and the child fragments. It acts only
     * when the event asks for a refresh, the fragment is added and autoRefresh is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabSwitchEvent(MainTabSwitchEvent event){
        if (event != null && event.needAutoRefresh && isAdded() && autoRefresh) {
            // 自动刷新
            if (viewPager != null && pagerAdapter != null) {
                if (viewPager.getCurrentItem() != 1){
                    viewPager.setCurrentItem(1);
                }
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    Fragment fragment = pagerAdapter.getFragment(i);
                    if (fragment != null && fragment instanceof MineMessageFragment) {
                        ((MineMessageFragment) fragment).clickToRefreshData();
                    }
                }
            }
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public static boolean sRefreshOnSwitch;
}
