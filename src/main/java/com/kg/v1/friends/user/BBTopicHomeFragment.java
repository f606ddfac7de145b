/*
 * Sets up a topic's home page. onCreate reads the topic id from the arguments, and the overrides
 * supply the layout, a padded title header and the nav holder. initView then builds the two-tab
 * adapter once and connects it to the pager, the tab strip and the scroll layout.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelteno.view.Tips;

import java.util.ArrayList;
import java.util.List;

import app.userhome2.BaseHomeFragment;
import app.userhome2.HomeFragmentAdapter;
import loadmore.LoadMoreView;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * A topic's home, as UserBaseSwipeActivity opens it with the topic's id ("aid"): a header over two
 * tabs, the topic's hot videos and its newest (both lists get this page's arguments), in the
 * sticky-header layout of the other homes.
 */
public class BBTopicHomeFragment extends BaseHomeFragment<BaseHomeFragment.TabItem> {

    public String topicId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = IntentUtils.getStringExtra(getArguments(), "aid");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_topic_home_view;
    }

    @Override
    public View createHeadView() {
        TextView title = new TextView(getContext());
        // 16dp is converted to pixels for the current screen and used as the padding on all four
        // sides.
        int padding = UIUtils.dipToPx(getContext(), 16);
        title.setPadding(padding, padding, padding, padding);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(R.string.bb_topic_home_title);
        return title;
    }

    @Override
    public BaseNavHolder createNavHolder(Activity activity) {
        return new MediaNavHolder(activity);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // The tabs are built only when no adapter exists yet, so a later call to initView reuses
        // the same tab fragments.
        if (adapter == null) {
            adapter = new HomeFragmentAdapter(getChildFragmentManager());
            List<TabItem> tabs = new ArrayList<>();
            Fragment hot = new BBTopicListFragment();
            // Both tabs get the same arguments bundle as this page.
            hot.setArguments(getArguments());
            tabs.add(new TabItem(hot, "热门"));
            Fragment newest = new BBTopicListFragment.BBTopicListFragmentNew();
            newest.setArguments(getArguments());
            tabs.add(new TabItem(newest, "最新"));
            adapter.setItems(tabs);
        }
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        scrollLayout.setOnScrollListener(this);
        // The scroll layout follows the tab on screen now. The cast needs every tab fragment to
        // implement NetWorkErrorListener.
        scrollLayout.getHelper().setCurrentContainer((LoadMoreView.NetWorkErrorListener) adapter.getItem(viewPager.getCurrentItem()));
        tips.showTip(Tips.TipType.HideTip);
    }
}
