/*
 * Shows all of a user's channels as tabs above a pager. When the view is created, it makes a
 * presenter, asks it for the tab list, shows a loading tip and installs the pager adapter. The
 * results arrive through the contract methods refreshTabList and refreshTabListFailed. These
 * either show a no-data tip or fill the adapter and build one tab per page model, selecting the
 * first. Views are found through a per-fragment cache that onDestroyView empties.
 */
package app.channel4;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.FixedViewPager;
import com.kg.v1.channel.UserChannelListAllPresenter;
import com.kg.v1.channel.view.UserChannelListAllTabView;
import com.kg.v1.friends.user.base.BBViewPagerBaseFragment;
import pager.ChannelPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt___CollectionsKt;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public final class UserChannelListAllFragment extends com.kg.v1.friends.user.base.BBViewPagerBaseFragment<com.mirovex.v1.model.PageDataModel> implements com.kg.v1.channel.UserChannelListAllContract.IView {
    public pager.ChannelPagerAdapter mPagerAdapter;
    public com.kg.v1.channel.UserChannelListAllPresenter mPresenter;
    /**
     * Maps view ids to views found under getView(); filled lazily by _$_findCachedViewById and
     * emptied in onDestroyView.
     */
    public java.util.HashMap _$_findViewCache;

    /**
     * The header uses the common channel header layout, applies the current skin to its root and
     * sets a fixed title when the title view exists.
     */
    @java.lang.Override()
    public com.kg.v1.friends.user.base.BBViewPagerBaseFragment.HeadView<com.mirovex.v3.model.media.BbMediaItem> onCreateTopNavView(android.app.Activity context) {
        return new BBViewPagerBaseFragment.HeadView<BbMediaItem>(getActivity()) {
            @java.lang.Override()
            public int getLayoutId() {
                return R.layout.user_channel_common_header_view;
            }

            @java.lang.Override()
            public void initView() {
                super.initView();
                SkinManager.getInstance().applySkin(rootView, true);
                TextView titleView = (TextView) getView().findViewById(R.id.user_tv_title);
                if (titleView != null) {
                    titleView.setText(UserChannelListAllFragment.this.getResources()
                            .getString(R.string.bb_user_channel_list_all_fragment_header_title));
                }
            }
        };
    }

    @java.lang.Override()
    public int getLayoutResId() {
        return R.layout.user_channel_list_all_fragment;
    }

    @java.lang.Override()
    public void onScrollStart() {
    }

    @java.lang.Override()
    public void onScrollEnd() {
    }

    /**
     * A null list throws NullPointerException, and an empty list shows the no-data tip and stops.
     * Otherwise the tip is hidden and the adapter receives the list. One ChannelTabItem is then
     * created and bound per model, in the same order as the list given to the adapter. Selection
     * is reset to the first tab and page 0 without animation before the tab view is linked to the
     * pager.
     */
    @java.lang.Override()
    public void refreshTabList(java.util.List<? extends com.mirovex.v1.model.PageDataModel> list) {
        Boolean isEmpty;
        if (list != null) {
            isEmpty = list.isEmpty();
        } else {
            isEmpty = null;
        }
        if (isEmpty == null) {
            throw new NullPointerException();
        }
        if (isEmpty) {
            Tips tips = (Tips) _$_findCachedViewById(R.id.bb_friend_tips);
            if (tips != null) {
                tips.showTip(Tips.TipType.NoDataTip_UserChannelAllList);
            }
            return;
        }
        Tips tips = (Tips) _$_findCachedViewById(R.id.bb_friend_tips);
        if (tips != null) {
            tips.showTip(Tips.TipType.HideTip);
        }
        ChannelPagerAdapter pagerAdapter = this.mPagerAdapter;
        if (pagerAdapter != null) {
            pagerAdapter.setData((List) list);
        }
        // Each item is bound right after it is appended, by taking the last element of the list.
        ArrayList tabItems = new ArrayList<>();
        for (PageDataModel model : list) {
            tabItems.add(new ChannelTabItem(this, getContext()));
            ((ChannelTabItem) CollectionsKt___CollectionsKt.last(tabItems)).bindData(model);
        }
        UserChannelListAllTabView tabView = (UserChannelListAllTabView) _$_findCachedViewById(R.id.tab_view);
        if (tabView != null) {
            tabView.setDataSets(tabItems);
        }
        // Looked up again through the cache; this is the value later linked to the pager.
        tabView = (UserChannelListAllTabView) _$_findCachedViewById(R.id.tab_view);
        if (tabView != null) {
            tabView.setTabSelected(0);
        }
        FixedViewPager viewPager = (FixedViewPager) _$_findCachedViewById(R.id.bb_friend_scroll_viewpager);
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
        // Linking happens only when both views exist, and only after page 0 has been set.
        if (tabView != null && viewPager != null) {
            tabView.setViewPager(viewPager);
        }
    }

    /**
     * Failure reuses the no-data tip and changes nothing else, so the adapter and tabs keep
     * whatever they held before.
     */
    @java.lang.Override()
    public void refreshTabListFailed(java.lang.Exception e) {
        Tips tips = (Tips) _$_findCachedViewById(R.id.bb_friend_tips);
        if (tips != null) {
            tips.showTip(Tips.TipType.NoDataTip_UserChannelAllList);
        }
    }

    /**
     * Applies the current skin to the whole hierarchy returned by the base class.
     */
    @java.lang.Override()
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(view, true);
        return view;
    }

    @java.lang.Override()
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter receives this fragment as its view. requestTabList runs before the adapter
        // below is created, and refreshTabList skips setData while mPagerAdapter is null.
        UserChannelListAllPresenter presenter = new UserChannelListAllPresenter(getContext(), this);
        mPresenter = presenter;
        if (presenter != null) {
            presenter.requestTabList();
        }
        // The loading tip stays up until refreshTabList or refreshTabListFailed replaces it.
        Tips tips = (Tips) _$_findCachedViewById(R.id.bb_friend_tips);
        if (tips != null) {
            tips.showTip(Tips.TipType.LoadingTip);
        }
        // A new adapter is built on the child fragment manager each time the view is created,
        // replacing any earlier one.
        mPagerAdapter = new UserChannelPagerAdapter(getChildFragmentManager());
        ViewPager pager = (FixedViewPager) _$_findCachedViewById(R.id.bb_friend_scroll_viewpager);
        pager.setAdapter(mPagerAdapter);
        ((FixedViewPager) _$_findCachedViewById(R.id.bb_friend_scroll_viewpager)).setNoScroll(true);
    }

    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @java.lang.Override()
    public android.view.View onCreateHeadView() {
        return null;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this._$_findViewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        // A cached null counts as a miss, so the id is searched again on the next call.
        if (view == null) {
            View rootView = getView();
            // Before the view exists getView() is null, so null is returned and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * One tab in the tab view. It finds its index bar and title in getItemView() at construction
     * and colors them according to selection.
     */
    public static final class ChannelTabItem extends com.kg.v1.channel.view.UserChannelListAllTabView.ChannelTabItemView {
        public final UserChannelListAllFragment fragment;
        public android.view.View indexView;
        public android.widget.TextView titleView;

        public ChannelTabItem(UserChannelListAllFragment fragment, android.content.Context context) {
            super(context);
            this.fragment = fragment;
            View itemView = getItemView();
            // Either field stays null when getItemView() returns null.
            indexView = itemView != null ? itemView.findViewById(R.id.view_index) : null;
            itemView = getItemView();
            titleView = itemView != null ? (TextView) itemView.findViewById(R.id.tv_item_title) : null;
        }

        /**
         * When selected, the index bar is shown and the title takes a fixed highlight color. When
         * unselected, the index bar becomes INVISIBLE, which keeps its layout space. The title
         * color is then handed back to the skin attribute, so it follows the active theme.
         */
        @java.lang.Override()
        public void onSelectionChanged(boolean checked) {
            View indexView = this.indexView;
            if (indexView != null) {
                indexView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            }
            if (checked) {
                TextView titleView = this.titleView;
                if (titleView != null) {
                    titleView.setTextColor(fragment.getResources().getColor(R.color.color_FF1F5A));
                }
            } else {
                SkinManager.with(this.titleView).setViewAttrs("textColor", R.color.theme_text_color_000101_dmodel)
                        .applySkin(false);
            }
        }

        @java.lang.Override()
        public android.view.View createItemView() {
            // Inflated with no parent, so the layout root's own layout params are not applied
            // here.
            return LayoutInflater.from(getContext()).inflate(R.layout.user_channel_list_all_fragment_tab_item_view, null);
        }

        @java.lang.Override()
        public void bindData(com.mirovex.v1.model.PageDataModel pageData) {
            super.bindData(pageData);
            TextView titleView = this.titleView;
            if (titleView != null) {
                titleView.setText(pageData.title);
            }
        }
    }
}
