/*
 * Shows video search results as a pull-to-refresh card list and records search statistics around
 * it. A caller passes in the keyword, source and search id through setSearchContent, which resets
 * the list and starts a request. getRequestUri and getRequestParams build that request, parse
 * turns the response into positioned cards, and the success and failure callbacks report a
 * search_get_event. The nested RCardEventListener handles card taps, reports result clicks and
 * starts follow or unfollow through the follow presenter, whose success callbacks update the
 * matching card. Channel subscriptions come back as a ChannelSubscribeEvent on the EventBus, which
 * this fragment receives only between onCreateView and onDestroyView, and exposure tracking runs
 * when the first results land, on scroll-state changes and when the page becomes visible.
 */
package com.kg.v1.search_video

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import api.Banner2
import api.SectionCard

import app.AppContext
import app.account.ClientShowHelper
import app.card.click.CardItemClickHandler
import app.card.click.CardViewData
import app.card.click.SimpleCardAdapter
import app.cards.CardFeedParser
import app.search.SearchClientShower
import app.statistics.EventBuilder
import app.statistics.StatisticsHelper
import app.statistics.StatisticsReporter
import tracker.ClickTracker
import app.api2.WebUrls

import com.lanveto.player.R
import com.mirovex.statistic.DeliverConstant
import com.mirovex.v3.model.media.BbMediaUser
import com.pelteno.pulltorefresh.PullToRefreshAdapterViewBase
import com.pelteno.view.PushNotificationsDialog
import com.pelteno.view.Tips
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardEvent
import com.kg.v1.channel.UserChannelCenterContract
import com.kg.v1.channel.UserChannelCenterPresenter
import com.kg.v1.eventbus.ClientShowEvent
import com.kg.v1.index.follow.IFollowPresent

import event.ChannelSubscribeEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.solvetra.qskinloader.SkinManager

import video.yixia.tv.lab.logger.DebugLog

open class AbsSearchVideoFragment : AbsCardFragmentDefaultPullToRefreshForMain(), IFollowPresent.FollowView, PullToRefreshAdapterViewBase.OnListScrollChangeListener, UserChannelCenterContract.View2 {

    /**
     * Card click handler for the result list: each override first lets the base handler act, then
     * adds search-specific reporting, so the base navigation or playback happens even when the
     * report is skipped.
     */
    class RCardEventListener(activity: Activity, presenter: UserChannelCenterPresenter? = null, present: IFollowPresent?) : CardItemClickHandler(activity) {

        /**
         * The search context fields below are written by the fragment's setSearchContent and
         * passed unchanged into every reportSearchResultsClick call.
         */
        var page: String? = ""
        var searchKey: String? = ""
        var searchId: String? = ""
        var searchFrom: String? = null
        var channelCenterPresenter: UserChannelCenterPresenter? = presenter
        var followPresent: IFollowPresent? = present

        /**
         * Base handling runs first; only subscribe-user-channel events are also forwarded to the
         * channel presenter's card adapter, and only when a presenter was supplied.
         */
        override fun onItemClick(cardDataItem: CardDataItemForMain, eventParams: CardViewData) {
            super.onItemClick(cardDataItem, eventParams)
            if (CardEvent.CardEvent_subscribe_user_channel == eventParams.event) {
                channelCenterPresenter?.let { it.cardAdapter.onItemClick(cardDataItem, eventParams) }
            }
        }

        /**
         * Playback is dispatched before any check, so a card without media still plays through the
         * base path; the click report is skipped for a null item, null media or action 3, and
         * otherwise carries the tap's own action code.
         */
        override fun playVideo(main: CardDataItemForMain?, params: CardViewData) {
            super.dispatchPlay(main, false, params, 100)
            main ?: return
            main.bbMediaItem ?: return
            if (params.action == 3) {
                return
            }
            StatisticsReporter.getInstance().reportSearchResultsClick(searchId, main.position, main.bbMediaItem.mediaId,
                    searchKey, params.action, searchFrom, page, if (main.bbMediaItem != null) main.bbMediaItem.mediaId else "")
        }


        /**
         * Reports the click with action code 2 and the user's id as the item id, then logs a
         * separate user click with source 6; cards without user details report nothing.
         */
        override fun showUserInfo(main: CardDataItemForMain?, params: CardViewData) {
            super.showUserInfo(main, params)
            main ?: return
            if (main.userDetails == null) {
                return
            }
            StatisticsReporter.getInstance().reportSearchResultsClick(searchId, main.position, main.userDetails.userId,
                    searchKey, 2, searchFrom, page, if (main.bbMediaItem != null) main.bbMediaItem.mediaId else "")
            StatisticsReporter.getInstance().reportClickUser(main.userDetails.userId, 6)
        }

