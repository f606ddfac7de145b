/*
 * A dialog-styled activity takes an invite code, validates it and binds it to the logged-in user
 * through InviteBindPresenter. Submit runs startInviteCodeTask, which checks login and input, then
 * asks YunCengPlugin for a token. The plugin answers in onToken, which hands the edit field's text
 * and the token to the presenter. The presenter receives this activity as its TaskActivityView and
 * so shares the lazily created loading dialog through showLoading, onRefresh and hideLoading. Show
 * and click events are reported with from=29.
 */
package com.kg.v1.task_center.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.statistics.StatisticsReporter
import app.taskcenter2.TaskActivityView
import app.toast2.ToastUtils
import com.lanveto.player.R
import com.kg.v1.redpacket.RedPacketLoginActivity
import com.kg.v1.task_center.presenter.InviteBindPresenter
import debugconfig.ConfigUtils
import dialog.LoadingDialog
import plugin.loader.YunCengPlugin
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.utils.IntentUtils

class TaskInviteDialog : FragmentActivity(), TaskActivityView, YunCengPlugin.TokenCallback {
    override fun getActivity3(): FragmentActivity? {
        return this
    }

    lateinit var presenter: InviteBindPresenter

    private var loadingDialog: LoadingDialog? = null

    /**
     * Created once and reused, so the dialog handed to requestToken is the same one showLoading
     * shows and onRefresh dismisses.
     */
    private fun getLoadingDialog(): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        return loadingDialog as LoadingDialog
    }

    /**
     * Prefill value read from EXTRA_DATA in onCreate; null leaves the field empty.
     */
    private var inviteCode: String? = null

    private fun initializeView() {
        if (inviteCode != null) {
            findViewById<EditText>(R.id.id_task_invite_edittext)!!.setText(inviteCode)
            // Puts the cursor after the prefilled text, e.g. "ABCDE" gives selection 5.
            findViewById<EditText>(R.id.id_task_invite_edittext)!!.setSelection(inviteCode?.length
                    ?: 0)
        }
        findViewById<TextView>(R.id.id_task_invite_submit)!!.setOnClickListener {
            startInviteCodeTask()
        }

        findViewById<ImageView>(R.id.id_task_invite_close)!!.setOnClickListener {
            // The close button reports btnFrom 2; submit reports btnFrom 1, but only after the
            // login and input checks pass.
            statisticClick(2)
            finish()
        }
    }

    private fun startInviteCodeTask() {
        val kgUserInfo = KgUserInfo.getInstance()
        // A user who is not logged in is sent to login and nothing is reported to the presenter.
        if (!kgUserInfo.isActive) {
            RedPacketLoginActivity.startLogin(this, false, 13, null)
            return
        }

        // Also fails silently when ConfigUtils.isVirtualEnvironment(). Every rejected input is reported as
        // failure code 1.
        if (!checkInputLegal()) {
            presenter.reportBindFailure(1)
            return
        }
        statisticClick(1)
        YunCengPlugin.getInstance().requestToken(this, getLoadingDialog())
    }

    private fun checkInputLegal(): Boolean {
        if (ConfigUtils.isVirtualEnvironment()) {
            return false
        }

        val inputString = findViewById<EditText>(R.id.id_task_invite_edittext)!!.text
        if (TextUtils.isEmpty(inputString)) {
            ToastUtils.showShortFormat("邀请码不能为空")
            return false
        }

        // This reads the same text as inputString, so the length counted here is the length of the
        // non-empty input.
        val validLength = findViewById<EditText>(R.id.id_task_invite_edittext)!!.text.length

        // The range is inclusive, so 5 and 11 characters pass while 4 or 12 are rejected.
        if (!(5..11).contains(validLength)) {
            ToastUtils.showShortFormat("邀请码长度不合法")
            return false
        }

        return true
    }


    /**
     * This closes the whole activity rather than only the loading dialog; onRefresh is the call
     * that just dismisses the dialog.
     */
    override fun hideLoading() {
        finish()
    }

    override fun showLoading() {
        getLoadingDialog().setMessage("加载中…")
        getLoadingDialog().show()
    }


    override fun onRefresh() {
        loadingDialog?.dismiss()
    }

    override fun onToken(t: String?) {
        // A null or empty token is reported as failure code 3.
        if (TextUtils.isEmpty(t)) {
            presenter.reportBindFailure(3)
            return
        }
        // This binds the field's current text, which may differ from the inviteCode extra if the
        // user edited it.
        presenter.bindInviteCode(findViewById<EditText>(R.id.id_task_invite_edittext)!!.text.toString(), t)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_task_invite_dialog)

        // Keeps a tap outside the dialog window from closing it.
        setFinishOnTouchOutside(false)

        inviteCode = intent.getStringExtra(EXTRA_DATA)

        // The presenter is lateinit, so it has to be assigned before any click can call
        // reportBindFailure or bindInviteCode.
        presenter = InviteBindPresenter(this, this)

        initializeView()
        statisticShow()
    }

    private fun statisticClick(n: Int) {
        val param = HashMap<String, String>()
        param["from"] = 29.toString()
        // The login flag depends only on a non-empty user id, while uid is added only when the
        // user is active, so the two can disagree.
        param["login"] = if (TextUtils.isEmpty(KgUserInfo.getInstance().getUserId())) "0" else "1"
        val kgUserInfo = KgUserInfo.getInstance()
        if (kgUserInfo.isActive) {
            param["uid"] = KgUserInfo.getInstance().getUserId()
        }
        param["btnFrom"] = n.toString()
        StatisticsReporter.sendStatistic("red_in_native_click", param)
    }

    private fun statisticShow() {
        //上传埋点
        val param = HashMap<String, String>()
        param["from"] = 29.toString()
        param["login"] = if (TextUtils.isEmpty(KgUserInfo.getInstance().getUserId())) "0" else "1"
        val kgUserInfo = KgUserInfo.getInstance()
        if (kgUserInfo.isActive) {
            param["uid"] = KgUserInfo.getInstance().getUserId()
        }

        StatisticsReporter.sendStatistic("red_in_native_show", param)
    }

    companion object {
        const val EXTRA_DATA = "_data"

        @JvmStatic
        fun start(context: Context, inviteCode: String? = null) {
            val intent = Intent(context, TaskInviteDialog::class.java)
            // A null inviteCode puts a null extra, so the dialog opens with an empty field.
            intent.putExtra(EXTRA_DATA, inviteCode)
            IntentUtils.safeStartActivity(context, intent)
        }
    }
}
