/*
 * A FrameLayout that plays timed comment items over a video, using three reusable child item views
 * that move between an idle queue and a working queue. Playback time passed to getIdleViewAndShow
 * becomes a whole-second count posted to DelayWorkHandler, which picks a matching comment, binds
 * it to an idle view and steps every working view's next animator together, recycling finished
 * views when a step ends. Comments come from the controller's own cache, from PendingPlayState, or
 * from a network page fetched for the current videoId. reset2 must set the video id first, because
 * both request methods ignore calls while videoId is empty.
 */
package com.kg.v1.comment.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import api.ServerResult
import app.api2.WebUrls
import app.player2.PendingPlayState
import app.statistics.StatisticsReporter
import com.mirovex.v3.model.comment.CommentBean
import danmu.CommentListResult
import danmu.DanmuBeanInterface
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import kotlin.jvm.JvmOverloads
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.JavaBeanCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import autoscroll.IAutoScrollItem
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog

class AutoScrollViewController : FrameLayout, AutoScrollItemView.AutoScrollItemCallback {

    /**
     * Each of the three child views sits in exactly one of these queues: showing a comment moves
     * it from idle to working, and reset moves it back.
     */
    private var idleViews: Queue<IAutoScrollItem>? = null
    private var workingViews: Queue<IAutoScrollItem>? = null
    /**
     * Candidates searched by barrage time on every tick; showing an entry does not remove it, only
     * deleteCommentFromQueue or a clear does.
     */
    private var commentDanMuList: LinkedList<DanmuBeanInterface>? = null
    /**
     * Polled before the time search, so each entry here is shown once, ahead of any time-matched
     * comment.
     */
    private var commentPicList: LinkedList<DanmuBeanInterface>? = null
    /**
     * Copy of loaded comments that requestCommentData replays when network requests are switched
     * off; restorePlayList also fills it.
     */
    private var cacheCommentList: MutableList<DanmuBeanInterface>? = null
    private var delayWorkHandler: DelayWorkHandler? = null
    private var oneStepAnimatorListener: OneStepAnimatorListener? = null

    /**
     * Only the most recently started set is kept; resetItemViews cancels it.
     */
    private var currentRunAnimatorSet: AnimatorSet? = null
    /**
     * Set by pauseWithReason and checkNeedResumeByUser, cleared by pauseAnimations.
     */
    private var isPauseForWaitUser = false
    /**
     * Set by an item click; resumeAnimations only acts while this is true.
     */
    private var isPause = false
    /**
     * When true, both request methods return without calling the network; reset2 decides its
     * value.
     */
    private var isNoNeedForRequstData = false
    /**
     * Tracks entries added to or removed from commentDanMuList, so isCommentCountNonZero can
     * answer without scanning the list.
     */
    private var commentItemCount = 0
    private var videoId: String? = null
    private var channelId: String? = null
    private var source = 0
    private var mediaType = 0

    /**
     * Counts successful responses, including empty ones, or holds a restored value; any value
     * above 0 means a page has been loaded.
     */
    private var pageToken = 0
    /**
     * Guards against parallel requests; both callbacks and resetState clear it.
     */
    private var requestingData = false
    private var isNoMoreData = false
    //弹幕最后一条时间
    private var startBarr: Long = 0
    /**
     * True only when the last response carried a non-empty nextPageToken; together with startBarr
     * it triggers the next page fetch.
     */
    private var hasNextPage = false

    //是否页面出现了才显示
    private var isDelayedShow = false
    //标记是否调用了requestCommentData但是被忽略了
    private var hasPendingShow = false

    private var currentBarrageTime = 0L
    private var isAllowCommentShow = true

