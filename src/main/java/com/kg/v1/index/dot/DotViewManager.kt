/*
 * Runs a full-screen overlay over a playing video where the user records a time range and a finger
 * path, types text, and publishes the result as a mark. show() pauses the bound player and arms
 * one of two entries: a press that starts a progress ring, or a click that waits for a countdown.
 * Callbacks from the record view set startPosition and endPosition, and callbacks from the input
 * panel set the user positions that realStartPosition and realEndPosition prefer. Player events
 * then loop playback inside that range, replay a path animation (demoPlayer) built from the
 * trimmed dot points, and show or hide the mark view, while correctCurrentProgress holds back
 * those checks until a pending seek lands in afterSeek. executeSend hands the mark to the
 * presenter, onFinished handles the outcome, and consumeBackKey resets all state and either
 * resumes or pauses playback.
 */
package com.kg.v1.index.dot

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Point
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.AppContext
import app.dot.CompletionListener
import app.dot.DotImageFragment
import app.dot.DotListener
import app.dot.DotManager
import app.dot.DotMediaFragment
import app.dot.DotPathAnim
import app.dot.PlaybackControl
import app.layout.util.NewsUtils
import app.prefs.BoboConfig
import app.statistics.StatisticsReporter
import com.mirovex.v3.model.media.BbMediaMark
import com.mirovex.v3.model.media.BbMediaRelation
import com.mirovex.v3.model.media.BbMediaStat
import com.mirovex.v3.model.media.BbMediaUser
import com.kg.v1.eventbus.DotPublishEvent
import com.kg.v1.index.dot.widget.DotAudioView
import com.kg.v1.redpacket.RedPacketLoginActivity
import dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import player2.IPlayerModule
import screen.ScreenSize
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.device.KeyboardUtils
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonTools
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.system.UIUtils
import app.toast.DialogUtils
import app.toast.PromptHolder

/**
 * 打点UI管理类
 */
class DotViewManager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DotManager, CompletionListener {

    /**
     * Loading dialog shown by delayShowLoadingTask two seconds after a send, and dropped again by
     * hideLoadingDialog on the result or on detach.
     */
    private var dialog: LoadingDialog? = null

    // 播放器
    private var playerModule: IPlayerModule? = null

    /**
     * In this class it is only notified when the player reports its tip layer showing.
     */
    var callback: DotListener? = null

    /**
     * Set by showInputDialog and null until then, so progress updates sent to the input panel
     * before it first appears are skipped.
     */
    private var inputView: DotInputView? = null

    // 开始坐标
    private var startPosition = -1L
    /**
     * Recorded range in playback milliseconds, with -1 meaning unset. onActionUp sets endPosition,
     * and after a mark drag both are replaced by the first and last merged dot timestamps.
     */
    private var endPosition = -1L

    // 用户调整后的开始坐标，-1为未改变
    private var userStartPosition = -1L
    /**
     * realEndPosition takes this only when it is > 0, while realStartPosition takes
     * userStartPosition when it is >= 0. A user start of 0 therefore counts, but a user end of 0
     * falls back to endPosition.
     */
    private var userEndPosition = -1L

    // 倍速信息
    private var playSpeed: Float
    /**
     * Set only by a real speed change in the input panel, so onExitDotView resets the player to 1x
     * only when needed.
     */
    private var speedChanged = false

    // 内容区域相对本视图的偏移量
    private var offsetY = 0
    /**
     * Subtracted from every forwarded touch to make coordinates relative to the content area.
     * syncSize derives them from screen and cover size, and onLayout overwrites them with the
     * area's real position.
     */
    private var offsetX = 0

    // 定位偏移量
    private val seekOffset = 0

    //是否直接发布  true: 发布并预览  false: 只发布
    private var shouldReview = false

    // 已确认退出
    private var exitConfirmed = false

    // 演示核心，Demo播放器
    private var demoPlayer: PlaybackControl? = null

    // 等待seek完成的目标位置，-1表示无
    private var correctCurrentProgress = 0L

    // 为true时跳过一次进度回调中的动画检查
    private var waitOneSecond = false

    // seek完成后是否按进度显示打点视图
    private var needMarkSeek = false

    /**
     * Built by executeSend before the request goes out. onFinished fills in its id, user and
     * counters on success; show and consumeBackKey clear it.
     */
    private var pendingMark: BbMediaMark? = null

    /**
     * Set when the input panel seeks outside the range. While it is set, reaching the end and the
     * near-end repeat no longer jump back to the start. show, resetToStart, onRangeChanged and
     * onRangeAreaClick clear it.
     */
    private var seekLocked = false

    // 循环播放时置true
    private var repeatPlaying = false

    /*
    * 计数器任务
    */
    private var countDownTask: Runnable = object : Runnable {
        // Re-posts itself through updateCountDownTip once a second for as long as the record view
        // is being touched.
        override fun run() {
            updateCountDownTip()
        }
    }

    /**
     * 延迟显示加载框
     */
    private val delayShowLoadingTask: Runnable = object : Runnable {
        // Posted two seconds after a send and removed in onFinished, so the dialog appears only
        // when the reply takes longer than that.
        override fun run() {
            showLoadingDialog()
        }
    }

    /**
     * Receives this view, which as a CompletionListener gets the publish outcome in onFinished.
     */
    private val presenter: DotPresenter

    companion object {
        const val MAX_SPEED_VALUE: Float = 10000F

        const val TAG = "Dot"
        /**
         * Tags MotionEvents synthesized by this class, so dispatchInterceptTouchEvent does not
         * inject a second ACTION_DOWN for them.
         */
        const val SOURCE_DOT = -123

        const val DELAY_MS = 3000

        /**
         * Static, so isShowing and the gate in onPlayerEventSimpleChannel reflect whichever
         * instance called show last. consumeBackKey clears it.
         */
        private var sDotShowing = false
        /**
         * True when show paused a playing video or a publish succeeded. In that case
         * consumeBackKey resumes playback instead of keeping it paused.
         */
        private var sResumeAfterDot = false

        fun setDotActive(active: Boolean) {
            sResumeAfterDot = active
        }

        /**
         * Limit in seconds, default 120 and never below 3. updateCountDownTip stops recording once
         * the elapsed time reaches limit * 1000 ms.
         */
        fun getMarkTextDuration() = Math.max(
            BoboConfig.getInstance().getInt("mark_textDur", 120), 3
        )

        /**
         * Clamped to 100..1000, default 300.
         */
        fun getMarkDistance() = Math.min(
            Math.max(
                BoboConfig.getInstance().getInt("mark_distance", 300), 100
            ), 1000
        )

        /**
         * Reads the same flag that setDotActive writes and consumeBackKey consumes.
         */
        fun isDotEnabled() = sResumeAfterDot

        /**
         * The lower bound is applied after the default, so the default 300 becomes 500. Every
         * result lies within 500..2000.
         */
        fun getMarkTimeGap() = Math.min(
            Math.max(
                BoboConfig.getInstance().getInt("mark_timeGap", 300), 500
            ), 2000
        )

        /**
         * True while this overlay or any of the other dot screens reports itself as active.
         */
        fun isDotSupported(): Boolean {
            return sDotShowing
                    || DotAudioView.sDotOpen
                    || DotImageFragment.isDotActive
                    || DotMediaFragment.getAlive()
        }

        /**
         * Never below 10, default 300.
         */
        fun getMarkLimitSize() = Math.max(
            BoboConfig.getInstance().getInt("mark_limitSize", 300), 10
        )
    }

