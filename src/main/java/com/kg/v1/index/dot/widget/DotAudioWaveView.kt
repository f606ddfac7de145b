/*
 * Keeps a queue of recent amplitude samples, trimmed to what the current width can hold, and draws
 * them right-aligned so that the newest sample sits at the right edge.
 */
package com.kg.v1.index.dot.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.LinkedList

/**
 * 录音波形视图：每个采样幅度画成一根竖线，最新的在最右边，画满后最早的移出。
 */
class DotAudioWaveView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val amplitudes = LinkedList<Short>()
    private val lineGap = 6f
    private val mPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        strokeWidth = 3f
    }

    fun addAmplitude(amplitude: Short) {
        amplitudes.add(amplitude)
        // Keeps only as many lines as fit the width.
        val maxLines = Math.max((width / lineGap).toInt(), 1)
        while (amplitudes.size > maxLines) {
            amplitudes.removeFirst()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        // Starting lineGap further left for each sample puts the last line at width - lineGap:
        // with a width of 600 and 3 samples, the lines fall at 582, 588 and 594.
        var x = width - lineGap * amplitudes.size
        for (amplitude in amplitudes) {
            // A full-scale sample (32767) spans the whole height.
            val half = Math.abs(amplitude.toInt()) / 32767f * centerY
            canvas.drawLine(x, centerY - half, x, centerY + half, mPaint)
            x += lineGap
        }
    }
}
