/*
 * Drives rewarded-video ads for task pages and claims the server reward once an ad has played. The
 * companion side needs no instance: requestReward routes a numeric source to one of three POST
 * requests, and each private callback parses the ServerResult, updates the shared
 * RedPacketConfiguration singleton or shows a gold reward, then posts EventBus events. The
 * instance side maps a page source to an ad source in requestAdBySource and keeps it in
 * fromSource. It then waits on EventBus for the matching SDK callback before it requests the
 * video-ad reward and notifies the view. Instances register with EventBus on construction, and
 * unregister2 removes that registration.
 */
package com.kg.v1.presenter

import app.topic.presenter.RewardAdView as WatchVideoContract
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.text.TextUtils
import api.ServerResult
import app.AppContext
import app.toast.PromptHolder
import app.video.PlayerCallbackProxy
import com.mirovex.mvp.AbsManagePresenter
import com.mirovex.v3.model.commmon.ICommonVideoAdBean
import com.mirovex.v3.model.taskcenterbean.RewardVideoEvent
import com.google.gson.reflect.TypeToken
import com.kg.v1.ads.sdk.outer.BbAdParamsObj
import com.kg.v1.eventbus.BbSdkAdCallBackEvent
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent
import com.kg.v1.eventbus.RewardTaskFinishEvent
import com.kg.v1.eventbus.RewardTaskStatusEvent
import com.kg.v1.eventbus.SycInfoEvent
import com.kg.v1.model.BbRewardGoldNode
import com.kg.v1.model.RewardVideoAdNode
import com.kg.v1.model.TreasureNodeWithTask
import com.kg.v1.redpacket.RedPacketConfiguration
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import app.api2.WebUrls
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.JavaBeanCallback
import tv.yixia.component.third.net.callback.StringCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonWrapper
import video.yixia.tv.lab.logger.DebugLog

/**
 * The view is the RewardAdView contract, imported under the alias WatchVideoContract; the network
 * callbacks check isReady() before they call into it.
 */
class WatchVideoPresenter(context: Context, contact: WatchVideoContract?) : AbsManagePresenter<WatchVideoContract>(context, contact) {


