package com.kg.v1.index.dot.widget

import app.mitero.MiteRoBean
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.AppContext
import com.mirovex.v3.model.media.BbMediaMark
import com.mirovex.v3.model.media.BbMediaRelation
import com.mirovex.v3.model.media.BbMediaStat
import com.mirovex.v3.model.media.BbMediaUser
import com.kg.v1.eventbus.DotAudioPublishEvent
import com.kg.v1.index.dot.DotPresenter
import com.kg.v1.index.dot.DotViewManager
import com.kg.v1.index.dot.RoundStrokeProgressbar
import com.kg.v1.redpacket.RedPacketLoginActivity
import app.dot.DotListener
import app.dot.DotManager
import app.dot.ProgressListener
import app.galsaza.DotAudioPlayer
import app.galsaza.GalsaZaHelper
import app.galsaza.DotReporter
import kotlinx.android.synthetic.main.bb_dot_audio_media_layout.view.*
import org.greenrobot.eventbus.EventBus
import player2.IPlayerModule
import prefs.AppConfig
import app.toast.DialogUtils
import app.toast.PromptHolder
import app.statistics.StatisticsReporter
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonTools
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.system.UIUtils
import java.io.File
import java.util.LinkedHashMap

/**
 * 语音打点视图控制器
 * 负责语音打点整体UI控制和录音控制、上传逻辑
 */
class DotAudioView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), DotManager, ProgressListener {
    /**
     * Shared by every instance; sDotOpen can be read anywhere but is written only here, set true
     * by show and false when consumeBackKey hides the panel.
     */
    companion object {
        const val TAG = "DotAudioView"
        var sStaticSeekTime: Int = 0
        var sStaticRecordSeconds :Int =0
        /**
         * While false, the player callbacks onPlayerEventSimpleChannel and
         * onPlayProgressChangeFast return at once, so a closed panel never drives the audio
         * preview.
         */
        var sDotOpen: Boolean = false
            private set
        /** Window position of the card's voice-mark button, recorded by the card before a mark event. */
        @JvmStatic var anchorX: Int = 0
        @JvmStatic var anchorY: Int = 0
    }
    /**
     * Instance flag set by show and cleared on close; read by shouldInterceptTouchEvent and by the
     * progress bar callback before it restarts recording.
     */
    private var isShowing: Boolean = false
    private var isPostRunning: Boolean = false
    /**是否录音完毕，并开始编辑状态*/
    private var isRecordFinish: Boolean = false
    private var playerModule: IPlayerModule? = null
    /**
     * True once the session ended in a way that needs no confirmation (published, too short,
     * released in the cancel area, or cancel confirmed), so checkNeedShowTipDialog lets the back
     * key through without a dialog.
     */
    private var isRecordStopped: Boolean = false
    /**
     * Set when the user seeks outside the recorded range; while true, playback past the range end
     * is not looped back to the range start.
     */
    private var isRangeChanged: Boolean = false
    /**
     * Tells resetAllState to put both the video and the stored speed back to 1.0.
     */
    private var isSpeedChanged: Boolean = false
    /**
     * Remembers which send button was pressed until onFinished puts it in the publish event, then
     * cleared.
     */
    private var isSendAndWatch: Boolean = false
    /**
     * Set when the video repeats while a start exists but no end, so getRecordEndPosition uses the
     * full video duration as the end because progress has already wrapped to the beginning.
     */
    private var isRepeatPlay: Boolean = false
    /**
     * -1 means the user has not moved that edge; otherwise it holds the video time in ms that the
     * edge was dragged to, and getRealStartPosition/getRealEndPosition prefer it over
     * startTime/endTime.
     */
    private var userStartPosition: Long = -1
    private var userEndPosition: Long = -1
    /**
     * Offset in ms into the recorded audio that the audio player seeks to after a video seek; -1
     * means the video now sits outside the range, and seekResume then only resets the volumes.
     */
    private var seekPosition: Int = 0
    /**
     * Makes dealWithPlayProgressChange start audio playback once per entry into the range; cleared
     * by seekResume and when playback comes back into the range.
     */
    private var isSeekHandled: Boolean = false
    /**是否正在上传中*/
    private var isUploading: Boolean = false
    /**
     * Built by buildAudioMark from the current range; the upload fills in audiourl and a
     * successful submit fills in markId before the mark is posted in the publish event.
     */
    private var mark: BbMediaMark? = null
    var callback: DotListener? = null
    /**
     * Created with this view, which implements both ProgressListener and DotManager, so upload and
     * submit results come back through onProgressResult and onFinished.
     */
    private val presenter: DotPresenter = DotPresenter(context, this)
    private val mAudioHelper by lazy { DotReporter(context) }
    private val mRecordHelper by lazy { GalsaZaHelper() }
    /**录音打点最大录音时长，单位为ms*/
    private var maxRecordMs: Int = 0

