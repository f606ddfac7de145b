/*
 * Screen where a user types an invite code and binds it. A confirm click checks the code length,
 * reports a click statistic, then asks the YunCeng plugin for a token, passing the shared loading
 * dialog. The token comes back in onToken, which sends the code and token to InviteBindPresenter.
 * A failure at either step goes to the presenter's reportBindFailure, with code 1 for rejected
 * input and 3 for a missing token. As InviteCodeBindViewContact, the fragment's progress and
 * finish methods act on one lazily created loading dialog and on the host activity.
 */
package app.invite

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment as BaseBoboFragment
import app.statistics.StatisticsReporter
import app.taskcenter2.InviteCodeBindViewContact
import app.toast2.ToastUtils
import com.lanveto.player.R
import com.kg.v1.task_center.presenter.InviteBindPresenter
import debugconfig.ConfigUtils
import dialog.CommonLoadingDialog
import kotlinx.android.synthetic.main.bobo_invite_code_fragment.*
import plugin.loader.YunCengPlugin as YunCengPluginManager
import video.yixia.tv.bbuser.extra.KgUserInfo

class InviteCodeBindFragment : BaseBoboFragment(), View.OnClickListener, InviteCodeBindViewContact, YunCengPluginManager.TokenCallback {
    var mView: View? = null //当前View

    /**
     * lateinit, assigned in onViewCreated; onClick and onToken both read it, so neither may run
     * before the view has been created.
     */
    private lateinit var mPresenter: InviteBindPresenter//presenter
    /**
     * Created on first use by getLoadingDialog and reused by showProgress and by the token
     * request; onDestroy clears it.
     */
    private var loadingDialog: CommonLoadingDialog? = null //加载中弹窗

    /**
     * 统计 页面展示
     */
    private fun statisticShow() {
        val params = hashMapOf<String, String>()
        params["from"] = "14"
        val userInfo = KgUserInfo.getInstance()
        // login is "1" whenever a user id is present, while uid is added only for an active user,
        // so a user with an id who is not active is sent login=1 and no uid.
        params["login"] = if (TextUtils.isEmpty(userInfo.getUserId())) "0" else "1"
        if (userInfo.isActive()) {
            params["uid"] = userInfo.getUserId()
        }
        StatisticsReporter.sendStatistic("red_in_native_show", params)
    }

    /**
     * 校验输入的邀请码
     */
    private fun checkInputLegal(): Boolean {
        // In a virtual container (the input is hidden there), validation never passes, so a confirm click always goes
        // to reportBindFailure(1).
        if (ConfigUtils.isVirtualEnvironment()) {
            return false
        }
        val editText = edit_text
        if (TextUtils.isEmpty(editText.text)) {
            ToastUtils.showShortFormat("邀请码不能为空")
            return false
        } else if (!(editText.text.length < 7 || editText.text.length > 10)) {
            return true
        } else {
            ToastUtils.showShortFormat("邀请码长度不合法")
            return false
        }
    }

    //校验通过后的处理
    override fun onToken(token: String?) {
        // A null or empty token reports reportBindFailure(3), and no bind is sent.
        if (TextUtils.isEmpty(token)) {
            mPresenter.reportBindFailure(3)
            return
        }
        // The code is read from the field when the token arrives, not when confirm was clicked, so
        // edits made in between are what gets bound.
        val editText = edit_text
        mPresenter.bindInviteCode(editText.text.toString(), token)
    }


    override fun getContextActivity(): FragmentActivity? {
        return activity
    }

    override fun showProgress() {
        // Goes through getLoadingDialog, so the instance handed to the token request is the same
        // one shown here, not a second dialog.
        loadingDialog = getLoadingDialog()
        loadingDialog?.setMessage("加载中…")
        loadingDialog?.show()
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
    }

    /**
     * 统计 按钮点击
     */
    private fun statisticClick(type: Int) {
        val map = hashMapOf<String, String>()
        map["from"] = "14"
        val userInfo = KgUserInfo.getInstance()
        map["login"] = if (TextUtils.isEmpty(userInfo.getUserId())) "0" else "1"
        if (userInfo.isActive()) {
            map["uid"] = userInfo.getUserId()
        }
        // btnFrom is 1 for a confirm that passed validation and 0 for both the back and close
        // buttons.
        map["btnFrom"]= "" + type
        StatisticsReporter.sendStatistic("red_in_native_click", map)
    }

    /**
     * 弹窗改成默认值 用成员变量持有, 需要的话 手动初始化
     */
    private fun getLoadingDialog(): CommonLoadingDialog {
        if (loadingDialog == null) {
            // context!! throws if the fragment is not attached; once built, the dialog is kept
            // until onDestroy drops it.
            loadingDialog = CommonLoadingDialog(context!!)
        }
        return loadingDialog as CommonLoadingDialog
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the click listeners are set, so every click path finds the lateinit
        // presenter ready.
        mPresenter = InviteBindPresenter(context!!, this)
        //统计
        statisticShow()

        // 初始化单击事件
        btn_confirm?.setOnClickListener(this)
        title_back_img?.setOnClickListener(this)
        title_cancel_img?.setOnClickListener(this)

        //动态监听 输入框变动
        edit_text?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val editText = edit_text
                editText?.let {
                    // An empty field shows the hint and uses text size 17; any text hides the hint
                    // and switches the size to 30.
                    tv_edit_hint?.visibility =
                        if (TextUtils.isEmpty(it.text)) View.VISIBLE else View.GONE
                    it.setTextSize(
                        if (TextUtils.isEmpty(it.text)) {
                            17.0f
                        } else 30.0f
                    )
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        //隐藏开关
        if (ConfigUtils.isVirtualEnvironment()) {
            // The field is hidden, but checkInputLegal already returns false in this mode before
            // it reads the text.
            edit_text?.visibility = View.GONE
            tv_edit_hint?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference means a later getLoadingDialog call builds a new dialog instead
        // of reusing this one.
        loadingDialog = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied by the inflater.
        mView = inflater.inflate(R.layout.bobo_invite_code_fragment, null)
        return mView
    }

    override fun onPause() {
        super.onPause()
        // Dismisses any visible loading dialog when the screen leaves the foreground; the dialog
        // object is kept for reuse.
        hideProgress()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_confirm -> {
                if (checkInputLegal()) {
                    //点击确定 校验成功
                    statisticClick(1)
                    // This fragment is the TokenCallback, so the result comes back through
                    // onToken.
                    YunCengPluginManager.getInstance().requestToken(this, getLoadingDialog())
                } else {
                    // Reached for the virtual-environment case as well as for empty or wrongly
                    // sized codes; no click statistic is sent on this path.
                    mPresenter.reportBindFailure(1)
                }
            }
            R.id.title_back_img -> {
                //点击返回
                statisticClick(0)
                activity?.finish()
            }
            R.id.title_cancel_img -> {
                //点击关闭
                statisticClick(0)
                activity?.finish()
            }
        }
    }
}