        /**
         * Channel-list taps report action code 4 against the card's media id, and only when the
         * card has media.
         */
        override fun openChannelList(main: CardDataItemForMain?, eventParams: CardViewData?) {
            super.openChannelList(main, eventParams)
            main ?: return
            if (main.bbMediaItem == null) {
                return
            }
            StatisticsReporter.getInstance().reportSearchResultsClick(searchId, main.position, main.bbMediaItem.mediaId,
                    searchKey, 4, searchFrom, page, if (main.bbMediaItem != null) main.bbMediaItem.mediaId else "")
        }

        /**
         * Uses the same action code 4 report as openChannelList, keyed on the card's media id.
         */
        override fun openUserChannel(main: CardDataItemForMain?, params: CardViewData) {
            super.openUserChannel(main, params)
            var channelId = ""
            if (params.tag is String) {
                channelId = params.tag as String
            }
            if (main?.bbMediaItem == null) {
                return
            }
            StatisticsReporter.getInstance().reportSearchResultsClick(searchId, main.position, main.bbMediaItem.mediaId,
                    searchKey, 4, searchFrom, page, if (main.bbMediaItem != null) main.bbMediaItem.mediaId else "")
        }


        /**
         * The requested state is the inverse of the card's current isFollowed; the card itself is
         * only updated later, when the presenter calls back onFollowSucc or onUnFollowSucc.
         */
        override fun onFollowUser(cardDataItem: CardDataItemForMain, cardEventParamsForMain: CardViewData) {
            super.onFollowUser(cardDataItem, cardEventParamsForMain)

            val currentFollowState = cardDataItem.isFollowed
            val newFollowState = !currentFollowState
            // The push-notification dialog is offered only when following, never when unfollowing;
            // the flag is true only for a card at position 1.
            if (newFollowState) {
                ClickTracker.getInstance().showFlowDialog(activity as Activity, PushNotificationsDialog.Type.Flow_Buttom,
                        cardEventParamsForMain.position == 1, 5)
            }

            val user = BbMediaUser()

            // The user id comes from userDetails when present, otherwise from the media in
            // mediaDetailInfo; if neither exists, the user object is sent without an id set here.
            if (cardDataItem.userDetails == null) {
                val userData = cardDataItem.mediaDetailInfo
                val media = userData.media
                if (media != null) {
                    user.userId = media.userId
                }
            } else {
                val nickName = cardDataItem.userDetails.nickName
                user.userId = cardDataItem.userDetails.userId
                // Strips the highlight markers from the nickname, so "<<<cat>>> lover" becomes
                // "cat lover"; a null nickname stays null.
                user.nickName = nickName?.replace("<<<", "")?.replace(">>>", "")
            }

            if (newFollowState) {
                followPresent?.follow(user)
            } else {
                followPresent?.unfollow(user)
            }

        }
    }

    var hasLoadData = false
    var mClientShowHelper: ClientShowHelper? = null
    var mSearchResultShower: SearchClientShower? = null
    var mFollowPresent: IFollowPresent? = null
    private var searchKey: String? = null
    var searchId: String = ""
    var searchFrom: DeliverConstant.SearchFrom? = DeliverConstant.SearchFrom.FROM_OTHER

    /**
     * Tag used for every DebugLog call in this fragment.
     */
    val TAG = "SearchVideoFragment"

    var channelCenterPresenter: UserChannelCenterPresenter? = null
    /**
     * The getter is emitted on the JVM as getCardEventListener_2, so Java callers see that name
     * instead of getCardEventListener.
     */
    @get:JvmName("getCardEventListener_2")
    var cardEventListener: RCardEventListener? = null

    /**
     * The overrides from here down to getRequestCid give fixed answers or empty bodies for the
     * base fragment and the channel view contract: no refresh, no header or extra lists, retry
     * allowed.
     */
    override fun isRefreshData(): Boolean {
        return false
    }

    override fun getRecommendList(): ListView? {
        return null
    }

    override fun getMineChannelLayoutManager(): LinearLayoutManager? {
        return null
    }

    override fun isCanRetry(): Boolean {
        return true
    }

    override fun createHeaderView(): View? {
        return null
    }

    override fun onDisplayMineChannel(entities: List<CardDataItemForMain>) {
    }

    override fun onDisplayDynamicCards(entities: List<SectionCard>) {
    }

    override fun onDynamicCardDataDisplay(sectionId: Int, data: List<CardDataItemForMain>) {
    }

