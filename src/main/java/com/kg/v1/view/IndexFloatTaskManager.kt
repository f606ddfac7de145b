/*
 * Keeps one app-wide instance that picks which home floating task to show and times how long it
 * stays on screen. updateHomeTaskData keeps the task nodes with status 0 and chooses one by
 * rotating on a daily show counter stored in preferences. fetchNextTask raises that counter and
 * saves it. showTaskView runs a one-second countdown whose ticks store the remaining time in
 * lastShowTime, so a view that was hidden and shown again picks up from there. onHiddenChanged
 * pauses the timer on hide and restarts it on show when the player proxy is active.
 */
package com.kg.v1.view

import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import app.video.PlayerCallbackProxy
import app.feed.FloatAdListener
import prefs.AppConfig
import app.prefs3.AppPreferences
import com.kg.v1.eventbus.RewardTaskFinishEvent
import com.kg.v1.model.HomeFloatIndexTaskNode
import java.util.LinkedList
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.utils.CountDownTimerUtils

class IndexFloatTaskManager private constructor() {
    companion object {
        val instance: IndexFloatTaskManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IndexFloatTaskManager()
        }


        const val TAG = "key_IndexFloatTaskManager"
        const val SHOW_COUNT_KEY = "$TAG#showCount"
    }


    private var showNumLimit = 0   //悬浮展示次数限制
    var showStyle = 0

    private var homeTaskData: HomeFloatIndexTaskNode? = null
    private var currentNode: HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode? = null
    private var kgCountDownTimer: CountDownTimerUtils.KgCountDownTimer? = null
    private var floatAdListener: FloatAdListener? = null
    private var isHidden = false

    private var taskList = LinkedList<HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode>()
    var isFuncOpen = true  //默认为开启


    /**
     * -1 means no time is left over; a positive value is the milliseconds left at the last tick.
     */
    private var lastShowTime = -1L //剩余的展示时间
    private var showCount = 0

    init {
        // The stored value has the form "<millis>;<count>". The count is restored only when the
        // millis fall on today, so a value saved on an earlier day leaves showCount at 0.
        val showCountStr = AppPreferences.getInstance().getString(SHOW_COUNT_KEY, "")
        showCountStr?.let { str ->
            val spl = str.split(";")
            if (spl.size == 2) {
                if (DateUtils.isToday(spl[0].toLong())) showCount = spl[1].toInt()
            } else {
                showCount = 0
            }
        }
    }


    fun getLastShowTime(): Long = lastShowTime

    fun isOpen(): Boolean = if (homeTaskData == null) false else homeTaskData!!.onOff == 1


    /**
     * Saves the current time next to the count, so that on the next start init treats the count as
     * today's.
     */
    fun record() {
        AppPreferences.getInstance()
                .putString(SHOW_COUNT_KEY, "${System.currentTimeMillis()};$showCount")
    }

    /**
     * 重置悬浮任务  用来重置展示时间 ,避免展示时间 over 没有被清除
     */
    fun resetTaskView() {
        this.kgCountDownTimer?.cancel()
        lastShowTime = -1L
    }


    /**
     * With a limit of 3, a count of 2 gives true and a count of 3 gives false. The limit starts at
     * 0, so this stays false until setLimit is called.
     */
    fun showLimit(): Boolean = showNumLimit > showCount


    /**
     * Clears the leftover time before notifying the listener, so the next showTaskView starts a
     * full countdown.
     */
    fun forceFinish() {
        resetTaskView()
        this.floatAdListener?.onAdStateChanged(2)
    }


    fun setAdCountDownTimer(mFloatAdListener: FloatAdListener?) {
        this.floatAdListener = mFloatAdListener
    }


    fun setLimit(num: Int) {
        this.showNumLimit = num
    }

    fun addFinishTaskId(id: String?) {
        if (!TextUtils.isEmpty(id)) {
            EventBus.getDefault().post(RewardTaskFinishEvent(id))
        }
    }


    fun updateHomeTaskData(taskNode: HomeFloatIndexTaskNode, fromCache: Boolean) {
        // Cached data is applied only while nothing is loaded yet, and fresh data always replaces
        // it. An empty task list still replaces homeTaskData but keeps the old taskList and
        // currentNode.
        if (fromCache && this.homeTaskData == null || !fromCache) {
            this.homeTaskData = taskNode
            val childList = taskNode.tasks
            if (childList != null && childList.size > 0) {
                taskList.clear()
                for (child in childList) {
                    if (child.status == 0) {
                        taskList.add(child)
                    }
                }

                if (!taskList.isEmpty()) {
                    // With showCount 5 and 3 open tasks, index 5 % 3 = 2 is picked.
                    currentNode = taskList[showCount % taskList.size]
                }
            }
        }
    }

    /**
     * The higher count does not change currentNode until the next updateHomeTaskData.
     */
    fun fetchNextTask(): HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode? {
        showCount++
        record()
        return currentNode
    }


    fun showTaskView(tag: Int, isTaskShowing: Boolean) {
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "${tag}  showTaskView : $isHidden : ${this.kgCountDownTimer?.isWorking() == true}" +
                    " isTaskShowing : $isTaskShowing")
        if (!isHidden) {
            if (!isTaskShowing) return
            if (this.kgCountDownTimer?.isWorking() == true) return
            isHidden = false
            // Uses the leftover time if there is any. Otherwise it uses the configured time
            // (default 15000 ms) with a floor of 2000 ms.
            val mCountDownTime = if (lastShowTime > 0) lastShowTime else Math.max(AppConfig.getInstance().getLong("bobo_index_float_show_time", 15000), 2 * 1000L)
            // The first call builds and starts the timer, and later calls reuse it through
            // setCountDownTime.
            if (this.kgCountDownTimer == null) {
                this.kgCountDownTimer = CountDownTimerUtils().setMillisInFuture(mCountDownTime)
                        .setCountDownInterval(1000)
                        .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                            override fun onTick(tag: String, millisUntilFinished: Long) {
                                lastShowTime = millisUntilFinished
                            }
                        }).setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                            override fun onFinish(tag: String) {
                                lastShowTime = -1
                                if (DebugLog.isDebug())
                                    DebugLog.i(TAG, "onFinish : $lastShowTime")
                                floatAdListener?.onAdStateChanged(2)
                            }
                        }).create()
                this.kgCountDownTimer!!.start()
            } else {
                this.kgCountDownTimer!!.setCountDownTime(mCountDownTime, 1000)
            }

        }

    }

    /**
     * Cancels the timer without clearing lastShowTime, so the remaining time is kept for the next
     * show.
     */
    fun hideTaskView() {
        this.kgCountDownTimer?.cancel()
    }

    fun onHiddenChanged(hidden: Boolean, mIndexFloatActionView: View?) {
        this.isHidden = hidden

        if (DebugLog.isDebug())
            DebugLog.i(TAG, "   onHiddenChanged : ${hidden} isWorking : ${this.kgCountDownTimer?.isWorking()}")
        if (hidden) {
            hideTaskView()
        } else {
            // Runs only when a timer exists and is idle. A null timer gives null, not false, so
            // nothing happens.
            if (this.kgCountDownTimer?.isWorking() == false) {
                var isTaskShowing = false
                mIndexFloatActionView?.apply {
                    // The task counts as showing only when the view's tag is a task node and the
                    // player proxy is active.
                    var tag = (mIndexFloatActionView.tag as? HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode)
                    if (tag != null) {
                        val playerCallbackProxy = PlayerCallbackProxy.getInstance()
                        isTaskShowing = playerCallbackProxy.isActive
                    }
                }
                showTaskView(4, isTaskShowing)
            }
        }
    }


}
