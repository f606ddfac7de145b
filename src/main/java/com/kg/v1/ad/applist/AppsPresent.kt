package com.kg.v1.ad.applist

import android.content.Context
import api.ServerResult
import app.api2.WebUrls
import com.kg.v1.model.AppItemBean
import com.kg.v1.model.BbRewardGoldNode
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.JavaBeanCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse

/**
 * The app-task list's presenter: loads the apps (or lite apps) to install and open, asks the
 * backend whether a task's step is done (after the install, or back from the opened app with the
 * seconds spent in it), and fetches a task's reward. Each answer goes to the page.
 */
class AppsPresent(private val context: Context, private val view: IAppsView, private val isForLiteApp: Boolean) {

    class AppList {
        var list: List<AppItemBean>? = null
    }

    fun loadApps() {
        NetGo.post(WebUrls.TaskApiPaths.appTaskApplyList)
            .addParams("type", if (isForLiteApp) "1" else "0")
            .requestType(200)
            .enqueue(object : JavaBeanCallback<ServerResult<AppList>>() {
                override fun onFailure(exception: NetException?) {
                    view.onLoadAppsFinish(false, null)
                }

                override fun onSuccess(response: NetResponse<ServerResult<AppList>>?) {
                    val result = response?.body
                    if (result == null || "0" != result.code) {
                        view.onLoadAppsFinish(false, null)
                        return
                    }
                    val apps = result.data?.list
                    apps?.forEach { it.isLiteApp = isForLiteApp }
                    view.onLoadAppsFinish(true, apps)
                }
            })
    }

    /** asks whether the task's step is done; duration: the seconds spent in the opened app (0 after an install) */
    fun checkTaskStatus(taskId: String, duration: Int) {
        NetGo.post(WebUrls.TaskApiPaths.fetchRewardV2)
            .addParams("taskId", taskId)
            .addParams("duration", duration)
            .addParams("check", 1)
            .requestType(200)
            .enqueue(object : JavaBeanCallback<ServerResult<BbRewardGoldNode>>() {
                override fun onFailure(exception: NetException?) {
                    view.onFetchRewardStatusOk(false, taskId)
                }

                override fun onSuccess(response: NetResponse<ServerResult<BbRewardGoldNode>>?) {
                    view.onFetchRewardStatusOk("0" == response?.body?.code, taskId)
                }
            })
    }

    fun fetchReward(taskId: String) {
        NetGo.post(WebUrls.TaskApiPaths.fetchRewardV2)
            .addParams("taskId", taskId)
            .requestType(200)
            .enqueue(object : JavaBeanCallback<ServerResult<BbRewardGoldNode>>() {
                override fun onFailure(exception: NetException?) {
                    view.onFetchRewardStatusFinish(false, taskId, null)
                }

                override fun onSuccess(response: NetResponse<ServerResult<BbRewardGoldNode>>?) {
                    val result = response?.body
                    val success = result != null && "0" == result.code
                    view.onFetchRewardStatusFinish(success, taskId, if (success) result?.data else null)
                }
            })
    }
}