    init {

        presenter = DotPresenter(context, this)

        playSpeed = 1F


        // Adds the layout's children to this view. Every findViewById below depends on this
        // running first.
        inflate(context, R.layout.dot_view_manager, this)

        // Pushes the top bar below the status bar plus 12dp. bind applies the same margin again.
        val container1 = findViewById<RelativeLayout>(R.id.id_dot_top_view_container)!!
        val params1 = container1.layoutParams as MarginLayoutParams
        params1.topMargin = SystemProperty.getStatusBarHeight(AppContext.get()) +
                UIUtils.dp2px(AppContext.get(), 12)

        bind()

        // The field initializer is 0, which afterSeek and checkMarkViewVisible would read as a
        // pending seek target, so it is reset to -1 here.
        correctCurrentProgress = -1L

        startPosition = -1L
        endPosition = -1L
        userStartPosition = -1L
        userEndPosition = -1L
    }

    override fun isShowing(): Boolean {
        return sDotShowing
    }

    override fun bindPlayerModuleFacade(playerModuleFacade: IPlayerModule?) {
        playerModule = playerModuleFacade
    }

    override fun getStatus(): Int {
        return 1
    }

    /**
     * Returns true when the back key was used: either the discard-confirm dialog opened, or the
     * visible overlay was torn down. When filter is true, the confirm check is skipped.
     */
    override fun consumeBackKey(filter: Boolean): Boolean {

        var eat = false
        if (!filter) {
            // Opens the confirm dialog only for a finished range with recorded points that has not
            // yet been confirmed for exit.
            eat = checkNeedShowTipDialog()
        }
        if (eat) {
            return true
        }
        // Teardown: hides the overlay, stops the countdown, and resets every child view, so the
        // next show starts clean.
        return if (visibility == VISIBLE) {
            exitConfirmed = false
            sDotShowing = false
            visibility = GONE
            removeCallbacks(countDownTask)
            findViewById<GalsaZaView>(R.id.id_record_view)!!.reset()
            findViewById<RoundStrokeProgressbar>(R.id.id_progress_stroke)!!.cancel()
            findViewById<DotMarkView>(R.id.id_attach_view)!!.hide()
            findViewById<DotRedPoint>(R.id.id_dot_count_redPoint)!!.cancel()
            findViewById<LinearLayout>(R.id.id_dot_count_down_area)!!.visibility = GONE
            findViewById<TextView>(R.id.id_dot_view_manager_send_btn)!!.visibility = GONE
            findViewById<TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!.visibility = GONE
            findViewById<DotInputView>(R.id.id_dot_input_view)!!.reset()

            pendingMark = null
            // Cleared so isExited reports false after teardown.
            touching = false

            repeatPlaying = false

            startPosition = -1L
            endPosition = -1L
            userStartPosition = -1L
            userEndPosition = -1L

            correctCurrentProgress = -1L

            // Resumes playback if show paused it or a publish succeeded; otherwise makes sure the
            // player stays paused.
            playerModule?.run {
                if (sResumeAfterDot) {
                    sResumeAfterDot = false
                    if (!isPlaying()) {
                        play()
                    }
                } else {
                    if (isPlaying()) {
                        pause()
                    }
                }
            }
            demoRelease("consumeBackKey")
            // The cast requires an Activity host and throws for any other Context.
            KeyboardUtils.forceHideKeyboard(context as Activity)
            true

        } else {
            // Not visible: the caller handles back itself.
            false
        }
    }