    /**记录录音开始，结束位置*/
    private var startTime: Long = -1
    private var endTime: Long = -1

    /** 音频流播放速度 */
    private var speed = 1.0F

    /**
     * The layout is inflated before bindListeners because the synthetic view references need the
     * children to exist; the handler runs on the main looper so recorder results can touch views.
     */
    init {
        View.inflate(context, R.layout.bb_dot_audio_media_layout, this)
        bindListeners()
        mRecordHelper.setHandler(getAudioHandler())
    }

    /**
     * Reports the static flag, not the instance field, so every instance answers the same.
     */
    override fun isShowing(): Boolean = sDotOpen

    /**
     * Sets the tip area's top margin to 72 dp in portrait and 32 dp in landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val topTipParams = (id_audio_tip_content_area.layoutParams as ViewGroup.MarginLayoutParams)
        val topBottomDistance = if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) 72 else 32
        topTipParams.topMargin = UIUtils.dp2px(AppContext.getContext(), topBottomDistance)
    }

    /**
     * Every branch ends by returning null; events are ignored while the panel is closed.
     */
    override fun onPlayerEventSimpleChannel(event: String, what: Int, extra: Int, obj: Message?): Message?{
        if (!sDotOpen) {
            return null
        }
        when (event) {
            "onStart" -> {
                // While editing, the audio preview resumes only if playback is inside the range
                // and more than 1 s before its end; for example, with range 5000–12000 and play at
                // 11500, 11000 is not greater than 11500, so the audio stays paused.
                id_dot_audio_edit_view.setPlayState(true)
                if (isRecordFinish) {
                    val playPosition = getPlayProgress()
                    val startPosition = getRealStartPosition()
                    val endPosition = getRealEndPosition()
                    if (seekPosition >= 0) {
                        if (startPosition <= playPosition && endPosition - 1000 > playPosition) {
                            DotAudioPlayer.playMediaPlay()
                        } else {
                            return null
                        }
                    }
                }
            }
            "onSeekRender" -> {
                seekResume()
            }
            // 重播
            "onRepeatPlay" -> {
                // A start with no end means the video wrapped during recording; the video is
                // paused and, if recording is still running, stopped, with isRepeatPlay making the
                // end equal the video duration.
                if (startTime >= 0 && endTime <= 0) {
                    /* startTime后但是找不到endTime的值 */
                    isRepeatPlay = true
                    playerModule?.pause()
                    if (!isRecordFinish) {
                        stopRecordDot()
                    }
                    return null
                }
                val endPosition = getRealEndPosition()
                val startPosition = getRealStartPosition()
                val playDuration = getPlayDuration()
                // Loops back when the video ended right at the range end, e.g. duration 60000 with
                // range 50000–59500 leaves a gap of 500 < 1000; after 300 ms, and only if still
                // open, the audio pauses and the video seeks to the range start.
                if (endPosition > 0 && endPosition > startPosition && playDuration - endPosition < 1000 && startPosition > 1000 && !isRangeChanged) {
                    postDelayed({
                        if (sDotOpen) {
                            DotAudioPlayer.playMediaPause()
                            seekPosition = getRealSeekPosition()
                            seekToSecond(startPosition.toInt())
                        }
                    }, 300)
                }
            }
            "onSeekComplete" -> {
                // The !! requires that a player module was bound first; unless command 16 returns
                // state 5 or 4, the audio resumes at seekPosition.
                val mProxy = playerModule!!
                val state = mProxy.simpleCommand(16)
                if (!(state == 5 || state == 4)) {
                    seekResume()
                }
            }
            "onPause" -> {
                id_dot_audio_edit_view.setPlayState(false)
                if (isRecordFinish) {
                    DotAudioPlayer.playMediaPause()
                }
            }
            "onPlayerTipLayerShow" -> callback?.onDotsChanged()
            "onBuffer", "onPlayProgressChange" -> { }
        }
        return null
    }

