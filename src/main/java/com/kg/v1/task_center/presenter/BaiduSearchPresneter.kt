/*
 * The presenter drives a search task: it fetches recommendations and reports how long a search
 * lasted. loadRecommand posts to searchTaskList. recordSearchState times the span from a start
 * call to a stop call and posts that duration to searchTaskRecord. Replies are routed by task tag
 * in onSuccess and onFailure. The field startTime is the shared state: a stop call reports only
 * after a start call, and startTrigger discards a pending start.
 */
package com.kg.v1.task_center.presenter

import android.content.Context
import android.text.TextUtils
import api.ServerResult
import app.api2.WebUrls
import app.taskcenter2.BaiduSearchView
import app.taskcenter2.SearchInfoView
import app.toast2.ToastUtils
import com.mirovex.mvp.AbsManagePresenter
import com.mirovex.v3.model.taskcenterbean.BaiduSeachInfo
import com.google.gson.reflect.TypeToken
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonUtils
import video.yixia.tv.lab.logger.DebugLog

class BaiduSearchPresneter(context: Context, baseView: SearchInfoView) : AbsManagePresenter<SearchInfoView>(context, baseView) {
    companion object {
        const val TAG = "BaiduSearchPresneter"
        const val TAG_RECOMMAND = "${TAG}_recommand"
        const val TAG_RECORD = "${TAG}_record"
    }

    fun loadRecommand(submitType: Boolean) {
        val p = HashMap<String, Any>()
        // When submitType is false the request sends type 1, and when it is true it sends 0.
        // submitType also rides along as the extra that comes back as t.
        p["type"] = if (!submitType) 1 else 0
        postTaskWithSubmitType(TAG_RECOMMAND, WebUrls.TaskApiPaths.searchTaskList, p, submitType, 200, "application/json; charset=utf-8")
    }

    fun recordSearchState(isStart: Boolean) {
        if (isStart) {
            startTime = System.currentTimeMillis()
            return
        }

        // Nothing is sent if no start was recorded, or if the start was already reported or
        // cleared.
        if (startTime <= 0) {
            return
        }

        val p = HashMap<String, Any>()
        // Integer division truncates the elapsed time to whole seconds, so 2500 ms is sent as 2.
        p["duration"] = (System.currentTimeMillis() - startTime) / 1000
        DebugLog.d("BaiduSearchPresneter_time", "time = ${p["duration"]}")
        // Cleared before posting, so a repeated stop call sends only one report.
        startTime = 0
        postTaskWithSubmitType(TAG_RECORD, WebUrls.TaskApiPaths.searchTaskRecord, p, null, 200, "application/json; charset=utf-8")
    }

    private var startTime: Long = 0

    fun startTrigger() {
        startTime = 0
    }

    override fun onSuccess(taskName: String, response: NetResponse<String>, t: Any?) {
        when (taskName) {
            TAG_RECOMMAND -> {
                val recommandType = object : TypeToken<ServerResult<BaiduSeachInfo>>() {}.type
                val info = GsonUtils.fromJson<ServerResult<BaiduSeachInfo>>(response.body.toString(), recommandType)
                // A reply that fails to parse and a reply whose code is not "0" both end in
                // showSearchResult(true, null, t).
                if (info != null) {
                    if (TextUtils.equals("0", info.code)) {
                        view?.showSearchResult(true, info.data, t as Boolean)
                        return
                    }
                }
                view?.showSearchResult(true, null, t as Boolean)
            }

            TAG_RECORD -> {
                val recordType = object : TypeToken<ServerResult<BaiduSeachInfo>>() {}.type
                val result = GsonUtils.fromJson<ServerResult<BaiduSeachInfo>>(response.body.toString(), recordType)
                if (result != null) {
                    // Data is shown only when the view is also a BaiduSearchView; a non-"0" code
                    // shows the server message only if that message is non-empty.
                    if (TextUtils.equals(result.code, "0")) {
                        (view as? BaiduSearchView)?.showSearchInfo(result.data)
                    }
                    if (!TextUtils.equals(result.code, "0") && !TextUtils.isEmpty(result.message)) {
                        ToastUtils.showShortFormat(result.message)
                    }
                }
            }
        }
    }

    override fun onFailure(taskName: String, error: NetException, t: Any?) {
        when (taskName) {
            TAG_RECOMMAND -> {
                // A network failure passes false and null data but still returns the submitType in
                // t.
                view?.showSearchResult(false, null, t as Boolean)
            }
            TAG_RECORD -> {
                ToastUtils.showShortFormat("任务时长上报失败");
            }
        }
    }
}