    /**
     * Gates isRecordAllowed and onActionUp. show sets it true for a click entry, false while the
     * press ring runs, and dealWithOnStartRecord sets it true again.
     */
    private var countingDown = false
    /**
     * Opens the overlay. fromPress selects the long-press path (progress ring plus synthetic
     * touch) over the click path (tip text and countdown).
     */
    override fun show(fromPress: Boolean, endPoint: Point?) {
        seekLocked = false
        exitConfirmed = false
        sDotShowing = true
        countingDown = true
        pendingMark = null
        touching = fromPress

        // Must follow the sDotShowing assignment above, because syncSize returns early while that
        // flag is false.
        syncSize()
        visibility = VISIBLE
        findViewById<TextView>(R.id.id_dot_tip_content)!!.setText(
            resources.getString(
                if (fromPress) R.string.dot_action_tip_from_press
                else R.string.dot_action_tip_from_click
            )
        )
        findViewById<TextView>(R.id.id_dot_count_down_tx)!!.setText("")

        findViewById<DotRedPoint>(R.id.id_dot_count_redPoint)!!.cancel()
        findViewById<LinearLayout>(R.id.id_dot_count_down_area)!!.visibility = GONE

        findViewById<RelativeLayout>(R.id.id_tip_content_area)!!.visibility = VISIBLE
        findViewById<TextView>(R.id.id_dot_view_manager_send_btn)!!.visibility = GONE
        findViewById<TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!.visibility = GONE

        // Press path: the ring's onFinished callback in bind starts recording once the press has
        // been held long enough.
        if (touching) {
            countingDown = false
            findViewById<RoundStrokeProgressbar>(R.id.id_progress_stroke)!!.start()
            //从长按过来
            endPoint?.run {
                //点主动融合到底下手势识别框进行识别
                val start = System.currentTimeMillis()
                // Synthesizes an ACTION_DOWN at the press end point, tagged SOURCE_DOT, so the
                // record view starts its gesture under the finger that is already down. The event
                // is recycled after dispatch.
                MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)
                    .apply {
                        setSource(SOURCE_DOT)
                        dispatchInterceptTouchEvent(this)
                        recycle()
                    }
            }
        }
        // Remembers that playback was running, so consumeBackKey can resume it.
        playerModule?.run {
            if (isPlaying()) {
                sResumeAfterDot = true
                pause()
            }
        }
        val mediaId = playerModule?.playList?.activeVideo?.bbMediaItem?.mediaId
        StatisticsReporter.reportCreateLabelShow(mediaId, 1)
    }

    /**
     * Restores 1x speed only if the input panel changed it, then asks the Activity for a back
     * press instead of hiding the overlay directly.
     */
    fun onExitDotView() {

        if (speedChanged) {
            speedChanged = false
            playSpeed = 1F
            playerModule?.speedPlay(playSpeed)
        }
        (context as Activity).onBackPressed()
    }

    /**
     * True from a press entry until ACTION_UP or ACTION_CANCEL passes through
     * dispatchInterceptTouchEvent, or until consumeBackKey clears it.
     */
    private var touching = false

    fun isExited() = touching


    /**
     * Ignores every event while the overlay is hidden. Every branch returns null.
     */
    override fun onPlayerEventSimpleChannel(
        eventName: String,
        param1: Int,
        param2: Int,
        params: Message?
    ): Message? {

        if (!sDotShowing) {
            return null
        }

        when (eventName) {
            "onStart" -> {
                // Playback start and the end of buffering both call the demo player's seekTo the
                // same way.
                inputView?.setPlayingState(true)
                demoPlayer?.seekTo(-100L)
            }

            "onBuffer" -> {
                // A param1 of 1 pauses the path animation; any other value resumes it as onStart
                // does.
                if (param1 == 1) {
                    demoPlayer?.pause()
                } else {
                    demoPlayer?.seekTo(-100L)
                }
            }

            "onPause" -> {
                inputView?.setPlayingState(false)
                demoPlayer?.pause()
            }

            "onPlayerTipLayerShow" -> {
                callback?.onDotsChanged()
            }

            "onPlayProgressChange" -> {
                dealWithPlayProgressChange(param1, param2)
            }

            "onRepeatPlay" -> {

                // The range was started but not ended, or the user is dragging the mark. In that
                // case playback stops at the end instead of looping, and repeatPlaying makes
                // safeGetPlayProgress report the full duration.
                val b = startPosition >= 0L && endPosition < 0L
                        || findViewById<DotMarkView>(R.id.id_attach_view)!!.userChangePositioning()
                if (b) {
                    repeatPlaying = true
                    playerModule?.pause()
                    return null
                }

                var realEndPosition = realEndPosition
                val realStartPosition = realStartPosition

                val duration = playDuration

                // Only for a complete range that ends within one second of the video end, starts
                // after the first second, and is not locked by an outside seek.
                if (realEndPosition > 0L && realEndPosition > realStartPosition) {
                    // 结束位置距视频结尾不足1秒时纠正回开始位置
                    if (duration - realEndPosition < 1000L
                        && realStartPosition > 1000L
                        && !seekLocked
                    ) {
                        // Floors to the whole second: a start of 12,345 ms seeks to 12,000
                        // (seekOffset is 0).
                        val correct = Math.max(1000 * (realStartPosition / 1000).toInt() - seekOffset, 0)
                        if (correct > 0) {
                            // Stores the exact start, so afterSeek places the mark at the range
                            // start rather than at the floored second.
                            correctCurrentProgress = realStartPosition
                            demoRelease("correct")
                            // The seek runs 300 ms later and checks sDotShowing again, because the
                            // overlay may have closed in between.
                            postDelayed(
                                {
                                    if (sDotShowing) {
                                        playerModule?.seekTo(correct)
                                    }
                                }, 300
                            )
                        }
                        if (DebugLog.isDebug())
                            DebugLog.w(TAG, "demo", "correct: seek to start " + correct + " ")
                    }
                }
            }

            "onSeekComplete" -> {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "seek", "OnSeekComplete")
                }
                // When simpleCommand(16) returns 4 or 5, afterSeek is skipped here; onSeekRender
                // also calls it. afterSeek clears correctCurrentProgress, so only the first call
                // after a seek does anything.
                val simpleCommand = playerModule!!.simpleCommand(16)
                if (simpleCommand == 5 || simpleCommand == 4) {

                } else {
                    afterSeek()
                }
            }

            "onSeekRender" -> {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "seek", "playSeekStartRender")
                }
                afterSeek()
            }


            else -> {
            }
        }
        return null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consumes every touch, so nothing reaches the player views underneath the overlay.
        return true
    }

    override fun onPlayProgressChangeFast(param1: Int, param2: Int) {
        if (!sDotShowing) {
            return
        }
    }

    /**
     * Tip area margin is 72dp in portrait and 32dp in landscape. syncSize then refits the content
     * area to the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val layout: RelativeLayout = findViewById<RelativeLayout>(R.id.id_tip_content_area)!!
        val params: MarginLayoutParams = layout.layoutParams as MarginLayoutParams
        params.topMargin = UIUtils.dp2px(
            AppContext.get(),
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 72 else 32
        )

        syncSize()
    }

    /**
     * Drops the pending loading task, so no dialog opens for a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(delayShowLoadingTask)
        hideLoadingDialog()
    }

    /**
     * Replaces the offsets computed by syncSize with the content area's actual position each time
     * the layout changes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            offsetX = findViewById<FrameLayout>(R.id.id_content_limit_area)!!.left
            offsetY = findViewById<FrameLayout>(R.id.id_content_limit_area)!!.top
        }
    }

    /**
     * Handles the publish outcome only while the context is valid and the overlay is showing;
     * otherwise it only cancels and hides the loading UI.
     */
    override fun onFinished(success: Boolean, msg: String?) {
        if (CommonTools.isValidContext(context) && isShowing()) {
            val mediaId = playerModule?.playList?.activeVideo?.bbMediaItem?.mediaId
            if (success) {
                // On success msg carries the new mark id, and the pending mark gets the current
                // user and zeroed counters before being posted with shouldReview.
                pendingMark?.run {
                    markId = msg
                    userId = KgUserInfo.getInstance().userId
                    user = BbMediaUser()
                    relation = BbMediaRelation()
                    stat = BbMediaStat()
                    stat.commentNum = "0"
                    stat.markNum = "0"
                    setMediaId(mediaId)

                    user.userId = KgUserInfo.getInstance().userId
                    user.nickName = KgUserInfo.getInstance().nickName
                    user.userIcon = KgUserInfo.getInstance().userIcon
                    EventBus.getDefault().post(DotPublishEvent(shouldReview, this))
                }
                shouldReview = false

            }
            removeCallbacks(delayShowLoadingTask)
            hideLoadingDialog()

            if (!success) {
                // Failure shows the server message, or a default retry text when msg is null or
                // empty.
                DialogUtils.showDialog(
                    context as Activity,
                    if (msg.isNullOrEmpty()) "发布失败，请重试" else msg,
                    resources.getString(R.string.confirm)
                )
            }
            StatisticsReporter.reportCreateLabelClick(
                mediaId,
                1,
                4,
                if (success) 0 else 1
            )
            if (success) {
                // Resume playback after exit, and skip the discard-confirm dialog because the mark
                // is already published.
                sResumeAfterDot = true
                StatisticsReporter.reportCreateLabel(
                    mediaId,
                    realStartPosition,
                    realEndPosition
                )
                exitConfirmed = true
                onExitDotView()
            }
        } else {
            removeCallbacks(delayShowLoadingTask)
            hideLoadingDialog()
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "ignore because dotViewManger already hide")
            }
        }
    }

    /**
     * Returns true only when it opens the confirm dialog. Confirming sets exitConfirmed and exits,
     * so the next back press passes this check; cancelling just closes the dialog. Example: start
     * 5000, end 9000 with recorded points opens the dialog; with no end yet it reports a plain
     * close and returns false.
     */
    private fun checkNeedShowTipDialog(): Boolean {
        if (exitConfirmed) {
            return false
        }

        /**
         *  已经标注了内容
         */
        val finished = endPosition > startPosition && startPosition >= 0L
        if (finished && !findViewById<GalsaZaView>(R.id.id_record_view)!!.getDotPointList().isEmpty()) {
            DialogUtils.showConfirmDialog(
                context as Activity,
                resources.getString(R.string.dot_cancel_confirm_message),
                resources.getString(R.string.confirm),
                resources.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    val mediaId = playerModule?.playList?.activeVideo?.bbMediaItem?.mediaId
                    StatisticsReporter.reportCreateLabelClick(
                        mediaId,
                        1,
                        3,
                        1
                    )
                    exitConfirmed = true
                    onExitDotView()
                }, null
            )
            return true
        } else {
            val mediaId = playerModule?.playList?.activeVideo?.bbMediaItem?.mediaId
            StatisticsReporter.reportCreateLabelClick(
                mediaId,
                1,
                1,
                -1
            )
        }
        return false
    }

    /**
     * Forwards an outside touch to the record view in content-area coordinates. offsetLocation
     * shifts the caller's own event object.
     */
    fun dispatchInterceptTouchEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            touching = false
        }
        ev.offsetLocation(-offsetX.toFloat(), -offsetY.toFloat())
        //模拟DOWN
        if (ev.source != SOURCE_DOT && findViewById<GalsaZaView>(R.id.id_record_view)!!.isNeedPretendActionDown()) {
            MotionEvent.obtainNoHistory(ev)
                .apply {
                    this.action = MotionEvent.ACTION_DOWN
                    setSource(SOURCE_DOT)
                    findViewById<GalsaZaView>(R.id.id_record_view)!!.dispatchTouchEvent(this)
                    recycle()
                }
        }
        findViewById<GalsaZaView>(R.id.id_record_view)!!.dispatchTouchEvent(ev)
    }

    /**
     * Wires the mark view, record view, progress ring and buttons to this class. It runs once from
     * init.
     */
    private fun bind() {
        val container: RelativeLayout = findViewById<RelativeLayout>(R.id.id_dot_top_view_container)!!
        val params = container.layoutParams as MarginLayoutParams
        params.topMargin = SystemProperty.getStatusBarHeight(AppContext.get()) + UIUtils.dp2px(AppContext.get(), 12)

        findViewById<DotMarkView>(R.id.id_attach_view)!!.mMarkViewCallback =
            object : DotMarkView.MarkViewCallback {

                // After the mark is dragged, the dragged points are merged into the recorded path
                // and the range moves onto the merged first and last timestamps. The input panel
                // range is refreshed, then playback resumes.
                override fun onTouchUp() {

                    /**
                     *  打点移动位置完成
                     */
                    waitOneSecond = true

                    var addDotViews: List<DotPoint> =
                        findViewById<DotMarkView>(R.id.id_attach_view)!!.dotPointList
                    if (!addDotViews.isEmpty()) {
                        // getModifyDotPoint trims the path to the user range. After merging, the
                        // range lives in the points themselves, so the user positions are cleared.
                        // When it returns null, nothing is merged and the user positions stay.
                        getModifyDotPoint()?.run {
                            findViewById<GalsaZaView>(R.id.id_record_view)!!
                                .merge(this, addDotViews)
                            userStartPosition = -1L
                            userEndPosition = -1L
                        }


                        val mergedDotViews: List<DotPoint> =
                            findViewById<GalsaZaView>(R.id.id_record_view)!!.getDotPointList()
                        // first() and last() throw on an empty merged list.
                        val start = mergedDotViews.first().timestamp
                        val end = mergedDotViews.last().timestamp

                        if (DebugLog.isDebug()) {
                            DebugLog.d(
                                TAG,
                                "mStartPosition = " + startPosition + ",  start = " + start + ", mEndPosition = " + endPosition + ", end = " + end
                            )
                        }
                        startPosition = start
                        endPosition = end

                        val showStart = realStartPosition
                        val showEnd = realEndPosition

                        // Relies on inputView being set by showInputDialog, which onActionUp calls
                        // right after showing the mark view.
                        inputView!!.setRange(showStart.toInt(), showEnd.toInt())

                    }
                    //继续播放
                    playerModule!!.play()
                }

                // Stops the path animation and plays, so the drag tracks live playback.
                override fun onTouchDown() {
                    demoRelease("onMarkViewMoveStart")
                    playerModule!!.play()
                }

                override fun getCurrentTime(): Long {
                    return safeGetPlayProgress()
                }
            }

        findViewById<GalsaZaView>(R.id.id_record_view)!!.mGalsaZaViewCallback =
            object : GalsaZaView.GalsaZaViewCallback {


                override fun isRecordAllowed(): Boolean {
                    return countingDown
                }


                override fun onCountDownFinish() {
                    dealWithOnStartRecord()
                }

                override fun onRecordCancel() {
                    val mediaId =
                        playerModule?.playList?.activeVideo?.bbMediaItem?.mediaId
                    StatisticsReporter.reportCreateLabelClick(mediaId,
                        1,
                        2,
                        -1)
                }

                override fun getCurrentTime(): Long {
                    return safeGetPlayProgress()
                }

                // Ends recording when the finger lifts. The range must be at least one second and
                // end by the duration. Example: start 4000, release at 4300 gives end 5000; with a
                // duration of 4500 the end is capped at 4500 and the start moves back to 3500.
                override fun onActionUp(x: Int, y: Int) {
                    removeCallbacks(countDownTask)
                    findViewById<DotRedPoint>(R.id.id_dot_count_redPoint)!!.cancel()
                    val currentTime = getCurrentTime()
                    if (playerModule != null && countingDown && currentTime > startPosition) {
                        findViewById<RelativeLayout>(R.id.id_tip_content_area)!!.visibility = GONE
                        val duration = playDuration
                        endPosition = Math.max(currentTime, startPosition + 1000L)
                        if (endPosition > duration) {
                            endPosition = duration
                        }
                        if (endPosition - startPosition < 1000L) {
                            startPosition = endPosition - 1000L
                        }
                        repeatPlaying = false

                        if (DebugLog.isDebug()) {
                            DebugLog.e(
                                TAG,
                                "mStartPosition = " + startPosition + ", mEndPosition = " + endPosition
                            )
                        }
                        // Shows the mark at the release point and opens the input panel.
                        findViewById<DotMarkView>(R.id.id_attach_view)!!.show(x, y)

                        showInputDialog()
                        // If playback is paused, it restarts from the range start so the recorded
                        // range plays back.
                        val h = playerModule!!
                        if (!h.isPlaying()) {
                            h.seekTo(startPosition.toInt())
                            h.play()
                        }
                    } else {
                        // Nothing usable was recorded (released before the start, or not yet
                        // counting), so the overlay exits.
                        onExitDotView()
                    }
                }

            }
        // The press was held until the ring finished: the record view is reset and recording
        // starts from the current position.
        findViewById<RoundStrokeProgressbar>(R.id.id_progress_stroke)!!.mCallback =
            object : RoundStrokeProgressbar.RoundStrokeProgressbarCallback {
                override fun onFinished() {
                    findViewById<GalsaZaView>(R.id.id_record_view)!!.reset()
                    dealWithOnStartRecord()
                }
            }

        findViewById<ImageView>(R.id.id_dot_view_manager_close_img)!!.setOnClickListener {
            onExitDotView()
        }

        findViewById<TextView>(R.id.id_dot_view_manager_send_btn)!!.setOnClickListener {
            //信息打点请求发送
            onClickSend(false)
        }
        findViewById<TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!.setOnClickListener {
            //信息打点请求发送
            onClickSend(true)
        }
    }


    /**
     * Starts recording: plays, takes the current progress as startPosition, and schedules the
     * first countdown tick one second later.
     */
    private fun dealWithOnStartRecord() {
        countingDown = true
        findViewById<LinearLayout>(R.id.id_dot_count_down_area)!!.visibility = VISIBLE
        findViewById<DotRedPoint>(R.id.id_dot_count_redPoint)!!.start()
        findViewById<TextView>(R.id.id_dot_count_down_tx)!!.setText("打点计时：00:00")
        findViewById<TextView>(R.id.id_dot_tip_content)!!.setText(resources.getString(R.string.dot_action_tip_drag))
        playerModule?.play()
        startPosition = playProgress
        postDelayed(countDownTask, 1000)
    }

    private fun hideLoadingDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * While repeatPlaying is set, reports the duration, so the record and mark views do not see
     * the position wrapped back to the start.
     */
    private fun safeGetPlayProgress(): Long {
        return if (repeatPlaying) playDuration else playProgress
    }

    private fun showLoadingDialog() {
        dialog = LoadingDialog(context)
        dialog!!.show()
    }

    /**
     * Sizes the content area to the video's scaled cover along one axis and leaves the other at -1
     * (MATCH_PARENT). It then computes centred offsets for touch forwarding.
     */
    private fun syncSize() {

        if (playerModule == null) {
            return
        }
        if (!sDotShowing) {
            return
        }

        val isLandscape = CommonTools.isLandscape(context)

        val bbMediaItem = playerModule?.playList?.activeVideo?.bbMediaItem

        val sizes = NewsUtils.getScaledCoverSize(isLandscape, bbMediaItem)

        var width = -1
        var height = -1

        val threshold = ScreenSize.longSide()

        // Portrait uses the cover height, landscape the cover width, and only when it lies
        // strictly between 10 and the screen's long side. Example: portrait with sizes[1] = 600 on
        // a 1920 long side gives height 600 and width -1.
        if (!isLandscape && sizes[1] > 10 && sizes[1] < threshold) {
            height = sizes[1]
        } else if (isLandscape && sizes[0] > 10 && sizes[0] < threshold) {
            width = sizes[0]
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(
                TAG,
                "sizeArray = " + findViewById<FrameLayout>(
                    R.id.id_content_limit_area
                )!!.width + ", " + findViewById<FrameLayout>(R.id.id_content_limit_area)!!.height
                        + ",old  " + width + ", " + height
            )
        }

        findViewById<FrameLayout>(R.id.id_content_limit_area)!!.layoutParams!!.run {
            this.width = width
            this.height = height
        }
        findViewById<FrameLayout>(R.id.id_content_limit_area)!!.forceLayout()
        requestLayout()

        // Unfixed dimensions fall back to screen size, with the screen height value used as width
        // in landscape and the width value as height.
        if (width == -1) {
            width = if (isLandscape) {
                SystemProperty.getScreenHeight(context)
            } else {
                SystemProperty.getScreenWidth(context)
            }
        }
        if (height == -1) {
            height = if (isLandscape) {
                SystemProperty.getScreenWidth(context)
            } else {
                SystemProperty.getScreenHeight(context)
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(
                TAG,
                "sizeArray = " + findViewById<FrameLayout>(
                    R.id.id_content_limit_area
                )!!.width + ", " + findViewById<FrameLayout>(R.id.id_content_limit_area)!!.height
                        + ",:hope: " + width + ", " + height
            )
        }

        val containerWidth = if (isLandscape) {
            SystemProperty.getScreenHeight(context)
        } else {
            SystemProperty.getScreenWidth(context)
        }
        val containerHeight = if (isLandscape) {
            SystemProperty.getScreenWidth(context)
        } else {
            SystemProperty.getScreenHeight(context)
        }

        // Example: container 1080 × 1920, content 1080 × 600 gives offsetX 0 and offsetY (1920 -
        // 600) / 2 = 660.
        offsetX = (containerWidth - width) / 2
        offsetY = (containerHeight - height) / 2

        if (DebugLog.isDebug()) {
            DebugLog.d(
                TAG,
                "sizeArray = " + sizes[0] + "," + sizes[1] + ", after (" + offsetX + ", " + offsetY + ")"
            )
        }
    }

    /**
     * Runs only while the record view reports a touch. Without one it does not re-post, and the
     * tick chain ends.
     */
    private fun updateCountDownTip() {
        if (findViewById<GalsaZaView>(R.id.id_record_view)!!.mOnTouching) {
            val position = playProgress
            // Elapsed milliseconds since the start. The timer text changes only after the first
            // full second.
            val during = (position - startPosition).toInt()
            if (during > 1000) {
                findViewById<TextView>(R.id.id_dot_count_down_tx)!!.setText("打点计时：" + CommonTools.StringForTime(during))
            }

            if (startPosition < 0L) {

            } else {
                val limit = getMarkTextDuration()
                // With the default limit of 120, recording is forced to stop at 120,000 ms.
                if (during >= limit * 1000) {
                    //停止录像和计时
                    PromptHolder.getInstance().showToast(context, "打点区间不能超过" + limit + "秒")
                    findViewById<GalsaZaView>(R.id.id_record_view)!!.forceStopRecord()
                }
            }

            postDelayed(countDownTask, 1000)
        }
    }


    /**
     * Consumes the pending seek target: adjusts mark visibility for a valid range, then moves the
     * mark to the path point at that time.
     */
    private fun afterSeek() {
        if (correctCurrentProgress >= 0L) {

            val end = realEndPosition
            val start = realStartPosition

            val current = correctCurrentProgress
            correctCurrentProgress = -1L

            if (end > 0L && end > start) {

                // correctCurrentProgress is already -1 here, so checkMarkViewVisible does not
                // skip. The mark may be shown only after resetToStart set needMarkSeek; after
                // other seeks it can only be hidden.
                checkMarkViewVisible(current.toInt(), start, end, !needMarkSeek)
                needMarkSeek = false
            }
            setDemoPosition("playSeekStartRender", current)
        }
    }

    /**
     * Returns a copy of the recorded points reshaped to the current range, or null when the range
     * is invalid or nothing is recorded. Example: points 1000, 2000, 3000, 4000 with user start
     * 1500 become 1500, 2000, 3000, 4000; with user end 3500 as well they become 1500, 2000, 3000,
     * 3500.
     */
    private fun getModifyDotPoint(): List<DotPoint>? {
        val baseStartPosition = realStartPosition
        val baseEndPosition = realEndPosition

        if (baseStartPosition < 0 || baseEndPosition < 0 || baseEndPosition <= baseStartPosition) {
            Log.w(TAG, "range data  dirty")
            return null
        }

        val resultDotPointViews = findViewById<GalsaZaView>(R.id.id_record_view)!!.getDotPointList()
        if (resultDotPointViews.isEmpty()) {
            return null
        }

        val dotPoints = ArrayList<DotPoint>()
        dotPoints.addAll(resultDotPointViews)

        if (userStartPosition != -1L || userEndPosition != -1L) {

            val lastDotPoint: DotPoint = dotPoints.last()
            var lastItemIsModified = false

            if (userStartPosition != -1L) {
                val firstAfterStart = dotPoints.firstOrNull { x -> x.timestamp > baseStartPosition }
                // No point lies after the start, so the path collapses to two copies of the last
                // point, at start and end. The end step below is then skipped.
                if (firstAfterStart == null) {
                    dotPoints.clear()
                    val clone = lastDotPoint.clone()
                    clone.timestamp = baseStartPosition
                    dotPoints.add(clone)

                    val clone1 = lastDotPoint.clone()
                    clone1.timestamp = baseEndPosition
                    dotPoints.add(clone1)

                    lastItemIsModified = true
                } else {
                    // Drops the points at or before the start and prepends a copy of the first
                    // later point, timed at the start.
                    dotPoints.removeAll { x -> x.timestamp <= baseStartPosition }
                    val clone = firstAfterStart.clone()
                    clone.timestamp = baseStartPosition
                    dotPoints.add(0, clone)
                }

            }

            if (!lastItemIsModified && userEndPosition != -1L) {

                // Drops the points at or after the end and appends a copy of the last earlier
                // point, timed at the end.
                val lastBeforeEnd = dotPoints.lastOrNull { x -> x.timestamp < baseEndPosition }
                if (lastBeforeEnd != null) {
                    dotPoints.removeAll { x -> x.timestamp >= baseEndPosition }

                    val clone = lastBeforeEnd.clone()
                    clone.timestamp = baseEndPosition
                    dotPoints.add(clone)
                } else {
                    Log.w(TAG, "demo, dotPointList data dirty for find last insert position")
                }
            }

        }
        return dotPoints
    }

    /**
     * Both fall back to 1000 ms when no player is bound.
     */
    private val playDuration: Long
        get() = playerModule?.playDuration?.toLong() ?: 1000L

    private val playProgress: Long
        get() = playerModule?.playProgress?.toLong() ?: 1000L

    private val realEndPosition: Long
        get() {
            return if (userEndPosition > 0) {
                userEndPosition
            } else endPosition

        }

    private val realStartPosition: Long
        get() {
            return if (userStartPosition >= 0) {
                userStartPosition
            } else startPosition
        }

    /**
     * Empty text reopens the input panel, and a user who is not active is sent to login instead of
     * sending.
     */
    private fun onClickSend(shouldReview: Boolean) {
        this.shouldReview = shouldReview
        val sendContext = findViewById<DotMarkView>(R.id.id_attach_view)!!.userInputContent
        if (sendContext.isEmpty()) {
            showInputDialog()
        } else {
            if (KgUserInfo.getInstance().isActive) {
                executeSend(sendContext)
            } else {
                RedPacketLoginActivity.startLogin(context, false, 3, null)
            }
        }
    }

    /**
     * Installs the panel callbacks once, then syncs text, play state, range and progress. In
     * landscape it asks for an orientation change.
     */
    private fun showInputDialog(sendContext: String? = null) {
        val dotInputView = findViewById<DotInputView>(R.id.id_dot_input_view)!!

        if (dotInputView.mDotInputDialogCallback == null) {
            dotInputView.mDotInputDialogCallback = object : DotInputView.DotInputDialogCallback {
                override fun onInputContent(input: CharSequence?) {
                    findViewById<DotMarkView>(R.id.id_attach_view)!!.syncInputContent(input?.toString())
                }

                override fun togglePlay() {
                    playerModule?.simpleCommand(8)
                }

                override fun onSpeedChanged(speed: Float) {
                    // Compares at 1/1000 precision, so 1.0 and 1.0004 count as equal and nothing
                    // changes.
                    if ((playSpeed * 1000).toInt() == (speed * 1000).toInt()) {
                        return
                    }
                    playSpeed = speed
                    speedChanged = true
                    playerModule?.speedPlay(playSpeed)
                    // Rebuilds the path animation at the new speed from the current progress.
                    demoRelease("requestSpeedPlay")
                    val position = playProgress
                    demo("requestSpeedPlay", position, playSpeed)
                }

                override fun onSeek(pos: Int) {

                    val start = realStartPosition
                    val end = realEndPosition
                    if (end <= start || start < 0) {

                    } else {
                        val posLong = pos.toLong()
                        // A seek outside the range locks it, so reaching the end no longer jumps
                        // back to the start.
                        if (posLong < start || posLong > end) {
                            seekLocked = true
                        }
                    }
                    correctCurrentProgress = pos.toLong()
                    // needMarkSeek false means afterSeek may only hide the mark after this seek.
                    needMarkSeek = false
                    demoRelease("seek")
                    playerModule?.seekTo(pos)
                }

                override fun resetToStart() {
                    seekLocked = false

                    val realStartPosition = realStartPosition

                    correctCurrentProgress = realStartPosition
                    // Lets afterSeek show the mark once the seek to the start lands.
                    needMarkSeek = true
                    demoRelease("resetToStart")
                    playerModule!!.pause()
                    playerModule!!.seekTo(
                        Math.max(realStartPosition.toInt() - seekOffset, 0)
                    )

                    inputView?.run {
                        if (isInputShown()) {
                            updateProgress(
                                false,
                                realStartPosition.toInt(),
                                -1
                            )
                        }
                    }

                }

                override fun onRangeChanged(
                    newStartPosition: Long,
                    newEndPosition: Long,
                    isStartPositionChange: Boolean
                ) {
                    if (DebugLog.isDebug()) {
                        //stime is change
                        Log.w(TAG, "stime is change = ${(newStartPosition != startPosition)}," +
                                " $newStartPosition;" +
                                " etime is change = ${(newEndPosition != endPosition)} , $newEndPosition")
                    }
                    // A user position is written once it differs from the recorded one, and after
                    // that it keeps following every change.
                    if (startPosition != newStartPosition || userStartPosition != -1L) {
                        userStartPosition = newStartPosition
                    }
                    if (endPosition != newEndPosition || userEndPosition != -1L) {
                        userEndPosition = newEndPosition
                    }

                    seekLocked = false
                    correctCurrentProgress =
                        if (isStartPositionChange) newStartPosition else newEndPosition

                    // Skips the range checks on the next progress tick, while the seek below is
                    // still in flight.
                    waitOneSecond = true
                    playerModule?.pause()

                    // Seeks to whichever edge moved, so the user previews that edge.
                    if (isStartPositionChange) {
                        playerModule?.seekTo(Math.max(newStartPosition.toInt() - seekOffset, 0))
                    } else {
                        playerModule?.seekTo(newEndPosition.toInt())
                    }
                    demoRelease("updateRange")
                    inputView?.run {
                        if (isInputShown()) {
                            updateProgress(
                                false,
                                if (isStartPositionChange) newStartPosition.toInt() else newEndPosition.toInt(),
                                -1
                            )
                        }
                    }
                }

                // Replays the range from its start without locking it.
                override fun onRangeAreaClick() {
                    seekLocked = false

                    val realStartPosition = realStartPosition
                    correctCurrentProgress = realStartPosition
                    needMarkSeek = false
                    demoRelease("onRangeAreaClick")

                    playerModule!!.seekTo(
                        Math.max(realStartPosition.toInt() - seekOffset, 0)
                    )
                    playerModule!!.play()
                    inputView?.run {
                        if (isInputShown()) {
                            updateProgress(
                                false,
                                realStartPosition.toInt(),
                                -1
                            )
                        }
                    }
                }
            }
        }

        dotInputView.setContent(sendContext)

        dotInputView.setPlayingState(playerModule?.isPlaying ?: false)

        val initStartTime = realStartPosition
        val initEndTime = realEndPosition
        val initProgress = playerModule?.playProgress ?: 0
        val duration = playerModule?.playDuration ?: 0

        // Range and progress are set only once the duration is known, and the end is clamped to
        // the duration.
        if (duration > 0) {
            dotInputView.run {
                setRange(
                    initStartTime.toInt(),
                    Math.min(initEndTime.toInt(), duration),
                    duration
                )
                updateProgress(false, initProgress, duration)
            }
        }

        inputView = dotInputView

        findViewById<TextView>(R.id.id_dot_view_manager_send_btn)!!.visibility = VISIBLE
        findViewById<TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!.visibility = VISIBLE

        val landscape = CommonTools.isLandscape(context)

        // The record and mark views prepare first, then changeScreenOrientation is called with
        // false.
        if (landscape) {
            findViewById<GalsaZaView>(R.id.id_record_view)!!.prepareChangeToVertical()
            findViewById<DotMarkView>(R.id.id_attach_view)!!.prepareChangeToVertical()
            CommonTools.changeScreenOrientation(context as Activity, false)
        }

        findViewById<DotInputView>(R.id.id_dot_input_view)!!.setLandscape(landscape)
    }

    /**
     * Stops and drops the path animation. dealWithPlayProgressChange builds a new one when
     * playback is inside the range again.
     */
    private fun demoRelease(from: String) {
        if (DebugLog.isDebug()) DebugLog.w(TAG, "demo", "demoRelease from = $from")
        demoPlayer?.release()
        demoPlayer = null
    }


    /**
     * Checks the media id and path, records pendingMark, sends through the presenter, and
     * schedules the delayed loading dialog.
     */
    private fun executeSend(sendContent: String) {
        val mediaId = playerModule?.playList?.activeVideo?.bbMediaItem?.mediaId
        if (mediaId.isNullOrEmpty()) {
            Log.w(TAG, "mediaId empty")
            PromptHolder.getInstance().showToast(context, "数据异常")
            return
        }
        val start = realStartPosition
        val end = realEndPosition
        val modifyDotPoint = getModifyDotPoint()

        // convert turns the trimmed points into the path string. An empty result means there is no
        // valid path and the send is refused.
        val locus = if ((modifyDotPoint == null || modifyDotPoint.isEmpty()))
            "" else findViewById<GalsaZaView>(R.id.id_record_view)!!.convert(modifyDotPoint.toMutableList())

        if (locus.isEmpty()) {
            Log.w(TAG, "loc data  dirty")
            PromptHolder.getInstance().showToast(context, "数据异常")
            return
        }

        pendingMark = BbMediaMark().apply {
            setMediaId(mediaId)
            stime = start
            etime = end
            text = sendContent
            this.locus = locus
        }

        presenter.sendDot(mediaId,
            sendContent,
            start,
            end,
            locus)

        postDelayed(delayShowLoadingTask, 2000L)
    }

    /**
     * Builds the path animation over the trimmed points at the given speed, starting at position.
     * Nothing is built when no points are available.
     */
    private fun demo(from: String, position: Long = -101L, playSpeed: Float = 1F) {

        if (DebugLog.isDebug()) DebugLog.w(
            TAG,
            "demo",
            "demoExecute from = $from, playPosition = $position , withSpeed = $playSpeed"
        )

        val modifyDotPoint = getModifyDotPoint()
        if (modifyDotPoint == null || modifyDotPoint.isEmpty()) {
            Log.w(TAG, "demo, dotPointList data dirty")

        } else {
            demoPlayer = DotPathAnim(
                modifyDotPoint,
                findViewById<DotMarkView>(R.id.id_attach_view)!!,
                playSpeed
            )
            demoPlayer?.setStartTime(position)
        }
    }

    /**
     * Moves the mark to the first point at or after stayPosition, or to the last point when none
     * is later. Example: points 1500, 2000, 3500 and stay 2600 picks 3500; stay 4000 picks 3500
     * too.
     */
    private fun setDemoPosition(from: String, stayPosition: Long) {

        if (DebugLog.isDebug()) DebugLog.w(
            TAG,
            "demo",
            "setDemoPosition from = $from, stayPosition = $stayPosition"
        )

        var modifyDotPoint = getModifyDotPoint()
        var findFirst: DotPoint? =
            modifyDotPoint?.firstOrNull { x -> x.timestamp >= stayPosition }
        if (findFirst == null) {
            findFirst = modifyDotPoint?.lastOrNull()
        }
        findFirst?.run {
            findViewById<DotMarkView>(R.id.id_attach_view)!!.onPositionChanged(x.toFloat(), y.toFloat())
        }
    }


    /**
     * Per-tick range logic: loop back past the end, stop the animation well before the start, and
     * build the animation inside the range. Mark visibility and panel progress are updated too.
     */
    private fun dealWithPlayProgressChange(progress: Int, duration: Int) {

        if (playerModule != null) {

            if (waitOneSecond) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "demo, wait one second then start anim")
                }
            } else {
                var end = realEndPosition
                val start = realStartPosition
                var movePosition = false
                if (end > 0L && end > start) {
                    val progressLong = progress.toLong()
                    // Past the end and not being dragged: the animation is released and, unless
                    // locked, playback seeks to the whole second of the start. Example: start
                    // 12,345 seeks to 12,000.
                    if (progressLong >= end) {

                        //非用户拖动打点时，超出范围纠正回开始位置
                        if (!findViewById<DotMarkView>(R.id.id_attach_view)!!.userChangePositioning()) {


                            demoRelease("outerRangeRight")

                            if (seekLocked) {

                            } else {
                                correctCurrentProgress = start
                                val correctPosition = (start / 1000).toInt() * 1000
                                playerModule!!.seekTo(Math.max(correctPosition - seekOffset, 0))

                                inputView?.run {
                                    if (isInputShown()) {
                                        updateProgress(
                                            false,
                                            correctPosition,
                                            duration
                                        )
                                        movePosition = true
                                    }
                                }
                            }
                        }
                    } else {
                        // More than a second before the start stops the animation. From start -
                        // 1000 up to the end, an animation is built only if none exists and no
                        // seek is pending.
                        if (progressLong < start - 1000) {
                            demoRelease("outerRangeLeft")
                        } else {
                            if (!findViewById<DotMarkView>(R.id.id_attach_view)!!.userChangePositioning()) {

                                if (correctCurrentProgress >= 0L) {
                                    if (DebugLog.isDebug()) {
                                        DebugLog.d(
                                            TAG, "demo, wait seek finish then start anim for user seek"
                                        )
                                    }
                                } else {
                                    if (demoPlayer == null) {
                                        demo("inRange", progressLong, playSpeed)
                                    }
                                }
                            }
                        }

                    }
                    checkMarkViewVisible(progress, start, end, false)
                }

                // After a loop-back, the panel already shows the new position, so this tick's
                // stale progress is not written over it.
                if (!movePosition) {
                    inputView?.run {
                        if (isInputShown()) {

                            if (DebugLog.isDebug()) {
                                Log.e("Progress", "p = " + progress);
                            }

                            updateProgress(true, progress, duration)
                        }
                    }
                }
            }
            // Cleared on every tick with a bound player, so waitOneSecond skips at most one tick.
            waitOneSecond = false
        }
    }

    /**
     * Shows the mark within 1.5 s either side of the range and hides it outside, unless it is
     * being dragged or a seek is pending. Example: range 5000..9000 shows at 3600 and 10499, hides
     * at 3400 and 10500. With onlyHide set, it can only be hidden.
     */
    private fun checkMarkViewVisible(
        progress: Int,
        start: Long,
        end: Long,
        onlyHide: Boolean
    ) {
        if (!findViewById<DotMarkView>(R.id.id_attach_view)!!.userChangePositioning()) {

            if (correctCurrentProgress >= 0L) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "demo, wait seek finish then show or hide mark view")
                }
            } else {
                if (progress > start - 1500 && progress < end + 1500) {
                    if (!onlyHide) {
                        findViewById<DotMarkView>(R.id.id_attach_view)!!.setHidden(false)
                    }
                } else {
                    findViewById<DotMarkView>(R.id.id_attach_view)!!.setHidden(true)
                }
            }
        }
    }
}
