/*
 * Shows a sideways-scrolling header list of subscribed items, loaded page by page from the server,
 * where at most one item is selected at a time. The selection is held in mSelectedCardData and
 * copied into each card's selected flag by matching updateItem.objectId. Each card's marked flag
 * then records whether any card is selected. EventBus events and visibility changes trigger
 * reloads and selection changes, and each selection change is broadcast as a
 * SubscribeSelectedUpdateEvent carrying the card or null. The host fragment, if set, is told when
 * to show its subscribe layout, hide progress and resize the header.
 */
package com.kg.v1.publish.view

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanveto.player.R
import com.pelteno.card.CardDataItem
import com.pelteno.view.Tips
import com.kg.v1.SimpleFragmentActivity
import app.cardlist.BaseCardListFragment
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.friends.user.base.SimpleListDataPresent
import com.kg.v1.publish.SubscribeStatistic
import com.kg.v1.publish.event.SubscribeHeaderRefreshEvent
import com.kg.v1.publish.event.SubscribeSelectedChangedEvent
import com.kg.v1.publish.model.VideoParseModel

import app.cards.CardFeedParser
import loadmore.LoadMoreView
import kotlinx.android.synthetic.main.user_subscribe_head_view.*
import api2.UriCenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import tv.yixia.component.third.net.model.NetResponse

import video.yixia.tv.bbuser.extra.KgUserInfo
import subscribeevent.SubscribeSelectedUpdateEvent

class FragmentVideoSubscribeHeader : BaseCardListFragment<VideoParseModel>(), View.OnClickListener {

    /**
     * Horizontal offset captured just before a reload, so onRefreshComplete can scroll back to it
     * when mRestoreScrollBack is set.
     */
    private var mCurrentScrollX: Int = 0
    /**
     * One-shot flag read by the posted block in onRefreshComplete and reset to false there.
     */
    private var mRestoreScrollBack: Boolean = false
    /**
     * When true and no restore is pending, a finished refresh scrolls back to the first item; it
     * is reset to true after each refresh.
     */
    private var mScrollToInit: Boolean = true
    /**
     * False until the first load triggered by visibility; later visibility changes keep the scroll
     * position.
     */
    private var mLazyLoaded: Boolean = false
    /**
     * Every use is null-checked, so host callbacks are skipped until setHostFragment is called.
     */
    private var mHostFragment: FragmentVideoSubscribe? = null
    /**
     * Matched against list entries by updateItem.objectId, not by reference, so a freshly parsed
     * copy of the same item counts as selected.
     */
    private var mSelectedCardData: CardDataItemForMain? = null

    /**
     * Rewrites each card's selected flag from an objectId comparison and reports whether any card
     * matched; cards with no updateItem keep their old flag.
     */
    private fun markSelectedAndCheckAny(): Boolean {
        var selected: Boolean = false
        if (mCardAdapter != null) {
            val dataSet  = mCardAdapter!!.items
            if (dataSet != null) {
                for (data_ in dataSet) {
                    val data = data_ as CardDataItemForMain
                    if (data.updateItem != null) {
                        // Example: selected objectId "a" and items "a", "b" give true, false, so
                        // the method returns true.
                        data.selected = data.updateItem.objectId == (if (mSelectedCardData != null) mSelectedCardData!!.updateItem?.objectId else null)
                        if (data.selected) {
                            selected = true
                        }
                    }
                }
            }
        }
        return selected
    }

