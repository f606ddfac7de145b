/*
 * Shows search results in a ViewPager of search fragments, with a row of text tabs kept in step
 * with the pager. setSearchInfo stores the key, source and a search id. initViews then builds the
 * page list, wires tab clicks and page changes, and posts the search to the first page. The list
 * holds four pages, or only the all and friend pages when the channel feature switch is off. Other
 * pages get the search content only when first selected, in onPageSelected. Tapping the tab
 * already shown calls that page's onTopClicked instead of switching.
 */
package com.kg.v1.search_video

import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanveto.player.R
import app.base.BaseListFragment as AbsHandlerFragment
import com.mirovex.statistic.DeliverConstant
import feature.FeatureSwitch
import org.solvetra.qskinloader.SkinManager
import tv.yixia.component.third.net.okhttp.NetModuleUtils

class SearchMainFragment : AbsHandlerFragment(), View.OnClickListener, ViewPager.OnPageChangeListener {
    private var rootView: View? = null
    /**
     * Pager position of the highlighted tab. Only selectTab writes it, and onClick compares
     * against it to detect a tap on the current tab.
     */
    protected var currentIndex = 0
    private var searchFrom: DeliverConstant.SearchFrom? = null
    private var searchKey: String? = null
    private var jumpFrom: String? = "-1"
    private var allFragment: AbsSearchVideoFragment = AbsSearchVideoFragment()
    private var friendFragment: SearchUserFragment = SearchUserFragment()
    private var channelFragment: SearchChannelFragment = SearchChannelFragment()
    private var videoFragment: SearchVideoFragment = SearchVideoFragment()
    protected var pagerAdapter: SearchViewPagerAdapter? = null
    /**
     * Holds only the tabs that stay on screen, in pager order, so an index here is also a page
     * position. It is null until initViews runs.
     */
    private var tabs: Array<TextView>? = null

    private var tabFragments = ArrayList<Fragment>()
    private var searchId: String? = null
    /**
     * Read from FeatureSwitch on every access, not cached.
     */
    private val isChannelEnabled: Boolean
        private get() = FeatureSwitch.isSearchChannelEnabled()

    private fun initViews() {
        tabFragments.clear()
        tabFragments.add(allFragment)
        // 先保留各tab的引用，被移除的tab之后仍要设置点击事件
        val tvAll = requireView().findViewById<TextView>(R.id.tab_tv_all)!!
        val tvChannel = requireView().findViewById<TextView>(R.id.tab_tv_channel)!!
        val tvVideo = requireView().findViewById<TextView>(R.id.tab_tv_video)!!
        val tvFriend = requireView().findViewById<TextView>(R.id.tab_tv_friend)!!
        // With the switch on, pages and tabs are all, channel, video and friend at positions 0 to
        // 3, matching the companion constants.
        if (isChannelEnabled) {
            tabFragments.add(channelFragment)
            tabFragments.add(videoFragment)
            tabs = arrayOf(tvAll, tvChannel, tvVideo, tvFriend)
        } else {
            tvChannel.setVisibility(View.GONE)
            tabs = arrayOf(tvAll, tvFriend)
            val tabLayoutWrapper: SearchTabLayoutWrapper =
                requireView().findViewById<SearchTabLayoutWrapper>(R.id.layout_tab_wrapper)!!
            tabLayoutWrapper.removeView(tvChannel)
            tabLayoutWrapper.removeView(tvVideo)
        }
        tabFragments.add(friendFragment)
        pagerAdapter =
            SearchViewPagerAdapter(childFragmentManager, tabFragments)
        val searchViewPager: SwipeCompatViewPager =
            requireView().findViewById<SwipeCompatViewPager>(R.id.view_pager)!!
        searchViewPager.setAdapter(pagerAdapter)
        // The limit equals the page count, 4 or 2, so the pager keeps every page alive once
        // created.
        requireView().findViewById<SwipeCompatViewPager>(R.id.view_pager)!!.setOffscreenPageLimit(
            tabFragments.size
        )
        tvFriend.setOnClickListener(this)
        tvVideo.setOnClickListener(this)
        tvChannel.setOnClickListener(this)
        tvAll.setOnClickListener(this)
        requireView().findViewById<SwipeCompatViewPager>(R.id.view_pager)!!
            .setOnPageChangeListener(this)
        selectTab(tabAllIndex, true)
        // Runs after initViews returns. The key and id are read at that time, with null replaced
        // by an empty string.
        rootView?.post(Runnable {
            allFragment.setSearchContent(
                (if (null == searchKey) "" else searchKey)!!,
                searchFrom,
                if (null == searchId) "" else searchId!!
            )
        })
        // Turns off setNeedRequest on each page that is an AbsSearchVideoFragment, before the
        // posted search runs.
        for (fragment in tabFragments) {
            if (fragment is AbsSearchVideoFragment) {
                fragment.setNeedRequest(false)
            }
        }
        SkinManager.with(requireView().findViewById<View>(R.id.view_search_line))
            .setViewAttrs("background", tv.yixia.bobo.moments.pub.R.color.theme_divider_color_EDEDED_dmodel)
            .applySkin(false)
        SkinManager.with(requireView().findViewById<LinearLayout>(R.id.layout_tab_root))
            .setViewAttrs("background", tv.yixia.bobo.moments.pub.R.color.theme_page_bg_FFFFFF_dmodel)
            .applySkin(false)
    }