    /**
     * Resets the per-session flags, stores whether the video was playing in DotViewManager, and
     * starts recording at once; the show report passes 1 for landscape and 0 for portrait.
     */
    override fun show(fromHorizontal: Boolean, point: Point?) {
        visibility = View.VISIBLE
        isShowing = true
        isPostRunning = false
        isRangeChanged = false
        isRecordStopped = false
        sDotOpen = true
        isUploading = false
        playerModule?.let { DotViewManager.setDotActive(it.isPlaying()) }
        setMDotMaxRecordTime(Math.max(AppConfig.getInstance().getInt("mark_audioDur", 60), 2))
        startRecordingUi()
        mAudioHelper.reset()
        StatisticsReporter.onDotAudioShow(getVideoId(), if (CommonTools.isLandscape(context)) 1 else 0)
    }

    /**
     * Unless forced, a pending cancel dialog takes the key first. When visible, all session state
     * is cleared and the player restored, and it returns true; an already hidden panel returns
     * false so the caller handles back.
     */
    override fun consumeBackKey(force: Boolean): Boolean {
        if (!force && checkNeedShowTipDialog()) {
            return true
        }
        if (visibility == View.VISIBLE) {
            isRecordFinish = false
            isRecordStopped = false
            sDotOpen = false
            isUploading = false
            isShowing = false
            visibility = View.GONE
            startTime = -1
            endTime = -1
            isRepeatPlay = false
            userStartPosition = -1
            userEndPosition = -1
            seekPosition = 0
            isSeekHandled = false
            resetAllState()
            return true
        }
        return false
    }

    override fun setProgress(v: Float) {

    }

    /**
     * On success the mark id is set before the publish event is posted, so subscribers receive the
     * id, and isRecordStopped is set so the exit that follows shows no confirm dialog. On failure
     * the panel stays open so the user can send again.
     */
    override fun onFinished(success: Boolean, result: String?) {
        isUploading = false
        mAudioHelper.dismissDialog()
        if (success) {
            DotViewManager.setDotActive(true)
            mark?.markId = result
            isRecordStopped = true
            PromptHolder.getInstance().showToast(context, "发布成功")
            mRecordHelper.copyFileForPreload(result)
            EventBus.getDefault().post(DotAudioPublishEvent(isSendAndWatch, mark))
            isSendAndWatch = false
            mAudioHelper.reportDot(getVideoId(), true)
            exitDotAudioUI()
        } else {
            DialogUtils.showDialog(context as Activity, "发布失败，请重试", resources.getString(R.string.confirm))
            mAudioHelper.reportDot(getVideoId(), false)
        }
    }

