/*
 * Shows a paged list of message cards for one category, relying on AbsEditableCardFragment to send
 * requests and call back into parse, afterDealWithData and onRequestFail. The category comes from
 * the host activity's intent extra "name", and an empty value falls back to "all". The page token
 * stored by parse is sent on load-more requests, and an empty token means the last page has
 * arrived. EventBus registration spans onCreate to onDestroy so that follow changes reach the
 * cards. AudioManager is initialised in onViewCreated, stopped on refresh and onStop, and released
 * in onDestroy, while the visibility hooks time how long the page is shown.
 */
package com.kg.v1.mine.message

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView

import analytics.MapEventSender
import analytics.SessionTracker

import app.card.click.ActivityCardAdapter
import app.card.click.SimpleCardAdapter

import message.ui.MessageCardEventImpl

import app.cards.CardFeedParser

import com.lanveto.player.R
import com.pelteno.pulltorefresh.PullToRefreshListView
import com.pelteno.view.PushNotificationsDialog
import com.pelteno.view.Tips
import com.kg.v1.base.AbsEditableCardFragment
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.eventbus.MessageRetDotEvent
import com.kg.v1.eventbus.UpdateFollow
import com.kg.v1.mine.message.widget.AudioManager

import app.message.MessageTabFragment

import app.api2.WebUrls

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.solvetra.qskinloader.SkinManager

import app.prefs3.ConfigManager

import app.statistics.StatisticsHelper
import app.statistics.StatisticsReporter

import app.toast.PromptHolder

import tracker.ClickTracker

import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.UIUtils
import video.yixia.tv.lab.utils.CollectionUtil

/**
 * 消息界面Fragment
 */
class MessageListFragment : AbsEditableCardFragment() {
    /**
     * Used only as the tag for the debug log of the display duration.
     */
    private val TAG = "MineMessageFragment"
    private var mCateName: String? = null
    private lateinit var title_back_img: View
    private lateinit var title_view: TextView
    var mRefreshListView: PullToRefreshListView? = null
    /**
     * Holds the start timestamp while the page is being timed and 0 otherwise, so
     * stopCalculateClientShow can tell whether a start was recorded.
     */
    private var squareShowTime: Long = 0

    /**
     * Stores the response's page token before returning its cards, which is what getRequestParams
     * and noMoreDataTip read next. Unparseable input yields null, and afterDealWithData then
     * treats that as a failed request.
     */
    override fun parse(result: String): List<CardDataItemForMain>? {
        var cardData: List<CardDataItemForMain>? = null
        val data = CardFeedParser.parseMessageResult(result)
        if (data != null) {
            mPageToken = data.pageToken
            cardData = data.cards
            StatisticsHelper.assignPositions(cardData, 27)
        }
        return cardData
    }

    override fun executeDelete(waitDeleteCards: List<CardDataItemForMain>?) {
    }

    /**
     * A null or empty token means the server sent its final page. afterDealWithData checks this
     * after every append.
     */
    override fun noMoreDataTip(): Boolean {
        return TextUtils.isEmpty(mPageToken)
    }

    /**
     * With cards already shown, this plays the pull-to-refresh animation. With an empty list, it
     * goes through the retry path, which also drives the tip view.
     */
    fun clickToRefreshData() {
        if (mListView != null) {
            if (!mCardAdapter.isEmpty) {
                mListView!!.startRefresh()
            } else {
                onRequestRetry()
            }
        }
    }

    override fun getTipType(): Tips.TipType {
        return Tips.TipType.NODataTip_Message
    }

    /**
     * isNoMoreData is true when the response was an empty list rather than null. An empty adapter
     * shows a full-page tip, while a non-empty one shows either the end-of-list footer or a toast
     * plus a load-more failure.
     */
    override fun onRequestFail(isNoMoreData: Boolean) {
        if (mCardAdapter.count == 0) {//空的
            //设置提示
            if (isShowTip) {//显示提示
                if (isCanRetry) {
                    mTips.showTip(Tips.TipType.Retry, getString(video.perfection.com.commonbusiness.R.string.tip_click_to_retry), "")
                } else {
                    mTips.showTip(Tips.TipType.SimpleTextTip, activity!!.getString(video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail))
                }
            } else {
                // This branch is reached when afterDealWithData disabled tips because the first
                // response was empty. SimpleTextTip gets generic no-data text, and any other type
                // gets category-specific text.
                mTips.showTip(tipType, if (tipType == Tips.TipType.SimpleTextTip) activity!!.getString(video.perfection.com.commonbusiness.R.string.tip_no_data) else getTipText())
            }
        } else {
            if (isNoMoreData) {
                setNoMoreData(true)
            } else {
                PromptHolder.getInstance().showToast(activity, resources.getString(video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail))
                setLoadMoreDataFail()
            }
        }
    }

