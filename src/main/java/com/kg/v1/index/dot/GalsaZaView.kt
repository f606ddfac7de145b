/*
 * A custom View that records one touch gesture through a DotRecorder and draws a yellow target
 * ring under the finger. Touch events go from onTouchEvent to actionDown, actionMove, actionUp or
 * actionCancel, which forward them to the recorder and then notify GalsaZaViewCallback; that
 * callback in turn supplies timestamps and permission to record. After an up event, touches are
 * swallowed until reset() is called. When DebugLog.isDebug() is true, the recorded points are also
 * traced into mPath and drawn as a gray line. convert() serialises the points as timestamp,x,y
 * with coordinates scaled to 0..10000 of the view size.
 */
package com.kg.v1.index.dot

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.dot.DotRecorder
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.logger.DebugLog

/**
 * 记录触摸点的所有信息（坐标，时间戳等）
 */

class GalsaZaView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attributeSet, defStyle), DotRecorder.RecorderCallback {


    var mGalsaZaViewCallback: GalsaZaViewCallback? = null
    /**
     * Outer ring radius is a tenth of the screen width, e.g. 1080px gives 108; onDraw divides it
     * by 5f and 2f in float, giving 21.6 and 54 for the inner and middle circles.
     */
    private val mCenterCircleSize = context.resources.displayMetrics.widthPixels / 10

    /**
     * True from a down event until up or cancel; onDraw draws the ring only while it is true.
     */
    var mOnTouching = false
        private set
    /**
     * Last touch position in view pixels, updated before every event is dispatched;
     * forceStopRecord uses it as the up point.
     */
    private val mTouchPoint = Point()
    private val mPaintSize = resources.getDimension(R.dimen.margin_3).toInt()
    /**
     *  触摸圆圈与视图边界的最小距离
     */
    private val TOUCH_RADIUS = (resources.getDimension(R.dimen.margin_6) + resources.getDimension(R.dimen.margin_3) / 2).toInt()
    /**
     * 下次尺寸变化时是否按比例缩放坐标
     */
    private var needScaleXY = false
    /**
     * 是否启用触摸监听器
     */
    private var mEnable = true
    private val mPath = Path()
    private val mGalsaZaHelp: DotRecorder
    private val mPaint: Paint
    private val mTouchPaint: Paint
    private val mTouchPaintInner: Paint
    private val mTouchPaintMiddle: Paint

    /**
     * 调试用
     */
    private val DRAW_DEMO = DebugLog.isDebug();

