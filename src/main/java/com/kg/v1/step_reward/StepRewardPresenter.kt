/*
 * Drives a step reward screen by posting three tagged network tasks and sending their results to
 * the view. Each request first cancels any pending task with the same tag, so at most one of each
 * kind is queued through this presenter. onSuccess routes by tag: a step upload always leads to a
 * level refresh, a level reply updates the view, and a successful reward claim refreshes the
 * levels and opens the red packet dialog. Error codes and failures show the server message as a
 * toast. onRewardSuccessed posts a RewardTaskStatusEvent before it checks the model or the
 * activity, so the event is sent even when no dialog appears.
 */
package com.kg.v1.step_reward

import app.ad.AdManager
import android.content.Context
import android.os.Bundle
import app.api2.WebUrls
import com.mirovex.mvp.AbsManagePresenter
import com.kg.v1.eventbus.RewardTaskStatusEvent
import com.kg.v1.redpacket.RedPacketRewardNewDialog
import com.kg.v1.step_reward.model.StepLevelModel
import com.kg.v1.step_reward.model.StepRewardModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.toast2.ToastUtils
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse

class StepRewardPresenter(context: Context?, private val baseView: StepRewardContract) :
    AbsManagePresenter<StepRewardContract>(context, baseView) {
    private var tagRequestStepLevels = "TAG_requestStepLevels"
    private var tagRequestStepUpdate = "TAG_requestStepUpdate"
    private var tagRequestStepReward = "TAG_requestStepReward"

    /**
     * The loading shown here is dismissed by showFailure or at the end of onSuccess.
     */
    fun requestStepReward(taskId: String) {
        baseView.showLoading()
        cancelTask(tagRequestStepReward)
        postTaskWithType(
            tagRequestStepReward, WebUrls.TaskApiPaths.stepReward, mapOf("taskId" to taskId),
            null, 200
        )
    }

    fun requestStepLevels() {
        cancelTask(tagRequestStepLevels)
        postTaskWithType(
            tagRequestStepLevels, WebUrls.TaskApiPaths.stepList,
            null, null, 200
        )
    }

    fun requestStepUpdate(step: Int) {
        cancelTask(tagRequestStepUpdate)
        postTaskWithType(
            tagRequestStepUpdate, WebUrls.TaskApiPaths.stepUpdate,
            mapOf("stepNum" to step), null, 200
        )
    }

    private fun showFailure(msg: String?) {
        if (msg != null) {
            ToastUtils.showShortFormat(msg)
        }
        baseView.dismissLoading()
    }

    override fun onSuccess(taskName: String, t: NetResponse<String>, burden: Any?) {
        // Parsed on the callback thread; a body that is not a JSON object yields null here, before any
        // UI work.
        val json = try { JSONObject(t.body) } catch (e: Exception) { null }
        // With no activity, nothing below runs, not even dismissLoading().
        baseView.activity?.runOnUiThread {
            json ?: run { showFailure(null); return@runOnUiThread }
            // optInt gives 0 when "code" is absent, so a reply with no code but with a data object
            // is treated as success.
            val code = json.optInt("code")
            val msg = json.optString("msg")
            val data = json.optJSONObject("data")
            // The update result is not checked, even an error code; levels are always refetched,
            // and dismissLoading() is skipped on this path.
            if (taskName == tagRequestStepUpdate) {
                requestStepLevels()
                return@runOnUiThread
            }
            if (code != 0 || data == null) {
                showFailure(msg)
                return@runOnUiThread
            }
            when (taskName) {
                tagRequestStepLevels -> {
                    val listener = StepLevelModel.fromJson(data.toString())
                    baseView.updateLevels(listener)
                }
                tagRequestStepReward -> {
                    // Loading is shown again here, but the dismissLoading call at the end of this
                    // block runs right after it, before the level reply arrives.
                    baseView.showLoading()
                    requestStepLevels()
                    val fromJson = StepRewardModel.fromJson(data.toString())
                    onRewardSuccessed(fromJson)
                }
            }
            baseView.dismissLoading()
        }
    }

    fun onRewardSuccessed(model: StepRewardModel?) {
        EventBus.getDefault().post(RewardTaskStatusEvent())
        // The check isFinishing != false also returns when the activity is null; the model,
        // activity and finishing state must all pass before the dialog is shown.
        if ((model == null) || baseView.activity == null || baseView.activity?.isFinishing != false) {
            return
        }
        StepRewardFragment.trackEvent(20)
        //红包弹窗
        RedPacketRewardNewDialog.show(
            baseView.activity,
            Bundle().also { bundle ->
                bundle.putParcelable("data", model)
                bundle.putInt("from", 241)
                val adConfig = AdManager.getInstance().config

                // The task id is written into each walk-reward entry of the ad config that is
                // present while the dialog arguments are being built, before show is called.
                if (adConfig !== null) {
                    //传递taskId
                    if (adConfig.treasureRewardWalk !== null) {
                        adConfig.treasureRewardWalk.taskId = model.taskId
                    }
                    if (adConfig.getdTreasureRewardWalk() !== null) {
                        adConfig.getdTreasureRewardWalk().taskId = model.taskId
                    }
                }
            },
            "FOR_Step_reward"
        )
    }

    override fun onFailure(taskName: String, exception: NetException, burden: Any?) {
        // With a null message no toast is shown, only dismissLoading().
        showFailure(exception.message)
    }
}