    companion object {
        const val TAG = "WatchVideoPresenter"
        /**
         * Page sources accepted by requestAdBySource, which maps each one to an ad source; 1 and 3
         * both map to 132.
         */
        const val FROM_SOURCE_1: Int = 1
        const val FROM_SOURCE_2: Int = 2
        const val FROM_SOURCE_3: Int = 3
        const val FROM_SOURCE_4: Int = 4
        const val FROM_SOURCE_5: Int = 5
        const val FROM_SOURCE_6: Int = 6
        const val FROM_SOURCE_7: Int = 7

        /**
         * Sends the task id from paramsObj with rewardAdPlay=1 as JSON; RewardGoldCallback passes
         * a successful BbRewardGoldNode on to onRewardSuccess.
         */
        fun onRewardPlay(fromSource: Int, paramsObj: BbAdParamsObj) {
            NetGo.post(WebUrls.TaskApiPaths.receiveRewardV2)
                    .addParams("taskId", paramsObj.getTaskId())
                    .addParams("rewardAdPlay", "1")
                    .requestType(200)
                    .submitType("application/json; charset=utf-8")
                    .enqueue(RewardGoldCallback(fromSource, paramsObj))
        }

        /**
         * Routes by source: 243 goes to onRewardPlay, 125 and 134 go to the treasure request, and
         * any other value, for example 136 or 241, goes to requestRewardForTask.
         */
        fun requestReward(fromSource: Int, paramsObj: BbAdParamsObj, context: Context) {
            when (fromSource) {
                243 -> {
                    onRewardPlay(fromSource, paramsObj)
                }
                125,
                134 -> {
                    requestRewardForBoxAndReward(fromSource, paramsObj, context)
                }
                else -> {
                    requestRewardForTask(fromSource, paramsObj, context)
                }
            }
        }

        /**
         * Defaults to the adsReward path with taskId 0; source 136 switches to videoAdsReward with
         * taskId 77, and source 241 takes its taskId from the red packet configuration's
         * taskFinishDialogConfig.
         */
        fun requestRewardForTask(fromSource: Int, paramsObj: BbAdParamsObj, context: Context) {
            var url: String = WebUrls.TaskApiPaths.adsReward

            // Held weakly so the pending request does not keep the caller's context alive.
            val reference = WeakReference<Context>(context)
            // The same IntRef is handed to the callback, which writes the taskId it carries into
            // the response's subtitle.
            val ref = Ref.IntRef()
            ref.element = 0
            if (fromSource == 136) {
                ref.element = 77
                url = WebUrls.TaskApiPaths.videoAdsReward
            } else
                if (fromSource == 241) {
                    // For source 241, a missing configuration, dialog config or taskId ends the
                    // call with no request and no toast.
                    if (RedPacketConfiguration.getInstance() == null) {
                        return
                    }
                    if (RedPacketConfiguration.getInstance().taskFinishDialogConfig == null) return
                    if (TextUtils.isEmpty(RedPacketConfiguration.getInstance().taskFinishDialogConfig.taskId)) return
                    // The configured taskId must be a decimal integer string, because
                    // Integer.parseInt throws on anything else and the request is then never sent.
                    ref.element = Integer.parseInt(RedPacketConfiguration.getInstance().taskFinishDialogConfig.taskId)
                    url = WebUrls.TaskApiPaths.videoAdsReward
                }
            // videoType is "1" only for source 131. This request is form-encoded, while the other
            // requests in this file send JSON.
            NetGo.post(url)
                    .addParams("videoType", if (fromSource == 131) "1" else "0")
                    .addParams("taskId", ref.element)
                    .requestType(200)
                    .submitType("application/x-www-form-urlencoded")
                    .enqueue(RewardVideoCallback(ref, fromSource, paramsObj, reference))
        }


        /**
         * Receives the raw body as a string and parses it with Gson, using a TypeToken so the
         * generic ServerResult<RewardVideoAdNode> type survives erasure.
         */
        private class RewardVideoCallback(private val ref: Ref.IntRef, private val fromSource: Int, private val paramsObj: BbAdParamsObj, private val reference: WeakReference<Context>) : StringCallback() {

            override fun onFailure(exception: NetException?) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "onFailure : $exception")
                }
                // Every network failure shows the same fixed toast, whatever the source.
                PromptHolder.getInstance().showToast(AppContext.getContext(), "观看奖励发放异常")
            }

            override fun onSuccess(response: NetResponse<String>?) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "onSuccess : ${response!!}")
                }
                // A null response or body is dropped silently.
                if (response != null && response.body != null) {
                    try {
                        val type: Type = object : TypeToken<ServerResult<RewardVideoAdNode>>() {}.type
                        val resp: ServerResult<RewardVideoAdNode> = GsonWrapper.buildGson().fromJson(response.body, type)
                        // Success is the string code "0"; TextUtils.equals returns false for a
                        // null code, so that case falls through to the message toast.
                        if (TextUtils.equals("0", resp.code)) {
                            if (resp.data != null) {
                                // Overwrites subtitle with the taskId that was sent, for example
                                // "77" for source 136 or "0" for the default path.
                                resp.data?.subtitle = ref.element.toString()
                                // reference.get() is null once the context has been collected;
                                // onRewardVideoSuccess does not use the context.
                                onRewardVideoSuccess(fromSource, resp.data, paramsObj, reference.get())
                            } else {
                                PromptHolder.getInstance().showToast(AppContext.getContext(), resp.message)
                            }
                        } else {
                            PromptHolder.getInstance().showToast(AppContext.getContext(), resp.message)
                        }
                    } catch (e: Exception) {
                        // Parse failures are only printed, and no toast is shown.
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Uses default task ids (53 for source 134, 26 for source 125) only when paramsObj has
         * none. For example, source 125 with taskId 0 leaves paramsObj holding 26, because the
         * object is mutated in place.
         */
        fun requestRewardForBoxAndReward(fromSource: Int, paramsObj: BbAdParamsObj, context: Context) {
            val reference = WeakReference<Context>(context)
            var taskId: Int = 0
            when (fromSource) {
                134 -> {
                    taskId = 53
                }
                125 -> {
                    taskId = 26
                }
            }
            if (paramsObj.getTaskId() <= 0) {
                paramsObj.setTaskId(taskId)
            }
            // The box type is 1 unless a treasure is configured, in which case it is that
            // treasure's nextKey.
            var type: Int = 1
            if (RedPacketConfiguration.getInstance().treasure != null) {
                type = RedPacketConfiguration.getInstance().treasure.nextKey
            }

            NetGo.post(WebUrls.TaskApiPaths.treasure)
                    .addParams("type", type)
                    .addParams("isAdsReward", "1")
                    .addParams("taskId", paramsObj.taskId)
                    .requestType(200)
                    .submitType("application/json; charset=utf-8")
                    .enqueue(TreasureRewardCallback(paramsObj, fromSource, reference))
        }


        /**
         * Acts only for source 243 with a positive taskId. It posts the finish event, shows the
         * gold reward, then posts status 2 limited to a foreground page.
         */
        fun onRewardSuccess(fromSource: Int, node: BbRewardGoldNode, paramsObj: BbAdParamsObj) {
            when (fromSource) {
                243 -> {
                    if (paramsObj.getTaskId() > 0) {
                        EventBus.getDefault().post(RewardTaskFinishEvent(paramsObj.getTaskId().toString()))
                        PlayerCallbackProxy.getInstance().showRewardGold(node)
                        val event: RewardTaskStatusEvent = RewardTaskStatusEvent(paramsObj.getTaskId().toString(), 2, node, 0)
                        event.setOnlyShowIfInForeground(true)
                        EventBus.getDefault().post(event)
                    }
                }
            }
        }

        /**
         * Sources 131 and 134 copy status and next from the node into the configured treasure;
         * node must be non-null because of the !! operator. Every other source broadcasts a
         * RewardVideoEvent tagged with fromHashCode so that the originating page can recognise it.
         */
        fun onRewardVideoSuccess(fromSource: Int, node: RewardVideoAdNode?, paramsObj: BbAdParamsObj, context: Context?) {
            if (fromSource == 131 || fromSource == 134) {
                RedPacketConfiguration.getInstance().treasure.status = node!!.status
                RedPacketConfiguration.getInstance().treasure.nextKey = node!!.next

            } else {
                EventBus.getDefault().post(RewardVideoEvent(node, paramsObj.fromHashCode))
            }
        }

        /**
         * JavaBeanCallback delivers the body already deserialised as
         * ServerResult<TreasureNodeWithTask>.
         */
        private class TreasureRewardCallback(private val paramsObj: BbAdParamsObj, private val fromSource: Int, private val reference: WeakReference<Context>) : JavaBeanCallback<ServerResult<TreasureNodeWithTask>>() {
            override fun onFailure(exception: NetException?) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "观看奖励发放异常");
            }

            override fun onSuccess(data: NetResponse<ServerResult<TreasureNodeWithTask>>) {
                val resp = data.body
                // Only a "0" code with data marked complete reaches the reward path; every other
                // case ends in the toast below.
                if (TextUtils.equals("0", resp.code) && resp.data != null) {
                    if (resp.data != null && resp.data!!.isComplete) {
                        var onOff = 0

                        val node = resp.data!!.treasure
                        // The returned treasure replaces the configured one as a whole, so the
                        // on/off flag is read from the old treasure first and copied onto the new
                        // one.
                        if (RedPacketConfiguration.getInstance().treasure != null && RedPacketConfiguration.getInstance().treasure.isOnOff) {
                            onOff = 1
                        }
                        node.setOnOff(onOff)
                        RedPacketConfiguration.getInstance().treasure = node
                        // Tells listeners the configuration changed, with auto-open disabled and
                        // the requesting page's hash attached, before the reward is shown.
                        val event = RedPacketConfigUpdateEvent(6)
                        event.setNeedAutoOpenBox(false)
                        event.setParentHash(paramsObj.fromHashCode)
                        EventBus.getDefault().post(event)
                        onRewardVerify(fromSource, resp.data!!, paramsObj, reference.get())
                        // Returns early so that a successful claim does not also show the error
                        // toast.
                        return
                    }
                }
                // Falls back to the fixed error text when the server gives no message.
                val msg = if (TextUtils.isEmpty(resp.message)) "观看奖励发放异常" else resp.message
                PromptHolder.getInstance().showToast(AppContext.getContext(), msg)
            }

        }

        /**
         * Stamps the taskId onto the reward and maps it back to its source index: "53" gives 134
         * and "26" gives 125, which mirror the defaults in requestRewardForBoxAndReward, while
         * other ids leave index as it is. The gold display and status event then follow the same
         * pattern as onRewardSuccess.
         */
        fun onRewardVerify(fromSource: Int, node: TreasureNodeWithTask, paramsObj: BbAdParamsObj, context: Context?) {
            val reward: BbRewardGoldNode = node.reward
            val taskId = paramsObj.taskId.toString()
            reward.taskId = taskId

            if (TextUtils.equals(taskId, "53")) {
                reward.index = 134
            } else if (TextUtils.equals(taskId, "26")) {
                reward.index = 125
            }
            PlayerCallbackProxy.getInstance().showRewardGold(reward)
            var event: RewardTaskStatusEvent = RewardTaskStatusEvent(taskId, 2, reward, 0)
            event.setOnlyShowIfInForeground(true)
            EventBus.getDefault().post(event)
        }

        /**
         * Unlike TreasureRewardCallback, this callback does not check whether the returned data is
         * complete.
         */
        private class RewardGoldCallback(private val fromSource: Int, private val paramsObj: BbAdParamsObj) : JavaBeanCallback<ServerResult<BbRewardGoldNode>>() {
            override fun onFailure(exception: NetException?) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "观看奖励发放异常");
            }

            override fun onSuccess(data: NetResponse<ServerResult<BbRewardGoldNode>>) {
                val resp = data.body
                if (TextUtils.equals("0", resp.code) && resp.data != null) {
                    onRewardSuccess(fromSource, resp.data!!, paramsObj)
                } else {
                    var msg = if (TextUtils.isEmpty(resp.message)) "观看奖励发放异常" else resp.message
                    PromptHolder.getInstance().showToast(AppContext.getContext(), msg)
                }
            }

        }

    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class RewardSourceMarker

    /**
     * When positive, a successful video-ad reward also posts a SycInfoEvent that carries this
     * hash.
     */
    var parentPageHash: Int = 0
    /**
     * The ad source this instance waits for. It starts at -100, so no SDK event matches until
     * requestAdBySource or recordFromDialog sets it.
     */
    private var fromSource: Int = 0
    /**
     * Passed back to the view along with fromSource when the reward is ready.
     */
    private var pageFromSource: Int = 0
    /**
     * Without it, requestAdBySource shows nothing, and requestVideoAdReward returns at once when
     * its taskId is null or empty.
     */
    var taskBean: ICommonVideoAdBean? = null

    /**
     * Registers the instance so that onWatchAdVideoResult receives SDK callbacks.
     */
    init {
        EventBus.getDefault().register(this)
        fromSource = -100
        pageFromSource = -1
    }

    //播放激励视频页面的唯一标识
    private val hash: Int
        get() = view.hashCode()


    /**
     * Claims the reward for taskBean's task once the SDK reports a finished ad, then hands the
     * parsed node to the view.
     */
    private fun requestVideoAdReward() {
        if (taskBean?.getTaskId() == null || TextUtils.isEmpty(taskBean?.getTaskId())) return
        NetGo.post(WebUrls.TaskApiPaths.videoAdsReward)
                .requestType(200)
                .addParams("taskId", taskBean?.getTaskId()!!)
                .submitType("application/json; charset=utf-8")
                .enqueue(object : StringCallback() {
                    override fun onFailure(exception: NetException) {
                        PromptHolder.getInstance().showToast(AppContext.getContext(), "观看奖励异常");
                        // The view is told of the failure only while it is still attached.
                        if (isReady())
                            view.onRewardAdFailed(exception)
                    }

                    override fun onSuccess(response: NetResponse<String>?) {
                        if (response != null && response.body != null) {
                            try {
                                val type: Type = object : TypeToken<ServerResult<RewardVideoAdNode>>() {}.type
                                val resp: ServerResult<RewardVideoAdNode> = GsonWrapper.buildGson().fromJson(response.body, type)
                                if (TextUtils.equals("0", resp.code)) {
                                    // The view callback and the SycInfoEvent both need data and a
                                    // ready view; a detached view drops the result without a
                                    // toast.
                                    if (resp.data != null && isReady()) {
                                        view.onRewardAdReady(resp.data!!, pageFromSource, fromSource)
                                        if (parentPageHash > 0) {
                                            EventBus.getDefault().post(SycInfoEvent(fromSource, 1, parentPageHash, resp.data))
                                        }
                                    }
                                    // A "0" code that carries no data still shows the server
                                    // message.
                                    if (resp.data == null) {
                                        PromptHolder.getInstance().showToast(AppContext.getContext(), resp.message)
                                    }
                                } else {
                                    PromptHolder.getInstance().showToast(AppContext.getContext(), resp.message)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                })
    }

    /**
     * Sets the same pair as requestAdBySource(FROM_SOURCE_3) without showing an ad, so a later SDK
     * event for source 132 from this page is accepted.
     */
    fun recordFromDialog() {
        pageFromSource = FROM_SOURCE_3
        this.fromSource = 132
    }

    override fun onDestroy(owner: LifecycleOwner?) {
        super.onDestroy(owner)
    }


    /**
     * The isRegistered check lets this be called more than once without trying to unregister
     * twice.
     */
    fun unregister2() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread, so the view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchAdVideoResult(event: BbSdkAdCallBackEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.d("sign", "BbSdkAdCallBackEvent : code = " + event.getCode() + ", fromsource = " + event.getFromSource() + " ：：TaskSignViewImplB")
        }
        // The source, page hash (compared as strings) and code 200 must all match. For example,
        // another page that also waits on source 132 has a different hash, so its event is ignored
        // here.
        if (event.getFromSource() == this.fromSource && TextUtils.equals(event.getFromHashCode().toString(), this.hash.toString())
                && event.getCode() == 200 && isReady()) {
            // The view learns that the ad finished before the reward request starts.
            view.onRewardLoaded()
            requestVideoAdReward()
        }
    }

    // Maps the page source to the ad source and shows the reward ad for the current task
    fun requestAdBySource(pageFromSource: Int) {
        // The page source is stored even when it matches no branch; in that case paramsObj stays
        // null and fromSource keeps its previous value.
        this.pageFromSource = pageFromSource
        var paramsObj: BbAdParamsObj? = null
        when (pageFromSource) {
            FROM_SOURCE_1 -> {
                this.fromSource = 132
                paramsObj = BbAdParamsObj(132, 1000)
            }
            FROM_SOURCE_2 -> {
                this.fromSource = 142
                paramsObj = BbAdParamsObj(142, 1000)
            }
            FROM_SOURCE_3 -> {
                this.fromSource = 132
                paramsObj = BbAdParamsObj(132, 1000)
            }
            FROM_SOURCE_4 -> {
                this.fromSource = 125
                paramsObj = BbAdParamsObj(125, 1000)
            }
            FROM_SOURCE_5 -> {
                this.fromSource = 134
                paramsObj = BbAdParamsObj(134, 1000)
            }
            FROM_SOURCE_6 -> {
                this.fromSource = 241
                paramsObj = BbAdParamsObj(241, 1000)
            }
            FROM_SOURCE_7 -> {
                this.fromSource = 136
                paramsObj = BbAdParamsObj(136, 1000)
            }
        }
        // Nothing is shown for an unmapped page source or when no taskBean is set.
        if (paramsObj != null && taskBean != null) {
            // The tag is the same view.hashCode() that the hash getter returns, which lets
            // onWatchAdVideoResult match the SDK callback to this page.
            paramsObj.fromHashCode = view.hashCode()
            paramsObj.build(taskBean!!)
            PlayerCallbackProxy.getInstance().tryShowAdWithParams(mContext, paramsObj);
        }
    }

    /**
     * Does nothing with failures reported through the base presenter.
     */
    override fun onFailure(taskName: String, exception: NetException, burden: Any?) {

    }

    /**
     * Does nothing with responses reported through the base presenter.
     */
    override fun onSuccess(taskName: String, response: NetResponse<String>, burden: Any?) {

    }

}
