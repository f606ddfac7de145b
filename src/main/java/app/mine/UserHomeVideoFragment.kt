/*
 * Shows one user's video cards in a single LRecyclerView, and pageFromSource picks which list is
 * shown: own or other uploads with drafts, liked videos, home-tab videos, or dot videos. onCreate
 * restores the user and source and builds the presenter and adapters. onViewCreated sets up the
 * list. loadIfVisible starts loadDataInternal once the view exists and the page is visible. The
 * presenter answers through the onUser...Success/Failure callbacks, which fill the adapter and
 * then call finishLoading to clear the shared mIsLoading, mIsRefresh, mIsViewInited and
 * mIsDataDirty flags. On the own-draft source, draft and upload callbacks keep a single draft card
 * at the top of the list, and EventBus events patch counts in place or mark the page for reload.
 */
package app.mine

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.lanveto.player.R
import com.mirovex.v3.model.media.ICommonUser
import com.pelteno.recyclerview.LRecyclerView
import com.pelteno.view.Tips
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardType
import com.kg.v1.eventbus.CommentEvent
import com.kg.v1.eventbus.DotAudioPublishEvent
import com.kg.v1.eventbus.DotImagePublishEvent
import com.kg.v1.eventbus.DotPublishEvent
import com.kg.v1.eventbus.UpdateFollow
import com.kg.v1.eventbus.VideoPublishEvent
import com.kg.v1.eventbus.VideoPublishSaveEvent
import com.kg.v1.eventbus.VideoUpDownEvent
import com.kg.v1.mine.presenters.UserRelationShipPresenter
import com.yixia.plugin.ui.drafts.data.Draft
import com.yixia.upload.entities.VSUploadEntity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.yixia.component.third.net.model.NetException

import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.net.NetworkUtils
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.system.UIUtils

import yixia.lib.core.exception.CodeException
import yixia.lib.core.util.Device

import app.AppContext
import adapter.InnerAdapter
import app.audio.mark.FriendsPlayFragment
import app.base.ClientShowFragment
import app.card.click.CardAdapter
import app.card.click.CardItemClickHandler
import app.card.click.CardViewData
import service.ServiceLocator
import app.decoration.GridSpacingDecoration
import app.draft.DraftDatabase
import app.draft.DraftManager
import app.draft.DraftStore
import event.DotMarkDeleteEvent
import event.ShareDeleteEvent
import app.friends.BbFriendsUtils
import app.home.feed.CardViewFactory
import app.layout.util.CardFollowHandler
import app.listener.NetWorkHandleListener
import listener.RefreshListener
import listener.ScrollableContent
import app.statistics.EventBuilder
import app.statistics.StatisticsHelper
import app.toast2.ToastUtils
import app.upload3.UploadService
import app.upload5.UploadListener
import page.PageOperator
import contracts.UserRelationShipContract
import popup.PopupDialog
import app.widget.ScrollableHelper.ScrollableContainer

/**
 * Acts as the presenter's view (UserRelationShipContract), the list's refresh and load-more
 * target, the Tips retry target, a draft observer and list callback, and the sort-menu click
 * handler; every piece of UI is looked up again by id from the fragment's view on each use.
 */
