/*
 * Shows the privacy settings screen: a back button, a title and six permission rows built when the
 * view is created. Each row links to a rule page whose address comes from stored config, with a
 * built-in default. Clicks go to the fragment itself or, for the title, to titleClickListener.
 * Both share titleClickCount and titleClickTimestamp to count rapid taps that reach hidden
 * actions, such as opening a page by code 16 or toggling engineer mode through openEngineerMode.
 * initVersionInfo fills versionText, which the copy action later appends to the clipboard text.
 */
package app.mine

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.lanveto.player.R
import com.kg.v1.mine.MineBaseActivity

import java.util.Calendar
import java.util.Locale

import app.AppContext
import app.base.BaseFragment
import app.common2.ChannelUtil
import prefs.AppConfig
import app.prefs.BoboConfig
import app.util.ActivityHelper
import app.webview.WebPageLauncher
import debugconfig.DebugConfig
import event.EngineerEvent
import app.prefs3.AppPreferences
import app.prefs3.ConfigManager
import app.prefs3.DeviceInfo
import app.toast.PromptHolder

import org.greenrobot.eventbus.EventBus

import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonUtils

/**
 * Acts as the click listener for the back button and any other views routed to onClick; the title
 * uses a separate listener.
 */
class PrivacySettingFragment : BaseFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var dpScale: Int = 1
    private var titleClickCount = 0//连续点击次数
    /**
     * Time of the most recent counted tap in milliseconds; 0 means no tap yet, so the first tap is
     * compared against itself and counts.
     */
    private var titleClickTimestamp: Long = 0
    private var copyrightTxt: TextView? = null
    private var appVersionTxt: TextView? = null
    private var versionInfoTxt: TextView? = null
    private var websiteTxt: TextView? = null
    private var footerView: View? = null
    /**
     * Formatted version line; it stays empty until initVersionInfo runs, so copying before then
     * appends only a newline.
     */
    private var versionText = "";
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Pixels per 1 dp.
        dpScale = CommonUtils.dipToPx(context, 1)
        // Inflating with a null parent means layout attributes on the layout's root are not
        // applied, so the container decides the size.
        rootView = LayoutInflater.from(context).inflate(R.layout.privacy_setting_fragment, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backImg = rootView?.findViewById<View>(R.id.title_back_img) as ImageView
        backImg.setOnClickListener(this)
        backImg.visibility = View.VISIBLE
        var title = rootView?.findViewById<View>(R.id.title) as TextView
        title.setText(R.string.bobo_setting_privacy);
        // Title taps go to titleClickListener, not onClick, so only that listener can reach the
        // tap-count actions.
        title.setOnClickListener(titleClickListener)
        // 添加权限
        addPermissionItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns true only when the channel is "norelease" and the input matches one of the two
     * phrases, ignoring case; any other channel or text changes nothing and returns false.
     */
    fun openEngineerMode(context: Context?, cleanInput: String): Boolean {
        //1+1=3 工程模式
        if (ChannelUtil.getChannel(context) == "norelease") {
            // Enabling sets debug mode and posts EngineerEvent(258) so subscribers can react.
            if ("1+1=3".equals(cleanInput, true)) {
                DebugConfig.setDebugMode(true)
                Toast.makeText(context, "工程模式 已打开", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EngineerEvent(258))
                return true
            }
            // Disabling resets debug state, writes each listed preference key back to false
            // (player_mode_switch to -1), and then posts EngineerEvent(257).
            if ("1+1=2".equals(cleanInput, true)) {
                DebugConfig.resetDebug()
                DebugConfig.setDebugMode(false)
                ConfigManager.prefs().set("debug_mode", false)
                ConfigManager.prefs().set("event_toast_switch", false)
                ConfigManager.prefs().set("video_reason_recommendation_switch", false)
                ConfigManager.prefs().set("video_recommend_mode_switch", false)
                ConfigManager.prefs().set("player_mode_switch", -1)
                ConfigManager.prefs().set("debug_use_ijk", false)
                ConfigManager.prefs().set("debug_local_play_so", false)
                Toast.makeText(context, "工程模式 已关闭", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EngineerEvent(257))
                return true
            }
        }
        return false
    }

    /**
     * Counts taps that each follow the previous one within 700 ms. Trace: the first tap sets the
     * timestamp to now, the gap is 0 and the count becomes 1; the tenth quick tap makes it 10. A
     * gap over 700 ms resets the count to 0 for that tap, so eleven taps are then needed.
     */
    private val titleClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (titleClickTimestamp == 0L) titleClickTimestamp = System.currentTimeMillis()
            if (System.currentTimeMillis() - titleClickTimestamp > 700)
                titleClickCount = 0
            else
                titleClickCount++
            titleClickTimestamp = System.currentTimeMillis()
            // The count is cleared after firing, so another full run of quick taps is needed to
            // fire again.
            if (v.id == R.id.title && titleClickCount >= 10) {
                titleClickCount = 0
                MineBaseActivity.open(context, 16);
            }
            if (v.id == R.id.website_txt && titleClickCount >= 10) {
                titleClickCount = 0

                // Chooses the phrase by current visibility: a visible link turns engineer mode off
                // with "1+1=2", otherwise it is turned on with "1+1=3".
                openEngineerMode(context, if (websiteTxt?.visibility == View.VISIBLE) "1+1=2" else "1+1=3")

                // Visibility is then recomputed from the stored engineer_mode_switch flag or the
                // login requirement, not from the phrase just used.
                websiteTxt?.visibility = if ((ConfigManager.prefs().getBoolean("engineer_mode_switch", false)
                                || AppConfig.isLoginRequired())) View.VISIBLE else View.GONE
            } else if (v.id == R.id.versionInfo_txt && titleClickCount >= 5) {
                versionInfoTxt?.text = "UDID：" + DeviceInfo.getDeviceId(context);
                versionInfoTxt?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Updates the shared counter but sets the timestamp only while it is still 0; none of the
     * branches below read the count.
     */
    override fun onClick(v: View?) {
        if (titleClickTimestamp == 0L) titleClickTimestamp = System.currentTimeMillis()
        if (System.currentTimeMillis() - titleClickTimestamp > 700)
            titleClickCount = 0
        else
            titleClickCount++
        if (v?.id ==  R.id.setting_ad_info_txt) { //版本相关詳
            // Copies the shown version text and versionText on two lines, then shows a prompt with
            // what was copied.
            var sb = versionInfoTxt?.text.toString() + "\n" + versionText;
            CommonUtils.copyWordsToClipboard(context, sb);
            PromptHolder.getInstance().show(AppContext.getContext(), "已复制：" + sb);
        } else if (v?.id == R.id.versionInfo_txt) {
            versionInfoTxt?.text = "UDID：" + DeviceInfo.getDeviceId(context);
            versionInfoTxt?.visibility = View.VISIBLE
        } else if (v?.id == R.id.title_back_img) {
            activity?.finish();
        } else if (v?.id == R.id.qualifications_txt) {
            var url = AppPreferences.getInstance().getString("bb_protocol_qualifications", "http://n.portal.example/state/qualification")
            // Also falls back to the same built-in address when the stored value exists but is
            // empty.
            if (TextUtils.isEmpty(url)) url = "http://n.portal.example/state/qualification"
            WebPageLauncher.ActionJumpBuilder(context)
                    .setUrl(url)
                    .setTitle(getString(R.string.kg_bobo_qualifications))
                    .setFullScreen(true)
                    .setShowTitle(true)
                    .setMode(0)
                    .build()
                    .start()
        } else if (v?.id == R.id.txt_engineer_mode) {
            MineBaseActivity.open(context, 11);
        }
    }

    /**
     * Removes existing rows first, so calling again rebuilds the list instead of adding six more.
     * The base address depends on whether the test server is selected. Each rule URL is read from
     * BoboConfig under its own key and defaults to a page under that base.
     */
    private fun addPermissionItems() {
        view?.findViewById<LinearLayout>(R.id.layout_content)?.removeAllViews()
        val sPrivacPolicyUrl = if (DebugConfig.isTestServer())
            "http://203.0.113.10:8888/lizi/"
        else
            "https://s2.video.example/lizi/";
        val phone = BoboConfig.getInstance().getString("bobo_permission_phone", "${sPrivacPolicyUrl}help/rule/phone.html")
        val gps = BoboConfig.getInstance().getString("bobo_permission_gps", "${sPrivacPolicyUrl}help/rule/location.html")
        val camre = BoboConfig.getInstance().getString("bobo_permission_camera", "${sPrivacPolicyUrl}help/rule/camera.html")
        val file = BoboConfig.getInstance().getString("bobo_permission_file", "${sPrivacPolicyUrl}help/rule/file.html")
        val mike = BoboConfig.getInstance().getString("bobo_permission_mike", "${sPrivacPolicyUrl}help/rule/mike.html")
        val contact = BoboConfig.getInstance().getString("bobo_permission_contact", "${sPrivacPolicyUrl}help/rule/contact.html")
        // Each row is added to the layout before bind, and the order here is the on-screen order:
        // phone, location, camera, file storage, microphone, contacts.
        val item1 = PermissionItemView()
        // Each row is 66 dp tall, converted to pixels as a whole.
        view?.findViewById<LinearLayout>(R.id.layout_content)?.addView(item1.itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 66)))
        // The title reads "Allow <app name> …", and the second argument is the link label, which
        // is also used as the web page title.
        var msg1 = "允许" + getString(R.string.app_name) + "查看电话信息"
        item1.bind(msg1, "电话权限使用规则", phone)

        val item2 = PermissionItemView();
        view?.findViewById<LinearLayout>(R.id.layout_content)?.addView(item2.itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 66)))
        var msg2 = "允许" + getString(R.string.app_name) + "视频访问位置信息"
        item2.bind(msg2, "位置信息使用规则", gps)

        val item3 = PermissionItemView();
        view?.findViewById<LinearLayout>(R.id.layout_content)?.addView(item3.itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 66)))
        var msg3 = "允许" + getString(R.string.app_name) + "视频使用相机功能"
        item3.bind(msg3, "相机权限使用规则", camre)

        val item4 = PermissionItemView();
        view?.findViewById<LinearLayout>(R.id.layout_content)?.addView(item4.itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 66)))
        var msg4 = "允许" + getString(R.string.app_name) + "使用文件存储和访问功能"
        item4.bind(msg4, "文件存储和访问权限使用规则", file)

        val item5 = PermissionItemView();
        view?.findViewById<LinearLayout>(R.id.layout_content)?.addView(item5.itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 66)))
        var msg5 = "允许" + getString(R.string.app_name) + "使用麦克风"
        item5.bind(msg5, "麦克风权限使用规则", mike)

        val item6 = PermissionItemView();
        view?.findViewById<LinearLayout>(R.id.layout_content)?.addView(item6.itemView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(context, 66)))
        var msg6 = "允许" + getString(R.string.app_name) + "读取联系人"
        item6.bind(msg6, "读取联系人使用规则", contact)
    }

    /**
     * Inner so it can use the fragment's context and activity; each instance owns one inflated row
     * and becomes clickable only after bind.
     */
    inner class PermissionItemView : View.OnClickListener {
        var itemView: View
        private var titleTxt: TextView?;
        private var detailTxt: TextView?;
        private var detailLayout: View;
        private var roleUrl: String? = null;
        private var roleMsg: String = "";

        init {
            itemView = LayoutInflater.from(context).inflate(R.layout.privacy_setting_fragment_item_view, null)
            titleTxt = itemView.findViewById<View>(R.id.tv_title) as TextView;
            detailTxt = itemView.findViewById<View>(R.id.tv_detail) as TextView;
            // The !! makes construction fail if the row layout has no layout_detail view.
            detailLayout = itemView.findViewById<View>(R.id.layout_detail)!!;
        }

        /**
         * A tap on the detail area opens the rule page titled with roleMsg, or does nothing when
         * the URL is empty; any other tap, meaning the row itself, calls ActivityHelper.showDetail
         * with the host activity.
         */
        override fun onClick(v: View?) {
            if (v != null && v.id == R.id.layout_detail) {
                if (TextUtils.isEmpty(roleUrl)) return
                WebPageLauncher.ActionJumpBuilder(context)
                        .setUrl(roleUrl)
                        .setTitle(roleMsg)
                        .setFullScreen(true)
                        .setShowTitle(true)
                        .setMode(0)
                        .build()
                        .start()
            } else {
                ActivityHelper.showDetail(activity)
            }
        }

        /**
         * Sets the texts and link, then registers this object for both the whole row and the
         * detail area; onClick tells them apart by view id.
         */
        fun bind(title: String, roleMsg: String, roleUrl: String) {
            titleTxt?.text = title;
            detailTxt?.text = roleMsg;
            this.roleUrl = roleUrl;
            this.roleMsg = roleMsg;
            itemView.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
        }
    }

    /**
     * Builds "versionName (versionCode)" from the package info, so name 2.1 and code 40 give "2.1
     * (40)", with an extra suffix in debug builds. If the lookup throws, a fixed string is used
     * instead. The result is wrapped by a string resource and shown only if appVersionTxt exists.
     */
    private fun initVersionInfo() {
        try {
            versionText = context!!.packageManager.getPackageInfo(context!!.packageName, 0).versionName + " (" + context!!.packageManager.getPackageInfo(context!!.packageName, 0).versionCode + (if (DebugLog.isDebug()) "-a3aea98:bb" else "") + ")";
        } catch (e: Exception) {
            versionText = "5.15.10(8" + (if (DebugLog.isDebug()) "-a3aea98" else "") + ")";
        }
        versionText = getString(R.string.kg_about_version_current, versionText);
        appVersionTxt?.let {
            it.text = versionText;
        }

        val rightNow = Calendar.getInstance(Locale.getDefault());
        copyrightTxt?.text = getString(R.string.kg_version_info, rightNow.get(Calendar.YEAR))
    }

}