    /**
     * A successful upload stores the returned URL on the mark and submits it through the
     * presenter; a failure clears the upload state inside post, so the UI work runs on the view's
     * thread.
     */
    override fun onProgressResult(success: Boolean, result: String?) {
        if (success) {
            mark?.let {
                it.audiourl = result
                presenter.submitDot(it.mediaId, it.stime, it.etime, it.audiourl, it.audiodur, it.audioExt)
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "上传语音成功：$result")
            }
        } else {
            post {
                isUploading = false
                mAudioHelper.dismissDialog()
                DialogUtils.showDialog(context as Activity, "发布失败，请重试", resources.getString(R.string.confirm))
                mAudioHelper.reportDot(getVideoId(), false)
            }
        }
    }

    override fun bindPlayerModuleFacade(playerProxy: IPlayerModule?) {
        this.playerModule = playerProxy
    }

    override fun onPlayProgressChangeFast(current: Int, duration: Int) {
        if (!sDotOpen) {
            return
        }
        dealWithPlayProgressChange(current, duration)
    }

    override fun getStatus(): Int = 2

    /** 始终消费触摸事件 */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Feeds an intercepted event to the record gesture listener as if it hit the record container,
     * so recording still follows a gesture taken over by a parent.
     */
    fun dispatchInterceptTouchEvent(event: MotionEvent) {
        touchListener.onTouch(id_record_container_view, event)
    }

    /** 录音手势进行中且尚未结束录音时需要拦截触摸事件 */
    fun shouldInterceptTouchEvent(): Boolean {
        return isShowing && !isRecordFinish
    }

    /**
     * The dialog appears only before the session is stopped and with a valid range (startTime >= 0
     * and endTime > startTime). Confirming sets isRecordStopped before exiting, so the second back
     * pass closes the panel directly; returning true consumes the back key while the dialog shows.
     */
    private fun checkNeedShowTipDialog(): Boolean {
        if (isRecordStopped) {
            return false
        }
        val endTime = endTime
        val startTime = startTime
        if (0 > startTime || endTime <= startTime) {
            return false
        }
        DialogUtils.showDialog((context as Activity), resources.getString(R.string.dot_cancel_confirm_message),
                resources.getString(R.string.confirm), resources.getString(R.string.cancel), DialogInterface.OnClickListener { _, _ ->
            isRecordStopped = true
            StatisticsReporter.onCancelDialogClick(getVideoId(), 1, 1)
            exitDotAudioUI()
        }, DialogInterface.OnClickListener { _, _ -> StatisticsReporter.onCancelDialogClick(getVideoId(), 1, 2) })
        return true
    }

    /**
     * The context cast throws unless the view is hosted directly by an Activity.
     */
    private fun exitDotAudioUI() {
        (context as Activity).onBackPressed()
    }

    /**
     * Cancels the countdown, restores the record layout, releases the recorder task and audio
     * player, and puts the speed back. The video is unmuted, then played if DotViewManager reports
     * marks enabled, or paused otherwise.
     */
    private fun resetAllState() {
        removeCallbacks(countDownRunnable)
        toggleRecordLayout(false)
        // 还原录音圆圈区域布局
        id_record_oval_view.reset()
        setEditLayoutVisible(false)
        setEditViewVisible(false)
        mRecordHelper.relaseRecordTask()
        DotAudioPlayer.release()
        if (isSpeedChanged) {
            isSpeedChanged = false
            speed = 1.0F
            playerModule?.speedPlay(1.0F)
        }
        val mProxy = playerModule ?: return
        mProxy.setMute(false)
        if (DotViewManager.isDotEnabled()) {
            DotViewManager.setDotActive(false)
            if (!mProxy.isPlaying()) {
                mProxy.play()
            }
        } else {
            if (mProxy.isPlaying()) {
                mProxy.pause()
            }
        }
    }

    /**
     * true shows the volume panel in place of the edit panel; false swaps them back.
     */
    private fun setEditLayoutVisible(showVolume: Boolean) {
        id_dot_audio_edit_view.visibility = if (showVolume) View.GONE else View.VISIBLE
        id_dot_change_volume_view.visibility = if (showVolume) View.VISIBLE else View.GONE
    }

    /**
     * With a valid offset the audio seeks there and the next in-range progress tick starts it
     * again; with -1 only the preview volumes are reset.
     */
    private fun seekResume() {
        val position = seekPosition
        if (position >= 0) {
            isSeekHandled = false
            DotAudioPlayer.seekTo(position)
        } else {
            applyVolumes(false)
        }
    }

    /**
     * The range is set only when the duration is known and the start is above 0, and its end is
     * clamped to the duration: start 3000, end 65000, duration 60000 gives 3000–60000. The video
     * volume then drops to 0.3 so the voice stays audible.
     */
    private fun showEditUi() {
        toggleRecordLayout(true)
        if (id_dot_audio_edit_view.mCallback == null) {
            id_dot_audio_edit_view.mCallback = createEditListener()
        }
        id_dot_audio_edit_view.setPlayState(playerModule?.isPlaying() ?: false)
        val startPosition = getRealStartPosition()
        val endPosition = getRealEndPosition()
        val currentPosition = playerModule?.getPlayProgress() ?: 0
        val duration = playerModule?.getPlayDuration() ?: 0
        if (duration > 0 && startPosition > 0) {
            id_dot_audio_edit_view.setRange(startPosition.toInt(), Math.min(endPosition.toInt(), duration), duration)
            id_dot_audio_edit_view.updateProgress(false, currentPosition, duration)
        }
        id_dot_audio_edit_view.refresh()
        id_dot_change_voice_view.resetVoiceDefaultTask()
        id_dot_change_volume_view.reset()
        //降低画面音声大小
        playerModule?.setVolume(0.3f)
    }

    /**
     * Created once and kept on the edit view, so showing the edit UI again reuses it.
     */
    private fun createEditListener() = object : DotAudioEditView.DotAudioEditListener {
        // Clears any outside-range state, seeks the video back to the range start with the audio
        // at offset 0, and plays.
        override fun onReplay() {
            isRangeChanged = false
            val startPosition = getRealStartPosition().toInt()
            seekPosition = 0
            DotAudioPlayer.playMediaPause()
            seekToSecond(startPosition)
            playerModule?.play()
            id_dot_audio_edit_view.updateProgress(false, startPosition, -1)
        }

        // Inside the range the offset is measured from the range start: with start 10000, seeking
        // to 14000 gives 4000. Outside it, the offset is -1 and isRangeChanged is set, so the
        // audio stays silent and there is no loop back.
        override fun onSeek(position: Int) {
            val startPosition = getRealStartPosition()
            val endPosition = getRealEndPosition()
            if (endPosition > startPosition && startPosition >= 0) {
                val targetPosition = position.toLong()
                if (targetPosition < startPosition || targetPosition > endPosition) {
                    //不播放
                    isRangeChanged = true
                    seekPosition = -1
                } else {
                    //播放
                    isRangeChanged = false
                    seekPosition = (position - startPosition).toInt()
                }
            } else {
                //播放
                isRangeChanged = false
                seekPosition = (position - startPosition).toInt()
            }
            DotAudioPlayer.playMediaPause()
            seekToSecond(position)
        }

        // An edge is stored as a user position only if it differs from the recorded one or was
        // already edited. The audio offset is taken from startTime, not the edited start, since
        // audio time 0 is treated as startTime: startTime 10000 with the start dragged to 12000
        // gives 2000.
        override fun onRangeChanged(currentTime: Long, changeTime: Long, isStart: Boolean) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "updateRange -> ($startTime,$currentTime) - ($endTime,$changeTime)")
            }
            if (isStart && (startTime != currentTime || userStartPosition != -1L)) {
                userStartPosition = currentTime
            }

            if (!isStart && (endTime != changeTime || userEndPosition != -1L)) {
                userEndPosition = changeTime
            }
            isRangeChanged = false

            //播放点之间的视频
            DotAudioPlayer.playMediaPause()
            seekPosition = (currentTime - startTime).toInt()
            playerModule?.pause()
            val position = if (isStart) currentTime.toInt() else changeTime.toInt()
            seekToSecond(position)
            id_dot_audio_edit_view.updateProgress(false, position, -1)
        }

        override fun onShowVolume() {
            setEditLayoutVisible(true)
        }

        override fun onShowVoice() {
            setEditViewVisible(true)
        }

        override fun togglePlay() {
            playerModule?.simpleCommand(8)
        }

        // Speeds equal at 1/1000 are ignored, so 1.0 and 1.0004 both give 1000 and nothing
        // changes; otherwise the flag, the video and the audio all get the new speed.
        override fun onSpeedChanged(newSpeed: Float) {
            if ((speed * 1000).toInt() == (newSpeed * 1000).toInt()) {
                return
            }
            speed = newSpeed
            isSpeedChanged = true
            mAudioHelper.setScaleFlag(newSpeed)
            playerModule?.speedPlay(newSpeed)
            DotAudioPlayer.speed(newSpeed)
        }
    }

    /**
     * true shows the edit view and hides the record container; leaving edit mode also resets the
     * edit view.
     */
    private fun toggleRecordLayout(isRecordLayout: Boolean) {
        if (!isRecordLayout) {
            id_dot_audio_edit_view.reset()
        }
        id_record_edit_view.visibility = if (isRecordLayout) View.VISIBLE else View.GONE
        id_record_container_view.visibility = if (isRecordLayout) View.GONE else View.VISIBLE
    }

    /**
     * The end is taken 500 ms before the record end position. A range under 1000 ms ends the
     * session with a toast and sets isRecordStopped, so no confirm dialog appears. Otherwise the
     * edit UI opens and the raw recording loads into the audio player for preview.
     */
    private fun stopRecordDot() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "录音打点结束")
        }
        id_record_red_point.cancel()
        removeCallbacks(countDownRunnable)
        isRecordFinish = true
        endTime = getRecordEndPosition() - 500
        isRepeatPlay = false
        mRecordHelper.stopRecorder()
        if (getRealEndPosition() - getRealStartPosition() < 1000) {
            isRecordStopped = true
            PromptHolder.getInstance().showToast(context, "时间太短了")
            exitDotAudioUI()
            return
        }
        CommonTools.changeScreenOrientation(context as Activity, false)
        showEditUi()
        val mp3Path = mRecordHelper.getRecordWavPath()
        if (!mp3Path.isNullOrEmpty()) {
            DotAudioPlayer.setDataSource(mp3Path)
        }
    }

    /**
     * Shows the record container in recording mode, starts the oval animation and starts
     * recording; called from show.
     */
    private fun startRecordingUi() {
        toggleRecordLayout(false)
        changeRecordUi(true)
        id_record_oval_view.startRecord()
        startRecordDot()
    }

    /**
     * true hides the tip and progress bar and shows a running timer from "00:00"; false does the
     * reverse and stops the red dot.
     */
    private fun changeRecordUi(isRecord: Boolean) {
        if (isRecord) {
            id_record_tip_textview.visibility = View.GONE
            id_record_progress_view.visibility = View.GONE
            id_record_progress_view.cancel()
            id_record_red_point.start()
            id_record_timer_textview.text = "00:00"
            id_record_timer_view.visibility = View.VISIBLE
        } else {
            id_record_tip_textview.visibility = View.VISIBLE
            id_record_progress_view.visibility = View.VISIBLE
            id_record_red_point.cancel()
            id_record_timer_textview.text = ""
            id_record_timer_view.visibility = View.GONE
        }
    }

    /**
     * true shows the voice-change panel in place of the edit panel.
     */
    private fun setEditViewVisible(isEdit: Boolean) {
        id_dot_audio_edit_view.visibility = if (isEdit) View.GONE else View.VISIBLE
        id_dot_change_voice_view.visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    /**
     * The video is muted and played while the recorder runs. The start is 500 ms before progress,
     * so progress 8200 gives startTime 7700, and the countdown first ticks after 1 s.
     */
    private fun startRecordDot() {
        playerModule?.setMute(true)
        playerModule?.play()
        mRecordHelper.startRecordTask()
        startTime = getPlayProgress() - 500
        removeCallbacks(countDownRunnable)
        postDelayed(countDownRunnable, 1000)
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "开始录音打点")
        }
    }

    /**
     * The edit view's top margin is the status bar height plus 12 dp. The progress bar restarts
     * recording only while showing, the volume panel applies the slider volumes and records them
     * for reporting, and the voice panel hands off to changeAudioVoiceUi.
     */
    private fun bindListeners() {
        id_record_container_view.setOnTouchListener { v, event -> touchListener.onTouch(v, event) }
        id_dot_audio_close_img.setOnClickListener { exitDotAudioUI() }
        id_dot_audio_send_btn.setOnClickListener { onClickSend(false) }
        id_dot_audio_send_watch_btn.setOnClickListener { onClickSend(true) }
        val relativeLayoutParams = (id_record_edit_view.layoutParams as ViewGroup.MarginLayoutParams)
        val topMargin = SystemProperty.getStatusBarHeight(AppContext.getContext()) + UIUtils.dp2px(AppContext.getContext(), 12)
        relativeLayoutParams.topMargin = topMargin
        id_record_progress_view.mCallback = object : RoundStrokeProgressbar.RoundStrokeProgressbarCallback {
            override fun onFinished() {
                isPostRunning = true
                if (this@DotAudioView.isShowing) {
                    startRecordDot()
                }
            }
        }
        id_dot_change_volume_view.mCallback = { aProgress, vProgress ->
            applyVolumes(true)
            setEditLayoutVisible(false)
            mAudioHelper.setZoomFlag(aProgress, vProgress)
        }
        id_dot_change_voice_view.mCallback = { nodeBean, changed ->
            changeAudioVoiceUi(nodeBean, changed)
            setEditViewVisible(false)
        }
    }

    /**
     * Runs every second while recording and measures elapsed video time, not wall time. The timer
     * text changes only after 1000 ms; with max 60000 and startTime 7700, progress 67700 gives
     * 60000, which stops recording with a toast.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            val curPosition = getPlayProgress()
            val timerTime = (curPosition - startTime).toInt()
            if (timerTime > 1000) {
                id_record_timer_textview.text = CommonTools.StringForTime(timerTime).toString()
            }
            if (timerTime >= maxRecordMs) {
                removeCallbacks(this)
                stopRecordDot()
                PromptHolder.getInstance().showToast(context, "打点时间不能超过${maxRecordMs / 1000}秒")
            } else {
                postDelayed(this, 1000)
            }
        }
    }

    /**
     * Recording is already running from show, so DOWN is not handled. CANCEL exits, MOVE updates
     * the oval, and UP either discards in the cancel area (isRecordStopped, so no dialog) or
     * finishes the recording. The listener always returns true to consume the gesture.
     */
    private val touchListener = View.OnTouchListener { _, event ->
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_CANCEL -> {
                exitDotAudioUI()
            }
            MotionEvent.ACTION_MOVE -> {
                id_record_oval_view.onMove(x, y)
            }
            MotionEvent.ACTION_UP -> {
                if (id_record_oval_view.isInCancelArea(x, y)) {
                    isRecordStopped = true
                    exitDotAudioUI()
                    StatisticsReporter.onRecordTouchUp(getVideoId(), 2)
                } else {
                    stopRecordDot()
                    StatisticsReporter.onRecordTouchUp(getVideoId(), 1)
                }
            }
        }
        true
    }

    /** 已登录则开始发布录音，否则提示登录 */
    private fun onClickSend(isSendAndWatch: Boolean) {
        this.isSendAndWatch = isSendAndWatch
        if (KgUserInfo.getInstance().isActive()) {
            applyClipRange()
        } else {
            mAudioHelper.setPageFlag(true)
            PromptHolder.getInstance().showToast(context, "登录立即体验打点")
            RedPacketLoginActivity.startLogin(context, false, 3, null)
        }
    }

    /**
     * isUploading blocks a second press during an upload. Edited edges become offsets into the
     * audio, and the end formula reduces to userEnd − startTime: startTime 10000, endTime 30000,
     * userEnd 25000 gives 15000. An edge the user did not move is sent as -1.
     */
    private fun applyClipRange() {
        if (!isUploading) {
            isUploading = true
            mAudioHelper.showDialog()
            val realStartPosition = if (userStartPosition >= 0) userStartPosition - startTime else -1L
            val realEndPosition = if (userEndPosition >= 0) {
                endTime - startTime - (endTime - userEndPosition)
            } else -1L
            mAudioHelper.setDurationFlag(startTime, endTime, getRealStartPosition(), getRealEndPosition())
            mRecordHelper.cutAndFormatWavToMp3Task(realStartPosition.toInt(), realEndPosition.toInt())
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "裁剪起始位置：$realStartPosition -> $realEndPosition")
            }
        }
    }

    /**
     * true uses the volume sliders; false uses a fixed 0.3 for the video and 1.0 for the audio.
     */
    private fun applyVolumes(isRecording: Boolean = true) {
        val videoVolume = if (isRecording) id_dot_change_volume_view.mVideoVolume else 0.3f
        /*视频音量降低至30%*/
        val audioVolume = if (isRecording) id_dot_change_volume_view.mAudioVolume else 1.0f
        playerModule?.setVolume(videoVolume)
        DotAudioPlayer.setVolume(audioVolume)
    }

    /**
     * 4097：录音文件可发布；4098：录音采样数据，用于波形显示；4099：处理后的录音文件可预览
     */
    private fun getAudioHandler() = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                4097 -> {
                    buildAudioMark(msg.obj?.toString())
                }
                4098 -> {
                    val audio = msg.obj
                    if (audio is ShortArray) {
                        var i = 0
                        while (i < audio.size) {
                            id_wave_view.addAmplitude(audio[i])
                            i += 60
                        }
                    }
                }
                4099 -> {
                    val path = msg.obj?.toString()
                    invokeSoundProcessTask(path)
                }
            }
        }
    }

    /**
     * @param path 处理后的录音文件路径，与视频同步播放预览
     */
    private fun invokeSoundProcessTask(path: String?) {
        if (path != null) {
            val startPosition = getRealStartPosition()
            DotAudioPlayer.setDataSource(path)
            DotAudioPlayer.setOnPreparedListener {
                DotAudioPlayer.speed(speed)
                DotAudioPlayer.setVolume(id_dot_change_volume_view.mAudioVolume)
            }
            seekToSecond(startPosition.toInt())
            playerModule?.play()
        }
    }

    /**
     * @param path 录音文件path，创建打点的标记并上传录音文件
     */
    private fun buildAudioMark(path: String?) {
        val f = if (path.isNullOrEmpty()) null else File(path)
        if (f == null || !f.exists() || f.length() < 1024) {
            PromptHolder.getInstance().showToast(context, "录音文件不存在")
            isUploading = false
            mAudioHelper.dismissDialog()
            return
        }
        val newMark = BbMediaMark()
        newMark.markType = 2
        newMark.stime = getRealStartPosition()
        newMark.etime = getRealEndPosition()
        newMark.audiodur = newMark.etime - newMark.stime
        val selfCreatedRela = BbMediaRelation()
        newMark.relation = selfCreatedRela
        newMark.mediaId = getVideoId()
        newMark.userId = KgUserInfo.getInstance().userId
        val bbMediaUser = BbMediaUser()
        bbMediaUser.userId = KgUserInfo.getInstance().userId
        bbMediaUser.nickName = KgUserInfo.getInstance().nickName
        bbMediaUser.userIcon = KgUserInfo.getInstance().userIcon
        newMark.user = bbMediaUser
        val mediaStat = BbMediaStat()
        mediaStat.commentNum = "0"
        mediaStat.markNum = "0"
        newMark.stat = mediaStat
        mark = newMark
        val mediaExt = LinkedHashMap<String, Any>()
        mediaExt["audioVolume"] = id_dot_change_volume_view.mAudioVolume
        mediaExt["videoVolume"] = id_dot_change_volume_view.mVideoVolume
        mark?.setMediaExt(mediaExt)
        presenter.uploadFile(path!!, false)
    }

    /**
     * Acts only on a valid range. Coming back into the range after -1 restarts the audio at 0 with
     * the slider volumes. The first tick after a seek starts the audio and corrects endTime to the
     * real audio length: startTime 10000, endTime 29500 and 20000 ms of audio give endTime 30000.
     * Past the end, unless the user seeked away, playback loops to the range start; in every other
     * case the edit view shows the raw progress.
     */
    private fun dealWithPlayProgressChange(current: Int, duration: Int) {
        if (playerModule == null) {
            return
        }
        val startPosition = getRealStartPosition()
        val endPosition = getRealEndPosition()
        var handled = false
        if (endPosition > startPosition && endPosition > 0) {
            val position = current.toLong()
            if (startPosition <= position && endPosition > position) {
                if (seekPosition < 0) {
                    isSeekHandled = false
                    isRangeChanged = false
                    seekPosition = 0
                    applyVolumes(true)
                    DotAudioPlayer.seekTo(seekPosition)
                }

                if (!isSeekHandled) {
                    isSeekHandled = true
                    DotAudioPlayer.playMediaPlay()
                    val audioDur = DotAudioPlayer.getGetAudioDuration()
                    //使用音频时长修正录音结束点
                    if (audioDur > 1000 && endTime - startTime != audioDur) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "correct end duration before = $endTime,after = ${startTime + audioDur}")
                        }
                        endTime = startTime + audioDur
                    }
                }
            } else if (position > endPosition && !isRangeChanged) {
                DotAudioPlayer.playMediaPause()
                seekPosition = getRealSeekPosition()
                val startPosi = startPosition.toInt()
                seekToSecond(startPosi)
                id_dot_audio_edit_view.updateProgress(true, startPosi, duration)
                handled = true
            }
        }
        if (!handled) {
            id_dot_audio_edit_view.updateProgress(true, current, duration)
        }
    }

    /**
     * A user end of 0 or less falls back to endTime, while the start falls back only below 0.
     */
    private fun getRealEndPosition(): Long {
        return if (userEndPosition <= 0) endTime else userEndPosition
    }

    /**
     * Without any edited edge the loop restarts the audio from 0; otherwise it keeps the current
     * offset.
     */
    private fun getRealSeekPosition(): Int {
        return if (userStartPosition < 0 && userEndPosition < 0) {
            0
        } else seekPosition
    }

    private fun getRealStartPosition(): Long {
        return if (userStartPosition < 0) startTime else userStartPosition
    }

    /**  获取当前播放时间点 */
    private fun getPlayProgress(): Long {
        val duration = playerModule?.getPlayProgress()?.toLong() ?: 1000
        return duration
    }

    /**  获取视频播放时间长度 */
    private fun getPlayDuration(): Long {
        val duration = playerModule?.getPlayDuration()?.toLong() ?: 1000
        return duration
    }

    /**
     * Only a real change with a filter pauses both players, records the filter for reporting and
     * starts processing; the processed file comes back through the 4099 message.
     */
    private fun changeAudioVoiceUi(filterBean: MiteRoBean?, isChange: Boolean) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "变声类型是否发生变化：$isChange")
        }
        if (!isChange) {
            return
        }
        if (filterBean != null) {
            DotAudioPlayer.playMediaPause()
            playerModule?.pause()
            mAudioHelper.setFilterFlag(filterBean)
            mRecordHelper.soundProcessWavToWavTask(filterBean.filterId)
        }
    }

    /** 将视频seek到指定位置，按整秒取整 */
    private fun seekToSecond(position: Int) {
        val positionMs: Int = position / 1000 * 1000
        playerModule?.let {
            it.seekTo(positionMs)
        }
    }

    /**
     * After a wrap the end is the video duration rather than the wrapped progress.
     */
    private fun getRecordEndPosition(): Long {
        return if (isRepeatPlay) {
            getPlayDuration()
        } else getPlayProgress()
    }

    /**
     * Returns null when the player, the active video or its media item is missing.
     */
    private fun getVideoId(): String? {
        val plyaerProxy = playerModule
        if (plyaerProxy != null) {
            val model = plyaerProxy.playList?.activeVideo
            if (model != null) {
                val item = model.bbMediaItem
                if (item != null) {
                    return item.mediaId
                }
            }
        }
        return null

    }

    /**
     * Converts seconds to ms: 60 becomes 60000.
     */
    private fun setMDotMaxRecordTime(maxTime: Int) {
        maxRecordMs = maxTime * 1000
    }
}
