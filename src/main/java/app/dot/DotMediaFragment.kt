package app.dot

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.AppContext
import app.base.ClientShowFragment
import app.jalvovan.DotStats
import app.layout.util.NewsUtils
import app.toast.DialogUtils
import app.toast.PromptHolder
import com.mirovex.v3.model.VideoMarkBean
import com.mirovex.v3.model.media.BbMediaMark
import com.mirovex.v3.model.media.BbMediaRelation
import com.mirovex.v3.model.media.BbMediaStat
import com.mirovex.v3.model.media.BbMediaUser
import com.kg.v1.eventbus.DotImagePublishEvent
import com.kg.v1.index.dot.DotPresenter
import com.kg.v1.index.dot.image.MultiTouchGestureViewGroup
import com.kg.v1.redpacket.RedPacketLoginActivity
import screen.ScreenSize
import player2.IPlayerModule
import dialog.LoadingDialog
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.system.UIUtils
import video.yixia.tv.lab.thread.ThreadPools
import time.TimeUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.LinkedHashMap
import kotlin.math.abs

/**
 * 视频打点的基类Fragment
 */
abstract class DotMediaFragment : ClientShowFragment(), DotManager, ProgressListener,
    MultiTouchGestureViewGroup.TouchCallback {

    var playerModule: IPlayerModule? = null

    private lateinit var presenter: DotPresenter

    protected var imagePath: String? = null

    private var mark: BbMediaMark? = null

    protected var loadingPending = false

    private var isUploadFinished: Boolean = false

    //加载框
    private var loadingDialog: LoadingDialog? = null
    private var isLoading = false

    var tipListener: DotListener? = null

    //打点的开始时间
    protected var startTime = 0

    //打点的结束时间
    protected var endTime = 0

    protected var touchSeekActive = false

    protected var hasTriggeredDot = false

    protected var allowMoreGap = true

    protected var pendingSeekPos = -1
    protected var seekMarkPending = false
    protected var ignoreOneTimeInTurbo = false
    protected var isReviewAfterSend = false

    protected var displayType: Int = 1

    companion object {
        private var sAlive = false

        fun getAlive(): Boolean {
            return sAlive
        }

        private fun setAlive(newValue: Boolean) {
            sAlive = newValue
        }

        const val DATA_KEY = "_data"
    }

    init {
        sAlive = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sAlive = true
        arguments?.let {
            val bean = it.getParcelable(DATA_KEY) as VideoMarkBean?
            if (bean != null) {
                imagePath = bean.imagePath
                displayType = bean.displayType
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sAlive = false
        playerModule = null
        isLoading = false
        // Dismisses any open dialog so it does not outlive the view.
        hideLoadingDialog()
    }

    override fun onPlayerEventSimpleChannel(
        eventName: String,
        tag1: Int,
        tag2: Int,
        obj: Message?
    ): Message? {
        // Events after detach are dropped. Every branch returns null.
        if (!isAdded) {
            return null
        }
        when (eventName) {
            "onSeekRender" -> {
                applyPendingSeek();
            }

            "onPause" -> {
                onPlayStateChanged(false);
                return null;
            }

            "onStart" -> {
                onPlayStateChanged(true);
                return null;
            }

            "onRepeatPlay" -> {
            }

            "onPlayProgressChange" -> {
                // Progress is forwarded only on ticks that do not enter turbo. The tick that
                // pauses for turbo is not forwarded.
                if (!tryEnterTurbo(tag1, tag2)) {
                    onProgressUpdated(true, tag1, tag2);
                }
                return null;
            }

            "onPlayerTipLayerShow" -> {
                tipListener?.onDotsChanged();
                return null;
            }
        }
        return null;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DotPresenter(context!!, this)
        val containerView =
            requireView().findViewById<RelativeLayout>(R.id.id_dot_top_view_container);
        val containerLayoutParams = containerView.layoutParams as ViewGroup.MarginLayoutParams;
        // Keeps the top bar 12dp below the status bar.
        containerLayoutParams.topMargin =
            SystemProperty.getStatusBarHeight(
                AppContext.getAppContext()
            ) + UIUtils.dp2px(
                AppContext.getAppContext(),
                12
            );
        requireView().findViewById<ImageView>(R.id.id_dot_view_manager_close_img)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        pressBack()
                    }
                })
        requireView().findViewById<TextView>(R.id.id_dot_view_manager_send_and_review_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    sendDot(true)
                }
            })
        requireView().findViewById<TextView>(R.id.id_dot_view_manager_send_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    sendDot(false)
                }
            })
        // 防止视频继续播放，先暂停视频
        playerModule?.pause();
        updateContentLimitArea();
        requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
            .setCallback(this);
        // displayType 2 starts with a seek-to-mark pending and a dimmed backdrop.
        if (displayType == 2) {
            seekMarkPending = true;
            requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
                .dimBackdrop();
        }
        val video =
            playerModule?.getPlayList()?.getActiveVideo();
        DotStats
            .reportShow(if (video == null) null else video.getVideoId(), displayType, 2);
    }

    override fun bindPlayerModuleFacade(playerModuleFacade: IPlayerModule?) {
        playerModule = playerModuleFacade
    }

    protected fun sendDot(isReviewAfterSend: Boolean) {
        this.isReviewAfterSend = isReviewAfterSend
        //是否登录
        val isLogin = KgUserInfo.getInstance().isActive
        if (!isLogin) {
            PromptHolder.getInstance().show(context, "登录立即体验打点")
            RedPacketLoginActivity.startLogin(context, false, 3, null)
            return
        }

        // imagePath stays null when the arguments had no bean, so sending is refused.
        if (imagePath.isNullOrEmpty()) {
            PromptHolder.getInstance().show(context, "数据异常")
            return
        }

        val activeVideo =
            playerModule?.getPlayList()?.getActiveVideo()
        if (activeVideo?.getVideoId().isNullOrEmpty()) {
            PromptHolder.getInstance().show(context, "数据异常")
            return
        }

        //图片路径
        val file = getMediaFile()
        if (file != null && file.exists()) {
            // While an upload runs, tapping again only re-shows the dialog and never starts a
            // second upload. A null or missing file does nothing, with no prompt.
            if (isLoading) {
                if (loadingDialog != null && loadingDialog?.isShowing == true) {
                    return
                }
                showLoadingDialog()
            } else {
                uploadFile(file)
            }
        }
    }


    /**
     * 根据滑动的位置判断是否在范围内
     */
    private fun updateMarkViewForProgress(
        position: Int,
        startTime: Int,
        endTime: Int,
        keepVisible: Boolean
    ) {
        // While pendingSeekPos is 0 or more, progress ticks cannot change visibility. Only
        // applyPendingSeek clears it, on onSeekRender or directly from enterDotState.
        if (pendingSeekPos >= 0) {
            if (DebugLog.isDebug()) DebugLog.d("Dot", "demo, wait seek finish then show or hide mark view")
            return
        }
        // Both bounds are exclusive and widened by 1000. With startTime 5000 and endTime 8000, the
        // mark shows for positions 4001 to 8999.
        if (position > startTime - 1000 && position < endTime + 1000) {
            if (!keepVisible) updateMarkVisible(true)
        } else {
            updateMarkVisible(false)
        }
    }

    protected fun tryEnterTurbo(position: Int, total: Int): Boolean {
        // With an empty or negative range this returns false, so every tick is forwarded to
        // onProgressUpdated instead.
        if (this.playerModule == null || this.startTime < 0 || this.endTime <= this.startTime) {
            return false
        }
        if (this.displayType != 2) {
            // Other display types only toggle the mark and never pause for turbo.
            updateMarkViewForProgress(position, this.startTime, this.endTime, false)
            return false
        }
        var turbo = false
        // The window runs from startTime - 990 up to and including endTime. Leaving it clears
        // hasTriggeredDot, so the next pass into the window can trigger again.
        if (this.startTime - 990 <= position && this.endTime >= position) {
            turbo = if (ignoreOneTimeInTurbo) {
                ignoreOneTimeInTurbo = false
                if (DebugLog.isDebug()) DebugLog.d("Dot", "ignore one time for into turbo")
                false
            } else {
                // Enters turbo only within 999 of startTime. With startTime 5000: position 4100 is
                // 900 away and enters; position 6500 is inside the window but 1500 away and does
                // not.
                Math.abs(this.startTime - position) <= 999
            }
        } else {
            hasTriggeredDot = false
        }
        var entered = false
        // hasTriggeredDot limits entry to once per pass through the window. Later progress ticks
        // in the same pass only refresh visibility.
        if (turbo && !hasTriggeredDot) {
            hasTriggeredDot = true
            touchSeekActive = true
            val module = this.playerModule
            module?.pause()
            requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
                .setBackdrop(true)
            onEnterTurbo()
            entered = true
        }
        // For displayType 2, visibility follows touchSeekActive.
        updateMarkVisible(touchSeekActive)
        return entered
    }

    abstract fun onMarkVisibilityChanged(visible: Boolean)

    private fun updateMarkVisible(visible: Boolean) {
        val area =
            requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
        // onMarkVisibilityChanged runs only when setTouchEnabled returns true.
        if (area.setTouchEnabled(visible)) {
            onMarkVisibilityChanged(visible)
        }
    }

    protected open fun applyPendingSeek() {
        val seekPos = pendingSeekPos
        if (seekPos >= 0) {
            // The pending value is cleared before the update runs, because
            // updateMarkViewForProgress returns early while it is still set.
            this.pendingSeekPos = -1
            this.updateMarkViewForProgress(
                seekPos,
                this.startTime,
                this.endTime,
                this.displayType == 2
            )
        }
    }

    private fun updateContentLimitArea() {
        val playModule = playerModule
        if (playModule != null) {
            val width = ScreenSize.getWidth()
            val maxHeight =
                (ScreenSize.getHeight() - resources.getDimension(R.dimen.dot_video_operation_area_height))
                    .toInt()
            val activeVideo = playModule.getPlayList()?.getActiveVideo()
            val finalSize = NewsUtils.getScaledVideoSize(activeVideo?.getBbMediaItem(), width, maxHeight)
            val borderWidth: Int = UIUtils.dipToPx(
                context,
                1
            );
            var limitAreaWidth = -1;
            var limitAreaHeight = -1;
            // If either scaled side is 10 or less, both stay -1, which is MATCH_PARENT. Otherwise
            // a 1dp border is added to each side.
            if (finalSize[0] > 10 && finalSize[1] > 10) {
                limitAreaWidth = finalSize[0] + borderWidth;
                limitAreaHeight = finalSize[1] + borderWidth;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(
                    "Dot",
                    "sizeArray = " + requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area).getWidth() + ", " + requireView().findViewById<MultiTouchGestureViewGroup>(
                        R.id.id_content_limit_area
                    ).getHeight() + ",old  " + limitAreaWidth + ", " + limitAreaHeight
                );
            }
            requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area).getLayoutParams().width =
                limitAreaWidth;
            requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area).getLayoutParams().height =
                limitAreaHeight;
        }
    }

    protected open fun onProgressUpdated(isForward: Boolean, position: Int, total: Int) {
    }

    protected open fun onPlayStateChanged(playing: Boolean) {
    }

    abstract fun onEnterTurbo()

    abstract fun getMediaFile(): File?

    override fun consumeBackKey(fromBackPress: Boolean): Boolean {
        // When the confirm dialog appears, exit is deferred and reported as handled.
        if (!fromBackPress && showCancelConfirmDialog()) {
            return true
        }

        val playModule =
            playerModule
        if (playModule?.isPlaying() == false) {
            playModule.play()
        }
        val parent = this.parentFragment
        if (parent != null) {
            val childManager = parent.childFragmentManager
            val transaction = childManager.beginTransaction()
            transaction.remove(this).commitAllowingStateLoss()
        }
        // sAlive lives in the companion, so it is shared by every instance. init and onCreate set
        // it, and onDestroyView and exit clear it.
        sAlive = false
        return true
    }

    override fun show(fromLongPress: Boolean, tapPoint: Point?) {
    }

    protected open fun onSeekStateChanged(started: Boolean) {
    }

    override fun onPlayProgressChangeFast(duration: Int, position: Int) {
    }

    override fun isShowing(): Boolean {
        // Returns sAlive unchanged.
        return sAlive
    }

    override fun onTouchDown() {
        enterDotState("touchChild")
    }

    protected open fun exitDotState(from: String, updateUi: Boolean = true) {
        // Does nothing unless displayType is 2.
        if (this.displayType != 2) return
        this.touchSeekActive = false
        if (updateUi) updateMarkVisible(false)
    }

    protected open fun enterDotState(from: String) {
        // updateUi is false so the mark is not hidden here. Touch is then re-enabled directly
        // below.
        exitDotState("enterDotState", false)
        hasTriggeredDot = false
        requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
            .setTouchEnabled(true);
        requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
            .setBackdrop(false);
        val module = this.playerModule
        if (module != null && module.isPlaying()) {
            module.pause()
        }
        onPlayStateChanged(false)
        // A turbo drag pauses and resets the state but never seeks back to startTime.
        if (from == "turboDrag") return
        if (this.playerModule != null) {
            // From here on, ticks are ignored until the seek to startTime is applied.
            this.pendingSeekPos = this.startTime
            this.seekMarkPending = true
            if (from == "touchChild" || from == "clickFunction") {
                val currentPos = this.playerModule!!.getPlayProgress()
                // Within 1000 of startTime no seekTo is issued. The pending state is applied at
                // once instead of waiting for onSeekRender.
                if (abs((currentPos - this.startTime).toDouble()) < 1000) {
                    applyPendingSeek()
                    return
                }
            }
            this.playerModule!!.seekTo(this.startTime)
        }
    }

    private fun pressBack() {
        if (this.activity != null) this.activity!!.onBackPressed()
    }

    override fun getStatus(): Int {
        return 4
    }

    /**
     * 展示加载进度条
     */
    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog(context!!)
        loadingDialog!!.show()
        isLoading = true
    }

    protected open fun refreshContentLimit(v: Int, h: Int) {
        requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
            .postDelayed(object : Runnable {
                override fun run() {
                    requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
                        .animateToCenter()
                }
            }, 0)
    }

    private fun computeContentSize(
        referenceWidth: Int,
        referenceHeight: Int
    ): Pair<Int, Int> {
        val maxWidth =
            (requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area).getLayoutParams().width)
        val maxHeight =
            (requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area).getLayoutParams().height)
        val containerRatio = maxWidth * 1.0f / maxHeight
        val contentRatio = referenceWidth * 1.0f / referenceHeight
        val finalWidth: Int;
        val finalHeight: Int;
        // Fits the content inside the limit area at 87.5% of the limiting side. A 1000x800 area
        // with 1920x1080 content is width-limited: width 875, height 875*1080/1920 = 492.
        if (containerRatio >= contentRatio) {
            finalHeight = (maxHeight * 0.875f).toInt();
            finalWidth = (1.0f * finalHeight * referenceWidth / referenceHeight).toInt();
        } else {
            finalWidth = (maxWidth * 0.875f).toInt();
            finalHeight = (1.0f * finalWidth * referenceHeight / referenceWidth).toInt();
        }
        ;
        requireView().findViewById<FrameLayout>(R.id.id_dot_image_content_img)
            .getLayoutParams().width = finalWidth;
        requireView().findViewById<FrameLayout>(R.id.id_dot_image_content_img)
            .getLayoutParams().height = finalHeight;
        // Setting the params again makes the changed width and height take effect.
        requireView().findViewById<FrameLayout>(R.id.id_dot_image_content_img)
            .setLayoutParams(
                requireView().findViewById<FrameLayout>(R.id.id_dot_image_content_img)
                    .getLayoutParams()
            );
        return Pair(finalWidth, finalHeight)
    }

    protected fun applyContentSize(referenceWidth: Int, referenceHeight: Int) {
        val finalSize = computeContentSize(referenceWidth, referenceHeight)
        requireView().findViewById<MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
            .setBaseSizeWithAnim(
                finalSize.first,
                finalSize.second,
                false
            )
        refreshContentLimit(finalSize.first, finalSize.second)
    }

    override fun setProgress(progress: Float) {
        // progress is a fraction: 0.42 shows as 42%. It is ignored unless the dialog is showing.
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.setMessage("上传中：" + (progress * 100).toInt() + "%")
        }
    }

    override fun onProgressResult(success: Boolean, responseUrl: String?) {
        if (!isAdded) {
            return
        }
        if (success) {
            val activeVideo =
                playerModule?.getPlayList()?.getActiveVideo()
            val videoId = if (activeVideo != null) activeVideo.getVideoId() else null
            if (videoId.isNullOrEmpty()) {
                return
            }
            val stimeForServer = startTime.toLong()
            val etimeForServer = endTime.toLong()
            val limitArea = requireView().findViewById<
                    MultiTouchGestureViewGroup>(R.id.id_content_limit_area)
            // Relative values are sent as integers in units of 1/10000, truncated. For example,
            // 0.2537 becomes 2537.
            val posX = (limitArea.getItemRelativePosX() * 10000.0f).toInt()
            val posY = (limitArea.getItemRelativePosY() * 10000.0f).toInt()
            val scaleX = (limitArea.getItemRelativeWidth() * 10000.0f).toInt()
            val scaleY = (limitArea.getItemRelativeHeight() * 10000.0f).toInt()
            val angle = limitArea.getItemRotation().toInt()
            val currentMark = BbMediaMark().apply {
                this.mediaId = videoId
                this.markType = this@DotMediaFragment.getStatus()
                this.audiourl = responseUrl
                // Duration is endTime minus startTime, in the same units as the times sent with
                // it.
                this.audiodur = etimeForServer - stimeForServer
                this.stime = stimeForServer
                this.etime = etimeForServer
                this.addTime = TimeUtils.now()
                this.userId = KgUserInfo.getInstance().getUserId()
            }
            mark = currentMark
            val mediaExt = LinkedHashMap<String, Any>().apply {
                put("posX", posX)
                put("posY", posY)
                put("width", scaleX)
                put("height", scaleY)
                put("angle", angle)
                put("full", false)
                put("displayType", this@DotMediaFragment.displayType)
            }

            currentMark.displayType = this.displayType
            currentMark.setMediaExt(mediaExt)
            val type = getStatus()
            presenter.sendMark(
                type,
                videoId,
                stimeForServer,
                etimeForServer,
                responseUrl!!,
                currentMark.getAudioExt()
            )
        } else {
            // Only the failure path hops to the UI thread. The success path calls the presenter on
            // the calling thread.
            activity?.runOnUiThread(Runnable {
                isLoading = false
                hideLoadingDialog()
                DialogUtils.showDialog(
                    context as Activity,
                    "上传失败，请重试",
                    this.resources.getString(R.string.confirm)
                )
            })
        }
    }

    /**
     * 弹出取消确认框时返回true
     */
    private fun showCancelConfirmDialog(): Boolean {
        // Once the user confirms or the publish completes, leaving needs no confirmation.
        if (this.isUploadFinished) {
            return false
        }
        DialogUtils.showConfirmDialog(
            this.context as Activity,
            this.resources.getString(R.string.dot_cancel_confirm_message),
            this.resources.getString(R.string.confirm),
            this.resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, which ->
                isUploadFinished = true
                // isUploadFinished is set first, so the back press that follows passes the check
                // above.
                this.pressBack()
            },
            null,
            null,
            DialogInterface.OnDismissListener { dialog ->
                DotStats
                    .reportAction(1, if (this.isUploadFinished) 1 else 2)
            })
        return true
    }

    override fun onFinished(success: Boolean, taskId: String?) {
        if (!isAdded) {
            return
        }
        isLoading = false
        hideLoadingDialog()
        if (success) {
            // mark is set only by a successful onFinished. Without it no event is posted, but
            // cleanup, exit and the prompt still happen.
            val finalMark = mark
            if (finalMark != null) {
                // The server task id becomes the mark id. Counters start at zero before the event
                // is posted.
                finalMark.markId = taskId
                finalMark.relation = BbMediaRelation()
                finalMark.stat = BbMediaStat()
                finalMark.stat.commentNum = "0"
                finalMark.stat.markNum = "0"
                finalMark.user = BbMediaUser()
                finalMark.user.userId = KgUserInfo.getInstance().getUserId()
                finalMark.user.nickName = KgUserInfo.getInstance().getNickName()
                finalMark.user.userIcon = KgUserInfo.getInstance().getUserIcon()
                EventBus.getDefault()
                    .post(DotImagePublishEvent(isReviewAfterSend, finalMark))
            }
            // Runs on the thread pool with taskId as its argument.
            ThreadPools.getInstance().post(TempFileCleanupTask(taskId))
            this.isUploadFinished = true
            this.pressBack()
            PromptHolder.getInstance().show(
                AppContext.getAppContext(),
                "添加打点成功，创作者审核通过后大家才能看到～"
            )
        } else {
            DialogUtils.showDialog(
                context as Activity,
                if (taskId.isNullOrEmpty()) {
                    "发布失败，请重试"
                } else {
                    // A failed publish shows taskId as the message when it is non-empty.
                    taskId
                },
                resources.getString(R.string.confirm)
            )
        }
        // The first code is 3 for send-and-review and 2 for plain send. The second is 1 on success
        // and 2 on failure.
        DotStats
            .reportAction(if (isReviewAfterSend) 3 else 2, if (!success) 2 else 1)
        // Reset so the next send starts from its own button choice.
        isReviewAfterSend = false
    }

    private fun uploadFile(file: File) {
        showLoadingDialog()
        if (file.exists()) {
            val path = file.path
            presenter.uploadFile(path, false)
        } else {
            PromptHolder.getInstance().show(this.activity, "文件不存在")
        }
    }

    private fun hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        // The reference is cleared even when no dialog exists, so the next show creates a new one.
        loadingDialog = null
    }

}
