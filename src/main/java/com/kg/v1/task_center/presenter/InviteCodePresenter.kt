/*
 * Fetches a jump configuration from the task API and uses the result either to open the
 * invite-code bind screen or to fill the share view with a title, button text and bottom text.
 * requestJumpConfig posts the request, and onSuccess or onFailure receives the reply and switches
 * to the UI thread before touching the view. onSuccess stores isBusiness and taskId, which
 * openTaskPage later reads, so openTaskPage sees a fetched task id only after a successful
 * response.
 */
package com.kg.v1.task_center.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.invite.InviteCodeBindFragment
import app.taskcenter.TaskCenterJumper
import app.taskcenter2.TaskShareView
import app.toast2.ToastUtils
import com.mirovex.mvp.AbsManagePresenter
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import app.api2.WebUrls
import org.json.JSONObject
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse

class InviteCodePresenter(context: Context, baseView: TaskShareView) :
    AbsManagePresenter<TaskShareView>(context, baseView) {

    private var isBusiness = false
    /**
     * Starts empty and is replaced on each successful response; an empty value sends onSuccess
     * down the bind-screen branch.
     */
    private var taskId: String? = ""

    private var tagUrlJumpConfig = "get_url_jump_config"//动态获取URL跳转配置

    fun requestJumpConfig() {
        view.hideLoading()
        cancelTask(tagUrlJumpConfig)
        postTaskWithSubmitType(
            tagUrlJumpConfig,
            WebUrls.TaskApiPaths.jumpConfig,
            null,
            null,
            200,
            "application/json; charset=utf-8"
        )
    }

    override fun onSuccess(taskName: String, response: NetResponse<String>, obj: Any?) {
        JSONObject(response.body).run {
            //0： 成功，否则失败
            if (optInt("code") == 0) {
                //成功
                val data: JSONObject = optJSONObject("data")
                // These fields are written on the callback's own thread, before the UI block below
                // runs and reads them.
                isBusiness = data.optBoolean("isBusiness")
                taskId = data.optString("taskId")
                val title = data.optString("title")
                val buttonText = data.optString("buttonText")
                val bottomText = data.optString("bottomText")

                view.getActivity()?.runOnUiThread {
                    view.showLoading()
                    // A business account, or a response without a taskId, skips sharing and opens
                    // InviteCodeBindFragment; otherwise the three texts go to the share view.
                    if (isBusiness || TextUtils.isEmpty(taskId)) {
                        view.onShareStart()
                        val activity = view.getActivity()!!
                        UserBaseSwipeActivity.startFragmentClass(
                            activity,
                            InviteCodeBindFragment::class.java,
                            null
                        )

                    } else {
                        //显示分享页面
                        view.showShareImage(bottomText)
                        view.showShareUrl(buttonText)
                        view.showShareTitle(title)
                        view.onShareEnd()
                    }
                }
            } else {
                view.getActivity()?.runOnUiThread {
                    view.showLoading()
                    //失败,打toast
                    ToastUtils.showShortFormat(optString("msg"))
                }
            }
        }
    }

    //打开任务网页
    fun openTaskPage(isBusiness: Boolean) {
        // The parameter, not the stored field, decides overCenter: 0 for business, 1 otherwise;
        // e.g. taskId "t1" and isBusiness false give ...taskId=t1&overCenter=1.
        val isTask = if (isBusiness) 0 else 1
        val url =
            "bobo://bb.web/app?page=200&taskId=" + taskId + "&overCenter=" + isTask
        val bundle = Bundle()
        bundle.putString("key_task_id", taskId)
        TaskCenterJumper.jumpToUrl(
            view?.getActivity(), url, true, bundle, true
        )
    }

    override fun onFailure(taskName: String, exception: NetException, obj: Any?) {
        // A failed request gets the same showLoading and onShareStart calls as the bind-screen
        // branch, but no screen is opened.
        view.getActivity()?.runOnUiThread {
            view.showLoading()
            view.onShareStart()
        }
    }
}
