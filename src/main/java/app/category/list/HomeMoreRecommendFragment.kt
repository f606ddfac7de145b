/*
 * Shows related-video cards in a two-column staggered grid in portrait and a four-column grid in
 * landscape. Each card's view type is its computed height. The list reloads when onMediaItem, a
 * square click or a restored state changes the source item, and that reload runs at once only
 * while the page is in the foreground and visible. playVideo caches the card list in shared static
 * state and sets MainCardCache.isSelected, and onResume reads that flag to rebuild the list and
 * scroll back to the played card. lastOrientation records which column count the current layout
 * manager was built for.
 */
package app.category.list

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.AppContext
import app.audio.mark.FriendsPlayFragment
import app.card.click.CardItemClickHandler
import app.card.click.CardViewData
import app.card.click.CardAdapter as MainCardAdapter
import cardbase.BaseCardAdapter as CardAdapter
import cardbase.CardEventListener
import app.cardlist.BaseCardListFragment
import app.square.FeedSquareHost
import app.dallavo.IndexPagerFragment2
import app.home.feed.CardViewFactory
import app.userhome.BaseWithUpdateDataFragment
import com.mirovex.v3.model.media.BbMediaItem
import com.pelteno.recyclerview.LRecyclerView
import com.pelteno.view.Tips
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardType
import com.kg.v1.index.category.HomeMoreRecommendPresent
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.extra.CommonBaseOp
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.system.UIUtils
import video.yixia.tv.lab.utils.IntentUtils

class HomeMoreRecommendFragment : BaseWithUpdateDataFragment(), MediaActionListener {

    /**
     * True when the source item changed while the page could not reload. It is set by
     * onViewCreated, onMediaItem and square clicks, and onPageVisibleForUser clears it when it
     * runs the delayed refresh.
     */
    private var waitRefresh: Boolean = false