    private fun getTipText(): String {
        return MessageUtils.getTipByCate(mCateName ?: "")
    }

    override fun afterDealWithData(cards: List<CardDataItemForMain>?) {
        if (cards != null && !cards.isEmpty()) {
            // On refresh, old cards are dropped unless new ones are meant to be prepended at the
            // head.
            if (isRefreshData && !mEnableCanAddToHead && !CollectionUtil.empty(cards)) {
                this.mCardAdapter.clear()
            }

            // The pre-cache hook fires for a refresh or for the first page into an empty adapter,
            // but not when a load-more appends to existing cards.
            if (!isRefreshData && mCardAdapter.count == 0) {
                onRefreshDataFinishForPreCache()
            } else if (isRefreshData) {
                onRefreshDataFinishForPreCache()
            }
            mCardAdapter.appendData(cards)
            mTips.showTip(Tips.TipType.HideTip)
            if (!isNoSubscribe && isLoadMoreData) {
                setPullUpRefreshComplete()
            }
            //处理没有更多数据的情况
            if (noMoreDataTip()) {
                setNoMoreData(true)
            }
        } else {
            // An empty, non-null response with nothing shown turns tips off, so onRequestFail
            // shows "no data" instead of a retry prompt. For example, null cards on an empty list
            // lead to onRequestFail(false) and then the retry tip.
            if (cards != null && this.mCardAdapter != null && cards.isEmpty() && this.mCardAdapter.isEmpty) {
                setShowTip(false)
            }
            onRequestFail(cards != null)
        }
        // With new cards, finishing the refresh is handed to the worker handler as message 16.
        // Otherwise the refresh animation ends and the flag is cleared here. Audio stops after any
        // refresh.
        if (isRefreshData) {
            if (cards != null && !cards.isEmpty()) {
                mWorkerHandler.sendEmptyMessage(16)
            } else {
                mListView.onRefreshComplete()
                isRefreshData = false
            }
            AudioManager.instance.stop()
        }
    }