open class UserHomeVideoFragment : ClientShowFragment(), UserRelationShipContract, RefreshListener
, ScrollableContent, ScrollableContainer
, Tips.TipCallback, DraftManager.DraftChangeListener, DraftStore.DraftListCallback, View.OnClickListener, NetWorkHandleListener {

    // Stays -1 until the arguments or setPageFromSource set it. That value matches no companion
    // constant, so loadDataInternal sends no request while it holds.
    private var pageFromSource = -1
    // Set only in onViewCreated; loadIfVisible does nothing before the view exists.
    private var mViewCreated = false
    // Set by onFav on the own liked page and cleared by finishLoading. In loadIfVisible it makes a
    // list that is already loading call refresh() instead of starting a second request.
    private var mIsDataDirty = false
    // True means the page still needs a load. It starts true, finishLoading clears it, and
    // resetState, the publish/draft events, onFav and an off-screen updateUserInfo set it again;
    // loadIfVisible runs only while it is true.
    private var mIsViewInited = true
    // Guards loadDataInternal against overlapping requests. It is set just before the presenter
    // call and cleared in finishLoading; onLoadMore neither checks nor sets it.
    private var mIsLoading = false
    // Records whether the request in flight is a refresh. On success the adapter is cleared first;
    // on failure the draft list may be shown in place of the retry tip.
    private var mIsRefresh = false
    private var mUserInfo: ICommonUser? = null
    private var mPresenter: UserRelationShipPresenter? = null
    // The adapter that holds the cards; the list itself is given mWrappedAdapter, which wraps this
    // one.
    private var mInnerAdapter: CardAdapter? = null
    private var mWrappedAdapter: InnerAdapter? = null
    // One-shot delay for the next load. Example: onVideoPublishEvent sets 500, loadDataInternal
    // resets it to 0 and posts itself again after 500 ms, and that second call finds 0 and sends
    // the request.
    private var mLoadDelay: Long = 0
    // Set by setSelfHome or by resetForUser, which compares the user id with the logged-in user;
    // onFav reloads the liked list only when this is true.
    private var mIsSelfHome = false

    // Uses the same keys that onSaveInstanceState writes. A bundle without "page_from" gives 0,
    // which matches no page constant.
    private fun restoreArguments(args: Bundle) {
        mUserInfo = args.getParcelable("user_info")
        pageFromSource = args.getInt("page_from")
    }

    // The popup is also stored as a tag on the sort_menu view, so later clicks reuse it instead of
    // building a new one.
    private var mPopMenu: PopupWindow? = null
    // "3" marks a popup that closed without a choice. The two choices overwrite it before dismiss,
    // so onDismiss reports only in the no-choice case.
    private var btnFrom = "3"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewCreated = true

        // The same list drives pull-to-refresh (onRefresh) and paging (onLoadMore).
        view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setOnRefreshListener(this)
        view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setOnLoadMoreListener(this)
        view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setLoadMoreEnabled(true)
        // The footer and its end-of-list text appear only outside the home tab; the home tab gets
        // an empty, hidden footer.
        view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setFootViewVisibile(if (!isHomeTab()) View.VISIBLE else View.GONE)
        view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setFootView(null, if (!isHomeTab()) "没有更多数据了！" else "", null)

        val margin8px = resources.getDimension(R.dimen.margin_8).toInt()

        // Outside the home tab the list is a two-column staggered grid. GAP_HANDLING_NONE keeps
        // items from being moved between spans to fill gaps, and the spacing decoration is given
        // half the screen width as the column width.
        if (!isHomeTab()) {
            // 瀑布流
            val sglLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            sglLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.layoutManager = sglLayoutManager
            view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.addItemDecoration(
                    GridSpacingDecoration(margin8px, SystemProperty.getScreenWidth(context) / 2, 2
                    )
            )
        } else {
            // On the home tab the list is a plain vertical list with dividers.
            view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.layoutManager = LinearLayoutManager(context)
            view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.addItemDecoration(
                    DividerItemDecoration(context,
                            DividerItemDecoration.VERTICAL))
        }

        // mWrappedAdapter is built in onCreate, so it already exists here.
        view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.adapter = mWrappedAdapter

        // The home tab never pages: load-more is marked finished and disabled, and onLoadMore on
        // this tab only sets the same state again.
        if (isHomeTab()) {
            view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setLoadMoreState(true, true)
            view.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setLoadMoreEnabled(false)
        }

        // Tapping retry on the tips view comes back to onRequestRetry, which starts a refresh.
        view.findViewById<Tips>(R.id.page_tips)!!.setTipCallback(this)
        view.findViewById<Tips>(R.id.page_tips)!!.setGravityAndOffset(48, -80)

        // Only the own-draft page watches drafts (on mWorkerHandler) and uploads. onDestroyView
        // undoes both under the same condition, so the two conditions must stay matched.
        if (context != null && pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
            DraftManager.registerObserver(context!!, mWorkerHandler, this)
            (ServiceLocator.getInstance().getService("component.bobo.upload") as UploadService?)?.addCallback(uploadListener)
        }
        // The sort menu appears on both own and other upload pages; onClick builds its popup.
        if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO || pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO_OTHER) {
            view.findViewById<FrameLayout>(R.id.sort_menu)!!.visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.sort_menu)!!.setOnClickListener(this)
        }
    }

    // Loads only when the view is created, the page is visible and not hidden, and a load is still
    // pending. The dirty case differs only while the list is already loading; every other case
    // shows the loading tip and refreshes.
    private fun loadIfVisible() {

        if (mIsViewInited && mViewCreated && mIsVisibleToUser && !mIsHidden) {

            if (mIsDataDirty) {
                if (view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.isLoading) {
                    view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.refresh()
                } else {
                    view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.LoadingTip)
                    doRefreshInternal()
                }
            } else {
                view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.LoadingTip)
                doRefreshInternal()
            }
        }
    }

    // Clears the no-more state, except on the home tab, which keeps load-more finished, and then
    // requests the first page.
    private fun doRefreshInternal() {
        if (!isHomeTab()) {
            view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setNoMore(false)
        }

        loadDataInternal(true)
    }

    // Runs only on the own-draft page. With no drafts it removes the draft card; otherwise
    // checkPendingUploads loads all drafts, and the card is rebuilt later in onLoaded.
    private fun loadDraftsIfNeeded() {
        if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
            if (DraftManager.countAll(context) == 0) {
                showDraftInternal(false, null)
            } else {
                checkPendingUploads(null)
            }
        }
    }

    private fun isHomeTab(): Boolean {
        return pageFromSource == PAGE_HOME_SELF_VIDEO || pageFromSource == PAGE_HOME_OTHER_VIDEO

    }

    // Passes a command to the host operator and marks the page for reload on the next
    // loadIfVisible; it does not load by itself.
    private fun resetState() {
        if (mOp != null) {
            mOp!!.cmd(-1, 4)
        }

        mIsViewInited = true
    }

    // Called after every presenter result. It passes the adapter's card count to the list for its
    // footer and paging state, then clears all four state flags. Once the fragment is detached it
    // returns first and the flags stay as they were.
    private fun finishLoading() {
        if (!isAdded) {
            return
        }

        if (mInnerAdapter != null) {
            view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setDataCount(mInnerAdapter!!.dataCount)
        }

        mIsViewInited = false
        mIsRefresh = false
        mIsLoading = false
        mIsDataDirty = false
    }

    // Hides the tip first. A failed refresh on the own-draft page that still has drafts loads them
    // instead and stops there; otherwise an empty list shows the retry tip and a non-empty list
    // only shows a toast.
    private fun handleDataFailure(exception: NetException) {
        if (!isAdded) {
            return
        }

        view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.HideTip)

        if (mIsRefresh) {
            if (checkPendingUploads(null)) {
                return
            }
        }

        if (mInnerAdapter != null) {
            if (mInnerAdapter!!.isEmpty) {
                view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.Retry)
            } else {
                ToastUtils.showShortFormat("")
            }
        }
    }

    // Returns true only when it started an asynchronous load of every draft. The result arrives in
    // onLoaded on this fragment.
    private fun checkPendingUploads(list: List<CardDataItemForMain>?): Boolean {
        if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {

            if (DraftManager.countAll(context) > 0) {
                DraftDatabase.getInstance(context).loadAll(this@UserHomeVideoFragment)
                return true
            }
        }

        return false
    }

    // Of all the upload callbacks, only onUploadStart changes the list. It is registered only on
    // the own-draft page.
    private val uploadListener = object : UploadListener {
        override fun onUploadStart(entity: VSUploadEntity?) {
            if (!isAdded) {
                return
            }
            // 上传中的卡片插在草稿卡片之后，没有草稿卡片时插在最前面

            val mediaItem = BbFriendsUtils.convertToMediaItem(entity)
            // The upload is shown as an ordinary video card built from the upload entity.
            val cardData = CardDataItemForMain(CardType.MineVideoListCard)
            cardData.setMediaItem(mediaItem)
            if (mInnerAdapter != null) {
                val list = mInnerAdapter!!.cards
                if (list != null) {
                    // Inserting at index 1 keeps the single draft card at index 0.
                    if (list.isNotEmpty() && list.get(0).getCardType() == CardType.MineVideoDraftCard) {
                        mInnerAdapter?.insertItem(cardData, 1)
                    } else {

                        mInnerAdapter?.addItem(cardData, true)
                    }
                }
            }

            // The list now has at least one card, so the loading or empty tip is hidden and the
            // host is told.
            view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.HideTip)
            mOp?.cmd(1, 3)

        }

        override fun onUploadFailed(entity: VSUploadEntity?, exception: CodeException?) {
        }

        override fun onUploadProgress(entity: VSUploadEntity?, progress: Float) {
        }

        override fun onUploadSuccess(entity: VSUploadEntity?) {
        }

        override fun onUploadPaused(entity: VSUploadEntity?) {
        }

        override fun onUploadCancelled(entity: VSUploadEntity?) {
        }

        override fun onUploadError(entity: VSUploadEntity?, exception: CodeException?) {
        }

        override fun onUploadRemoved(entity: VSUploadEntity?) {
        }

        override fun onEntitiesRestored(entities: MutableList<VSUploadEntity>?) {
        }

        override fun onNetworkChanged(newNetType: Device.NetType?) {
        }
    }

    // Set by the host. Every use is null-safe, so commands are dropped until it is set.
    private var mOp: PageOperator? = null
    fun setOp(op: PageOperator) {
        mOp = op
    }

    fun setSelfHome(isSelfHome: Boolean) {
        mIsSelfHome = isSelfHome
    }

    // With considerOther false, only the own dot page matches; all four dot event handlers pass
    // false.
    private fun isDotTab(considerOther: Boolean): Boolean {
        if (considerOther) {
            return pageFromSource == PAGE_HOME_DING_VIDEO_SELF || pageFromSource == PAGE_HOME_DING_VIDEO_OTHER
        }
        return pageFromSource == PAGE_HOME_DING_VIDEO_SELF
    }

    // Called before onCreate, the presenter does not exist yet and only the field changes;
    // onCreate then passes the field on, unless the arguments or saved state overwrite it first.
    fun setPageFromSource(pageFromSource: Int) {
        this.pageFromSource = pageFromSource
        mPresenter?.setFromSource(pageFromSource)
    }

    // Returns null before the view is created or after it is destroyed.
    override fun getScrollableView(): View? {
        return view?.findViewById<LRecyclerView>(R.id.page_userVideosListView)
    }

    override fun getScrollableViewId(): String {
        return "flist"
    }

    override fun canScroll(): Boolean {
        return true
    }

    // Handles clicks on cards; only the three overrides below differ from CardItemClickHandler.
    inner class CardEventListenerImpl(activity: Activity) : CardItemClickHandler(activity) {

        /**
         * Before playback, the whole card list, the source and a page number are cached so the
         * player page can move through the same list.
         */
        override fun playVideo(dataItem: CardDataItemForMain?, cardViewData: CardViewData?) {
            if (mInnerAdapter != null) {
                val dataList = mInnerAdapter!!.cards
                val pageName = pageFromSource
                // Empty while a refresh is running; otherwise the presenter's page number as text,
                // which reads "null" when the presenter is null.
                val pageNo = if (this@UserHomeVideoFragment.view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.isRefreshing) "" else (mPresenter?.pageNum).toString()
                FriendsPlayFragment.cacheCardList(dataList, dataItem, pageName, pageNo, mUserInfo?.userId)
                FriendsPlayFragment.cachedListType = pageFromSource
            }
            super.playVideo(dataItem, cardViewData)
        }

        override fun onOpenDdVideos(dataItem: CardDataItemForMain?, cardViewData: CardViewData?) {
            mOp?.cmd(0, 5)
        }

        override fun onOpenAllVideos(dataItem: CardDataItemForMain?, cardViewData: CardViewData?) {
            mOp?.cmd(0, 6)
        }
    }

    override fun handleMessageImpl(msg: Message?) {

    }

    override fun cmd(cmd: Int, vararg params: Any?) {

    }


    // Puts the source before the default text, so log lines can tell the tabs apart.
    override fun toString(): String {
        return pageFromSource.toString() + " >>> " + super.toString()
    }

    // Undoes onCreateView's EventBus registration and onViewCreated's draft and upload callbacks.
    // It also destroys the list and clears the tips callback so the tips view no longer points at
    // this fragment.
    override fun onDestroyView() {
        super.onDestroyView()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        if (context != null && pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
            DraftManager.unregisterObserver(context!!)
            (ServiceLocator.getInstance().getService("component.bobo.upload") as UploadService?)?.removeCallback(uploadListener)
        }

        view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.destroy()
        view!!.findViewById<Tips>(R.id.page_tips)!!.setTipCallback(null)
    }

    /*
     * EventBus订阅方法
     */

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onVideoPublishEvent(event: VideoPublishEvent) {
        // The event is sticky, so one posted before registration is still delivered. The 500 ms
        // mLoadDelay holds back the reload that follows the publish.
        if (isAdded && pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
            mOp?.cmd(1, 3)
            mIsViewInited = true
            mLoadDelay = 500L
        }
    }

    @Subscribe
    fun onDraftVideo(event: VideoPublishSaveEvent) {
        // Only marks the own-draft page for reload on its next visible load.
        if (isAdded && pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
            mIsViewInited = true

        }
    }

    @Subscribe
    fun onDeleteVideo(event: ShareDeleteEvent) {
        // Removes the deleted card. If nothing is left, it redraws and shows the empty tip.
        if (isAdded && pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
            CardFollowHandler.INSTANCE.handleRemoveEvent(mInnerAdapter, event)
            if (mInnerAdapter != null && mInnerAdapter!!.isEmpty()) {

                mInnerAdapter!!.notifyDataSetChanged()
                view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.NODataTip_common)
            }
        }
    }

    @Subscribe
    fun onDotEvent(event: DotPublishEvent) {
        // Publishing or deleting any kind of dot content resets only the own dot page.
        if (isDotTab(false)) {
            resetState()
        }
    }

    @Subscribe
    fun onDotEvent(dotMarkDeleteEvent: DotMarkDeleteEvent) {
        if (isDotTab(false)) {
            resetState()
        }
    }


    @Subscribe
    fun onDotEvent(dotAudioPublishEvent: DotAudioPublishEvent) {
        if (isDotTab(false)) {
            resetState()
        }
    }

    @Subscribe
    fun onDotEvent(dotImagePublishEvent: DotImagePublishEvent) {
        if (isDotTab(false)) {
            resetState()
        }
    }

    @Subscribe
    fun onFollowEvent(event: UpdateFollow) {
        // Follow state is updated in place across the adapter's cards for this user.
        CardFollowHandler.INSTANCE.updateFollowState(mInnerAdapter, event, mUserInfo)
    }

    @Subscribe
    fun onAddComment(event: CommentEvent) {
        // Skips events without a video id and empty or missing adapters.
        if (TextUtils.isEmpty(event.videoId) || mInnerAdapter == null || mInnerAdapter!!.isEmpty) {
            return
        }

        val item = mInnerAdapter!!.findItemById(event.videoId)

        if (item != null) {
            val videoItem = item.mediaItem
            if (videoItem != null && videoItem.bbMediaStat != null) {
                val stat = videoItem.bbMediaStat
                // The count is stored as text. Example: "12" becomes "13" when a comment is added
                // and "11" when one is removed. The adapter is not notified here.
                val count = stat.commentNum!!.toInt() + if (event.isAdd) 1 else -1
                stat.commentNum = count.toString()
            }
        }
    }

    // On the own liked page, it marks the list dirty and due for reload and forwards the op to the
    // host. Then every card whose media id matches (the loop does not stop at the first) gets its
    // like count and like state patched in place.
    @Subscribe
    fun onFav(event: VideoUpDownEvent) {
        var needRebind = false

        if (mInnerAdapter != null) {
            if (mIsSelfHome && pageFromSource == PAGE_HOME_SELF_LIKE_VIDEO) {
                // 刷新列表
                mIsViewInited = true
                mIsDataDirty = true
                mOp?.cmd(event.op, 2)
            }

            if (mInnerAdapter!!.cards.isNotEmpty()) {
                for (dataItemForMain in mInnerAdapter!!.cards) {
                    val item = dataItemForMain.mediaItem
                    if (item != null && TextUtils.equals(item.mediaId, event.videoId)) {

                        // 同时处理点赞数和点赞状态
                        item.bbMediaStat!!.upNum = (item.bbMediaStat!!.upNum!!.toInt() + if (event.op == 1) 1 else -1).toString()
                        // op 1 means liked: "7" becomes "8" and the state becomes 1; any other op
                        // makes it "6" and 0.
                        item.bbMediaRelation!!.haveLikeOrUnLike = if (event.op == 1) 1 else 0

                        needRebind = true
                    }
                }

            }
        }

        // The redraw happens only if a card matched. Both upload sources also forward the op to
        // the host.
        if (needRebind) {
            if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO_OTHER || pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
                mOp?.cmd(event.op, 1)
            }
            mInnerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 刷新后接口请求数据成功回调
     *
     * @param paramsDataItemForMains
     */
    override fun onUserHomeVideoSuccess(paramsDataItemForMains: List<CardDataItemForMain>) {
        // The cards must be handled before finishLoading, because handleLoadDataSucessInternal
        // reads mIsRefresh and finishLoading clears it.
        handleLoadDataSucessInternal(paramsDataItemForMains)
        finishLoading()
    }

    /**
     * 刷新后接口请求数据失败回调
     *
     * @param e
     */
    override fun onUserHomeVideoFailure(e: NetException) {
        handleDataFailure(e)
        finishLoading()
    }

    /**
     * 刷新后接口请求数据成功回调，上传失败的视频另存为草稿
     *
     * @param paramsDataItemForMains
     */
    override fun onUserOwnVideoSuccess(paramsDataItemForMains: List<CardDataItemForMain>, isUploadFailure: Boolean) {
        // Each returned item with a non-empty video_url is saved as a draft built from its media
        // fields and the current time, and then the draft card is forced to the top.
        if (isUploadFailure) {
            for (dataItemForMain in paramsDataItemForMains) {
                val videoUrl = dataItemForMain.mediaItem?.bbMediaBasic?.extraInfo?.video_url
                if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
                    val ctx = context
                    val draft = Draft()
                    val mediaItem = dataItemForMain.mediaItem
                    if (mediaItem != null) {
                        draft.videoPath = videoUrl
                        draft.coverPath = mediaItem.bbMediaBasic?.extraInfo?.cover_url
                        draft.title = mediaItem.title
                        draft.mediaId = mediaItem.mediaId
                        draft.time = System.currentTimeMillis().toString()
                        draft.packageName = AppContext.getGlobalContext().packageName
                        draft.extra = ""
                    }
                    DraftManager.saveDraft(ctx, draft, null)
                }
            }
            if (paramsDataItemForMains.isNotEmpty()) {
                // With force set, the draft card is added even though no draft list is passed, so
                // it carries only the total count.
                showDraftInternal(true, null, true)
            }
        } else {
            // Plain success on the upload list goes down the normal fill-then-finish path.
            handleLoadDataSucessInternal(paramsDataItemForMains, true)
            finishLoading()
        }
    }

    override fun onUserLikeVideoSuccess(paramsDataItemForMains: List<CardDataItemForMain>) {
        handleLoadDataSucessInternal(paramsDataItemForMains)
        finishLoading()
    }

    override fun onUserDingVideoSuccess(paramsDataItemForMains: List<CardDataItemForMain>) {
        handleLoadDataSucessInternal(paramsDataItemForMains)
        finishLoading()
    }

    override fun onUserOwnVideoFailure(e: NetException) {


        handleDataFailure(e)
        finishLoading()
    }

    override fun onUserDraftVideoFailure(e: NetException) {
    }

    override fun onUserDingVideoFailure(e: NetException) {
        handleDataFailure(e)
        finishLoading()
    }

    override fun onUserLikeVideoFailure(e: NetException) {
        handleDataFailure(e)
        finishLoading()
    }

    // The presenter reports no content, so the draft card is removed.
    override fun onEmpty() {

        showDraftInternal(false, null)
    }

    // The DraftManager observer calls this on mWorkerHandler whenever drafts change.
    override fun onDraftsChanged() {
        loadDraftsIfNeeded()
    }

    override fun getEtraView(): View? {
        return null
    }

    // Asks for the next page, not a refresh; it reaches the same busy, network and delay checks as
    // a refresh.
    override fun reload() {
        loadDataInternal(false)
    }

    override fun onRequestJump() {
    }

    override fun onRequestRetry() {
        loadDataInternal(true)
    }

    // An empty draft list is ignored, so an existing draft card is left as it is.
    override fun onLoaded(drafts: List<Draft>) {
        if (isAdded && !drafts.isEmpty()) {
            mWorkerHandler.post { showDraftInternal(true, drafts) }
        }
    }

    // Steps in order: drop the call while busy, handle being offline, apply a pending delay, then
    // record mIsRefresh and call the presenter method for the current source.
    private fun loadDataInternal(isRefresh: Boolean) {
        if (mIsLoading) {
            return
        }

        if (!NetworkUtils.isNetworkAvailabe(context)) {
            // Offline, a refresh shows the retry tip, while a next-page load registers this
            // fragment to be called back by the list on network error.
            if (isRefresh) {
                view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.Retry)
            } else {

                view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setOnNetWorkErrorListener(this)
            }
            return
        }

        if (mLoadDelay > 0) {
            val delay = mLoadDelay
            mLoadDelay = 0

            if (view != null) {
                view!!.postDelayed({ loadDataInternal(isRefresh) }, delay)
            }
            return
        }

        // Recorded only once a request is really sent, so a call dropped earlier leaves the
        // previous value.
        mIsRefresh = isRefresh

        if (pageFromSource == PAGE_HOME_SELF_LIKE_VIDEO || pageFromSource == PAGE_HOME_OTHER_LIKE_VIDEO) {
            mIsLoading = true

            if (mPresenter != null) {
                mPresenter!!.getUserLikeVideo(isRefresh)
            }
        } else if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO || pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO_OTHER) {
            mIsLoading = true

            if (mPresenter != null) {
                mPresenter!!.getUserOwnVideo(isRefresh)

                // The own-draft page sends a second own-video request with an extra false argument
                // on top of the one above.
                if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO) {
                    mPresenter!!.getUserOwnVideo(isRefresh, false)

                }
            }
        } else if (pageFromSource == PAGE_HOME_SELF_VIDEO || pageFromSource == PAGE_HOME_OTHER_VIDEO) {
            mIsLoading = true

            if (mPresenter != null) {
                mPresenter!!.getUserHomeVideos(isRefresh)
            }
        } else if (pageFromSource == PAGE_HOME_DING_VIDEO_SELF || pageFromSource == PAGE_HOME_DING_VIDEO_OTHER) {
            mIsLoading = true

            if (mPresenter != null) {
                mPresenter!!.getUserDingVideo(isRefresh)
            }
        }
    }

    override fun onRefresh() {
        doRefreshInternal()
    }

    // Load-more calls the presenter directly, skipping loadDataInternal, so there is no busy,
    // network or delay check and mIsRefresh keeps its last value.
    override fun onLoadMore() {

        if (pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO || pageFromSource == PAGE_USER_HOME_DRAFT_VIDEO_OTHER) {
            if (mPresenter != null) {
                mPresenter!!.getUserOwnVideo()
            }
        } else if (pageFromSource == PAGE_HOME_SELF_LIKE_VIDEO || pageFromSource == PAGE_HOME_OTHER_LIKE_VIDEO) {
            if (mPresenter != null) {
                mPresenter!!.getUserLikeVideo()
            }
        } else if (pageFromSource == PAGE_HOME_SELF_VIDEO || pageFromSource == PAGE_HOME_OTHER_VIDEO) {
            view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setLoadMoreState(true, true)
        } else if (pageFromSource == PAGE_HOME_DING_VIDEO_OTHER || pageFromSource == PAGE_HOME_DING_VIDEO_SELF) {
            if (mPresenter != null) {
                mPresenter!!.getUserDingVideo()
            }
        }
    }

    // The user is stored even while detached. A reload happens only if the presenter reports a new
    // user or makeRefresh is true.
    fun updateUserInfo(user: ICommonUser?, makeRefresh: Boolean = false) {
        mUserInfo = user
        if (!isAdded) {
            return
        }
        if (user != null && mPresenter != null) {
            if (mPresenter!!.checkAndSetUserInfo(user) || makeRefresh) {
                resetForUser(user)

                // Offline, the list stays cleared and the retry tip is shown, with no pending load
                // marked.
                if (!NetworkUtils.isNetworkAvailabe(context)) {
                    view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.Retry)
                    return
                }

                view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.LoadingTip)
                // A page on screen refreshes now; one off screen is marked so loadIfVisible loads
                // it when it appears.
                if (isForeground && !isHidden && mIsVisibleToUser) {
                    doRefreshInternal()
                } else {
                    mIsViewInited = true
                }
            }
        }
    }

    // Clears the old user's cards and no-more state, and recomputes mIsSelfHome by comparing ids
    // with the logged-in user.
    private fun resetForUser(user: ICommonUser) {
        view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setNoMore(false)
        mInnerAdapter?.clearCards()
        // 重新设置 StaggeredGridLayoutManager 以重置其布局状态
        val layoutManager = view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.layoutManager
        // Only the grid has its layout manager removed and set again; the linear list keeps its
        // manager.
        if (layoutManager is StaggeredGridLayoutManager) {
            view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setLayoutManager(null)
            view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setLayoutManager(layoutManager)
        }

        val userInfo = KgUserInfo.getInstance()
        mIsSelfHome = TextUtils.equals(userInfo.userId, user.userId)

    }

    // Saved state takes priority over arguments. The presenter and adapters are built here, before
    // onViewCreated attaches mWrappedAdapter, and the code requires context and activity to be
    // present.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            restoreArguments(savedInstanceState)
        } else {
            val args = arguments
            if (args != null) {
                restoreArguments(args)
            }
        }
        mPresenter = UserRelationShipPresenter(context!!, this@UserHomeVideoFragment)

        mPresenter!!.checkAndSetUserInfo(mUserInfo)
        mPresenter!!.setFromSource(pageFromSource)
        mInnerAdapter = CardAdapter(context, CardEventListenerImpl(activity!!), CardViewFactory.getInstance())
        mWrappedAdapter = InnerAdapter(mInnerAdapter!!)

    }

    // Writes the same keys that restoreArguments reads.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("user_info", mUserInfo)
        outState.putInt("page_from", pageFromSource)
        super.onSaveInstanceState(outState)
    }

    // The isRegistered check prevents a second registration when the view is recreated;
    // onDestroyView unregisters.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        return inflater.inflate(R.layout.adpapter_user_home_page, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Resume, becoming visible and being unhidden all lead into loadIfVisible, which checks
        // the full set of conditions.
        loadIfVisible()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            loadIfVisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            loadIfVisible()
        }
    }


    /**
     * 草稿箱显示规则:
     * 草稿卡片只显示在列表最上方，且只有一个
     */
    private fun showDraftInternal(display: Boolean, drafts: List<Draft>?, isForceUpdate: Boolean = false) {
        if (!isAdded) {
            return
        }

        if (mInnerAdapter != null) {

            // An adapter without a card list leaves the list unchanged.
            val dataList = mInnerAdapter!!.cards ?: return

            if (display) {

                if (!isForceUpdate && (drafts == null || drafts.isEmpty())) {
                    return
                }

                if (dataList.isNotEmpty()) {
                    val cardData = dataList[0]
                    if (cardData.cardType !== com.kg.v1.card.CardType.MineVideoDraftCard) {
                        addDraftCard(drafts, dataList)
                    } else {
                        dataList.removeAt(0)
                        addDraftCard(drafts, dataList)
                    }
                } else {
                    // Adding the draft card to an empty list also hides the empty tip.
                    addDraftCard(drafts, dataList)
                    view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.HideTip)
                }
            } else {
                // When hiding, only a draft card at index 0 is removed; if none is there, nothing
                // changes.
                if (dataList.isNotEmpty()) {
                    val cardData = dataList[0]
                    if (cardData.cardType === com.kg.v1.card.CardType.MineVideoDraftCard) {
                        dataList.removeAt(0)
                        mInnerAdapter?.notifyDataSetChanged()

                        // If the draft card was the only card, the empty tip is shown.
                        if (dataList.isEmpty()) {
                            view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.NODataTip_common)
                        }
                    }
                }
            }
        }
    }

    // Only the first draft is used for the preview, but the count is every stored draft. Example:
    // three drafts loaded with a total of five stored gives a card showing 5.
    private fun addDraftCard(drafts: List<Draft>?, dataList: MutableList<CardDataItemForMain>) {
        val cardData = CardDataItemForMain(com.kg.v1.card.CardType.MineVideoDraftCard)
        if (drafts != null) {
            cardData.setDraft(drafts[0])
        }

        val extra = CardDataItemForMain.DraftInfo()
        extra.count = DraftManager.countAll(context)
        cardData.draftInfo = extra

        dataList.add(0, cardData)
        mInnerAdapter?.notifyDataSetChanged()
    }

    // Positions are assigned before the cards are added. A refresh clears the old cards first and
    // starts the asynchronous draft load, so the draft card arrives after these cards.
    private fun handleLoadDataSucessInternal(paramsDataItemForMains: List<CardDataItemForMain>, isForce: Boolean = false) {
        if (!isAdded) {
            return
        }

        view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.HideTip)
        StatisticsHelper.assignPositions(paramsDataItemForMains, pageFromSource)
        if (mIsRefresh) {
            mInnerAdapter?.clearCards()
            checkPendingUploads(paramsDataItemForMains)
        }

        if (mInnerAdapter != null) {
            mInnerAdapter!!.addData(paramsDataItemForMains)

            // An empty adapter shows the empty tip. Otherwise an empty page marks the end: 20
            // cards on screen and 0 new ones gives setNoMore(true).
            if (mInnerAdapter!!.isEmpty) {
                view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.NODataTip_common)
            } else if (paramsDataItemForMains.isEmpty()) {
                view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.setNoMore(true)
            }
        }
    }

    // Reports the sort menu's result; from defaults to "6".
    open fun recordBtnClick(btnFrom: String, from: String = "6") {
        EventBuilder().addParam("from", from).addParam("btnFrom", btnFrom).setEventName("mine_home_click").report()
    }

    open fun recordSortClick(from: String) {
        EventBuilder().addParam("from", "0").setEventName("mine_home_click").report()
    }

    // The popup is built once and reused through the view tag. btnFrom is reset to "3" on each
    // opening, so closing without a choice reports "3".
    override fun onClick(v: View?) {
        if (v?.id == R.id.sort_menu) {
            mPopMenu = view!!.findViewById<FrameLayout>(R.id.sort_menu)!!.getTag(R.id.tag_key_data) as? PopupWindow
            btnFrom = "3"
            recordSortClick("6")
            if (mPopMenu == null) {
                val contentView = LayoutInflater.from(context).inflate(R.layout.bb_mine_pop_layout, null)//popupwindow的布局文件
                val popupDialog = PopupDialog.PopupDialogBuilder(context).setContentView(contentView).build()
                popupDialog.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        if (TextUtils.equals(btnFrom, "3")) {

                            recordBtnClick(btnFrom)
                        }

                    }

                })
                popupDialog.setBackgroundDrawable(BitmapDrawable())
                popupDialog.width = UIUtils.dipToPx(context, 102)
                popupDialog.animationStyle = R.anim.loading_enter
                val publish = contentView?.findViewById<View>(R.id.publish)
                // The first option sets sort type 0 and refreshes. It scrolls to the top after the
                // next layout pass and sets btnFrom to "2" before dismiss, so onDismiss does not
                // report a second time.
                publish?.setOnClickListener {
                    view!!.findViewById<TextView>(R.id.sort_menu_txt)!!.text = ""
                    mPresenter?.setSortType(0)
                    view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.LoadingTip)
                    doRefreshInternal()
                    view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.post {
                        view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.scrollToPosition(0)
                    }
                    btnFrom = "2"
                    recordBtnClick(btnFrom)
                    popupDialog.dismiss()
                }
                val plays = contentView?.findViewById<View>(R.id.play)
                // The same as the first option, but with sort type 1 and btnFrom "1".
                plays?.setOnClickListener {
                    view!!.findViewById<TextView>(R.id.sort_menu_txt)!!.text = ""
                    mPresenter?.setSortType(1)
                    view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.post {
                        view!!.findViewById<LRecyclerView>(R.id.page_userVideosListView)!!.scrollToPosition(0)
                    }
                    view!!.findViewById<Tips>(R.id.page_tips)!!.showTip(Tips.TipType.LoadingTip)
                    doRefreshInternal()
                    btnFrom = "1"
                    recordBtnClick(btnFrom)
                    popupDialog.dismiss()
                }
                mPopMenu = popupDialog
                view!!.findViewById<FrameLayout>(R.id.sort_menu)!!.setTag(R.id.tag_key_data, mPopMenu)
            }

            if (mPopMenu != null) {
                if (mPopMenu!!.contentView is TextView) {
                    val textView = (mPopMenu!!.contentView as TextView)
                    textView.text = view!!.findViewById<TextView>(R.id.sort_menu_txt)!!.text
                }

                // The x offset centres the popup, which is 102 dp wide, under the menu. Example: a
                // 400 px menu and a 306 px popup give (400 - 306) / 2 = 47 px.
                mPopMenu!!.showAsDropDown(view!!.findViewById<FrameLayout>(R.id.sort_menu)
                        , (view!!.findViewById<FrameLayout>(R.id.sort_menu)!!.width - UIUtils.dipToPx(context, 102)) / 2
                        , 0)
            }
        }
    }

    // Logs the source, user id and view size of the fragment it holds.
    internal class SourceLogRunnable(private val mVideoFragment: UserHomeVideoFragment) : Runnable {

        override fun run() {
            Log.e(">>>>", "Source" + mVideoFragment.pageFromSource + ""
                    + mVideoFragment.mUserInfo?.userId + "view info = [" + mVideoFragment.view?.width + ","
                    + mVideoFragment.view?.height + "]")
        }
    }

    // loadDataInternal, onLoadMore and the event handlers all branch on these source values.
    companion object {
        private const val PAGE_USER_HOME_DRAFT_VIDEO = 244
        private const val PAGE_HOME_SELF_LIKE_VIDEO = 245
        private const val PAGE_USER_HOME_DRAFT_VIDEO_OTHER = 246
        private const val PAGE_HOME_OTHER_LIKE_VIDEO = 247
        private const val PAGE_HOME_SELF_VIDEO = 248
        private const val PAGE_HOME_OTHER_VIDEO = 249
        private const val PAGE_HOME_DING_VIDEO_SELF = 301
        private const val PAGE_HOME_DING_VIDEO_OTHER = 302
    }
}