    init {
        // The view passes itself as the recorder's callback, so the recorder asks it for
        // timestamps and recording permission.
        mGalsaZaHelp = DotRecorder(this)
        mPaint = Paint().apply {
            color = Color.LTGRAY
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.margin_2)
            strokeCap = Paint.Cap.ROUND
        }
        mTouchPaint = Paint().apply {
            color = Color.parseColor("#FFEB00")
            isDither = false
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.margin_6)
        }

        mTouchPaintInner = Paint().apply {
            color = Color.parseColor("#FFEB00")
            isDither = false
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        mTouchPaintMiddle = Paint().apply {
            color = Color.parseColor("#FFEB00")
            isDither = false
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.margin_2)
        }
    }


    interface GalsaZaViewCallback {
        /**
         * 抬起时的坐标
         */
        fun onActionUp(x: Int, y: Int)

        /**
         * 触摸绘画动作是否启用
         * true为可从启用
         */
        fun isRecordAllowed(): Boolean

        /**
         * 非模拟的按下事件时回调
         */
        fun onCountDownFinish()

        /**
         * 触摸动作被取消时回调
         */
        fun onRecordCancel()

        /**
         * 提供当前操作的时间戳
         */
        fun getCurrentTime(): Long
    }

    /**
     * 手指抬起
     */
    private fun actionUp(event: MotionEvent) {
        actionUp(event.x, event.y)
    }

    /**
     * 按给定坐标结束本次触摸
     */
    private fun actionUp(x: Float, y: Float) {
        // After this, mEnable is false, so onTouchEvent ignores all events until reset().
        mOnTouching = false
        mGalsaZaHelp.actionUp(x, y)
        if (DRAW_DEMO) {
            mPath.lineTo(mGalsaZaHelp.getPointUp().x.toFloat(), mGalsaZaHelp.getPointUp().y.toFloat())
        }
        mEnable = false
        // The callback receives the up point stored by the recorder, not the raw x and y.
        mGalsaZaViewCallback?.onActionUp(mGalsaZaHelp.getPointUp().x, mGalsaZaHelp.getPointUp().y)
        // Redraws without the ring, since mOnTouching is now false.
        postInvalidate()
    }

    /**
     * 取消本次触摸，重置记录
     */
    private fun actionCancel() {
        // The recorder is cancelled before reset() clears it; reset also sets mEnable back to
        // true, so a cancelled gesture can be retried at once.
        mGalsaZaHelp.actionCancel()
        mOnTouching = false
        reset()
        mGalsaZaViewCallback?.onRecordCancel()
    }

    private fun currentPlayTimestamp(): Long {
        // Falls back to 1000 without a callback, while getCurrentTime falls back to 0.
        return mGalsaZaViewCallback?.getCurrentTime() ?: 1000L
    }

    /**
     * 为了重绘原先绘制的path
     */
    private fun reDrawPath() {
        if (DRAW_DEMO) {
            mPath.reset()
            // Rebuilds the path from the recorder's points: the first point starts the path and
            // each later one adds a straight segment. An empty list leaves the path empty.
            getDotPointList().forEachIndexed { index, point ->
                if (index == 0) {
                    mPath.moveTo(point.x.toFloat(), point.y.toFloat())
                } else {
                    mPath.lineTo(point.x.toFloat(), point.y.toFloat())
                }
            }
            invalidate()
        }
    }

    override fun getCurrentTime(): Long {
        return mGalsaZaViewCallback?.getCurrentTime() ?: 0
    }

    override fun canRecord(): Boolean {
        // Without a callback this is false, so nothing is recorded.
        return mGalsaZaViewCallback?.isRecordAllowed() == true
    }

    fun forceStopRecord() {
        // Ends the gesture at the last known touch point, with all the effects of a real up,
        // including disabling touches.
        actionUp(mTouchPoint.x.toFloat(), mTouchPoint.y.toFloat())
    }

    /**
     * 由记录器判断是否已有按下点
     */
    fun isNeedPretendActionDown(): Boolean {
        return mGalsaZaHelp.isNeedPretendActionDown()
    }

    /**************** 为了给外部用的接口 ********************/

    /**
     * 从按下点重新开始路径并开始采样
     */
    fun onCountDownFinish() {
        if (DRAW_DEMO) {
            // Restarts the path at the recorder's down point before sampling begins.
            mPath.reset()
            mPath.moveTo(mGalsaZaHelp.getPointDown().x.toFloat(), mGalsaZaHelp.getPointDown().y.toFloat())
        }
        invalidate()
        // Sampling is enabled only after the redraw has been requested.
        mGalsaZaHelp.onCanStartRecord()
    }

    /**
     * 下次尺寸变化时按比例调整坐标
     */
    fun prepareChangeToVertical() {
        // The flag is read and cleared in onSizeChanged.
        needScaleXY = true
    }

    /**
     * 重置记录状态并清除路径
     */
    fun reset() {
        mEnable = true
        if (DRAW_DEMO) {
            mPath.reset()
        }
        mGalsaZaHelp.reset()
        postInvalidate()
    }

    /**
     *  提供给外部最终的坐标序列
     */
    fun getDotPointList(): List<DotPoint> {
        return mGalsaZaHelp.getDotPointList()
    }

    override fun onDraw(canvas: Canvas) {
        if (DRAW_DEMO) {
            canvas.drawPath(mPath, mPaint)
        }
        if (mOnTouching) {
            var tmpX = mTouchPoint.x
            var tmpY = mTouchPoint.y

            // Keeps the ring centre at least TOUCH_RADIUS from each edge, e.g. with width 1080 and
            // radius 30, x=10 becomes 30 and x=1070 becomes 1050.
            if (tmpX < TOUCH_RADIUS) {
                tmpX = TOUCH_RADIUS
            } else if (tmpX > width - TOUCH_RADIUS) {
                tmpX = width - TOUCH_RADIUS
            }

            if (tmpY < TOUCH_RADIUS) {
                tmpY = TOUCH_RADIUS
            } else if (tmpY > height - TOUCH_RADIUS) {
                tmpY = height - TOUCH_RADIUS
            }

            canvas.drawCircle(tmpX.toFloat(), tmpY.toFloat(), mCenterCircleSize.toFloat(), mTouchPaint)
            canvas.drawCircle(tmpX.toFloat(), tmpY.toFloat(), mCenterCircleSize / 5.toFloat(), mTouchPaintInner)
            canvas.drawCircle(tmpX.toFloat(), tmpY.toFloat(), mCenterCircleSize / 2.toFloat(), mTouchPaintMiddle)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)//限制绘画的高度
        // Updated on every size change, so the recorder always knows the current height.
        mGalsaZaHelp.setLimitHeight(h)
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "GalsaZaView onSizeChanged needScaleXY = $needScaleXY,  from ($oldw,$oldh)to ($w,$h) ")
        }
        if (needScaleXY) {
            needScaleXY = false
            // Skips scaling on first layout, when the old sizes are 0, to avoid dividing by zero;
            // the flag is cleared even then.
            if (oldw > 0 && oldh > 0) {
                // Multiplying by a float first forces float division, e.g. 1080x600 to 600x1080
                // scales by about 0.556 and 1.8.
                mGalsaZaHelp.scale(1.toFloat() * w / oldw, 1.toFloat() * h / oldh)
                reDrawPath()
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mEnable) {
            // Disabled events are still consumed, so parent views do not receive them.
            return true
        }
        mTouchPoint.x = event.x.toInt()
        mTouchPoint.y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A source of -123 marks a synthetic down, which skips the onCountDownFinish
                // callback.
                actionDown(event.source == -123, event)// source为-123时视为模拟的按下
            }
            MotionEvent.ACTION_MOVE -> {
                actionMove(event)
            }
            MotionEvent.ACTION_UP -> {
                actionUp(event)
            }
            MotionEvent.ACTION_CANCEL -> {
                actionCancel()
            }
        }
        return true
    }

    private fun actionDown(pretend: Boolean, event: MotionEvent) {
        mOnTouching = true
        mGalsaZaHelp.actionDown(pretend, event)
        if (DRAW_DEMO) {
            mPath.reset()
            mPath.moveTo(event.x, event.y)
        }
        if (!pretend) {
            mGalsaZaViewCallback?.onCountDownFinish()
        }
        invalidate()
    }

    private fun actionMove(event: MotionEvent) {
        // The path is extended only when the recorder accepted the move and the callback still
        // allows recording.
        if (mGalsaZaHelp.actionMove(event) && DRAW_DEMO) {
            if (mGalsaZaViewCallback?.isRecordAllowed() == true) {
                mPath.lineTo(event.x, event.y)//使用lineTo将两点间曲线画直
            }
        }
        // Invalidates on every move so the ring follows the finger.
        invalidate()
    }

    /**
     * 用于合并两个序列
     * @param old 原序列
     * @param input 从新序列中选中的范围
     */
    fun merge(old: List<DotPoint>?, input: List<DotPoint>?) {
        mGalsaZaHelp.merge(old, input)
        // After the recorder combines the lists, the path is rebuilt from the merged points.
        reDrawPath()
    }

    /**
     * 用于输出
     */
    fun convert(dots: MutableList<DotPoint>): String {
        val buffer = StringBuffer()
        // An empty list yields an empty string.
        if (!dots.isEmpty()) {
            var x = 0
            var y = 0
            //坐标按视图宽高归一化到0~10000
            val width = width
            val height = height
            for (point in dots) {
                // Normalises to the current view size, e.g. x=540 in a 1080-wide view gives 5000;
                // integer truncation drops the fraction.
                x = (point.x * 10000f / width).toInt()
                y = (point.y * 10000f / height).toInt()
                // Each point becomes "timestamp,x,y;", e.g. "1200,5000,2500;".
                buffer.append(point.timestamp).append(',').append(x).append(',').append(y).append(';')
            }
            //去掉末尾的分号
            buffer.delete(buffer.length - 1, buffer.length)
        }

        return buffer.toString()
    }
}