    /**
     * Adds a 10dp blank spacer above the first card.
     */
    override fun createHeaderView(): View {
        val space = View(context)
        space.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(context, 10))
        return space
    }

    /**
     * Creates the adapter only once and reuses it afterwards. activity!! throws if the fragment is
     * detached at the first call.
     */
    override fun createCardAdapter(): SimpleCardAdapter {
        if (mCardAdapter == null) {
            mCardAdapter = ActivityCardAdapter(activity, MessageCardEventImpl(activity!!, this))
        }
        return mCardAdapter
    }

    override fun isPullModeBoth(): Boolean {
        return true
    }

    override fun isCanRetry(): Boolean {
        return true
    }

    override fun isCanLoadMore(): Boolean {
        return true
    }

    override fun getRequestCid(): String? {
        return null
    }

    override fun getRequestUri(): String {
        return WebUrls.VideoApiPaths.messageList
    }

    override fun getRequestParams(): MutableMap<String, Any> {
        val requestParams = HashMap<String, Any>()

        // Reads the intent extra here as well, in case a request is built before onViewCreated has
        // set mCateName.
        if (mCateName.isNullOrEmpty()) {
            mCateName = activity?.intent?.getStringExtra("name")
        }
        val catName = if (mCateName.isNullOrEmpty()) "all" else mCateName
        requestParams.put("cate", catName!!)

        // The page token is only sent for load-more requests, so a refresh always starts from the
        // first page.
        if (!isRefreshData) {
            mPageToken?.let {
                requestParams.put("pageToken", it)
            }
        }
        return requestParams
    }

    override fun getTitle(): Int = R.string.kg_center_news

    override fun isEditView(): Boolean {
        return false
    }

    override fun setNoMoreData(isNoMoreData: Boolean) {
        super.setNoMoreData(isNoMoreData)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = super.onCreateView(inflater, container, savedInstanceState)
        SkinManager.getInstance().applySkin(mView, true)
        return mView
    }


    override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        EventBus.getDefault().register(this)
        // The prompt type depends on MessageTabFragment.sRefreshOnSwitch. detach in onDestroy
        // pairs with this attach.
        ClickTracker.getInstance().attach(context as Activity?,if (MessageTabFragment.sRefreshOnSwitch) PushNotificationsDialog.Type.Message_Buttom_padding else PushNotificationsDialog.Type.Message_Buttom,6)
    }

    override fun getLoadCompleteMessage(): String {
        return getString(R.string.tip_no_more_message_data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AudioManager.instance.init()
        mRefreshListView = view.findViewById(listViewId)
        this.title_back_img = view.findViewById<View>(R.id.title_back_img)!!
        this.title_back_img.visibility = View.VISIBLE
        this.title_back_img.setOnClickListener(this)
        this.title_view = view.findViewById<TextView>(R.id.title)!!
        // Overwrites any earlier value with the intent extra. The title and the shown-category
        // call both use it.
        mCateName = activity?.intent?.getStringExtra("name")
        this.title_view.text = MessageUtils.getTitleByCate(mCateName ?: "")
        mListView.setPullLabel(context!!.getString(R.string.pull_to_refresh2))
        mListView.setReleaseLabel(context!!.getString(R.string.release_to_refresh2))
        mListView.setRefreshingLabel(context!!.getString(R.string.refreshing2))
        MessageUtils.onCateShown(mCateName)
    }


    /**
     * Scans the adapter's cards and updates only the first one whose content user matches the
     * event uid. A follow value of 1 means followed and any other value means not followed. The
     * method returns after that first match, so later cards by the same user keep their old state.
     */
    @Subscribe
    fun onFollowEvent(updateFollow:UpdateFollow){
        val list = mCardAdapter.dataList
        val size = list.size
        for (i in 0 until size) {
            val card = list[i]
            val mediaContent = card?.message?.content
            if (null != mediaContent)
            run {
                val user = mediaContent.user
                if (user.userId == updateFollow.uid) {
                    val relation = mediaContent.relation
                    relation.follow = if (updateFollow.follow == 1) true else false
                    (list[i] as CardDataItemForMain).setFollow(mediaContent.relation.follow)
                    mCardAdapter.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    /**
     * Only the back arrow is handled here, and it finishes the host activity.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        val id = view?.id
        if (id != null)
            when (id) {
                R.id.title_back_img -> handleBackEvent()
            }
    }

    private fun handleBackEvent() {
        activity?.finish()
    }

    /**
     * Unregistering from EventBus before super.onDestroy stops follow events from reaching a
     * fragment that is being torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        ClickTracker.getInstance().detach()
        super.onDestroy()
        AudioManager.instance.release()
    }

    override fun onResume() {
        super.onResume()
        ClickTracker.getInstance().onResume()
        MapEventSender.onPageStart("message")
        SessionTracker.onPageStart("message")
    }


    override fun onPause() {
        super.onPause()

        MapEventSender.onPageEnd("message")
        SessionTracker.onPageEnd("message")
    }

    override fun onStop() {
        super.onStop()
        // Audio playback does not continue while the page is off screen.
        AudioManager.instance.stop()

    }

    /**
     * Timing starts only when the page is not hidden, is in the foreground and is visible to the
     * user. Opening the page clears the stored message count and posts a dot event carrying the
     * current gossip count.
     */
    override fun startCalculateClientShow() {
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            StatisticsReporter.sendEvent("message_show")
            EventBus.getDefault().post(MessageRetDotEvent(0, ConfigManager.getInstance().getInt("kg_gossip_count", 0)))
            ConfigManager.getInstance().putInt("kg_message_count", 0)
            squareShowTime = System.currentTimeMillis()

        }
    }

    /**
     * A zero start time means nothing was recorded, so a repeated stop reports nothing. For
     * example, a start at 1000 and a stop at 6000 reports 5000 ms and then resets the field to 0.
     */
    override fun stopCalculateClientShow() {
        if (squareShowTime == 0L) {
            return
        }
        squareShowTime = System.currentTimeMillis() - squareShowTime
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " 页面展现时长 squareShowTime =" + squareShowTime)
        }
        StatisticsReporter.getInstance().reportMessageView(squareShowTime)
        squareShowTime = 0L
    }

    /**
     * Returns the inner ListView of the pull-to-refresh view that was looked up in onViewCreated.
     */
    fun getListView(): ListView? {
        return mRefreshListView?.refreshableView as ListView
    }

    fun getCardAdapter(): ActivityCardAdapter {
        return mCardAdapter
    }

}
