/*
 * Builds the playback settings screen, with a decoder-mode choice and a pre-cache switch that are
 * both saved in AppPreferences. The decoder mode is stored as a type code (1, 2 or 3) but shown as
 * an index into the kg_player_mode_setting_choice array. getDecodeTypeIndex and
 * mapDisplayToUserIndex convert between these two forms in opposite directions. onViewCreated
 * looks up the views and loads the array, then initState wires the listeners and draws the current
 * values. Switching to type 3 shows a warning dialog that cannot be cancelled. Every pre-cache
 * toggle is saved and reported to StatisticsReporter.
 */
package app.mine

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.MapEventSender
import analytics.SessionTracker
import app.base.BaseFragment
import app.prefs3.AppPreferences
import app.prefs3.ConfigManager
import app.statistics.StatisticsReporter
import app.toast.PromptHolder
import com.lanveto.player.R
import com.pelteno.view.SwitchView
import kotlinx.android.synthetic.main.kg_setting_ui_play.*
import org.solvetra.qskinloader.SkinManager

@SuppressLint("ParcelCreator")
class PlaySettingFragment() : BaseFragment(), View.OnClickListener {

    /**
     * Only the title back image is given this listener, and it closes the whole host activity.
     */
    override fun onClick(v: View) {
        if (R.id.title_back_img == v.getId()) {
            activity!!.finish()
        }
    }

    private var rootView: View? = null
    private lateinit var hardCodecView: TextView
    private lateinit var playModeArray: Array<String>
    private lateinit var preCacheSwitch: SwitchView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so no container layout params are applied. The
        // fragment attaches the returned view itself.
        rootView = View.inflate(context,
                R.layout.kg_setting_ui_play, null)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // This uses the same page name as onResume, so each page start is paired with an end in
        // both trackers.
        MapEventSender.onPageEnd("settingsForPlay")
        SessionTracker.onPageEnd("settingsForPlay")
    }

    override fun onResume() {
        super.onResume()
        MapEventSender.onPageStart("settingsForPlay")
        SessionTracker.onPageStart("settingsForPlay")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The array must be loaded before initState, which indexes into it. Indexes run from 0 to
        // 2, so the array needs at least three entries.
        playModeArray = resources.getStringArray(R.array.kg_player_mode_setting_choice)
        val title: ImageView = view.findViewById<ImageView>(R.id.title_back_img)!!
        title.visibility = View.VISIBLE
        title.setOnClickListener(this)
        view.findViewById<TextView>(R.id.title)!!.setText(R.string.kg_setting_play)
        hardCodecView = view.findViewById<TextView>(R.id.kk_setting_play_hard_codec)!!
        preCacheSwitch = view.findViewById<SwitchView>(R.id.kk_setting_play_pre_cache)!!
        initState()
    }

    /**
     * 获取需要展示的播放方式选项下标
     */
    private fun getDecodeTypeIndex(): Int {
        // A stored -1 means the user never chose, so the remote config value is used, defaulting
        // to 2. Otherwise the saved type is used.
        val decodeType = if (AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1) == -1) ConfigManager.getConfig().getInt("mediaDecodeTypeForMp4", 2) else AppPreferences.getInstance().getInt("play_setting_user_decoder_type", 2)
        // Maps a type to a display index: 3 to 0, 2 to 1, and 1 to 2. Any other type shows index
        // 1, the same as type 2.
        when (decodeType) {
            1 -> return 2
            2 -> return 1
            3 -> return 0
        }
        return 1
    }

    /**
     * 更新播放方式设置UI
     */
    private fun updatePlayDecodeTypeUi() {
        val index = getDecodeTypeIndex()
        hardCodecView.text = playModeArray[index]
    }

    private fun initState() {
        kk_setting_play_hard_codec.setOnClickListener { _ ->
            val decodeIndex = getDecodeTypeIndex()
            PromptHolder.getInstance().showSingleChoiceDialog(activity, "", playModeArray, decodeIndex, DialogInterface.OnClickListener { dialogInterface, which ->
                val userType = mapDisplayToUserIndex(which)
                // The check runs before the putInt below, so the warning appears only on a switch
                // to 3, and re-selecting 3 shows nothing. A user with no saved choice (-1) still
                // sees it, even if the config already gives 3.
                if (userType == 3 && AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1) != userType) {
                    showHardCodePlayWaringDialog("硬解码播放须知", "在硬解码播放模式使用过程中，如果出现黑屏、无法播放、播放无声音等异常情况，请您更换播放模式，选用“软解码播放”或“系统解码播放”")
                }
                // The choice is saved even when unchanged. The label is then redrawn from what is
                // stored.
                AppPreferences.getInstance().putInt("play_setting_user_decoder_type", userType)
                updatePlayDecodeTypeUi()
            })
        }
        updatePlayDecodeTypeUi()
        // The switch defaults to on when the preference was never set.
        preCacheSwitch.setOpened(AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true))
        preCacheSwitch.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun onOpened(view: View) {
                AppPreferences.getInstance().putBoolean("play_setting_pre_cache_mp4", true)
                // Each toggle writes the preference, forces the switch to match, and reports
                // toggle=1 or 0 under setting_play_mode_preload.
                preCacheSwitch.setOpened(true)
                var eventExtraMap: HashMap<String, String>? = HashMap()
                eventExtraMap!!.put("toggle", "1")
                StatisticsReporter.sendStatistic("setting_play_mode_preload", eventExtraMap)
            }

            override fun onClosed(view: View) {
                // This mirrors onOpened with false and toggle=0.
                AppPreferences.getInstance().putBoolean("play_setting_pre_cache_mp4", false)
                preCacheSwitch.setOpened(false)
                var eventExtraMap: HashMap<String, String>? = HashMap()
                eventExtraMap!!.put("toggle", "0")
                StatisticsReporter.sendStatistic("setting_play_mode_preload", eventExtraMap)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 选项下标转换为保存的播放解码类型
     */
    private fun mapDisplayToUserIndex(i: Int): Int {
        // This inverts getDecodeTypeIndex: index 0 saves type 3, 1 saves 2, and 2 saves 1. For
        // example, picking index 2 stores 1, which is shown again as index 2.
        return when (i) {
            0 -> 3
            1 -> 2
            2 -> 1
            else -> 2
        }
    }

    /**
     * Dismisses the dialog it was given. It is attached to the warning's close icon, because that
     * dialog cannot be cancelled any other way.
     */
    class DismissOnClick(private val dialog: AlertDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }


    private fun showHardCodePlayWaringDialog(title: String, msg: String) {
        val builder = AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
        // The dialog is not cancelable, so back presses and outside taps leave it open.
        builder.setCancelable(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_hardcode_play_warning, null)
        val titleTxt = view.findViewById<View>(R.id.common_dialog_titleTx) as TextView
        val messageTxt = view.findViewById<View>(R.id.common_dialog_messageTx) as TextView
        val dialogClose = view.findViewById<View>(R.id.iv_dialog_cancel) as ImageView
        SkinManager.getInstance().applySkin(view, true)

        // An empty message or title keeps the text that the layout already has.
        if (!TextUtils.isEmpty(msg)) {
            messageTxt.text = msg
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.text = title
        }
        val dialog = builder.create()
        dialogClose.setOnClickListener(DismissOnClick(dialog))
        // The dialog is shown only while the activity exists and is not finishing.
        if (activity != null && !activity!!.isFinishing) {
            dialog.show()
        }
        if (dialog.window != null) {
            // The content is set after show(), because an AlertDialog installs its own layout when
            // first shown and would replace a view set earlier.
            dialog.window!!.setContentView(view)
        }
    }
}