    private var currentMediaItem: BbMediaItem? = null  //更新逻辑依赖此视频id
    private var currentScrollTargetMediaItem: BbMediaItem? = null //中间缓存id来更新数据
    private var commonBaseOp: CommonBaseOp? = null
    private var topView: RelativeLayout? = null
    /**
     * Bundle key under which onSaveInstanceState stores the media item and onViewCreated reads it
     * back.
     */
    private val dataCacheKey = "KeyCache"
    /**
     * Starts as portrait and is set in onCreate before getLayoutManager picks 2 or 4 columns;
     * onConfigurationChanged and onResume compare against it so the grid is rebuilt only when the
     * orientation really changed.
     */
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * 滚到顶部
     */
    private fun scrollToTargetFirstPos() {
        // Returns without scrolling when the list is missing or the adapter has no items.
        val listView: LRecyclerView = mListView ?: return
        val size: Int = (listView.adapter?.itemCount) ?: 0
        if (size <= 0) return
        listView.scrollToPosition(0)
        val layoutManager = listView.layoutManager
        // scrollToPosition only makes the item visible, so the staggered manager is also told to
        // align position 0 with the top edge.
        if (layoutManager is StaggeredGridLayoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    /**回来后重新定位到上一次播放位置*/
    private fun scrollToTargetPos() {

        var cardPos = -1
        var dataItem: CardDataItemForMain? = null
        // The target is the card last cached in MainCardCache.currentCard, matched by mediaId
        // rather than by object identity, because the list may hold rebuilt card objects.
        val mediaId = MainCardCache.currentCard?.bbMediaItem?.mediaId
        if (mediaId != null && MainCardCache.currentCard != null) {
            // With no adapter the method returns without scrolling, and if no card matches it
            // leaves the scroll position unchanged.
            for (itemT in mCardAdapter?.items ?: return) {
                if (itemT is CardDataItemForMain && itemT.bbMediaItem?.mediaId == mediaId) {
                    dataItem = itemT
                    break
                }
            }
        }
        if (dataItem != null) {
            cardPos = mCardAdapter?.items?.indexOf(dataItem) ?: -1
            if (cardPos != -1) {
                mListView.scrollToPosition(cardPos)
                val layoutManager = mListView.layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    // Aligns the found card with the top edge; with scrollToPosition alone it
                    // could stop partly visible at the bottom.
                    layoutManager.scrollToPositionWithOffset(cardPos, 0)
                }
            }
        }
    }


    /**
     * Adapter whose view type is the card's pixel height. Every holder is still built from the
     * HomeMoreRecommendVideo card type.
     */
    inner class RecommendCardAdapter(context: Context?, listener: CardEventListener<CardDataItemForMain, CardViewData>?, factory: cardbase.CardViewCreator<CardDataItemForMain, CardViewData>?) : MainCardAdapter(context, listener, factory) {

        /**
         * 计算瀑布流布局每个ITEM 的高度
         * 每个瀑布流的高度基本类似：
         * 计算规则 ：瀑布流的宽度恒定：宽度 = ScreenW / 2（瀑布流两列）
         * 瀑布流图片 的高度，根据比例来计算：比如 图宽100 * 图高200 ，则计算出来的瀑布流的高度为 200 * （screenW /2）/ 100
         */

        private var cardWidth = 0
        /**
         * Both sizes are computed together on the first call and then kept for the adapter's
         * lifetime; one of them is used in portrait and the other in landscape.
         */
        private var cardHeight = 0
        /**
         * Portrait example with a 1080-wide, 1920-high screen and 6dp = 18px: cardHeight =
         * (1080-18)/2 = 531 and cardWidth = (1920-36)/4 = 471. Both values are derived on the
         * first call and are not recomputed after a rotation.
         */
        private fun calculateItemHeight(item: BbMediaItem): Int {
            if (cardHeight == 0 || cardWidth == 0) {
                val context1 = this@HomeMoreRecommendFragment.context
                if (context1?.resources?.configuration?.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    cardWidth = (UIUtils.getScreenWidth(context1) - UIUtils.dipToPx(context1, 6) * 2) / 4
                    cardHeight = (UIUtils.getScreenHeight(context1) - UIUtils.dipToPx(context1, 6)) / 2
                } else {
                    cardHeight = (UIUtils.getScreenWidth(context1) - UIUtils.dipToPx(context1, 6)) / 2
                    cardWidth = (UIUtils.getScreenHeight(context1) - UIUtils.dipToPx(context1, 6) * 2) / 4
                }
            }
            // maxH is the column width used to scale covers: cardWidth in landscape and cardHeight
            // otherwise.
            val maxH = if (this@HomeMoreRecommendFragment.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) cardWidth else cardHeight
            val cover = item.logoCover
            if (cover != null && cover.width > 0 && cover.height > 0) {
                // Height = maxH × coverH / coverW, capped at 1.5 × maxH. With maxH 531, a 100×200
                // cover gives 1062, capped to 796, and a 200×100 cover gives 265.
                val h = maxH * cover.height
                val w = h / cover.width
                return Math.min((maxH * 1.5f).toInt(), w)
            }
            // Covers that are missing or have a zero or negative dimension get a fixed 100dp
            // height.
            return UIUtils.dipToPx(AppContext.getContext(), 100)
        }

        /**
         * Returns the pixel height as the view type, so cards of equal height share one recycling
         * pool. Items without a media item fall back to the base type.
         */
        override fun getItemViewType(position: Int): Int {
            val cardDataItem = items[position]
            val feedItem = cardDataItem?.bbMediaItem
            return if (feedItem != null) {
                calculateItemHeight(feedItem)
            } else {
                super.getItemViewType(position)
            }
        }

        /**
         * The layoutId passed in is a height, not a card type, so it is replaced by the single
         * card type this page renders.
         */
        override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int): CardAdapter.CardViewHolder<CardDataItemForMain, CardViewData> {
            return super.onCreateViewHolder(parent, CardType.HomeMoreRecommendVideo.ordinal)
        }
    }