    override fun onChannelBannerDisplay(userChannelBannerBeans: List<Banner2>) {
    }

    override fun showTip(text: String) {
    }

    override fun onRefreshMineListViewItemSpanHeight(listSize: Int) {
    }

    override fun getRequestCid(): String? {
        return null
    }

    /**
     * Finds the first card whose user matches, checking userDetails first and falling back to the
     * media's userId; later cards for the same user are left unchanged, and nothing happens if no
     * card matches.
     */
    private fun updateFollowView(userId: String?, follow: Boolean, list: List<CardDataItemForMain>?) {
        val first = (this.mCardAdapter as SimpleCardAdapter).items?.firstOrNull {
            if (it.userDetails != null) {
                TextUtils.equals(userId, it.userDetails.userId)
            } else {
                val media = it.mediaDetailInfo?.media
                media != null && TextUtils.equals(media.userId, userId)
            }
        } ?: return
        // The holder is looked up before the data changes; it is null when the card has no view,
        // in which case only the data is updated.
        val holder = findSpecialCardItemView(first)
        // Both the card flag and the media relation are set, so whichever one a view reads shows
        // the new state.
        first.setFollowed(follow)
        if (first.bbMediaItem != null && first.bbMediaItem.bbMediaRelation != null) {
            val relation = first.bbMediaItem.bbMediaRelation
            relation.setFollow(follow)
        }
        holder?.dispatchAction(6, first, follow, list)
    }

    /**
     * Runs on the main thread because it touches adapter items and card views; it receives events
     * posted by onSubscribeChannelResult as well as any other poster on the default bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChannelSubscribeEvent(event: ChannelSubscribeEvent) {
        // Cards are matched by media id against the event's channel id; only the first match is
        // updated.
        val first = (this.mCardAdapter as SimpleCardAdapter).items?.firstOrNull {
            val u = it.mediaDetailInfo?.media
            u != null && TextUtils.equals(u.mediaId, event.channelId)
        } ?: return
        val holder = findSpecialCardItemView(first)
        first.isFollowed = event.isSubscribe
        if (first.mediaDetailInfo != null) {
            // The match above already proved mediaDetailInfo and its media are non-null for this
            // card, so media is read directly here.
            val media = first.mediaDetailInfo.media
            if (media.bbMediaRelation != null) {
                val relation = media.bbMediaRelation
                relation.isSubscribed = event.isSubscribe
            }
        }
        holder?.dispatchAction(6, first)
    }

    override fun getCtx(): Context? {
        return null
    }

    /**
     * Sent as the searchType request parameter; subclasses override it to search other result
     * types.
     */
    protected open val searchType: String
        get() = "1"


    /**
     * Page label passed to the parser, the click reports and SearchClientShower; subclasses
     * override it alongside searchType.
     */
    protected open val page: String
        get() = "1"

    protected fun getSearchKey(): String? {
        return searchKey
    }

    public override fun getTipType(): Tips.TipType {
        return Tips.TipType.NoDataTip_Search
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presenters are created only once, so a fragment whose view is rebuilt keeps the same
        // follow and channel presenters.
        if (mFollowPresent == null) {
            mFollowPresent = IFollowPresent(this.context, this, 6006, 6)
        }
        if (channelCenterPresenter == null) {
            channelCenterPresenter = UserChannelCenterPresenter(this.context, this)
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DebugLog.i(TAG, "onCreateView")
        // The layout is inflated only the first time; when the view is reused and a keyword is
        // already set, the list is reset and the search is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.ui_search_result, container, false)
            SkinManager.with(mView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false)
            super.onCreateView()
        } else if (!TextUtils.isEmpty(searchKey)) {
            super.resetToInit()
            super.requestData()
        }
        // The show helpers are recreated on every onCreateView, so they start without earlier
        // tracking state.
        mClientShowHelper = ClientShowHelper(6.toString())
        mClientShowHelper?.setPageName("bbUserSearchVideo")
        mSearchResultShower = SearchClientShower(page)
        mListView.setOnListScrollChangeListener(this)

        // Registration here is paired with unregister in onDestroyView; the two must stay balanced
        // or the bus would register the same subscriber twice.
        EventBus.getDefault().register(this)
        return mView
    }

    /**
     * Clears the keyword set used by setSearchContent, so every keyword counts as new for the next
     * fragment.
     */
    public override fun onDestroy() {
        super.onDestroy()
        StatisticsHelper.getInstance().clearUrls()
        if (mFollowPresent != null) {
            mFollowPresent!!.detach()
        }
    }

