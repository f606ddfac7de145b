/*
 * Builds its whole UI in code: the fields rangeStart, rangeEnd, duration and progress hold the
 * state, and refresh copies them into the three seek bars and the time text. The bars report to
 * mCallback only when a drag ends, never while it moves. While any bar is being dragged,
 * isTracking makes updateProgress ignore the player's position, so the thumb is not pulled away
 * from the finger. setRange only stores values, so refresh must follow it for the bars to show
 * them.
 */
package com.kg.v1.index.dot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import video.yixia.tv.lab.system.CommonTools

/**
 * 语音打点编辑视图：录音结束后预览、调整起止点、倍速、音量和变声入口。
 * A progress bar over the whole video, a start and an end bar for the recorded range, and a row of
 * buttons; every user action goes to mCallback, the owner moves the player.
 */
class DotAudioEditView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    interface DotAudioEditListener {
        fun onReplay()
        fun onSeek(position: Int)
        fun onRangeChanged(currentTime: Long, changeTime: Long, isStart: Boolean)
        fun onShowVolume()
        fun onShowVoice()
        fun togglePlay()
        fun onSpeedChanged(newSpeed: Float)
    }

    var mCallback: DotAudioEditListener? = null

    /**
     * Tapping the speed button steps through this array and wraps around: 1.0, 1.5, 2.0, 0.5, then
     * 1.0 again.
     */
    private val speeds = floatArrayOf(1.0f, 1.5f, 2.0f, 0.5f)
    private var speedIndex = 0
    private var rangeStart = 0
    private var rangeEnd = 0
    private var duration = 0
    private var progress = 0
    /**
     * All three bars share this flag through Tracker, so dragging the start or end bar also holds
     * off the player's progress.
     */
    private var isTracking = false

    private val progressBar = SeekBar(context)
    private val startBar = SeekBar(context)
    private val endBar = SeekBar(context)
    private val timeText = TextView(context)
    private val playBtn = TextView(context)
    private val speedBtn = TextView(context)

    init {
        orientation = VERTICAL
        addView(timeText)
        addView(progressBar)
        addView(startBar)
        addView(endBar)
        val buttons = LinearLayout(context)
        buttons.gravity = Gravity.CENTER
        addView(buttons)
        playBtn.setOnClickListener { mCallback?.togglePlay() }
        buttons.addView(playBtn)
        buttons.addView(button("重播") { mCallback?.onReplay() })
        buttons.addView(button("音量") { mCallback?.onShowVolume() })
        buttons.addView(button("变声") { mCallback?.onShowVoice() })
        speedBtn.setOnClickListener {
            // From the last entry, index 3, (3 + 1) % 4 gives 0, which is 1.0x again.
            speedIndex = (speedIndex + 1) % speeds.size
            showSpeed()
            mCallback?.onSpeedChanged(speeds[speedIndex])
        }
        buttons.addView(speedBtn)
        // Each Tracker subclass must call super in onStopTrackingTouch; without that call
        // isTracking stays true and the player's progress is dropped from then on.
        progressBar.setOnSeekBarChangeListener(object : Tracker() {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                progress = seekBar.progress
                mCallback?.onSeek(progress)
            }
        })
        startBar.setOnSeekBarChangeListener(object : Tracker() {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                // The start may not pass the end.
                rangeStart = Math.min(seekBar.progress, rangeEnd)
                // Writing the clamped value back snaps the thumb: with the end at 5000, a start
                // dragged to 7000 lands on 5000. This programmatic change reaches
                // onProgressChanged, which does nothing.
                seekBar.progress = rangeStart
                mCallback?.onRangeChanged(rangeStart.toLong(), rangeEnd.toLong(), true)
            }
        })
        endBar.setOnSeekBarChangeListener(object : Tracker() {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                super.onStopTrackingTouch(seekBar)
                // The same rule in reverse: the end may not come before the start, so with the
                // start at 3000 an end dragged to 1000 becomes 3000.
                rangeEnd = Math.max(seekBar.progress, rangeStart)
                seekBar.progress = rangeEnd
                mCallback?.onRangeChanged(rangeStart.toLong(), rangeEnd.toLong(), false)
            }
        })
        reset()
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        setPadding(20, 10, 20, 10)
        setOnClickListener { onClick() }
    }

    private open inner class Tracker : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTracking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTracking = false
        }
    }

    private fun showSpeed() {
        speedBtn.text = "${speeds[speedIndex]}x"
    }

    fun setPlayState(playing: Boolean) {
        playBtn.text = if (playing) "暂停" else "播放"
    }

    /** 设置录音区间（视频时间，毫秒） */
    fun setRange(start: Int, end: Int, duration: Int) {
        rangeStart = start
        rangeEnd = end
        this.duration = duration
    }

    /**
     * @param fromPlayer true for the player's own progress, which is not shown while the user drags a bar
     * @param duration the video length, or -1 to keep the last one
     */
    fun updateProgress(fromPlayer: Boolean, position: Int, duration: Int) {
        // Any value of 0 or less, not just -1, keeps the stored duration.
        if (duration > 0) {
            this.duration = duration
        }
        // Only the player's updates are dropped during a drag; calls with fromPlayer false still
        // move the bar.
        if (fromPlayer && isTracking) {
            return
        }
        progress = position
        // Only progressBar gets the new max here; startBar and endBar pick it up in refresh.
        progressBar.max = this.duration
        progressBar.progress = position
        showTime()
    }

    /** 按当前区间和时长重绘各进度条 */
    fun refresh() {
        for (bar in arrayOf(progressBar, startBar, endBar)) {
            bar.max = duration
        }
        progressBar.progress = progress
        startBar.progress = rangeStart
        endBar.progress = rangeEnd
        showTime()
    }

    private fun showTime() {
        // The text follows the stored progress, so it does not change while a bar is being
        // dragged.
        timeText.text = "${CommonTools.StringForTime(progress)} / ${CommonTools.StringForTime(duration)}"
    }

    /**
     * Also runs from init, which first fills in the speed and play button texts; mCallback is left
     * in place.
     */
    fun reset() {
        rangeStart = 0
        rangeEnd = 0
        duration = 0
        progress = 0
        speedIndex = 0
        isTracking = false
        showSpeed()
        setPlayState(false)
        refresh()
    }
}