    /**
     * Updates the top margin, then scrolls to the top before swapping in a new layout manager with
     * 4 columns for landscape or 2 otherwise. Nothing but the margin changes if the adapter does
     * not exist yet.
     */
    private fun changeLayout(isLandMode: Boolean = false) {
        changeTopView(isLandMode)
        mCardAdapter?.let { adapter ->
            this.scrollToTargetFirstPos()
            if (isLandMode) {
                mListView?.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL).apply { gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE }
                if (!adapter.isEmpty()) {
                    // Rebinds the cards so the new column count takes effect; an empty adapter has
                    // nothing to rebind.
                    adapter.notifyDataSetChanged()
                }
            } else {
                mListView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply { gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE }
                if (!adapter.isEmpty()) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Changes the top bar's existing margin params in place: 0 in landscape, otherwise the status
     * bar height, or 30dp when that height is reported as 0.
     */
    private fun changeTopView(isLandMode: Boolean) {
        (topView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = if (isLandMode) {
                0
            } else {
                val statusBarH = SystemProperty.getStatusBarHeight(AppContext.getContext())
                if (statusBarH == 0) {
                    val dp30 = UIUtils.dipToPx(AppContext.getContext(), 30)
                    dp30
                } else {
                    statusBarH
                }
            }
        }
    }

    /**
     * The host context must be an Activity, since it is cast directly.
     */
    override fun getCardEventListener(): CardEventListener<CardDataItemForMain, CardViewData> {
        return object : CardItemClickHandler(this.context as Activity) {

            /**
             * Gives the play cache its own list, so later changes to the adapter's items do not
             * change the cached list.
             */
            private fun copyCards(cards: List<CardDataItemForMain>?): MutableList<CardDataItemForMain> {
                val newCards = ArrayList<CardDataItemForMain>()
                if (cards != null) {
                    for (card in cards) {
                        newCards.add(card)
                    }
                }
                return newCards
            }

            override fun playVideo(cardDataItem: CardDataItemForMain?, viewData: CardViewData?) {
                //缓存当前卡片列表
                mCardAdapter.let {
                    if (it != null) {
                        // Before playback, the whole current list, the clicked card, list type
                        // 257, the page token and the user id go into FriendsPlayFragment's static
                        // cache. The category id is the source item's id, or empty when there is
                        // none.
                        if (it is MainCardAdapter){
                            val cardsCurrent = it.items
                            val copyCards = copyCards(cardsCurrent)
                            FriendsPlayFragment.cacheCardList(copyCards, cardDataItem, 257, mPageToken, KgUserInfo.getInstance().userId)
                            FriendsPlayFragment.cachedListType = 257
                            FriendsPlayFragment.cachedSourceTag = mPageToken
                            FriendsPlayFragment.homeMoreCategoryId = currentMediaItem?.mediaId ?: ""
                            FriendsPlayFragment.cachedListType = 257
                        }
                    }
                }

                //按当前屏幕方向设置是否横屏播放
                cardDataItem?.bbMediaItem?.apply {
                    // The player follows the current screen orientation: landscape play only when
                    // this page is in landscape.
                    this.isLandscapePlay = (this@HomeMoreRecommendFragment.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                }

                //返回本页时在 onResume 中恢复列表
                MainCardCache.isSelected = true
                // The flag and caches are set before super.playVideo, so they are already in place
                // when onResume runs on return.
                super.playVideo(cardDataItem, viewData)
            }
        }
    }


    /**
     * Creates the event listener once and reuses it for any later adapter.
     */
    override fun getCardRecyclerViewAdapter(): MainCardAdapter {
        if (mEventListener == null) {
            mEventListener = getCardEventListener()
        }
        return RecommendCardAdapter(  this.context, mEventListener as CardEventListener<CardDataItemForMain, CardViewData>?, CardViewFactory.getInstance())
    }


    /**
     * Uses the orientation recorded in onCreate, so a list created in landscape starts with 4
     * columns.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) 2 else 4, StaggeredGridLayoutManager.VERTICAL).apply { gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE }
    }

    override fun getLayoutResId(): Int {
        return R.layout.bb_recommond_more_list_view
    }

    /**
     * Sets up the back button, the title, the top bar margin and a scroll listener on top of the
     * base views.
     */
    override fun initViews(rootView: View?) {
        super.initViews(rootView)
        val backView: View? = rootView?.findViewById(R.id.title_back_img)
        backView?.visibility = View.VISIBLE
        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing until onCommonOp has stored an op.
                commonBaseOp?.cmd(0, 1)
            }
        })

        val titleView: TextView? = rootView?.findViewById(R.id.title)
        titleView?.let {
            it.visibility = View.VISIBLE
            it.text = "相关视频"
        }
        mTips?.setStyle(true)
        topView = rootView?.findViewById(R.id.mTopNavView)
        // Item animations are turned off for this list.
        mListView.itemAnimator = null
        val isLand = this@HomeMoreRecommendFragment.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        this.changeTopView(isLand)

        mListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            /**停止滚动且位于顶部时刷新列表*/
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops with the first real item at position 0, or no visible item
                // (-1), the non-empty list is rebound. runCatching discards any exception thrown
                // while doing so.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    kotlin.runCatching {
                        if (layoutManager is StaggeredGridLayoutManager) {
                            val itemPos = mListView.getFirstRealVisibleItemPosition()
                            if (itemPos == 0 || itemPos == -1) {
                                if (DebugLog.isDebug()) Log.d("TestView", " itemPos:$itemPos")
                                if (mCardAdapter != null) {
                                    if (!mCardAdapter.isEmpty) {
                                        mCardAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }

                }
            }

        })
        // Keeps up to nine off-screen views bound for reuse.
        mListView?.setItemViewCacheSize(9)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // While the page is not in the foreground the change is ignored and lastOrientation keeps
        // its old value; onResume applies it later.
        if (!isForeground) {
            return
        }
        // Reacts only when the orientation differs from the one the grid was built for.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation

