/*
 * Tracks one task's progress in a process-wide singleton: assigning a task node seeds a countdown
 * in seconds, each enter/exit pair subtracts the whole seconds elapsed, and news views are
 * counted. A reward request is posted at most once until reset clears every field.
 */
package com.kg.v1.east

import com.mirovex.v3.model.taskcenterbean.TaskNodeBean
import kotlin.LazyThreadSafetyMode
import app.api2.WebUrls
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.StringCallback
import tv.yixia.component.third.net.request.PostRequest

class EastTaskStatistic private constructor() {

    var taskNodeBean: TaskNodeBean? = null
        set(value) {
            field = value
            // Replacing the task restarts the countdown from its ext duration, or 0 when the node
            // or its ext is null.
            duration = if (value != null && value.ext != null) value.ext.duration else 0
        }

    fun isNeedShowTaskProgressView(): Boolean {
        return taskNodeBean != null && taskNodeBean!!.ext != null
    }

    var duration: Int = 0
    var jumpCount: Int = 0
        private set

    private var alreadySendToServer: Boolean = false

    fun onWatchNews() {
        jumpCount++
    }

    fun reset() {
        taskNodeBean = null
        jumpCount = 0
        duration = 0
        alreadySendToServer = false
        timestampStart = 0
    }

    private var timestampStart: Long = 0

    fun statisticStyle2Enter() {
        timestampStart = System.currentTimeMillis()
    }

    fun statisticStyle2Exit() {
        // Acts only after enter stored a clock time, since reset leaves 0; duration 30 with 12.5 s
        // elapsed truncates to 12, leaving 18.
        if (timestampStart > 1000000000) {
            val offset: Int = ((System.currentTimeMillis() - timestampStart) / 1000).toInt()
            this.duration -= offset
            if (this.duration < 0) {
                this.duration = 0
            }
            timestampStart = 0
        }
    }

    fun submitEastTask(callback: StringCallback? = null) {
        if (taskNodeBean == null) {
            return
        }
        if (alreadySendToServer) {
            return
        }

        // Set before posting, so a failed request is not retried until reset.
        alreadySendToServer = true
        val post = NetGo.post(WebUrls.TaskApiPaths.receiveRewardV2)
        // Sends the node's own ext values, not jumpCount or the remaining duration.
        post.requestType(200).addParams("taskId", taskNodeBean!!.taskId)
                .addParams("jump", taskNodeBean!!.ext.jump)
                .addParams("duration", taskNodeBean!!.ext.duration)
                .enqueue(callback)
    }

    companion object {
        val instance: EastTaskStatistic by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EastTaskStatistic()
        }
    }
}
