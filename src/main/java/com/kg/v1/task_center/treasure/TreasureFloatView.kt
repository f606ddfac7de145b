/*
 * A draggable floating treasure-box button whose look and clickability come from the treasure node
 * held by RedPacketConfiguration. checkAndUpdateStatus reads that node: a logged-out user, a null
 * node or status 0 make the button clickable; status -2 shows a countdown to endTime; status -1
 * disables it for the day. A WorkerHandler drives one-second countdown ticks (MSG_RECHECK), and
 * after a config refresh it re-checks once (MSG_UPDATE). The treasure request's network result is
 * merged into the node and then shows the reward dialog. The host forwards onPause, onResume, the
 * hidden-change calls and destroy so that ticks stop and restart with visibility.
 */
package com.kg.v1.task_center.treasure

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.ServerResult
import app.api2.WebUrls
import app.prefs.BoboConfig
import app.prefs3.AppPreferences
import app.statistics.StatisticsReporter
import app.toast2.ToastUtils
import app.video.PlayerCallbackProxy
import com.lanveto.player.R
import com.mirovex.v3.model.taskcenterbean.TaskBean
import com.google.gson.reflect.TypeToken
import com.kg.v1.ads.sdk.outer.BbAdParamsObj
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent
import com.kg.v1.model.TreasureNode
import com.kg.v1.redpacket.RedPacketConfiguration
import events.ActionEvent
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.treasure_float_view.view.*
import treasure.ITreasureFloatViewCallback
import treasure.TreasureCenterTips
import org.greenrobot.eventbus.EventBus
import mvp.INetTaskListener
import mvp.TaskCallback
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonWrapper
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.utils.DataUtils
import time.TimeUtils

/**
 * Implements INetTaskListener so that the TaskCallback created in requestTreasureData routes its
 * result back to onSuccess and onFailure.
 */
class TreasureFloatView(context: Context, attrs: AttributeSet) : AbsFloatView(context, attrs), INetTaskListener {

    /**
     * Seconds left in the countdown, lowered by one on each MSG_RECHECK tick and kept at zero or
     * above.
     */
    private var mCurrentCount: Long = 0
    /**
     * Replaced from RedPacketConfiguration on every checkAndUpdateStatus call, so any local change
     * to it lasts only until the next check.
     */
    private var mTreasureNode: TreasureNode? = null
    private var mView: View? = null
    private var mTaskBean: TaskBean? = null
    var mTreasureBoxCallback: ITreasureFloatViewCallback? = null
    private var mCurrTipView: TreasureCenterTips? = null
    private var mWorkerHandler: WorkerHandler? = null
    /**
     * Last value passed to setStatusEnable; while false, a click shows a tip instead of opening
     * the box.
     */
    private var isViewEnable = true

    /**
     * Both message codes are removed in destroy; stopTimer clears only MSG_RECHECK.
     */
    private var MSG_RECHECK = -1
    private var MSG_UPDATE = -3

