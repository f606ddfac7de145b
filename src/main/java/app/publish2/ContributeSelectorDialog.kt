/*
 * Bottom-anchored dialog with three publish choices: upload through the import plugin, contribute
 * by link, and subscribe. The init block sets up the window, inflates the content, wires each
 * entry and the close icon to onClick, and reports a show event, so every constructed instance
 * counts one show. A remote boolean config decides whether the link and subscribe entries appear.
 * onClick opens the chosen screen, reports a click and dismisses. The companion show is the entry
 * point that builds the dialog for an Activity.
 */
package app.publish2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import app.prefs.BoboConfig
import app.statistics.StatisticsReporter
import com.kg.v1.publish.SubscribeStatistic
import com.kg.v1.publish.view.ActivityVideoContribute
import com.kg.v1.publish.view.ActivityVideoSubscribe
import plugin.PluginLoader
import dialog.BaseDialog
import service.ServiceLocator
import video.yixia.tv.bbuser.R
import video.yixia.tv.lab.utils.IntentUtils

class ContributeSelectorDialog(mActivity: Context) : BaseDialog(mActivity), View.OnClickListener {

    /**
     * Stored as a Context but cast to Activity for the plugin launch, so it has to be an Activity;
     * the companion show passes one.
     */
    private val mActivity: Context = mActivity

    init {
        // requestFeature must run before setContentView, otherwise the platform throws, so this
        // window setup has to come first.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER)
        window?.setWindowAnimations(R.style.dialog_enter_exit_anim)

        setContentView(createContentView())

        // Applied after the content is attached, so the dialog spans the full width and its height
        // fits the content.
        window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        findViewById<ImageView>(com.lanveto.player.R.id.iv_close)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.lanveto.player.R.id.layout_upload)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.lanveto.player.R.id.layout_link)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.lanveto.player.R.id.layout_subscribe)?.setOnClickListener(this)

        // Defaults to true when the key is absent; false hides both the link and subscribe rows,
        // leaving upload and close.
        val isOpen = BoboConfig.getInstance().getBoolean("lz_video_parser_publish_is_open", true)
        findViewById<LinearLayout>(com.lanveto.player.R.id.layout_link)?.visibility = if (isOpen) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(com.lanveto.player.R.id.layout_subscribe)?.visibility = if (isOpen) View.VISIBLE else View.GONE

        StatisticsReporter.reportPublishShow(1)
    }

    private fun createContentView(): View {
        return View.inflate(mActivity, com.lanveto.player.R.layout.video_publish_selector_dialog, null)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.lanveto.player.R.id.iv_close -> dismiss()
            com.lanveto.player.R.id.layout_upload -> {
                // If no plugin loader is registered, the click returns at once: the dialog stays
                // open and no statistic is sent.
                val loadPlugin = (ServiceLocator.getInstance().get("component.bobo.plugin.load") as PluginLoader?) ?: return
                val params = hashMapOf<String, String>()
                // 默认需要视频剪辑
                params["album_edit_type"] = "cut"
                // 默认进入视频导入界面
                params["extra_import_album_model"] = "album_video"
                params["out_ab_import_video_new"] = false.toString()
                // The cast throws if mActivity is not an Activity; 2 and the params map go
                // unchanged to the plugin's import launcher.
                loadPlugin.launchImport(mActivity as Activity, 2, params)
                dismiss()
                // The second argument tells the entries apart: 1 for upload and 2 for link, while
                // subscribe reports 3 through SubscribeStatistic.
                StatisticsReporter.reportUploadClick(
                    1,
                    1,
                    -1,
                    -1,
                    -1
                )
            }
            com.lanveto.player.R.id.layout_link -> {
                val intent = Intent(context, ActivityVideoContribute::class.java)
                IntentUtils.safeStartActivity(context, intent)
                StatisticsReporter.reportUploadClick(
                    1,
                    2,
                    -1,
                    -1,
                    -1
                )
                // Here the report is sent before dismiss, whereas the upload branch dismisses
                // first and reports afterwards.
                dismiss()
            }
            com.lanveto.player.R.id.layout_subscribe -> {
                val intent = Intent(context, ActivityVideoSubscribe::class.java)
                IntentUtils.safeStartActivity(context, intent)
                SubscribeStatistic.instance.reportUploadClick(1, 3, -1)
                dismiss()
            }
            else -> return
        }
    }

    companion object {

        /**
         * 展示 dialog
         */
        fun show(activity: Activity) {
            ContributeSelectorDialog(activity).show()
        }
    }
}
