/*
 * Reuses the favorites tab pager with its tab strip hidden and only one page. initData builds a
 * single TipInfo from index 0 of the inherited tab arrays and hands it to a new FavoriteTabAdapter
 * on the view pager.
 */
package app.mine;

import app.activity.TipInfo;

import java.util.ArrayList;
import java.util.List;

public class TabPagerFragment extends FavoriteTabsFragment {
    @Override
    public void initViews() {
        super.initViews();

        if (tabStrip != null) {
            tabStrip.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void initData() {
        final List<TipInfo> tips = new ArrayList<TipInfo>(2);
        TipInfo tip = null;
        // The loop runs only for i equal to 0, so the duration is always 7.
        for (int i = 0; i < 1; i++) {
            tip = new TipInfo();
            tip.setLevel(i);
            tip.message = tabTitles[i];
            tip.duration = i == 0 ? 7 : 63;
            tip.setTitle(tabKeys[i]);
            tip.setActionText(tabValues[i]);
            tip.setTipType(noDataTips.get(i));
            tips.add(tip);
        }
        adapter = new FavoriteTabAdapter(getChildFragmentManager());
        adapter.setItems(tips);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}
