/*
 * Shows a two-tab pager of FavoriteFragment pages under a title bar with back and edit controls.
 * onCreateView inflates the layout once, then initViews binds the views and initData builds one
 * TipInfo per tab and gives them to FavoriteTabAdapter. That order is required because initData
 * uses the pager and tab strip that initViews finds. The adapter keeps the live page fragments by
 * position so that back and edit clicks can be forwarded to them, and the label text follows the
 * edit state they report. onDestroy releases the adapter's lists.
 */
package app.mine;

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
import android.widget.TextView;

import com.lanveto.player.R;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.mine.FavoriteFragment;

import app.activity.TipInfo;
import app.base.ClientShowFragment;
import app.statistics.StatisticsReporter;

import annotation.Nullable;

import page.PageOperator;
import page.PageOperatorHolder;

import app.api2.WebUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.system.UIUtils;

public class FavoriteTabsFragment extends ClientShowFragment implements View.OnClickListener
                                                                        , PageOperator {

    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public TextView moreText;
    public View topView;
    public View rootView;

    /**
     * Index i of tabTitles, tabKeys, tabValues and noDataTips describes the same tab; initData
     * loops over tabTitles.length, so the other three must be at least as long.
     */
    public String tabTitles[] = new String[]{"收藏视频", "赞过"};
    public String[] tabKeys = new String[]{WebUrls.VideoApiPaths.favoriteVideoList, WebUrls.VideoApiPaths.videoUpList};
    public String[] tabValues = new String[]{WebUrls.V1ApiPaths.favoriteVideoDeleteBatch, WebUrls.V1ApiPaths.videoUpDelete};

    public FavoriteTabAdapter adapter;

    public List<Tips.TipType> noDataTips = Arrays.asList(Tips.TipType.NoDataTip_Mark
                                , Tips.TipType.NoDataTip_Like);
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                                                                        Bundle savedInstanceState) {

        // rootView is kept across view recreation, so the layout is inflated and wired only on the
        // first call, and later calls return the same tree.
        if (rootView == null) {

            rootView = View.inflate(getContext(), R.layout.kg_mine_favorite_ui, null);
            // Replaces the first title with a string resource before initData reads the array.
            tabTitles = new String[]{
                                    getActivity().getString(R.string.kg_share_fav)
                                    , "赞过"};
            initViews();
            initData();
        }
        return rootView;
    }

    public void initViews () {

        ImageView backBtn = (ImageView)rootView.findViewById(R.id.title_back_img);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        ((ImageView)rootView.findViewById(R.id.title_more_img)).setOnClickListener(this);

        moreText = (TextView)rootView.findViewById(R.id.title_more_txt);
        moreText.setVisibility(View.VISIBLE);
        moreText.setOnClickListener(this);

        topView = rootView.findViewById(R.id.top_view);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.nav_pager_tabs);
        tabStrip.setTypeface((Typeface) null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));

        viewPager = (ViewPager)rootView.findViewById(R.id.favorite_viewpager);
        // With two tabs, a limit of one keeps both pages instantiated, so once the pager has laid
        // out, getFragmentAt finds both.
        viewPager.setOffscreenPageLimit(1);

    }

    @Override
    public void cmd(int t, int p) {
        // Only t == 7 is handled: any nonzero p shows 取消 and zero restores 编辑.
        if (t == 7) {
            if (p != 0) {
                moreText.setText("取消");
            } else {
                moreText.setText("编辑");
            }
        }
    }

    public void initData () {

        // Each TipInfo carries its tab's title, a level equal to its index, its list path as
        // title, its delete path as action text and its no-data tip type; instantiateItem hands it
        // to the page.
        List<TipInfo> items = new ArrayList<>(2);
        for (int i = 0; i < tabTitles.length; i++) {

            TipInfo tip = new TipInfo();

            tip.setLevel(i);
            tip.message = tabTitles[i];
            tip.duration = i == 0 ? 7 : 63;
            tip.setTitle(tabKeys[i]);
            tip.setActionText(tabValues[i]);
            tip.setTipType(noDataTips.get(i));
            items.add(tip);
        }

        adapter = new FavoriteTabAdapter(getChildFragmentManager());
        adapter.setItems(items);
        // baseOp must be set before setAdapter, because getItem passes it to each new
        // FavoriteFragment when the pager first asks for pages.
        adapter.setBaseOp(this);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void handleMessageImpl(Message msg) {}

    @Override
    public boolean onBackPressed() {
        // Every attached FavoriteFragment gets the back press, and the returned value is that of
        // the last one checked; the label resets whenever a page consumes it.
        boolean intercepted = false;
        if (adapter != null) {

            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = adapter.getFragmentAt(i);
                if (fragment instanceof FavoriteFragment) {
                    intercepted = ((FavoriteFragment) fragment).onBackPressed();
                    if (intercepted) {
                        moreText.setText("编辑");
                    }
                }
            }
        }
        return intercepted;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back_img:
                // Finishes the activity only when no page consumed the back press.
                if (!onBackPressed()) {
                    getActivity().finish();
                }
                break;
            case R.id.title_more_txt:
                if (adapter != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment fragment = adapter.getFragmentAt(i);
                        if (fragment instanceof FavoriteFragment) {

                            // Reports one click per FavoriteFragment found, then toggles its edit
                            // mode, so the label follows the last page toggled.
                            StatisticsReporter.getInstance().reportNativePagesClick(3, 2);
                            boolean editMode = ((FavoriteFragment) fragment).switchEditMode();
                            if (editMode) {
                                moreText.setText("取消");
                            } else {
                                moreText.setText("编辑");
                            }

                        }
                    }
                }
                break;
        }

    }

    public class FavoriteTabAdapter extends FragmentPagerAdapter implements PageOperatorHolder {

        public List<TipInfo> items = null;
        public PageOperator baseOp;
        /**
         * Holds only the pages that currently exist: instantiateItem adds them and destroyItem
         * removes them, so getFragmentAt returns null for a page not yet created or already
         * destroyed.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public FavoriteTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setItems (List<TipInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        public Fragment getFragmentAt(int position) {
            if (fragments.get(position) != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Zero items, including after release, means the pager shows no pages.
            return items == null? 0 : items.size();
        }

        @Override
        public Fragment getItem(int position) {
            FavoriteFragment fragment  = new FavoriteFragment();
            fragment.setBaseOp(baseOp);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).message;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds instead of calling
            // getItem, so attaching the TipInfo here also reaches restored fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            ((FavoriteFragment)fragment).setFavoriteBean(items.get(position));
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void setBaseOp(@Nullable PageOperator op) {
            this.baseOp = op;
        }

        /**
         * Clears the items list that initData built, so the adapter reports zero pages afterward.
         */
        public void release () {
            fragments.clear();
            if (items != null) {
                items.clear();
                items = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the skin attributes recorded on rootView, though rootView itself stays cached.
        SkinManager.with(rootView).cleanAttrs(true);
    }
}