            if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.changeLayout(true)
            } else {
                this.changeLayout(false)
            }
        }
        if (DebugLog.isDebug()) Log.d("TestView", "onConfigurationChanged:${newConfig.orientation}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records the starting orientation before the list and its layout manager are created.
        lastOrientation = this.context?.resources?.configuration?.orientation
                ?: Configuration.ORIENTATION_PORTRAIT

    }

    override fun onDestroyView() {
        // Removes every pending message and callback on the UI handler before the view is
        // destroyed.
        mUiHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()

    }

    override fun onPageVisibleForUser(message: Int, isVisible: Boolean) {
        super.onPageVisibleForUser(message, isVisible)
        // Runs the refresh that was put off while the page was hidden. A square-click target with
        // a different id replaces the current item first.
        if (waitRefresh && currentMediaItem != null) {
            //更新逻辑依赖此视频id
            if (currentScrollTargetMediaItem != null && !TextUtils.equals(currentScrollTargetMediaItem?.mediaId, currentMediaItem?.mediaId)) {
                currentMediaItem = currentScrollTargetMediaItem
            }
            waitRefresh = false
            if (mSimpleListDataPresent is HomeMoreRecommendPresent) {
                (mSimpleListDataPresent as HomeMoreRecommendPresent).mLastPageToken = null
                currentMediaItem?.let { (mSimpleListDataPresent as HomeMoreRecommendPresent).updateCurrentBbMediaItem(it) }
            }
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        val orientation = this.context?.resources?.configuration?.orientation
        // Applies an orientation change that happened while the page was in the background, when
        // onConfigurationChanged skipped it.
        if (orientation != null && orientation != lastOrientation) {
            lastOrientation = orientation
            this.changeLayout(orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
        // The flag is set only by playVideo, so this block runs only on return from playback, and
        // clearing it first makes it run once.
        if (MainCardCache.isSelected) {
            MainCardCache.isSelected = false
            if (MainCardCache.cards.isNotEmpty()) {
                if (mIsCreateView) {
                    // Rebuilds a page from the cards MainCardCache holds, forces their card type
                    // to this page's type, loads it, then empties the cache and scrolls to the
                    // played card.
                    val cardPage = BaseCardListFragment.ListPage()
                    cardPage.nextToken = MainCardCache.currentCardKey
                    cardPage.cards = MainCardCache.cards.toList()
                    cardPage.cards.forEach {
                        it.setCardType(CardType.HomeMoreRecommendVideo.ordinal)
                    }
                    this@HomeMoreRecommendFragment.scrollToTargetFirstPos()
                    onLoadDataComplete(cardPage)
                    MainCardCache.cards.clear()
                    if (DebugLog.isDebug()) Log.d("TestView", "onResume: refresh view ")
                    this@HomeMoreRecommendFragment.scrollToTargetPos()
                }

            } else {
                // Without cached cards the list stays as it is, and only the scroll position is
                // moved back to the played card.
                if (mIsCreateView) {
                    if (DebugLog.isDebug()) Log.d("TestView", "2onResume: refresh view ")
                    this@HomeMoreRecommendFragment.scrollToTargetFirstPos()
                    this@HomeMoreRecommendFragment.scrollToTargetPos()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The square-click target is saved ahead of the current item, since it is the item the
        // next refresh would use.
        if ((currentScrollTargetMediaItem != null)) {
            outState.putSerializable(dataCacheKey, currentScrollTargetMediaItem)
        } else if (currentMediaItem != null) {
            outState.putSerializable(dataCacheKey, currentMediaItem)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val dataItemCacheObj = IntentUtils.getSerializableExtra(savedInstanceState, dataCacheKey)
            // A restored item is used only if none was set yet, and waitRefresh makes
            // onPageVisibleForUser load for it. Both are set before super.onViewCreated runs.
            if (dataItemCacheObj is BbMediaItem && currentMediaItem == null) {
                currentMediaItem = dataItemCacheObj
                waitRefresh = true
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onMediaItem(item: BbMediaItem) {
        // Nothing happens before the fragment is attached, for a null id, or when the id matches
        // the current item.
        if (isAdded && item.mediaId != null && item.mediaId != currentMediaItem?.mediaId) {
            currentMediaItem = item

            // A visible page reloads at once from the first page. Otherwise the presenter gets the
            // item now and the reload waits for onPageVisibleForUser.
            if (isForeground && mIsVisibleToUser) {
                val fragmentIP = mSimpleListDataPresent
                if (fragmentIP is HomeMoreRecommendPresent) {
                    fragmentIP.updateCurrentBbMediaItem(item)
                    waitRefresh = false
                    fragmentIP.mLastPageToken = null
                    onRefresh()
                }
            } else {
                if (mSimpleListDataPresent is HomeMoreRecommendPresent) {
                    (mSimpleListDataPresent as HomeMoreRecommendPresent).updateCurrentBbMediaItem(item)
                }
                waitRefresh = true
            }
        }
    }

    override fun onAttachListDataPresent(): HomeMoreRecommendPresent? {

        // Returns null when the fragment has no context.
        return context?.let { HomeMoreRecommendPresent(it, this) }
    }

    override fun onCommonOp(op: CommonBaseOp?) {

        this.commonBaseOp = op
        // Only an IndexPagerFragment2 op receives square clicks. The stored op is also what the
        // back button uses.
        if (op is IndexPagerFragment2) {
            op.setSquareListener(object : FeedSquareHost {
                override fun onSquareClick(itemData: Any?, view: Any?) {
                    val item = itemData as? BbMediaItem
                    // Clicks are ignored until a source item exists, and also when the clicked
                    // item has a null id or matches the current target.
                    if (item != null && currentMediaItem != null) {
                        if (item.mediaId != null && item.mediaId != currentScrollTargetMediaItem?.mediaId) {
                            currentScrollTargetMediaItem = item
                            if (DebugLog.isDebug()) {
                                Log.d("HomeMore", "@@update v=" + currentScrollTargetMediaItem?.mediaId)
                                Log.d("HomeMore", "@@update title=" + currentScrollTargetMediaItem?.title)
                            }
                            // The click does not reload here. It cancels the pending request,
                            // shows the loading tip if an adapter exists and scrolls to the top,
                            // and the reload happens in onPageVisibleForUser.
                            waitRefresh = true
                            mSimpleListDataPresent?.cancelRequest()
                            if (mCardAdapter != null) mTips?.show(Tips.TipType.DEFAULT_LOADING_UI)
                            kotlin.runCatching {
                                mListView?.scrollToPosition(0)
                                val layoutManager = mListView.layoutManager
                                if (layoutManager is StaggeredGridLayoutManager) {
                                    layoutManager.scrollToPositionWithOffset(0, 0)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Data is not loaded when the fragment is created; the refreshes in onMediaItem and
     * onPageVisibleForUser fetch it once an item is known.
     */
    override fun isNeedRefreshOnCreate(): Boolean {
        return false
    }

    override fun canLoadMore(): Boolean {
        return true
    }

    override fun isForceRefreshData(): Boolean {
        return true
    }

    override fun isUseInViewPager(): Boolean {
        return true
    }

    /**
     * Automatic data loading is turned off, and this page's loads are started by its own refresh
     * calls.
     */
    override fun isNeedAutoLoadData(): Boolean {

        return false
    }
}
