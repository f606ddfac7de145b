package com.kg.v1.task_center.presenter

import android.content.Context
import android.text.TextUtils
import app.api2.WebUrls
import app.base.BaseView
import app.statistics.StatisticsReporter
import app.taskcenter2.InviteCodeBindViewContact
import app.taskcenter2.TaskActivityView
import app.toast2.ToastUtils
import com.mirovex.mvp.AbsManagePresenter
import org.json.JSONObject
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse

/**
 * Binds an invite code (the inviter becomes the user's master): posts the code with the YunCeng
 * token; on success the view closes, on a refusal the backend's message is shown and the view stays.
 * Its views: the invite dialog (TaskActivityView) and the invite-code page (InviteCodeBindViewContact).
 */
class InviteBindPresenter(context: Context, baseView: BaseView) :
    AbsManagePresenter<BaseView>(context, baseView) {

    private val tagBind = "bind_invite_code"

    fun bindInviteCode(inviteCode: String, token: String?) {
        when (val v = view) {
            is TaskActivityView -> v.showLoading()
            is InviteCodeBindViewContact -> v.showProgress()
        }
        val params = HashMap<String, Any>()
        params["inviteCode"] = inviteCode
        params["token"] = token ?: ""
        postTaskWithSubmitType(tagBind, WebUrls.TaskApiPaths.masterAdd, params, null, 200, "application/json; charset=utf-8")
    }

    /** Reports a bind that did not go out: 1 the code was refused locally, 3 no token. */
    fun reportBindFailure(reason: Int) {
        val param = HashMap<String, String>()
        param["from"] = "29"
        param["reason"] = reason.toString()
        StatisticsReporter.sendStatistic("red_in_native_bind_fail", param)
    }

    override fun onSuccess(taskName: String, response: NetResponse<String>, obj: Any?) {
        val json = try {
            JSONObject(response.body)
        } catch (e: Exception) {
            null
        }
        if (json != null && json.optInt("code", -1) == 0) {
            ToastUtils.showShortFormat("邀请码绑定成功")
            closeView()
        } else {
            val msg = json?.optString("msg")
            ToastUtils.showShortFormat(if (TextUtils.isEmpty(msg)) "邀请码绑定失败" else msg)
            stayOnView()
        }
    }

    override fun onFailure(taskName: String, exception: NetException, obj: Any?) {
        ToastUtils.showShortFormat("网络异常，请稍后重试")
        stayOnView()
    }

    /** Bound: the dialog's hideLoading finishes it; the page closes. */
    private fun closeView() {
        when (val v = view) {
            is TaskActivityView -> v.hideLoading()
            is InviteCodeBindViewContact -> {
                v.hideProgress()
                v.finishActivity()
            }
        }
    }

    /** Not bound: only the loading dialog goes, the user may try another code. */
    private fun stayOnView() {
        when (val v = view) {
            is TaskActivityView -> v.onRefresh()
            is InviteCodeBindViewContact -> v.hideProgress()
        }
    }
}