    /**
     * A tap on the current tab is forwarded to that page's onTopClicked; any other tap moves the
     * pager through selectTab.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tab_tv_all) {
            if (currentIndex == tabAllIndex) {
                //点击已经选中的tab，由allFragment处理然后再返回
                allFragment.onTopClicked()
                return
            }
            selectTab(tabAllIndex, true)
        } else if (v.id == R.id.tab_tv_friend) {
            // The friend constant is 3, so with only two pages the friend tab sits at 3 - 2 = 1.
            val friendIndex: Int = if (isChannelEnabled) tabFriendIndex else tabFriendIndex - 2
            if (currentIndex == friendIndex) {
                //点击已经选中的tab，由SearchUserFragment处理然后再返回
                friendFragment.onTopClicked()
                return
            }
            selectTab(friendIndex, true)
        } else if (v.id == R.id.tab_tv_video) {
            isChannelEnabled
            if (currentIndex == tabVideoIndex) {
                //点击已经选中的tab，由SearchVideoFragment处理然后再返回
                videoFragment.onTopClicked()
                return
            }
            selectTab(tabVideoIndex, true)
        } else if (v.id == R.id.tab_tv_channel) {
            if (currentIndex == tabChannelIndex) {
                channelFragment.onTopClicked()
                return
            }
            selectTab(tabChannelIndex, true)
        }
    }

    override fun handleMessageImpl(msg: Message?) {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.kg_search_main_fragment, container, false)
        return rootView
    }

    /**
     * Moves the tab indicator along with the swipe. Halfway from page 0 to page 1 arrives as
     * position 0 with offset 0.5.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        requireView().findViewById<SearchTabLayoutWrapper>(R.id.layout_tab_wrapper)!!.setScrollPosition(
            position,
            positionOffset
        )
    }

    /**
     * Passes false because the pager is already on this page. The cast requires the page at this
     * position to be an AbsSearchVideoFragment. Once hasLoadData is set after the first hand-off,
     * later selections of that page skip it.
     */
    override fun onPageSelected(position: Int) {
        selectTab(position, false)
        val fragment: AbsSearchVideoFragment = tabFragments.get(position) as AbsSearchVideoFragment
        if (!fragment.hasLoadData) {
            fragment.setSearchContent(
                (if (null == searchKey) "" else searchKey)!!,
                searchFrom,
                if (null == searchId) "" else searchId!!
            )
            fragment.hasLoadData = true
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the inputs later read by the task posted in initViews and by onPageSelected. The
     * search id is built from the key by NetModuleUtils.createSearchId.
     */
    fun setSearchInfo(
        searchKey: String?,
        jumpFrom: String?,
        searchFrom: DeliverConstant.SearchFrom
    ) {
        this.searchKey = searchKey
        this.jumpFrom = jumpFrom
        this.searchFrom = searchFrom
        this.searchId = NetModuleUtils.createSearchId(searchKey)
    }

    /**
     * Gives the chosen tab the selected text color resource and every other tab the unselected one
     * through SkinManager. It does nothing before tabs exist. With resetPage true it also scrolls
     * the pager with animation, which tab clicks need and page changes do not.
     */
    fun selectTab(index: Int, resetPage: Boolean) {
        if (tabs == null) {
            return
        }
        val selectTab = tabs!![index]
        val allTabs: Array<out TextView> = tabs!!
        for (temp in allTabs) {
            if (temp != selectTab) {
                SkinManager.with(temp)
                    .setViewAttrs("textColor", tv.yixia.bobo.moments.pub.R.color.theme_text_color_A2A3A5_2_dmodel)
                    .applySkin(false)
            } else {
                SkinManager.with(selectTab)
                    .setViewAttrs("textColor", tv.yixia.bobo.moments.pub.R.color.theme_text_color_3B424C_2_dmodel)
                    .applySkin(false)
            }
        }
        if (resetPage) {
            requireView().findViewById<SwipeCompatViewPager>(R.id.view_pager)!!.setCurrentItem(
                index,
                true
            )
        }
        currentIndex = index
    }

    /**
     * Page positions for the four-page layout. Only the friend position is remapped when the
     * channel switch is off.
     */
    companion object {
        protected const val tabAllIndex: Int = 0
        protected var tabChannelIndex: Int = 1
        protected var tabVideoIndex: Int = 2
        protected var tabFriendIndex: Int = 3
    }
}
