package com.kg.v1.index.dot

import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import video.yixia.tv.bbfeedplayer.R

/**
 * The text dot page's input panel (DotViewManager): the mark's text, play / pause, the play
 * progress, the mark's range (its start and end set at the current progress, a tap on it plays it
 * from its start, "回到起点" holds at its start) and the play speed. What the user does goes to
 * [mDotInputDialogCallback]; the page pushes the player's state in with [setPlayingState],
 * [setRange] and [updateProgress].
 */
class DotInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface DotInputDialogCallback {
        fun onInputContent(input: CharSequence?)
        fun togglePlay()
        fun onSpeedChanged(speed: Float)
        fun onSeek(pos: Int)
        fun resetToStart()
        fun onRangeChanged(newStartPosition: Long, newEndPosition: Long, isStartPositionChange: Boolean)
        fun onRangeAreaClick()
    }

    var mDotInputDialogCallback: DotInputDialogCallback? = null

    private val inputText = EditText(context)
    private val playAction = ImageView(context)
    private val progressBar = SeekBar(context)
    private val rangeText = TextView(context)
    private val speedText = TextView(context)

    private var rangeStart = 0
    private var rangeEnd = 0
    private var duration = 0
    private var progress = 0
    private var speedIndex = SPEEDS.indexOf(1.0f)

    /** Opened from landscape: the text takes the focus once the screen has turned to portrait. */
    private var focusAfterTurn = false

    init {
        orientation = VERTICAL
        visibility = View.GONE
        inputText.hint = context.getString(R.string.dot_input_tip)
        inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mDotInputDialogCallback?.onInputContent(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        addView(inputText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val playRow = LinearLayout(context)
        playRow.gravity = Gravity.CENTER_VERTICAL
        playAction.setImageResource(android.R.drawable.ic_media_play)
        playAction.setOnClickListener { mDotInputDialogCallback?.togglePlay() }
        playRow.addView(playAction)
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progress = seekBar.progress
                mDotInputDialogCallback?.onSeek(progress)
            }
        })
        playRow.addView(progressBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        speedText.setOnClickListener {
            speedIndex = (speedIndex + 1) % SPEEDS.size
            showSpeed()
            mDotInputDialogCallback?.onSpeedChanged(SPEEDS[speedIndex])
        }
        playRow.addView(speedText)
        addView(playRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val rangeRow = LinearLayout(context)
        rangeRow.gravity = Gravity.CENTER_VERTICAL
        rangeRow.addView(button("起点") {
            if (progress < rangeEnd) {
                rangeStart = progress
                showRange()
                mDotInputDialogCallback?.onRangeChanged(rangeStart.toLong(), rangeEnd.toLong(), true)
            }
        })
        rangeText.setOnClickListener { mDotInputDialogCallback?.onRangeAreaClick() }
        rangeText.gravity = Gravity.CENTER
        rangeRow.addView(rangeText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rangeRow.addView(button("终点") {
            if (progress > rangeStart) {
                rangeEnd = progress
                showRange()
                mDotInputDialogCallback?.onRangeChanged(rangeStart.toLong(), rangeEnd.toLong(), false)
            }
        })
        rangeRow.addView(button("回到起点") { mDotInputDialogCallback?.resetToStart() })
        addView(rangeRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        showSpeed()
        showRange()
    }

    private fun button(text: String, onClick: () -> Unit): TextView {
        val view = TextView(context)
        view.text = text
        view.setPadding(24, 16, 24, 16)
        view.setOnClickListener { onClick() }
        return view
    }

    private fun showSpeed() {
        speedText.text = "${SPEEDS[speedIndex]}x"
    }

    private fun showRange() {
        rangeText.text = "${timeText(rangeStart)} - ${timeText(rangeEnd)}"
    }

    /** Opens the panel with the text to go on editing (none for a new mark). */
    fun setContent(content: String?) {
        inputText.setText(content ?: "")
        inputText.setSelection(inputText.text.length)
        visibility = View.VISIBLE
    }

    fun isInputShown(): Boolean = visibility == View.VISIBLE

    fun setPlayingState(playing: Boolean) {
        playAction.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    /** The mark's range in ms; the duration stays the last one given when none comes. */
    fun setRange(start: Int, end: Int, duration: Int = this.duration) {
        rangeStart = start
        rangeEnd = end
        if (duration > 0) {
            this.duration = duration
            progressBar.max = duration
        }
        showRange()
    }

    /**
     * The play position in ms (fromPlayer false: a position the page seeks to); a duration of -1
     * keeps the last one.
     */
    fun updateProgress(fromPlayer: Boolean, progress: Int, duration: Int) {
        if (duration > 0 && duration != this.duration) {
            this.duration = duration
            progressBar.max = duration
        }
        // While the user drags the bar, the player's ticks do not move it.
        if (!fromPlayer || !progressBar.isPressed) {
            this.progress = progress
            progressBar.progress = progress
        }
    }

    /** Opened in landscape the page turns to portrait first; the text is focused after the turn. */
    fun setLandscape(landscape: Boolean) {
        focusAfterTurn = landscape
        if (!landscape) {
            focusInput()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (focusAfterTurn && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            focusAfterTurn = false
            focusInput()
        }
    }

    private fun focusInput() {
        inputText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Closes the panel and forgets the text, the range and the speed. */
    fun reset() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(inputText.windowToken, 0)
        inputText.setText("")
        rangeStart = 0
        rangeEnd = 0
        progress = 0
        progressBar.progress = 0
        speedIndex = SPEEDS.indexOf(1.0f)
        focusAfterTurn = false
        showSpeed()
        showRange()
        setPlayingState(false)
        visibility = View.GONE
    }

    companion object {
        private val SPEEDS = floatArrayOf(0.5f, 1.0f, 1.5f, 2.0f)

        private fun timeText(ms: Int): String {
            val seconds = Math.max(ms, 0) / 1000
            return String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