    public override fun onDestroyView() {
        // Teardown runs before super.onDestroyView; the follow presenter is detached here and
        // again in onDestroy.
        ClickTracker.getInstance().release()
        if (mFollowPresent != null) {
            mFollowPresent!!.detach()
        }
        if (mSearchResultShower != null) {
            mSearchResultShower!!.release()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun isPullModeBoth(): Boolean {
        return false
    }

    public override fun isCanLoadMore(): Boolean {
        return true
    }

    /**
     * Follow success marks the matching card as followed and passes the returned list on to its
     * view.
     */
    public override fun onFollowSucc(mediaUser: BbMediaUser, list: List<CardDataItemForMain>?) {
        updateFollowView(mediaUser.userId, true, list)
    }

    public override fun onUnFollowSucc(mediaUser: BbMediaUser) {
        updateFollowView(mediaUser.userId, false, null)
    }

    public override fun onFollowErr(b: Boolean, mediaUser: BbMediaUser) {

    }

    public override fun onRefreshDataFinishForPreCache() {}

    /**
     * Counts the cards parsed from the response, or "0" when the list is null, and reports state
     * 1; subclasses can turn this off through enableResultRecord.
     */
    public override fun onRequestDataSucess(mainList: List<CardDataItemForMain>?) {
        super.onRequestDataSucess(mainList)
        if (enableResultRecord() && searchFrom != null) {
            EventBuilder().setEventName("search_get_event").addParam("state", "1")
                    .addParam("num", if (mainList == null) "0" else mainList.size.toString())
                    .addParam("keyword", searchKey)
                    .addParam("from", getSearchFromSafely())
                    .addParam("searchId", searchId)
                    .report()
        }
    }

    /**
     * Converts the source to a 1-based code: ordinal 0 gives "1", ordinal 2 gives "3", and a null
     * source gives "-1".
     */
    private fun getSearchFromSafely(): String {
        return (if (searchFrom == null) -1 else searchFrom!!.ordinal + 1).toString()
    }

    protected open fun enableResultRecord(): Boolean {
        return true
    }

    /**
     * Mirrors the success report with state 0 and a result count of 0.
     */
    public override fun onRequestFail(requestFail: Boolean) {
        super.onRequestFail(requestFail)
        if (enableResultRecord() && searchFrom != null) {
            EventBuilder().setEventName("search_get_event").addParam("state", "0")
                    .addParam("num", "0")
                    .addParam("keyword", searchKey)
                    .addParam("from", getSearchFromSafely())
                    .addParam("searchId", searchId)
                    .report()
        }

    }

    public override fun afterDealWithData(mainList: List<CardDataItemForMain>?) {
        // Adapter sizes before and after are compared: 0 to 20 schedules message 17 after 100 ms,
        // while a load-more from 20 to 40 does not.
        val oldSize = (this.mCardAdapter as SimpleCardAdapter).count
        super.afterDealWithData(mainList)
        val newSize = (this.mCardAdapter as SimpleCardAdapter).count
        // first results arrived: start client-show tracking shortly afterwards
        if (oldSize == 0 && newSize > 0) {
            mWorkerHandler.sendEmptyMessageDelayed(17, 100)
        }
    }

    public override fun onResume() {
        super.onResume()
        ClickTracker.getInstance().resume()
    }

    public override fun onScrollStateChanged() {
        startCalculateClientShow()
    }


    /**
     * Message 17, scheduled by afterDealWithData, starts exposure tracking once the first results
     * have had time to lay out.
     */
    public override fun handleMessageImpl(msg: Message) {
        super.handleMessageImpl(msg)
        when (msg.what) {
            17 -> startCalculateClientShow()
            else -> {
            }
        }
    }

    public override fun onScrollChange() {

    }

    /**
     * A missing keyword is sent as an empty string instead of being left out.
     */
    public override fun getRequestParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["keyword"] = if (searchKey == null) "" else searchKey as String
        params["searchType"] = searchType
        return params
    }

    public override fun getRequestUri(): String {
        return WebUrls.VideoApiPaths.searchVideo
    }

    override fun onSubscribeChannelResult(channelId: String, subscribe: Boolean, success: Boolean, followType: Int) {
        if (success) {
            var type = 1
            if (!subscribe) {
                type = 2
            }
            val event = ChannelSubscribeEvent(type, channelId)
            EventBus.getDefault().post(event)
        } else {
            val context = AppContext.getGlobalContext()
            val unfollowError = context.getString(R.string.kg_tips_unfollow_error)
            showTip(unfollowError)
        }
    }

    /**
     * Stores the search context, copies it into an existing click listener, then starts a fresh
     * request if the fragment is attached and has a view; otherwise onCreateView starts it later.
     */
    fun setSearchContent(searchContent: String, searchFrom: DeliverConstant.SearchFrom?, searchId: String) {
        this.searchKey = searchContent
        this.searchFrom = searchFrom
        this.searchId = searchId
        if (cardEventListener != null) {
            cardEventListener?.searchId = searchId
            // The listener gets the raw 0-based ordinal as text, while event reports use
            // getSearchFromSafely, which adds 1; a null source becomes the text "null" here
            // because the default is applied afterwards.
            cardEventListener?.searchFrom = this.searchFrom?.ordinal.toString()
            cardEventListener?.page = page
            cardEventListener?.searchKey = searchKey
        }
        // A null source is replaced by FROM_OTHER only after the listener was updated.
        if (this.searchFrom == null) {
            this.searchFrom = DeliverConstant.SearchFrom.FROM_OTHER
        }
        if (this.isAdded && mView != null) {
            super.resetToInit()
            super.requestData()
        }
        // The keyword click is reported once per keyword until onDestroy clears the set; the check
        // uses the stored source, so after the default above it is never null here.
        if (!StatisticsHelper.getInstance().containsUrl(searchKey) && searchFrom != null) {
            EventBuilder().addParam("from", getSearchFromSafely())
                    .setEventName("search_keywords_click")
                    .addParam("keyword", searchKey).addParam("searchId", this.searchId).report()

            StatisticsHelper.getInstance().addUrl(searchContent)
        }
    }

    public override fun parse(result: String?): List<CardDataItemForMain>? {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "result = $result")
        }
        // The parser receives the search context so each card carries the keyword, source, page
        // and search id used by later click reports.
        var entityList = CardFeedParser.parseSearchCards(searchKey, result, searchFrom, page, searchId)
        // 添加卡片点击位置字段
        StatisticsHelper.assignPositions(entityList, 6)
        return entityList
    }

    /**
     * Scrolls to the first row; does nothing if the base list view is not available.
     */
    fun onTopClicked() {
        val listView = baseListView ?: return
        listView.setSelection(0)
        DebugLog.d(TAG, "onTopClicked")
    }

    /**
     * The visibility event is posted only when the fragment is not hidden, in the foreground and
     * visible to the user. The card exposure reports below run whenever the adapter has items, and
     * each pass first gives the helpers the current keyword and search id.
     */
    override fun startCalculateClientShow() {
        DebugLog.w(TAG, "clientShow", " startCalculateClientShow " + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser)
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(ClientShowEvent(6, true))
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", " startCalculateClientShow ignore")
            }
        }

        if (mCardAdapter != null) {
            if ((mCardAdapter as SimpleCardAdapter).count > 0) {
                val cardItemViewForMains = findAllDisplayItemForClientShow()
                DebugLog.w(TAG, "clientShow", " startCalculateClientShow cardItemViewForMains.size=" + (cardItemViewForMains?.size ?: "null"))
                mClientShowHelper?.setExtraParam(searchKey)
                mClientShowHelper?.setSearchId(searchId)
                mClientShowHelper?.startMediaShowByCards(cardItemViewForMains)
                mClientShowHelper?.startSearchUserShowByCards(cardItemViewForMains)

                mSearchResultShower?.searchId = searchId
                mSearchResultShower?.reportCardShow(cardItemViewForMains)
                mSearchResultShower?.reportCardExpose(cardItemViewForMains)
            }
        }
    }

    /**
     * Always posts the stop event, but stops tracking and clears the exposure records only when
     * the adapter has items.
     */
    override fun stopCalculateClientShow() {
        DebugLog.w(TAG, "clientShow", " stopCalculateClientShow")
        EventBus.getDefault().post(ClientShowEvent(6, false))
        if (mCardAdapter != null) {
            if ((mCardAdapter as SimpleCardAdapter).count > 0) {
                mClientShowHelper?.stopMediaShowTracking()
                mSearchResultShower?.stopExposure()
                mSearchResultShower?.clearShowRecords()
            }
        }
    }

    /**
     * Becoming visible starts exposure tracking; becoming hidden does not stop it here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startCalculateClientShow()
        }
    }

    public override fun getFragment(): Fragment? {
        return null
    }

    /**
     * Keeps a reference to the new listener so setSearchContent can update its search fields
     * later; activity!! throws if the fragment is not attached.
     */
    override fun createCardAdapter(): SimpleCardAdapter {
        cardEventListener = RCardEventListener(activity!!, channelCenterPresenter, mFollowPresent)
        return SimpleCardAdapter(activity, cardEventListener)
    }

}
