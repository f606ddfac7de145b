/*
 * Two seek bars from 0 to 100 stand for volumes from 0 to 1. mAudioVolume and mVideoVolume change
 * only on the confirm tap or on reset, so dragging a bar on its own changes nothing the owner
 * reads.
 */
package com.kg.v1.index.dot.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * 语音打点音量调节视图：录音音量与视频原声音量（0~1），确定后经 mCallback 交给打点视图。
 * The defaults are the ones the dot view plays with: recording 1.0, video 0.3.
 */
class DotVolumeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /** (录音音量, 视频音量) */
    var mCallback: ((aProgress: Float, vProgress: Float) -> Unit)? = null
    /**
     * Readable from outside, but written only here, by the confirm tap and by reset.
     */
    var mAudioVolume = DEFAULT_AUDIO
        private set
    var mVideoVolume = DEFAULT_VIDEO
        private set

    private val audioBar = SeekBar(context)
    private val videoBar = SeekBar(context)

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = "原声" })
        addView(videoBar)
        addView(TextView(context).apply { text = "配音" })
        addView(audioBar)
        audioBar.max = 100
        videoBar.max = 100
        addView(TextView(context).apply {
            text = "确定"
            setOnClickListener {
                // A bar at 30 gives 0.3.
                mAudioVolume = audioBar.progress / 100f
                mVideoVolume = videoBar.progress / 100f
                mCallback?.invoke(mAudioVolume, mVideoVolume)
            }
        })
        // reset moves the bars to the defaults without calling mCallback.
        reset()
    }

    fun reset() {
        mAudioVolume = DEFAULT_AUDIO
        mVideoVolume = DEFAULT_VIDEO
        // 1.0 gives 100 and 0.3 gives 30, on bars whose max of 100 init sets before it calls
        // reset.
        audioBar.progress = (DEFAULT_AUDIO * 100).toInt()
        videoBar.progress = (DEFAULT_VIDEO * 100).toInt()
    }

    companion object {
        const val DEFAULT_AUDIO = 1.0f
        const val DEFAULT_VIDEO = 0.3f
    }
}
