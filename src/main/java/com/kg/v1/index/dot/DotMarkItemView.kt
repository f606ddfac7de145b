/*
 * A floating label for a media mark. It shows the mark's text, a combined count and up to two
 * comments, and places itself over its parent at a given point. updateMarkPointView fills the
 * inflated views and records the text's width and height. layoutAt uses those sizes to center the
 * label, so an update should come before positioning. Positions arrive through the
 * PositionListener callback and are clamped to the parent captured on attach. A click passes the
 * current mark to the registered MarkListener.
 */
package com.kg.v1.index.dot

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.dot.PositionListener
import app.dallavo.MarkListener
import app.statistics.StatisticsReporter
import app.text.util.DisplayFormatter
import com.mirovex.v3.model.comment.CommentBean
import com.mirovex.v3.model.media.BbMediaMark
import kotlin.jvm.JvmOverloads
import lab.com.commonview.view.MarqueeTextView
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.UIUtils

class DotMarkItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), PositionListener {
    /**
     * Pixel lift of 15dp, subtracted from y so the label sits above the point rather than on it.
     */
    private val topMargin: Int
    /**
     * Filled by updateMarkPointView; while zero, layoutAt applies no centering offset on that
     * axis.
     */
    private var markWidth: Int = 0
    private var markHeight: Int = 0
    /**
     * Last mark passed to updateMarkPointView, possibly null; this is what a click forwards.
     */
    private var mediaMark: BbMediaMark? = null
    var mParentView: ViewGroup? = null
    private var markCallback: MarkListener? = null

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Captured here because layoutAt reads the parent's size for clamping, so positioning
        // needs the view to be attached first.
        this.mParentView = getParent() as ViewGroup
    }
    /**
     * Does nothing until setDotMarkCallback has been called.
     */
    private fun notifyMarkCallback() {
        if (markCallback != null) {
            markCallback!!.onMarkChanged(mediaMark)
        }
    }

    fun setDotMarkCallback(callback: MarkListener) {
        markCallback = callback
    }

    public override fun onPositionChanged(x: Float, y: Float) {
        layoutAt(x, y)
    }

    /**
     * Moves the view by translation rather than by layout. Example: markWidth 40, markHeight 20,
     * topMargin 30 and point (100, 50) give newX 80 and newY 50-10-30 = 10. Integer division means
     * a markWidth of 41 still subtracts 20.
     */
    fun layoutAt(x: Float, y: Float) {
        //获取当前view的宽高
        var currentWidth: Int = width
        var currentHeight: Int = height

        if (currentWidth == 0 || currentHeight == 0) {//可能是第一次显示，还没测量
            // Unconstrained measuring yields the wrap-content size, so clamping works before the
            // first layout pass.
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            currentWidth = measuredWidth
            currentHeight = measuredHeight
        }
        //修复位置
        var newX: Float = x - markWidth / 2
        var newY: Float = y - markHeight / 2 - topMargin
        // 判断控件是否会溢出父布局
        if (newX < 0) {//左边已经溢出
            newX = 0f
        }
        // Runs after the left check, so a view wider than its parent ends up at a negative x.
        // Example: parent 300, view 120, newX 250 gives 180.
        if (newX + currentWidth > mParentView!!.getWidth()) {//右边溢出
            newX = (mParentView!!.getWidth() - currentWidth).toFloat()
        }
        if (newY < 0) {//上边已经溢出
            newY = 0f
        }
        if (newY + currentHeight > mParentView!!.getHeight()) {//下边溢出
            newY = (mParentView!!.getHeight() - currentHeight).toFloat()
        }
        translationX = newX
        translationY = newY

    }

    /**
     * Passing null only clears the stored mark; the views keep their previous content.
     */
    fun updateMarkPointView(mediaMark: BbMediaMark?) {
        this.mediaMark = mediaMark
        if (mediaMark != null) {
            var id_point_mark_text: TextView = findViewById<TextView>(R.id.id_point_mark_text)!!
            id_point_mark_text.setText(mediaMark.text)
            // A missing stat or missing field counts as zero. Example: markNum "3" and commentNum
            // "4" give 7.
            val likeCount: Int = Integer.parseInt(mediaMark.stat?.markNum ?: "0") +
                    Integer.parseInt(mediaMark.stat?.commentNum ?: "0")

            var idPointMarkCount: TextView = findViewById<TextView>(R.id.id_point_mark_count)!!
            // The selected state and the formatted count are shown only when the sum is positive;
            // otherwise the fixed placeholder text is shown.
            idPointMarkCount.isSelected = likeCount > 0
            idPointMarkCount = findViewById<TextView>(R.id.id_point_mark_count)!!
            idPointMarkCount.setText(if (likeCount > 0) DisplayFormatter.formatCount(context, likeCount.toString()) else "点赞")
            var liblist_comment: List<CommentBean>? = mediaMark.commentBeanList
            if (liblist_comment != null) {
                // 只显示前两条评论
                liblist_comment = liblist_comment.filterIndexed({ position, _ -> position < 2 })
                var index: Int = 0
                // The comment views are only ever made visible here. With fewer than two comments,
                // the unused view keeps whatever state it had before.
                liblist_comment.forEach({ commentBean ->
                    if (index == 0) {
                        val id_point_comment_1_text: MarqueeTextView = findViewById<MarqueeTextView>(R.id.id_point_comment_1_text)!!
                        id_point_comment_1_text.setText(commentBean.comment)
                        id_point_comment_1_text.setVisibility(android.view.View.VISIBLE)
                    } else if (index == 1) {
                        val id_point_comment_2_text: MarqueeTextView = findViewById<MarqueeTextView>(R.id.id_point_comment_2_text)!!
                        id_point_comment_2_text.setText(commentBean.comment)
                        id_point_comment_2_text.setVisibility(android.view.View.VISIBLE)
                    }
                    index++
                })
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("DotMarkItemView", "markId -> " + mediaMark.markId + "，commentSize -> " + mediaMark.commentBeanList?.size)
            }
                id_point_mark_text = findViewById<TextView>(R.id.id_point_mark_text)!!
                var viewWidth: Int = id_point_mark_text.getWidth()
                var viewHeight: Int = id_point_mark_text.getHeight()
                // Width cap of 50dp used below to choose between the measured text and the view's
                // own width.
                var maxViewWidth: Int = UIUtils.dp2px(context,50)

                val textPaint: Paint = id_point_mark_text.getPaint()
                var textMeasureWidth: Float = textPaint.measureText(mediaMark.text)

                // When the text view has not been laid out, it is measured unconstrained so its
                // measured height is available.
                if (viewWidth == 0 || viewHeight == 0) {
                    id_point_mark_text = findViewById<TextView>(R.id.id_point_mark_text)!!
                    id_point_mark_text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                }
            id_point_mark_text = findViewById<TextView>(R.id.id_point_mark_text)!!
                markHeight = id_point_mark_text.getMeasuredHeight()
                // Text narrower than the cap uses its painted width. Example: 80px of text against
                // a 150px cap gives 80. Wider text uses the TextView's measured width.
                markWidth = if (textMeasureWidth < maxViewWidth) textMeasureWidth.toInt() else {
                    id_point_mark_text = findViewById<TextView>(R.id.id_point_mark_text)!!
                    id_point_mark_text.getMeasuredWidth()
                }
                if (DebugLog.isDebug()) {
                    id_point_mark_text = findViewById<TextView>(R.id.id_point_mark_text)!!
                    DebugLog.d("DotMarkItemView", "viewWidth -> " + id_point_mark_text.getMeasuredWidth() + "，width -> " + markWidth + "，height -> " + markHeight)
                }
                // Reported on every update with a non-null mark.
                StatisticsReporter.reportMarkListLabelShow(mediaMark.mediaId, mediaMark.markId)



        }

    }

    init {
        topMargin = UIUtils.dipToPx(context,15)
        // Given a root, inflate returns that root, so the click listener is attached to this view
        // as a whole.
        inflate(context, R.layout.bb_dot_point_view, this).setOnClickListener({ _ ->
            notifyMarkCallback()

        })
    }
}
