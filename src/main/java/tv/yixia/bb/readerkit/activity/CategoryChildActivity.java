/*
 * Shows one category, taken from the "data" intent extra, as tabs with one CategoryChildFragment
 * per sub-category, plus a filter panel of three radio groups. Every tab gets the same FilterBean
 * object in its arguments, together with its sub-category id. Each radio change writes an order,
 * word-count or status code into filterBean and toggles the panel, which closes it when open. It
 * then hands the filter to the selected tab's fragment, if that fragment implements
 * FilterableFragment. isFilterShown tracks the panel and the mask behind it, which always toggle
 * together.
 */
package tv.yixia.bb.readerkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import contract.FilterableFragment;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.fragment.CategoryChildFragment;
import tv.yixia.bb.readerkit.mvp.bean.CategoryBean;
import tv.yixia.bb.readerkit.mvp.bean.CategoryChildBean;
import tv.yixia.bb.readerkit.mvp.bean.FilterBean;

import adapter.CategoryPagerAdapter;

public class CategoryChildActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.action_image)
    public LinearLayout mFilterView;

    @BindView(com.lanveto.player.R.id.ad_ui_loading_pb)
    public RadioGroup mFilterOrderButton;

    @BindView(com.lanveto.player.R.id.ad_ui_preview_img)
    public RadioGroup mFilterZiShuButton;

    @BindView(com.lanveto.player.R.id.ad_top_line)
    public RadioGroup mFilterStatusButton;

    @BindView(com.lanveto.player.R.id.app_icon)
    public TextView mTitleTextView;

    @BindView(com.lanveto.player.R.id.app_layout)
    public ViewPager mViewPager;

    @BindView(R.id.action_menu_divider)
    public View mBackMaskView;

    @BindView(R.id.action_mode_bar)
    public TabLayout mTabLayout;

    public CategoryPagerAdapter pagerAdapter;
    public CategoryBean category;
    /**
     * Filter state, created in onCreate before initView so setupTabs can put the same object into
     * each tab's arguments.
     */
    public FilterBean filterBean;

    /**
     * Flipped by startFilterBookTask each time it runs. Both the panel and the mask follow it.
     */
    public boolean isFilterShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_child);
        ButterKnife.bind(this);
        filterBean = new FilterBean();

        Intent intent = getIntent();
        // initView reads the category's name and sub-categories at once, so this extra must be
        // present.
        category = intent.getParcelableExtra("data");
        initView();
    }

    private void initView() {
        mTitleTextView.setText(category.getName());
        mFilterOrderButton.setOnCheckedChangeListener(this);
        mFilterZiShuButton.setOnCheckedChangeListener(this);
        mFilterStatusButton.setOnCheckedChangeListener(this);

        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Tabs come from the pager adapter, so they appear once setupTabs fills it and calls
        // notifyDataSetChanged.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabs();
    }

    private void setupTabs() {
        List<CategoryChildBean> childBeanList = category.getSub_category();
        // One page per sub-category. Each gets a new Bundle holding the shared filterBean and the
        // sub-category's cate_id under "id".
        for (CategoryChildBean bean : childBeanList) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", filterBean);
            bundle.putInt("id", bean.getCate_id());
            pagerAdapter.addFragment(bean.getName(), CategoryChildFragment.class, bundle);
        }
        pagerAdapter.notifyDataSetChanged();
        mTabLayout.getTabAt(0).select();
    }

    @OnClick({R.id.category_child_filter_button, R.id.menu})
    public void startFilterBookTask() {
        // Visibility is set from the old flag before it flips. If the panel is hidden (false),
        // both views become VISIBLE and the flag becomes true.
        mFilterView.setVisibility(isFilterShown ? View.GONE : View.VISIBLE);
        mBackMaskView.setVisibility(isFilterShown ? View.GONE : View.VISIBLE);
        isFilterShown = !isFilterShown;
    }

    @Override
    @OnClick(R.id.id_back_imageView)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes written: order is 1 or 2, word-count type 1 to 3, and status 2 for the first
        // status choice and 1 for the second. A checked id that matches none leaves filterBean
        // unchanged.
        if (group.getId() == R.id.id_book_filter_type_view) {
            if (checkedId == R.id.category_child_choice_renqi) {
                filterBean.setOrder(1);
            } else if (checkedId == R.id.category_child_choice_gengxin) {
                filterBean.setOrder(2);
            }
        } else if (group.getId() == R.id.id_book_filter_zishu_view) {
            if (checkedId == R.id.category_child_choice_zishu_a) {
                filterBean.setWord_count_type(1);
            } else if (checkedId == R.id.category_child_choice_zishu_b) {
                filterBean.setWord_count_type(2);
            } else if (checkedId == R.id.category_child_choice_zishu_c) {
                filterBean.setWord_count_type(3);
            }
        } else if (group.getId() == R.id.id_book_filter_status_view) {
            if (checkedId == R.id.category_child_choice_lianzai) {
                filterBean.setStatus(2);
            } else if (checkedId == R.id.category_child_choice_wanjie) {
                filterBean.setStatus(1);
            }
        }
        // Runs after every checked change, matched or not, so the panel toggles and the current
        // tab is refreshed each time.
        startFilterBookTask();
        refreshCurrentFragment();
    }

    private void refreshCurrentFragment() {
        int position = mTabLayout.getSelectedTabPosition();
        Fragment fragment = pagerAdapter.getFragment(position);
        // Only the selected tab's fragment gets applyFilter. A null fragment, or one that does not
        // implement FilterableFragment, is skipped.
        if (fragment != null && fragment instanceof FilterableFragment) {
            ((FilterableFragment) fragment).applyFilter(filterBean);
        }
    }
}