    /**
     * Must run after the selected flags are updated, since marked on every card is derived from
     * getSelectedIndex.
     */
    private fun refreshSelectionMark() {
        val newMark: Boolean = getSelectedIndex() > -1
        if (mCardAdapter != null) {
            val dataSet  = mCardAdapter!!.items
            if (dataSet != null) {
                for (data in dataSet.map { it as CardDataItemForMain }) {
                    data.marked = newMark
                }
            }
        }
        if (mCardAdapter != null) {
            mCardAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped while walking the list.
     */
    private fun removeDuplicateCardData(newDataList: MutableList<CardDataItemForMain>) {
        val iterator = newDataList.iterator()
        while (iterator.hasNext()) {
            if (hasMatchingCardData(iterator.next())) {
                iterator.remove()
            }
        }
    }

    /**
     * Only sets flags to true and never clears any, so a card that was already selected stays
     * selected.
     */
    private fun restoreSelectedState(dataList: List<CardDataItemForMain?>?) {
        if (dataList != null) {
            for (cardDataItem in dataList) {
                if (cardDataItem?.updateItem?.objectId == if (mSelectedCardData != null) mSelectedCardData!!.updateItem?.objectId else null) {
                    cardDataItem!!.selected = true
                }
            }
        }
    }

    /**
     * Reports code 3, clears every selected flag, forgets the selection, then recomputes marked,
     * which becomes false on all cards.
     */
    fun clearSelectionData() {
        SubscribeStatistic.instance.reportSubscribeListClick(3)
        if (mCardAdapter != null) {
            val dataSet  = mCardAdapter!!.items
            if (dataSet != null) {
                for (cid in dataSet) {
                    if (cid != null) {
                        cid.selected = false
                    }
                }
            }
        }
        mSelectedCardData = null
        refreshSelectionMark()
        if (mCardAdapter != null) {
            mCardAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returns the position of the first selected card, or -1 when there is no adapter, no item
     * list, or no selected card.
     */
    fun getSelectedIndex(): Int {
        if (mCardAdapter == null) {
            return -1
        }
        val items: List<*> = mCardAdapter!!.items ?: return -1
        val size: Int = items.size
        for (j in 0..size - 1) {
            val item = items[j] as CardDataItemForMain?
            if (item != null && item.selected) {
                return j
            }
        }
        return -1
    }

    /**
     * Goes back to page "1" with the refresh flag set so the parser treats the response as a
     * replacement, and clears the list's no-more state so paging can continue.
     */
    fun reloadToRefresh() {
        mIsRefresh = true
        mIsLoadMore = false
        mPageToken = "1"
        val rcVideo = lst_view
        rcVideo?.setNoMore(false)
        loadData()
        if (mHostFragment != null) {
            mHostFragment!!.hideProgress()
        }
    }

    /**
     * Maps tip states to the "more" footer and the host layout: no data hides "more" and shows the
     * host subscribe layout; hidden tip shows "more" and hides that layout; Retry is swapped for
     * HideTip, so no retry tip is left on screen.
     */
    override fun changeTipStatus(type: Tips.TipType?): Boolean {
        mTips?.setTipType(type)
        when (type) {
            Tips.TipType.NODataTip_common -> {
                val tvMore = tv_more
                tvMore?.setVisibility(View.GONE)
                if (mHostFragment != null) {
                    mHostFragment!!.setSubscribeLayoutVisibility(true, true)
                }
            }
            Tips.TipType.HideTip -> {
                val tvMore = tv_more
                tvMore?.setVisibility(View.VISIBLE)
                if (mHostFragment != null) {
                    mHostFragment!!.setSubscribeLayoutVisibility(false, false)
                }
            }
            Tips.TipType.Retry -> {
                val tvMore = tv_more
                tvMore?.setVisibility(View.GONE)
                mTips?.setTipType(Tips.TipType.HideTip)
            }
            else -> {}
        }
        return true
    }

    override fun canPullRefresh(): Boolean {
        return false
    }

    override fun canLoadMore(): Boolean {
        return true
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // The header scrolls sideways.
        return LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onAttachListDataPresent(): SimpleListDataPresent<VideoParseModel> {
        return object : SimpleListDataPresent<VideoParseModel>(getContext(), this) {
            override fun createParser(): SimpleListDataPresent.RequestParser<*>? {
                return object : SimpleListDataPresent.RequestParser<BaseCardListFragment.ListPage>() {
                    override fun getUrl(): String {
                        return UriCenter.V3.URL_Video_Publish_Sublist
                    }

                    /**
                     * The token is sent both as text and as a number; toInt throws on a
                     * non-numeric token, so mPageToken must hold a decimal integer.
                     */
                    override fun getRequestParams(): Map<String, Any> {
                        val map: MutableMap<String, Any> = HashMap<String, Any>()
                        map.put("page", mPageToken)
                        map.put("pageToken", mPageToken.toInt())
                        map.put("size", 20)
                        map.put("source", 1)
                        map.put("cateType", 4)
                        return map
                    }

                    /**
                     * Returns an empty page when the body is null or no cards parse. Otherwise it
                     * reapplies the selection to the new cards before they reach the adapter and,
                     * when loading more, drops cards already on screen.
                     */
                    override fun parse(data: NetResponse<String>): BaseCardListFragment.ListPage {
                        val pageCateData = BaseCardListFragment.ListPage()
                        if (data.body != null) {
                            val cards: List<CardDataItemForMain>? = CardFeedParser.parseSubscribeCards(data.body, 250)
                            if (cards != null) {
                                if (mIsRefresh) {
                                    mPageToken = "1"
                                }
                                pageCateData.nextToken = CardFeedParser.parsePageToken(data.body)
                                pageCateData.cards = cards
                                restoreSelectedState(cards)
                                if (!mIsRefresh) {
                                    removeDuplicateCardData(pageCateData.cards)
                                }
                            }
                        }
                        return pageCateData
                    }
                }
            }
        }
    }

    override fun handleMessageImpl(msg: Message?) {
    }

    override fun isNeedAutoLoadData(): Boolean {
        return false
    }

    /**
     * Only the "more" text is handled; it reports code 4 and opens a separate fragment screen.
     */
    override fun onClick(v: View?) {
        if (v?.getId() == R.id.tv_more) {
            SubscribeStatistic.instance.reportSubscribeListClick(4)
            SimpleFragmentActivity.startFragmentActivity(getContext(), 74512)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        return inflater.inflate(R.layout.user_subscribe_head_view, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The scroll work is posted to the list so it runs after the current refresh handling has
     * finished. Restoring a saved offset takes precedence over jumping to the start.
     */
    override fun onRefreshComplete() {
        super.onRefreshComplete()
        val view = lst_view
        if (view != null) {
            view.post {
                refreshSelectionMark()
                if (!mRestoreScrollBack && mScrollToInit) {
                    val rcVideo = lst_view
                    if (rcVideo != null) {
                        rcVideo.smoothScrollToPosition(0)
                    }
                }
                if (mRestoreScrollBack) {
                    lst_view.scrollTo(mCurrentScrollX, 0)
                }
                mRestoreScrollBack = false
                mScrollToInit = true
            }
        }
    }

    /**
     * With refresh set, the current offset is saved and restored after the reload; otherwise the
     * list may return to the start.
     */
    @Subscribe
    fun onSubscribeHeaderRefreshEvent(event: SubscribeHeaderRefreshEvent) {
        if (event.refresh) {
            mRestoreScrollBack = true
            mCurrentScrollX = lst_view?.getScrollX() ?: 0
        }
        reloadToRefresh()
    }

    /**
     * Three cases follow. A selected event resets the selection and reloads. An event for the card
     * that is already selected deselects it without scrolling and posts null. Any other card
     * becomes the selection.
     */
    @Subscribe
    fun onSubscribeSelectedChangedEvent(event: SubscribeSelectedChangedEvent) {
        if (event.selected) {
            mSelectedCardData = null
            mScrollToInit = true
            clearSelectionData()
            reloadToRefresh()
        } else if (mSelectedCardData == event.card) {
            mSelectedCardData = event.card
            // Keeps the list where it is; a later refresh does not jump to the start.
            mScrollToInit = false
            clearSelectionData()
            EventBus.getDefault().post(SubscribeSelectedUpdateEvent(null))
        } else {
            mSelectedCardData = event.card
            // If the chosen card is not among the loaded items, the old selection is cleared and
            // the card is added to the adapter already flagged as selected.
            if (!markSelectedAndCheckAny()) {
                clearSelectionData()
                mSelectedCardData = event.card
                event.card?.selected = true
                mCardAdapter?.addItem(event.card, true)
            }
            refreshSelectionMark()
            if (mCardAdapter != null) {
                mCardAdapter!!.notifyDataSetChanged()
            }
            SubscribeStatistic.instance.reportSubscribeListClick(2)
            // Scrolls to the new selection so it is visible, then broadcasts it.
            val itemIdx: Int = getSelectedIndex()
            if (itemIdx > -1) {
                lst_view?.scrollToPosition(itemIdx, false)
            }
            EventBus.getDefault().post(SubscribeSelectedUpdateEvent(mSelectedCardData))
        }
    }

    /**
     * The whole header is hidden for users who are not active, and "more" stays hidden until a
     * HideTip state shows it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rcVideo = lst_view
        rcVideo?.setLoadMoreFooter(LoadMoreView(getContext()))
        val tvMore = tv_more
        tvMore?.setOnClickListener(this)
        tvMore?.setVisibility(View.GONE)
        view.setVisibility(if (KgUserInfo.getInstance().isActive()) View.VISIBLE else View.GONE)
    }

    /**
     * Loads only when the fragment becomes visible for an active user. The first load starts at
     * the left edge; later loads save and restore the horizontal offset.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && KgUserInfo.getInstance().isActive()) {
            if (!mLazyLoaded) {
                mRestoreScrollBack = false
                reloadToRefresh()
            } else {
                mRestoreScrollBack = true
                mCurrentScrollX = lst_view?.getScrollX() ?: 0
                reloadToRefresh()
            }
            mLazyLoaded = true
        }
    }

    /**
     * If the selected card is missing from the new data, the selection is dropped and null is
     * broadcast. The header is then hidden or shown, and the host resized, depending on whether
     * the adapter is empty.
     */
    override fun onLoadDataSucc(pageData: BaseCardListFragment.ListPage) {
        super.onLoadDataSucc(pageData)

        if (!markSelectedAndCheckAny()) {
            if (mSelectedCardData != null) {
                mSelectedCardData = null
                EventBus.getDefault().post(SubscribeSelectedUpdateEvent(null))
            }
        }

        if (mCardAdapter != null && mCardAdapter!!.isEmpty) {
            getView()?.setVisibility(View.GONE)
            if (mHostFragment != null) {
                mHostFragment!!.fitHeaderView(false)
            }
        } else {
            getView()?.setVisibility(View.VISIBLE)
            if (mHostFragment != null) {
                mHostFragment!!.fitHeaderView(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Compares objectIds by equality, so an id that is null on both sides counts as a match.
     */
    private fun hasMatchingCardData(newData: CardDataItemForMain?): Boolean {
        if (mCardAdapter != null) {
            val dataSet  = mCardAdapter!!.items
            if (dataSet != null) {
                for (data_ in dataSet) {
                    val data = data_ as CardDataItemForMain
                    if (data.updateItem?.objectId == newData?.updateItem?.objectId) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Without this call, visibility and progress changes are not passed to the host.
     */
    fun setHostFragment(hostFragment: FragmentVideoSubscribe) {
        this.mHostFragment = hostFragment
    }
}