    init {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.treasure_float_view, null)
        addView(mView)
        mWorkerHandler = WorkerHandler(this)
        // Posting defers the first check, and any countdown it starts, until after construction;
        // the view starts GONE until setTaskBean decides visibility.
        post { checkAndUpdateStatus(true) }
        this.statisticShow()
        visibility = View.GONE
    }

    /**
     * Checks run in order: logged-out users get login events; a disabled box with no tip showing
     * gets a tip; a tip on screen swallows the click; otherwise a fresh check decides.
     */
    override fun onViewClicked() {
        if (!KgUserInfo.getInstance().isActive) {
            EventBus.getDefault().post(ActionEvent(3))
            EventBus.getDefault().post(ActionEvent(12).apply { entryFrom = "45" })
            return
        }
        if (!isViewEnable && !isTipsShowing()) {
            if (mTreasureNode != null && mTreasureNode!!.status == -1) {
                mCurrTipView = TreasureCenterTips.show(parent as ViewGroup, "今日已领完", 4000)
            } else {
                // Cooling-down case: the tip gets endTime so it can show the wait, or 0 when there
                // is no node.
                mCurrTipView = TreasureCenterTips.show(parent as ViewGroup, mTreasureNode?.endTime ?: 0, 4000)
            }
            return
        }
        if (mCurrTipView != null && mCurrTipView!!.getParent() != null) {
            return
        }
        // Passes start=false so that a click never restarts the countdown; only a clickable state
        // reaches the ad.
        if (checkAndUpdateStatus(false)) {
            var eventMap = mutableMapOf<String, String>()
            eventMap["btnFrom"] = "1"
            eventMap["from"] = "38"
            StatisticsReporter.sendStatistic("red_in_h5_click", eventMap)
            statisticClick(0)
            startToRewardVideo()
        }
    }

    private fun statisticClick(currentKey: Int) {
        var eventMap: MutableMap<String, String> = mutableMapOf()
        eventMap["from"] = "0"
        eventMap["module"] = "3"
        eventMap["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
        if (KgUserInfo.getInstance().isActive) {
            eventMap["uid"] = KgUserInfo.getInstance().userId
        }
        StatisticsReporter.sendStatistic("red_in_native_click", eventMap)
    }

    private fun isTipsShowing(): Boolean {
        return mCurrTipView != null && mCurrTipView!!.parent != null
    }

    /**
     * Clamps a drag step so the view stays between PADDING_TOP and mParentHeight. Example:
     * translationY 50, PADDING_TOP 20, movedY -40 gives 10, which is below 20, so the step becomes
     * -30 and the top lands on 20.
     */
    override fun getMoveY(movedY: Int): Int {
        return if (translationY + movedY < PADDING_TOP) {
            PADDING_TOP - translationY.toInt()
        } else if (translationY + movedY + height > mParentHeight) {
            mParentHeight - translationY.toInt() - height
        } else {
            movedY
        }
    }

    override fun getStartPosition(w: Int, h: Int): Point {
        val point = Point()
        // configured position is a percentage of the free space, clamped to 0..100
        var xPercent = BoboConfig.getInstance().getInt("task_native_config_treasure_pos", 100)
        var yPercent = BoboConfig.getInstance().getInt("task_native_config_treasure_pos_Y", 100)
        if (xPercent < 0) {
            xPercent = 0
        }
        if (yPercent < 0) {
            yPercent = 0
        }
        if (xPercent > 100) {
            xPercent = 100
        }
        if (yPercent > 100) {
            yPercent = 100
        }
        // Integer maths, multiplying before dividing. Example: w 1080, measuredWidth 180, xPercent
        // 100 gives x 900, flush right; 50 gives 450.
        point.set((w - measuredWidth) * xPercent / 100, (h - measuredHeight) * yPercent / 100)
        return point
    }

    /**
     * Holds only a weak reference, so delayed messages do not keep the view alive. Exceptions
     * thrown from the view's handleMessage are caught and printed. It uses the looper of the
     * thread that builds the view.
     */
    class WorkerHandler(ref: TreasureFloatView) : Handler() {
        var ref = WeakReference<TreasureFloatView>(ref)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (ref.get() == null) {
                return
            }
            try {
                ref.get()?.handleMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun destroy() {
        mWorkerHandler?.removeMessages(MSG_RECHECK)
        mWorkerHandler?.removeMessages(MSG_UPDATE)
    }

    fun onPause() {
        stopTimer()
    }

    /**
     * Only the countdown tick is removed; a pending MSG_UPDATE still runs.
     */
    private fun stopTimer() {
        mWorkerHandler?.removeMessages(MSG_RECHECK)
    }

    fun onResume() {
        checkAndUpdateStatus(true)
    }

    /**
     * Asks for a config refresh, then re-checks after 2 seconds; removing first keeps at most one
     * MSG_UPDATE pending.
     */
    private fun startCounter() {
        resetRedpacketConfigData()
        mWorkerHandler?.apply {
            removeMessages(MSG_UPDATE)
            sendEmptyMessageDelayed(MSG_UPDATE, 2000)
        }
    }

    /**
     * Returns true only when a click may proceed. With start=true, the -2 branch also starts the
     * countdown. Example: endTime 1000 and now 940 give diff 60, so the count starts at 61. Once
     * diff is 0 or less, the status is set to 0 and the view is enabled, but this call still
     * returns false.
     */
    private fun checkAndUpdateStatus(start: Boolean): Boolean {
        mTreasureNode = RedPacketConfiguration.getInstance().treasure
        if (!KgUserInfo.getInstance().isActive) {
            setStatusEnable(true)
            return true
        } else if (mTreasureNode == null || mTreasureNode!!.status == 0) {
            setStatusEnable(true)
            return true
        } else if (mTreasureNode != null && mTreasureNode!!.status == -2) {
            val diff = (mTreasureNode?.endTime ?: 0) - TimeUtils.currentTimeSeconds()
            if (start) {
                startCountDown(diff)
            }
            if (diff <= 0) {
                mTreasureNode?.status = 0
            }
            setStatusEnable(diff <= 0)
            return false
        } else if (mTreasureNode != null && mTreasureNode!!.status == -1) {
            setStatusEnable(false)
            tv_title.text = "今日已领完"
            return false
        } else {
            setStatusEnable(true)
        }
        return true
    }

    /**
     * The selected state on icon and title marks the disabled look; the title text is reset only
     * on enable, so the countdown or -1 branch writes its own text.
     */
    private fun setStatusEnable(enable: Boolean) {
        isViewEnable = enable
        val icon = iv_icon
        icon.isSelected = !enable
        val title = tv_title
        title.isSelected = !enable
        if (enable) {
            tv_title.text = "开宝箱"
        }
    }

    private fun resetRedpacketConfigData() {
        RedPacketConfiguration.getInstance().requestConfig(true)
    }

    private fun startToRewardVideo() {
        // Default ad parameters, replaced by the task bean's treasureAds config when all three
        // levels are present.
        var playAdParams = BbAdParamsObj(134, 1000)
        mTaskBean?.apply {
            configs?.apply {
                treasureAds?.apply {
                    playAdParams.build(this)
                }
            }
        }
        PlayerCallbackProxy.getInstance().tryShowAdWithParams(context, playAdParams)
    }

    fun showResultBox() {
        var bundle = Bundle()
        bundle.putInt("from", 134)
        bundle.putInt("type", 1)
        bundle.putBoolean("is_auto", false)
        bundle.putParcelable("data", mTreasureNode)
        bundle.putParcelable("ext", mTaskBean?.configs?.treasureAds)
        // The context is cast to Activity, so the view must be inflated with an Activity context.
        com.kg.v1.redpacket.RedPacketRewardNewDialog.show(context as Activity, bundle, "FOR_Open_task_treasuer")
        mTreasureBoxCallback?.onTreasureBoxOpened()
    }

    fun setTaskBean(taskBean: TaskBean) {
        this.mTaskBean = taskBean
        // A config value of 0 (the default) shows the button; any other value hides it.
        this.visibility = if (BoboConfig.getInstance().getInt("bobo_treasure_task_center_open", 0) == 0) View.VISIBLE else View.GONE
    }

    fun handleMessage(msg: Message) {
        // Countdown tick: shows the remaining time and reschedules in one second while time is
        // left and the user is logged in; otherwise it refreshes the config and schedules
        // MSG_UPDATE.
        if (msg.what == MSG_RECHECK) {
            mCurrentCount--
            if (mCurrentCount < 0) {
                mCurrentCount = 0
            }
            tv_title?.text = DataUtils.convertSecondsToTime(mCurrentCount, false)

            if (mCurrentCount > 0 && KgUserInfo.getInstance().isActive) {
                mWorkerHandler?.removeMessages(MSG_RECHECK)
                mWorkerHandler?.sendEmptyMessageDelayed(MSG_RECHECK, 1000)
            } else {
                startCounter()
            }
        }
        // If the box is still not clickable after the refresh delay and is not used up for the
        // day, another config refresh is requested.
        if (msg.what == MSG_UPDATE) {
            if (!checkAndUpdateStatus(false)) {
                if (mTreasureNode == null || mTreasureNode!!.status != -1) {
                    resetRedpacketConfigData()
                }
            }
        }

    }

    /**
     * Adding one lets the immediate first tick show the full value. Example: 60 shows 60 at once,
     * then 59 a second later. Zero or negative times start nothing.
     */
    fun startCountDown(time: Long) {
        if (time <= 0) return
        mCurrentCount = time + 1
        mWorkerHandler?.removeMessages(MSG_RECHECK)
        mWorkerHandler?.sendEmptyMessageDelayed(MSG_RECHECK, 0)
    }

    private fun statisticShow() {
        var eventMap: MutableMap<String, String> = mutableMapOf()
        eventMap["from"] = "0"
        eventMap["module"] = "3"
        eventMap["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
        if (KgUserInfo.getInstance().isActive) {
            eventMap["uid"] = KgUserInfo.getInstance().userId
        }
        StatisticsReporter.sendStatistic("red_in_native_show", eventMap)

    }

    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            stopTimer()
        } else {
            checkAndUpdateStatus(true)
        }
    }

    companion object {
        const val TAG_TASK_REQUEST_TREASURE = "Tag_task_request_treasure"
    }

    fun requestTreasureData(type: Int?) {
        val para: MutableMap<String, Any> = HashMap()
        para["type"] = type ?: 0
        // nativeTime is sent in whole seconds; the reply is matched by TAG_TASK_REQUEST_TREASURE
        // in onSuccess.
        para["nativeTime"] = System.currentTimeMillis() / 1000
        NetGo.post(WebUrls.TaskApiPaths.homeTreasure)
            .addObjectParams(para)
            .requestType(201)
            .submitType("application/x-www-form-urlencoded")
            .enqueue(TaskCallback(TAG_TASK_REQUEST_TREASURE, this))
    }

    override fun onSuccess(taskName: String, response: NetResponse<String>, burden: Any?) {
        if (TextUtils.equals(taskName, TAG_TASK_REQUEST_TREASURE)) {
            var body = response.getBody()
            // This throw happens outside the try below, so an empty body does not reach
            // showFailureMsg.
            if (TextUtils.isEmpty(body)) {
                throw Exception()
            }
            try {
                var entity = GsonWrapper.buildGson().fromJson<ServerResult<TreasureNode>>(body,
                        object : TypeToken<ServerResult<TreasureNode>>() {}.getType())
                // A missing data object or a result other than 1 counts as failure; the server
                // message is used only when data exists.
                if (entity.data == null || entity.data.result != 1) {
                    if (entity.data != null) {
                        showFailureMsg(entity.message)
                    } else {
                        showFailureMsg(null)
                    }
                    return
                }
                statisticClick(entity.data.currentKey)
                // The safe call merges only into an existing node, and whatever mTreasureNode
                // holds is written back to the shared configuration.
                mTreasureNode?.mergeFrom(entity.data)
                RedPacketConfiguration.getInstance().treasure = mTreasureNode
                AppPreferences.getInstance().putLong("bb_index_coin_action_last_open_timestamp", System.currentTimeMillis())
                // The dialog, status refresh and config reload are queued on the view's thread;
                // the check uses start=true, so a new cooldown begins its countdown.
                post {
                    showResultBox()
                    checkAndUpdateStatus(true)
                    resetRedpacketConfigData()
                }
            } catch (e: Throwable) {
                // Any parse or processing error ends in the generic failure toast.
                showFailureMsg(null)
            }
        }

    }

    fun showFailureMsg(msg: String?) {
        post {
            // Refreshes the button state without starting a countdown, then toasts the server text
            // or the default error string.
            checkAndUpdateStatus(false)
            if (!msg.isNullOrEmpty()) {
                ToastUtils.showShortFormat(msg)
            } else {
                ToastUtils.showShortResource(R.string.sl_bottom_treasure_error)
            }

        }
    }

    override fun onFailure(taskName: String, exception: NetException, burden: Any?) {
        // A network failure only reloads the config and shows no message.
        resetRedpacketConfigData()
    }

    fun onViewHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            checkAndUpdateStatus(true)
            // Unlike onHiddenChanged, becoming visible here also reports a show event.
            statisticShow()
        }
    }

    fun onRedPacketConfigUpdate(event: RedPacketConfigUpdateEvent) {
        // Reads the node itself before checking, which also starts the countdown when the updated
        // node is cooling down.
        mTreasureNode = RedPacketConfiguration.getInstance().treasure
        checkAndUpdateStatus(true)
    }
}