    private var autoScrollViewControllerCallback: AutoScrollViewControllerCallback? = null

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context!!, attrs, defStyleAttr) {
        initViews()
    }

    private fun cancelDataRequest() {
        // Cancels every request tagged TAG, which covers both comment endpoints.
        NetGo.cancel(TAG, 0)
    }

    /**
     * Children are bottom-aligned and wrap their content, so the bottom edge is the shared anchor
     * for their animations.
     */
    private fun executeCreateChildView(): AutoScrollItemView {
        val itemView = AutoScrollItemView(context)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        addView(itemView, params)
        return itemView
    }

    private fun initViews() {
        idleViews = LinkedList()
        workingViews = LinkedList()
        commentDanMuList = LinkedList()
        commentPicList = LinkedList()
        cacheCommentList = ArrayList()
        commentItemCount = 0
        delayWorkHandler = DelayWorkHandler(this)
        // The range 0..2 is inclusive, giving three views, so at most three comments are on screen
        // at once.
        for (x in 0..2) {
            val view = executeCreateChildView()
            view.reset()
            if (null != idleViews) idleViews!!.add(view)
        }
    }

    private fun onInitDone() {
    }

    /**
     * Always returns true after marking the controller as waiting for the user.
     */
    fun checkNeedResumeByUser(): Boolean {
        isPauseForWaitUser = true
        val needPause = true
        return needPause
    }

    /**
     * Only the head of the working queue is checked, so one animation end recycles at most one
     * view; a finished view behind a still-running head waits for a later step.
     */
    private fun recycleFinishedItem() {
        if (null != workingViews) {
            val head = workingViews!!.peek()
            if (null != head) {
                if (!head.hasMoreAnimationRun()) {
                    workingViews!!.poll()
                    head.reset()
                    if (null != idleViews) {
                        idleViews!!.add(head)
                    }
                }
            }
        }
    }

    /**
     * Cancels requests before clearing the id; commentItemCount, hasNextPage and isPause are left
     * for reset2 to handle.
     */
    private fun resetState() {
        cancelDataRequest()
        videoId = null
        pageToken = 0
        startBarr = 0
        requestingData = false
        isNoMoreData = false
        source = 0
        mediaType = 0
        channelId = null
    }

    /**
     * Takes the next animator from every working view so all visible items move in one step; views
     * that return null are skipped, and if none remain no set starts and no recycle happens.
     */
    private fun startAniInternal() {
        if (null == workingViews || workingViews!!.isEmpty()) {
            return
        }

        val list = ArrayList<Animator>()
        for (view in workingViews!!) {
            val animator = view.nextAnimator
            if (null != animator) {
                list.add(animator)
            }
        }

        if (list.isEmpty()) {
            return
        }

        // A new set is built for each step; the shared listener recycles the head view when the
        // step ends.
        currentRunAnimatorSet = AnimatorSet()
        currentRunAnimatorSet!!.playTogether(list)
        if (null == oneStepAnimatorListener) {
            oneStepAnimatorListener = OneStepAnimatorListener()
        }
        if (null != currentRunAnimatorSet) {
            currentRunAnimatorSet!!.addListener(oneStepAnimatorListener)
        }
        if (null != currentRunAnimatorSet) {
            currentRunAnimatorSet!!.start()
        }
    }

    /**
     * Returns null without a videoId, so every statistic is skipped; numbers are stringified, for
     * example source 3 becomes "3".
     */
    private fun buildStatisticParams(): HashMap<String, String?>? {
        if (TextUtils.isEmpty(videoId)) {
            return null
        }
        val param = HashMap<String, String?>()
        param["mediaId"] = videoId
        param["channelId"] = channelId
        param["source"] = "" + source
        param["mediaType"] = "" + mediaType
        return param
    }

    private fun statisticShow() {
        val statisticParams = buildStatisticParams()
        if (statisticParams != null) {
            StatisticsReporter.sendStatistic("barrage_show", statisticParams)
        }
    }

    /**
     * Acts only after a page has loaded: it pauses, stores the queue and pageToken in
     * PendingPlayState under videoId, then empties the local cache.
     */
    fun saveCommentCache() {

        if (pageToken > 0) {
            pauseWithReason(-1)
            PendingPlayState.getInstance().setPlayList(videoId, commentDanMuList, pageToken)
            cacheCommentList!!.clear()
        }
    }

    /**
     * pauseAnimations(true) clears the wait flag and removes the pending repeat tick that
     * pauseWithReason started.
     */
    fun resume() {
        pauseAnimations(true)
    }

    fun markPendingShow() {
        isDelayedShow = true
    }

    /**
     * True only before any page has loaded, while more data is possible and nothing is in flight.
     */
    fun isRequestAllowed(): Boolean {
        return !isNoMoreData && pageToken == 0 && !requestingData
    }

    /**
     * Sources are tried in order: defer while hidden, the local cache, the PendingPlayState cache,
     * then the network.
     */
    fun requestCommentData() {
        if (isDelayedShow && !isShown) {
            hasPendingShow = true
            return
        }
        hasPendingShow = false

        // Replays the local cache; passing the cache itself makes appendCommentList skip copying
        // it into itself.
        if (isNoNeedForRequstData && cacheCommentList != null && cacheCommentList!!.size > 0) {
            commentDanMuList?.clear()
            appendCommentList(2, cacheCommentList)
            return
        }

        // restorePlayList fills cacheCommentList and returns the stored page token; a token of 0
        // or an empty cache falls through to the network.
        val restorePageToken = PendingPlayState.getInstance().restorePlayList(videoId, cacheCommentList)
        if (restorePageToken > 0 && !cacheCommentList!!.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "use comment from static cache")
            }
            pageToken = restorePageToken
            commentDanMuList?.clear()
            appendCommentList(3, cacheCommentList)
            return
        }

        executeRequestDanMuCommentData()
    }

    fun checkCommentListEmpty() {
        if (cacheCommentList == null || commentDanMuList == null) {
            return
        }

        if (cacheCommentList!!.isEmpty()) {
        }
    }

    /**
     * Cancels and ends the running set, drops every queued handler message including the repeat
     * tick, then resets and returns all working views to idle.
     */
    fun resetItemViews() {
        if (null != currentRunAnimatorSet) {
            currentRunAnimatorSet!!.cancel()
            currentRunAnimatorSet!!.end()
            currentRunAnimatorSet = null
        }

        if (null != delayWorkHandler) {
            delayWorkHandler!!.removeCallbacksAndMessages(null)
        }

        var item: IAutoScrollItem?
        while (true) {
            item = if (null != workingViews) {
                workingViews!!.poll()
            } else {
                null
            }
            if (null == item) {
                break
            }
            item.reset()
            if (null != idleViews) {
                idleViews!!.add(item)
            }
        }

    }

    fun setAllowCommentShow(allowCommentShow: Boolean) {
        isAllowCommentShow = allowCommentShow
    }

    fun setAutoScrollViewControllerCallback(autoScrollViewControllerCallback: AutoScrollViewControllerCallback?) {
        this.autoScrollViewControllerCallback = autoScrollViewControllerCallback
    }

    /**
     * The count becomes the list size, or 0 for null or empty input; pageToken and startBarr are
     * not touched.
     */
    fun setCommentList(commentList: List<CommentBean>?) {
        commentDanMuList?.clear()
        if (commentList == null || commentList.isEmpty()) {
            commentItemCount = 0
        } else {
            commentDanMuList?.addAll(commentList)
            commentItemCount = commentList.size
        }
        // After this the cache holds a copy of the queue.
        cacheCommentList = commentDanMuList?.let { ArrayList<DanmuBeanInterface>(it) }
    }

    /**
     * Removes only the first entry whose id matches and decrements the count; TextUtils.equals
     * also treats two null ids as equal.
     */
    fun deleteCommentFromQueue(delete: DanmuBeanInterface?) {
        if (null == commentDanMuList || delete == null || commentDanMuList!!.isEmpty()) {
            return
        }

        val iterator = commentDanMuList!!.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (TextUtils.equals(delete.getId(), item.getId())) {
                iterator.remove()
                commentItemCount--
                break
            }
        }
    }

    fun isCommentCountNonZero(): Boolean {
        return commentItemCount != 0
    }

    fun isAllowCommentShow(): Boolean {
        return isAllowCommentShow
    }

    /**
     * Steps the animations even when the comment is null or no idle view is free.
     */
    private fun showComment(comment: DanmuBeanInterface?) {
        if (null != comment) {
            if (null != idleViews) {
                val child = idleViews!!.poll()
                if (null != child) {
                    workingViews?.add(child)
                    child.bindData(comment, this, measuredWidth)
                    currentBarrageTime = comment.getBarrageTime()
                    child.show()
                }
            }
        }
        startAniInternal()
    }

    fun addCommentToPicList(comment: DanmuBeanInterface?) {
        if (comment == null) {
            return
        }
        commentPicList?.add(comment)
    }

    /**
     * Hides the up icon on every working view, then stops the repeat tick through pauseAnimations.
     */
    fun resumeAnimations() {
        if (isPause) {
            for (view in workingViews!!) {
                view.hideUpIcon()
            }
            isPause = false
            pauseAnimations(false)
        }
    }

    /**
     * The reason value is not read here. Pending time-based shows are removed, and one
     * MSG_DELAY_SHOW_NEXT is sent, which showCommentByTime keeps reposting every second.
     */
    fun pauseWithReason(reason: Int) {
        removeMsg(MSG_SHOW_COMMENT)
        delayWorkHandler?.sendEmptyMessage(MSG_DELAY_SHOW_NEXT)
        isPauseForWaitUser = true
    }

    private fun removeMsg(what: Int) {
        if (null != delayWorkHandler && delayWorkHandler!!.hasMessages(what)) {
            delayWorkHandler?.removeMessages(what)
        }
    }

    /**
     * A click pauses and starts the repeat tick; the click statistic is sent only for CommentBean
     * items.
     */
    override fun onItemClicked(currentComment: DanmuBeanInterface?) {
        isPause = true
        pauseWithReason(-1)

        if (currentComment is CommentBean) {
            //客户端itemView点击
            statisticClick(currentComment.getId())
        }
    }


    /**
     * addFirst puts the new comment ahead of others with the same second in the time search; it is
     * scheduled 1000 ms later using its barrage time truncated to Int.
     */
    fun addCommentAndAutoStart(newComment: DanmuBeanInterface?) {
        if (newComment == null) {
            return
        }

        commentDanMuList?.addFirst(newComment)
        scheduleShow(newComment.getBarrageTime().toInt(), 1000)
        commentItemCount++
    }

    /**
     * Uses the same guards and callback as executeRequestDanMuCommentData, but a different
     * endpoint with type "3".
     */
    fun executeRequestCommentData() {
        if (TextUtils.isEmpty(this.videoId) || isNoMoreData || requestingData || isNoNeedForRequstData) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "ignore request")
            }
            return
        }
        requestingData = true

        val params = HashMap<String, String>()
        params["videoId"] = videoId!!
        params["type"] = "3"
        NetGo.post(WebUrls.V1ApiPaths.godComment).requestType(0).tag(TAG).addParams(params).enqueue(ResponseCallback(this))
    }

    /**
     * Milliseconds become whole seconds by integer division, for example 30999 becomes 30. If the
     * last loaded comment sits at 30 and hasNextPage is true, every call during that second tries
     * to fetch, but requestingData lets only one request run at a time.
     */
    fun getIdleViewAndShow(time: Int) {
        val percent = time / 1000
        scheduleShow(percent, 0)

        if (startBarr > 0 && startBarr == percent.toLong() && hasNextPage) {
            executeRequestDanMuCommentData()
        }
    }

    /**
     * arg1 carries the second to match; a delay of 0 posts the message without delay.
     */
    private fun scheduleShow(barrageTime: Int, delay: Int) {
        val percent = barrageTime
        val msg = Message.obtain()
        msg.arg1 = percent

        msg.what = MSG_SHOW_COMMENT
        if (delay > 0) {
            delayWorkHandler?.sendMessageDelayed(msg, delay.toLong())
        } else {
            delayWorkHandler?.sendMessage(msg)
        }
    }


    /**
     * Clears the wait flag and removes a pending repeat tick, which ends the once-per-second
     * chain.
     */
    private fun pauseAnimations(isTryResume: Boolean) {
        isPauseForWaitUser = false
        removeMsg(MSG_DELAY_SHOW_NEXT)
    }

    /**
     * Clears isPause, forwards the change to the callback, then records a statistic for
     * CommentBean items with an id.
     */
    override fun onSupportChanged(currentComment: DanmuBeanInterface?, support: Boolean) {
        isPause = false
        if (autoScrollViewControllerCallback != null) {
            autoScrollViewControllerCallback!!.onCommentSupportChanged(currentComment, support)
        }

        if (currentComment is CommentBean) {
            if (currentComment.getId() != null) {
                //视频播放-点赞统计
                statisticRaise(currentComment.getId()!!, support)
            }
        }
    }

    /**
     * The support flag arrives here as isCancel: op is "1" when it is true and "2" otherwise.
     */
    private fun statisticRaise(cmId: String, isCancel: Boolean) {
        val param = buildStatisticParams()
        if (param != null) {
            param.put("cmId", cmId)
            param.put("op", "" + if (isCancel) "1" else "2")
            StatisticsReporter.sendStatistic("barrage_raise", param)
        }
    }

    /**
     * A different id clears all data and state and takes noNeedUpdate. The same id keeps the data,
     * and a non-empty cache switches off network requests so requestCommentData replays it.
     */
    fun reset2(currentVideoId: String?, noNeedUpdate: Boolean) {
        resetItemViews()
        //切换视频id变了，要停止数据请求
        //同步视频id一样不用管
        if (!TextUtils.equals(currentVideoId, this.videoId)) {
            commentDanMuList?.clear()
            cacheCommentList?.clear()
            resetState()
            this.videoId = currentVideoId
            commentItemCount = 0

            isPause = false
            hasNextPage = false
            isNoNeedForRequstData = noNeedUpdate
        } else {
            //切换视频上次页面的数据存在
            if (cacheCommentList != null && cacheCommentList!!.size > 0) {
                isNoNeedForRequstData = true
            }
        }
    }

    /**
     * These values feed buildStatisticParams, and source also feeds prepareComments.
     */
    public fun bindStatistic(source: Int, mediaType: Int, channelId: String?) {
        this.source = source
        this.mediaType = mediaType
        this.channelId = channelId
    }

    //所属页面不显示了
    //或者隐藏了
    fun showOrHide(visibleToUser: Boolean) {
        // Hidden means GONE, so the view takes no layout space.
        setVisibility(if (visibleToUser) View.VISIBLE else View.GONE)

        if (visibleToUser) {
            // 无数据、无正在显示的条目且没有待处理的显示时不恢复
            if (commentDanMuList != null && !(commentDanMuList!!.isEmpty() && workingViews!!.isEmpty() && !hasPendingShow)) {
                resume()

                if (hasPendingShow) {
                    hasPendingShow = false
                    requestCommentData()
                }
            }
        } else {
            pauseWithReason(-1)
        }
        // The show statistic is skipped when the cache and the working views are both empty.
        if (visibleToUser) {
            //若当前无评论则不做“视频播放-弹幕显示”统计
            if (cacheCommentList == null) {
                return
            }
            if (cacheCommentList!!.isEmpty() && workingViews!!.isEmpty()) {
                return
            }
            statisticShow()
        }

    }

    /**
     * startBarr becomes the barrage time of the last element; the next page request sends it as
     * its start and getIdleViewAndShow watches for it. An empty list changes nothing except the
     * cache copy.
     */
    private fun appendCommentList(from: Int, commentList: List<DanmuBeanInterface>?) {
        if (commentList != null && !commentList.isEmpty()) {
            commentDanMuList?.addAll(commentList)
            commentItemCount += commentList.size
            this.startBarr = commentList[commentList.size - 1]
                    .getBarrageTime()
            statisticShow()
        }
        // Only the new page is copied into the cache.
        if (commentList != null && commentList !== cacheCommentList) cacheCommentList?.addAll(commentList)
    }

    /**
     * Sends mediaId, startBarr and an endBarr always equal to "1000"; the shared callback appends
     * the result.
     */
    fun executeRequestDanMuCommentData() {
        if (TextUtils.isEmpty(this.videoId) || isNoMoreData || requestingData || isNoNeedForRequstData) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "ignore request")
            }
            return
        }
        requestingData = true
        val params = HashMap<String, String>()
        params["mediaId"] = videoId!!
        params["startBarr"] = startBarr.toString()
        params["endBarr"] = (1*1000).toString()
        NetGo.post(WebUrls.VideoApiPaths.barrageComments).requestType(0)
                .tag(TAG).addParams(params).enqueue(ResponseCallback(this))
    }

    private fun statisticClick(cmId: String?) {
        val param = buildStatisticParams()
        if (param != null) {
            param.put("cmId", cmId)
            StatisticsReporter.sendStatistic("barrage_click", param)
        }
    }

    /**
     * Created once and attached to every new set, so each finished step recycles at most one view.
     */
    inner class OneStepAnimatorListener : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            recycleFinishedItem()
        }
    }

    /**
     * Holds the controller weakly so queued messages do not keep a detached view alive; the
     * no-argument Handler uses the constructing thread's Looper.
     */
    class DelayWorkHandler constructor(parent: AutoScrollViewController) : Handler() {

        var ref: WeakReference<AutoScrollViewController?>

        init {
            ref = WeakReference<AutoScrollViewController?>(parent)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val parent = ref.get()
            if (null != parent) {
                when (msg.what) {
                    // MSG_SHOW_COMMENT passes the second in arg1; MSG_DELAY_SHOW_NEXT passes -1
                    // and keeps the repeat chain going.
                    MSG_SHOW_COMMENT -> parent.showCommentByTime(msg.arg1, false)
                    MSG_SHOW_COMMENT_OBJECT -> {
                        val obj = msg.obj
                        val obj2 = obj as? DanmuBeanInterface
                        parent.showComment(obj2)
                    }
                    MSG_DELAY_SHOW_NEXT -> parent.showCommentByTime(-1, true)
                }
            }
        }
    }

    /**
     * A pending repeat message is removed and this call takes over repeating, so only one chain of
     * ticks exists at a time.
     */
    private fun showCommentByTime(time: Int, isRepeat: Boolean) {
        var isRepeat = isRepeat
        if (null != delayWorkHandler) {
            if (delayWorkHandler!!.hasMessages(MSG_DELAY_SHOW_NEXT)) {
                isRepeat = true
                delayWorkHandler!!.removeMessages(MSG_DELAY_SHOW_NEXT)
            }
        }

        var usePic: DanmuBeanInterface? = null
        if (commentPicList != null) {
            usePic = commentPicList?.poll()
        }
        if (commentDanMuList != null) {
            if (null == usePic) {
                // An exact barrage time match wins first; in the same-second case the first list
                // entry is used.
                for (comment in commentDanMuList!!) {
                    if (comment.getBarrageTime() == time.toLong()) {
                        usePic = comment
                        break
                    }
                }
            }

            // The fallback matches time plus offsetShowPos. For two comments at second 10, where
            // the second one got offsetShowPos 1, the first shows at 10 and the second at 11,
            // unless another comment sits exactly at 11.
            if (null == usePic) {
                for (comment in commentDanMuList!!) {
                    if (comment is CommentBean) {
                        val commentBean = comment as CommentBean?
                        if (commentBean != null && commentBean.getBarrageTime()+commentBean.offsetShowPos == time.toLong()) {
                            usePic = commentBean
                            break
                        }
                    }
                }
            }

            if (usePic != null) {
                if (null != idleViews) {
                    val canuseItem = idleViews!!.poll()
                    if (null != canuseItem) {
                        workingViews?.add(canuseItem)
                        canuseItem.bindData(usePic, this, measuredWidth)
                        canuseItem.show()
                    }
                }
            }
            startAniInternal()
        }
        // Reposts the tick every 1000 ms until pauseAnimations or resetItemViews removes it.
        if (isRepeat) {
            delayWorkHandler?.sendEmptyMessageDelayed(MSG_DELAY_SHOW_NEXT, 1000)
        }
    }

    /**
     * Shared by both request methods; a weak reference lets a response that arrives after the view
     * is gone do nothing.
     */
    class ResponseCallback constructor(parent: AutoScrollViewController) : JavaBeanCallback<ServerResult<CommentListResult?>>() {

        var ref: WeakReference<AutoScrollViewController?>

        init {
            ref = WeakReference<AutoScrollViewController?>(parent)
        }

        /**
         * Failure leaves pageToken unchanged and clears hasNextPage, so no automatic next page
         * fetch follows.
         */
        override fun onFailure(ne: NetException) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "get comment fail")
            }
            val parent = ref.get()
            if (null != parent) {
                parent.requestingData = false
                parent.hasNextPage = false
            }
        }

        override fun onSuccess(response: NetResponse<ServerResult<CommentListResult?>>) {
            val parent = ref.get()
            if (null != parent) {
                // Counted before the body is checked, so even an empty response marks a page as
                // loaded.
                parent.pageToken++
                val result = response.body
                if (null != result) {
                    var commentList: MutableList<CommentBean>? = null
                    if (result.data != null) {
                        commentList = result.data!!.comments
                    }
                    // An empty page sets isNoMoreData, which blocks every later request until
                    // reset2 switches to another video.
                    if (null == commentList || commentList.isEmpty()) {
                        parent.isNoMoreData = true
                        parent.hasNextPage = false
                    } else {
                        parent.hasNextPage = !TextUtils.isEmpty(result.data!!.nextPageToken)
                        prepareComments(parent, commentList)
                        parent.appendCommentList(1, commentList)
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "get comment finish")
                    }
                }
                parent.requestingData = false
            }
        }

        /**
         * Drops deleted comments and comments with barrage time 0. Runs of equal times get offsets
         * 1, 2 and so on after their first entry: times 5, 5, 5, 7 give offsets 1 and 2 to the
         * second and third, and 7 resets the run. Each comment is also marked as sent by the
         * current user when its userId equals KgUserInfo's.
         */
        private fun prepareComments(parent: AutoScrollViewController, commentList: MutableList<CommentBean>) {
            var lastComment: CommentBean? = null
            var repeatTimes = 0
            val itr = commentList.iterator()
            while (itr.hasNext()) {
                val item = itr.next()
                if (item.getIsDel() || item.getBarrageTime() == 0L) {
                    itr.remove()
                    continue
                }

                if (lastComment != null) {
                    if (lastComment.getBarrageTime() == item.getBarrageTime()) {
                        repeatTimes++
                        item.offsetShowPos = repeatTimes
                    } else {
                        repeatTimes = 0
                    }
                }
                val isSender = TextUtils.equals(item.getUserId(), KgUserInfo.getInstance().userId)
                item.setSendBySelf(isSender)
                item.setStatisticFromSource(parent.source.toString())

                lastComment = item
            }
        }
    }

    /**
     * Lets the host receive support changes made on a comment item.
     */
    interface AutoScrollViewControllerCallback {

        fun isInPlayingState(): Boolean

        fun onCommentSupportChanged(currentComment: DanmuBeanInterface?, support: Boolean)
    }

    /**
     * Message codes for DelayWorkHandler; the value 3 also selects the repeat tick.
     */
    companion object {
        const val TAG = "AutoScroll"
        const val MSG_SHOW_COMMENT = 1
        const val MSG_SHOW_COMMENT_OBJECT = 2
        const val MSG_DELAY_SHOW_NEXT = 3
        const val MSG_DELAY_SHOW_NEXT_REPEAT = 3
    }

}
